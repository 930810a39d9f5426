/*
 * Reads project.properties once, in the constructor, and exposes Info, the logical view and the
 * opened hook through a fixed lookup that the platform queries. The configuration is read from the
 * working folder on first use and cached. The maps are read anew on each call and resolved against
 * the configuration's elements. saveEncrypted writes the archive to a temporary file first and
 * swaps it into place only after that succeeds.
 */
package com.velvefen.rbtool.core.project;

import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.util.ZIPUtils;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectState;
import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * A ring bus project: a folder with project.properties (name, key) and the working folder work
 * (configuration.xml, maps, svg, fb). project.rbp is the working folder zipped with the project
 * key.
 */
public class RBProjectBase implements Project {

    /**
     * PROJECT_FILE and ENCRYPTED_FILE sit in the project folder, CONFIGURATION_FILE sits in the
     * WORKING_DIRECTORY.
     */
    public static final String PROJECT_FILE = "project.properties";
    public static final String ENCRYPTED_FILE = "project.rbp";
    public static final String WORKING_DIRECTORY = "work";
    public static final String CONFIGURATION_FILE = "configuration.xml";

    private final FileObject projectDirectory;
    private final ProjectState state;
    /**
     * Loaded once; later changes to project.properties on disk are not seen.
     */
    private final Properties properties = new Properties();
    /**
     * The platform finds the ProjectInformation, LogicalViewProvider and ProjectOpenedHook here.
     */
    private final Lookup lookup;
    private Configuration configuration;
    /**
     * Kept up to date by OpenedHook as the platform opens and closes the project.
     */
    private boolean opened;

    public RBProjectBase(FileObject projectDirectory, ProjectState state) throws IOException {
        this.projectDirectory = projectDirectory;
        this.state = state;
        // The folder must hold project.properties; RBProjectFactory creates projects only for such
        // folders.
        try (InputStream in = projectDirectory.getFileObject(PROJECT_FILE).getInputStream()) {
            properties.load(in);
        }
        // Built after the properties are loaded, so that Info can read them from the start.
        lookup = Lookups.fixed(this, new Info(), new RBLogicalView(this), new OpenedHook());
    }

    @Override
    public FileObject getProjectDirectory() {
        return projectDirectory;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    public FileObject getWorkingDirectory() {
        // Null when the project folder has no work folder.
        return projectDirectory.getFileObject(WORKING_DIRECTORY);
    }

    /** Read from work/configuration.xml on first use; null when it cannot be read. */
    public synchronized Configuration getConfiguration() {
        // Being synchronized, only one thread reads the file at a time; a failed read leaves the
        // field null, so the next call tries again.
        if (configuration == null) {
            try {
                configuration = new Configuration(new File(FileUtil.toFile(getWorkingDirectory()), CONFIGURATION_FILE));
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return configuration;
    }

    /** The elements that maps may show. */
    public List<Element> getEditableElements() {
        // Each call goes through the cached configuration.
        return getConfiguration().getElements();
    }

    /** The maps of work/maps, read anew on each call. */
    public List<Map> getMaps() {
        List<Map> maps = new ArrayList<>();
        // listFiles returns null when the maps folder is missing or unreadable, which leaves the
        // list empty.
        File[] files = new File(FileUtil.toFile(getWorkingDirectory()), "maps").listFiles((dir, name) -> name.endsWith(".map"));
        if (files != null) {
            // Sorting by path keeps the order stable, so a.map comes before b.map.
            Arrays.sort(files);
            for (File file : files) {
                // Each map links its entries to the configuration's elements.
                maps.add(Map.readFromFile(file, getEditableElements()));
            }
        }
        return maps;
    }

    public String getProjectKey() {
        return properties.getProperty("key");
    }

    public boolean isOpened() {
        return opened;
    }

    /** Tells the platform that the project has changes to save. */
    public void setModified() {
        // The state may be null; then nothing is marked.
        if (state != null) {
            state.markModified();
        }
    }

    /**
     * Clears the modified flag. What the program changes in a project, the maps, is written to the
     * working folder as it is saved, so no file is left to write here.
     */
    public void save() throws IOException {
        // The platform hands the save to RBProjectFactory.saveProject, which writes nothing; what
        // remains is the platform dropping the project's modified state.
        ProjectManager.getDefault().saveProject(this);
    }

    /** Writes project.rbp: the working folder zipped and encrypted with the project key. */
    public void saveEncrypted() throws GeneralSecurityException, IOException {
        String key = getProjectKey();
        // Without a key there is nothing to encrypt with, so no file is touched.
        if (key == null || key.isEmpty()) {
            throw new GeneralSecurityException("The project has no key");
        }
        File rbp = new File(FileUtil.toFile(projectDirectory), ENCRYPTED_FILE);
        // The temporary file sits next to the target, for example project.rbp.tmp, and any
        // leftover from an earlier run is removed first.
        File tmp = new File(rbp.getPath() + ".tmp");
        tmp.delete();
        // On failure the temporary file is removed and any existing project.rbp is left as it was.
        if (!ZIPUtils.zipFolderWithPassword(tmp, FileUtil.toFile(getWorkingDirectory()), key)) {
            tmp.delete();
            throw new IOException("Cannot write " + rbp);
        }
        // The old file is deleted first because File.renameTo may fail on some platforms when the
        // target already exists.
        rbp.delete();
        if (!tmp.renameTo(rbp)) {
            throw new IOException("Cannot write " + rbp);
        }
        // Refreshing lets the platform's file system see the new file.
        projectDirectory.refresh();
    }

    private final class Info implements ProjectInformation {

        @Override
        public String getName() {
            return projectDirectory.getName();
        }

        @Override
        public String getDisplayName() {
            // Falls back to the folder name when project.properties has no "name".
            return properties.getProperty("name", projectDirectory.getName());
        }

        @Override
        public Icon getIcon() {
            return ImageUtilities.image2Icon(RBUtils.getFolderIcon());
        }

        @Override
        public Project getProject() {
            return RBProjectBase.this;
        }

        /**
         * No listeners are kept, so no property changes are ever reported.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
        }
    }

    private final class OpenedHook extends ProjectOpenedHook {

        @Override
        protected void projectOpened() {
            // The platform calls this when the project is opened, and projectClosed when it is
            // closed.
            opened = true;
        }

        @Override
        protected void projectClosed() {
            opened = false;
        }
    }
}
