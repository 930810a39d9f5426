/*
 * Builds the project tree node for the project's maps folder, whose children are the files in that
 * folder sorted by name. NodeChildren watches the folder, or the working directory until the
 * folder appears. When files are added, renamed or deleted, it rebuilds its keys and marks the
 * project modified. The node's New action offers two creators. One copies a chosen SVG into the
 * svg folder and makes a map file from the Map.map template that points at the copy. The other
 * makes a map file from the template that reuses an existing map's SVG path. Both save the project
 * and open the new file.
 */
package com.velvefen.rbtool.maps.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.project.RBUtils;
import com.velvefen.rbtool.maps.dialogs.ChooseExistingMapDialog;
import com.velvefen.rbtool.maps.dialogs.NewMapDialog;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.util.FileUtils;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.NewAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Pair;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.lookup.Lookups;

/**
 * Node of the Maps folder
 */
public class MapNode extends AbstractNode {

    /**
     * Anchored pattern that matches a whole string containing no slash, backslash, double quote,
     * colon, semicolon, angle bracket, question mark, asterisk or pipe; the star quantifier lets a
     * string with no characters match too.
     */
    public static final String WINDOWS_FOLDER_REGEX = "^[^\\/\\\\\":;<>\\?\\*|]*$";
    private static final Image IMAGE_ICON = ImageUtilities.loadImage("com/velvefen/rbtool/maps/icons/maps.png");
    /**
     * Indexes into the array returned by NewMapDialog.showDialog: the map name sits at the first
     * slot and the path of the chosen SVG file at the second.
     */
    private static final int MAP_NAME = 0;
    private static final int FILE_PATH = 1;

    /**
     * Merged folder-plus-maps icon, built on the first getIcon call and reused for every icon type
     * afterwards.
     */
    private Image image;
    private RBProjectBase project;

    /**
     * The lookup carries the project so the NewType creators can fetch it through getLookup; the
     * children are built immediately, which registers their file listeners.
     */
    private MapNode(RBProjectBase project, Lookup lookup) {
        super(new NodeChildren(project), lookup);
        this.project = project;

        setDisplayName(Bundle.MAPS_NODE_DISPLAY_NAME());
    }

    public MapNode(RBProjectBase project) {
        this(project, Lookups.singleton(project));
    }

    /**
     * Keeps one key per plain file directly inside the maps folder and turns each into the node of
     * its DataObject; as a FileChangeListener on that folder it refreshes the keys whenever files
     * appear, vanish or are renamed.
     */
    public static class NodeChildren extends Children.Keys<FileObject> implements FileChangeListener {

        private final RBProjectBase project;
        /**
         * The folders that carry the listeners, held here because a FileObject that nothing holds
         * is collected, and its listeners with it.
         */
        private FileObject workingDirectory;
        private FileObject mapsFolder;

        public NodeChildren(RBProjectBase project) {
            this.project = project;

            mapsFolder = project.getWorkingDirectory().getFileObject("maps");
            if (mapsFolder != null) {
                mapsFolder.addFileChangeListener(this);
            } else {
                // Without a maps folder there is nothing to watch yet, so a listener on the
                // working directory attaches this object to a folder named maps once it is
                // created, for instance by the NewMap creator; that adapter stays registered
                // afterwards.
                workingDirectory = project.getWorkingDirectory();
                workingDirectory.addFileChangeListener(new FileChangeAdapter() {
                    @Override
                    public void fileFolderCreated(FileEvent fe) {
                        if (fe.getFile().getName().equals("maps")) {
                            mapsFolder = fe.getFile();
                            mapsFolder.addFileChangeListener(NodeChildren.this);
                        }
                    }
                });
            }

            // Initial keys; an absent maps folder gives an empty list, so the node starts with no
            // children.
            setKeys(createKeys());
        }

        /**
         * getData(false) returns only files, not subfolders, and does not descend; names are
         * compared without extension and case-sensitively, so B.map sorts before a.map because
         * uppercase letters come first.
         */
        private List<FileObject> createKeys() {
            List<FileObject> keys = new ArrayList<>();
            FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
            if (mapsFolder != null) {
                Enumeration<? extends FileObject> datas = mapsFolder.getData(false);
                while (datas.hasMoreElements()) {
                    keys.add(datas.nextElement());
                }

                keys.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
            }
            return keys;
        }

        /**
         * Shows each file through a clone of its DataObject's node delegate, since a node has one
         * parent and another Maps node of the project, such as a closed one's, may hold the
         * delegate; if no DataObject can be found the error is printed and the key produces no
         * node, so that file simply does not appear.
         */
        @Override
        protected Node[] createNodes(FileObject key) {
            try {
                return new Node[]{DataObject.find(key).getNodeDelegate().cloneNode()};
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
                return new Node[0];
            }
        }

        @Override
        public void fileFolderCreated(FileEvent fe) {
        }

        /**
         * A new file in the maps folder, such as one made from the template, marks the project
         * modified and rebuilds the sorted key list.
         */
        @Override
        public void fileDataCreated(FileEvent fe) {
            project.setModified();
            setKeys(createKeys());
        }

        @Override
        public void fileChanged(FileEvent fe) {
        }

        /**
         * Deletions count only while the project is open, so files removed when it is not open
         * neither mark it modified nor refresh the children.
         */
        @Override
        public void fileDeleted(FileEvent fe) {
            if (project.isOpened()) {
                project.setModified();
                setKeys(createKeys());
            }
        }

        /**
         * A rename can change the sort order, so keys are rebuilt from scratch rather than
         * patched.
         */
        @Override
        public void fileRenamed(FileRenameEvent fe) {
            project.setModified();
            setKeys(createKeys());
        }

        @Override
        public void fileAttributeChanged(FileAttributeEvent fe) {
        }
    }

    /**
     * Creates a map from a new SVG file: copies the file into the project's svg folder and writes
     * a map file from the template that refers to the copy.
     */
    private class NewMap extends NewType {

        @Override
        public String getName() {
            return Bundle.NEW();
        }

        @Override
        public void create() throws IOException {
            // Same project as the field, found through the lookup set up in the constructor.
            RBProjectBase project = MapNode.this.getLookup().lookup(RBProjectBase.class);

            // A null result means the dialog was dismissed and nothing is created.
            String[] newMap = NewMapDialog.showDialog(project);
            if (newMap != null) {
                String mapName = newMap[MAP_NAME];
                String filePath = newMap[FILE_PATH];

                System.out.println("MAP_NAME = " + mapName);
                System.out.println("FILE_PATH = " + filePath);

                // Creating the maps folder here fires the working-directory listener set up by
                // NodeChildren, which then starts watching the new folder.
                FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
                if (mapsFolder == null) {
                    mapsFolder = project.getWorkingDirectory().createFolder("maps");
                }

                FileObject svgFolder = project.getWorkingDirectory().getFileObject("svg");
                if (svgFolder == null) {
                    svgFolder = project.getWorkingDirectory().createFolder("svg");
                }

                // The template lives in the application's configuration file system; map files are
                // made by instantiating it.
                FileObject template = FileUtil.getConfigFile("Templates/Maps/Map.map");
                DataObject templateDataObject = DataObject.find(template);

                System.out.println("MIME " + template.getMIMEType());

                DataFolder folderDataObject = DataFolder.findFolder(mapsFolder);

                // Copy the selected map svg file into the project's svg folder.
                String newSvgFileName = mapName + System.currentTimeMillis() + ".svg";
                File svgSource = new File(filePath);
                File svgDestination = new File(svgFolder.getPath() + File.separator + newSvgFileName);
                FileUtils.copyFile(svgSource, svgDestination);

                // Send extra information to the template.
                HashMap<String, Object> mapData = new HashMap<>();
                // Only the bare file name is stored, which MapView later joins to the svg folder
                // path to load the drawing.
                mapData.put("filepath", newSvgFileName);
                mapData.put("elementRadius", 10);

                // Writing the new file into the maps folder fires fileDataCreated on NodeChildren,
                // which adds it to the tree.
                DataObject file = templateDataObject.createFromTemplate(folderDataObject, mapName, mapData);
                try {
                    // Saves the project after the map file exists; a GeneralSecurityException is
                    // reported, leaves the created map in place and the method goes on to open it.
                    project.saveEncrypted();
                } catch (GeneralSecurityException ex) {
                    Exceptions.printStackTrace(ex);
                }

                // Opens the new map in its editor through the DataObject's OpenCookie.
                OpenCookie cookie = file.getLookup().lookup(OpenCookie.class);
                cookie.open();
            }
        }
    }

    /**
     * Adds another map file that reuses an existing map's SVG: nothing is copied and the svg
     * folder is neither checked nor created.
     */
    private class ExistingMap extends NewType {

        @Override
        public String getName() {
            return Bundle.EXISTING();
        }

        @Override
        public void create() throws IOException {
            RBProjectBase project = MapNode.this.getLookup().lookup(RBProjectBase.class);

            // A null pair means the choice was cancelled; otherwise the pair holds the chosen
            // existing Map and the name for the new map.
            Pair<Map, String> pair = ChooseExistingMapDialog.open(project);
            if (pair != null) {
                String mapName = pair.second();
                String filePath = pair.first().getFilePath();

                System.out.println("MAP_NAME = " + mapName);
                System.out.println("FILE_PATH = " + filePath);

                FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
                if (mapsFolder == null) {
                    mapsFolder = project.getWorkingDirectory().createFolder("maps");
                }

                FileObject template = FileUtil.getConfigFile("Templates/Maps/Map.map");
                DataObject templateDataObject = DataObject.find(template);

                DataFolder folderDataObject = DataFolder.findFolder(mapsFolder);

                // Send extra information to the template.
                HashMap<String, Object> mapData = new HashMap<>();
                // The existing map's stored path is reused as is, so both map files refer to the
                // same SVG file.
                mapData.put("filepath", filePath);
                mapData.put("elementRadius", 10);

                DataObject file = templateDataObject.createFromTemplate(folderDataObject, mapName, mapData);
                try {
                    project.saveEncrypted();
                } catch (GeneralSecurityException ex) {
                    Exceptions.printStackTrace(ex);
                }
                OpenCookie cookie = file.getLookup().lookup(OpenCookie.class);
                cookie.open();
            }
        }
    }

    /**
     * Only the New action is offered; it lists the creators returned by getNewTypes.
     */
    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{
            SystemAction.get(NewAction.class),};
    }

    @Override
    public NewType[] getNewTypes() {
        // Fresh creator instances on each call: a new map from an SVG first, then a map over an
        // existing SVG.
        return new NewType[]{
            new NewMap(),
            new ExistingMap()
        };
    }

    @Override
    public Image getIcon(int type) {
        // The maps badge is drawn over the shared folder icon at offset 5,6; the type argument is
        // ignored, so every size returns the same image.
        if (image == null) {
            image = ImageUtilities.mergeImages(RBUtils.getFolderIcon(),
                    IMAGE_ICON, 5, 6);
        }

        return image;
    }

    @Override
    public Image getOpenedIcon(int type) {
        // Opened and closed states look the same.
        return getIcon(type);
    }

    @Override
    public boolean canRename() {
        // The folder node keeps its fixed display name.
        return false;
    }

    public RBProjectBase getProject() {
        return project;
    }
}
