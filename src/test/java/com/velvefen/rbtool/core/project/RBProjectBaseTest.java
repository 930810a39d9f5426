/*
 * Checks, through the NetBeans ProjectManager, that the example folder opens as an RBProjectBase
 * with its full configuration, that a folder without project properties is no project, and that
 * saveEncrypted writes an archive only the project key opens. open and copyFolder are shared with
 * MapsTest. Tests that write anything work on a copy in a temporary folder, so the example itself
 * stays unchanged.
 */
package com.velvefen.rbtool.core.project;

import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.*;

public class RBProjectBaseTest {

    /**
     * A relative path, resolved against the test run's working directory. Read-only tests open it
     * in place.
     */
    public static final File EXAMPLE = new File("stubs/ring-cpu/project");

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static RBProjectBase open(File folder) throws Exception {
        // The file is normalized first because FileUtil.toFileObject needs a normalized file. A
        // folder that is not recognised makes findProject return null, which fails the instanceof
        // assertion.
        Project project = ProjectManager.getDefault().findProject(FileUtil.toFileObject(FileUtil.normalizeFile(folder)));
        assertTrue(project instanceof RBProjectBase);
        return (RBProjectBase) project;
    }

    @Test
    public void exampleOpensWithItsConfiguration() throws Exception {
        Configuration configuration = open(EXAMPLE).getConfiguration();

        List<Ring> rings = configuration.getRings();
        assertEquals("[R1, R2]", rings.toString());
        assertEquals(2, rings.get(1).getId());
        assertEquals("127.0.0.3", rings.get(1).getHost());
        assertEquals(3, rings.get(0).getUnits().size());
        // Zone ids must come out in file order.
        assertEquals("[1, 2, 3]", configuration.getZones().stream().map(z -> "" + z.getId()).collect(Collectors.toList()).toString());
        assertEquals(8, configuration.getElements().size());

        // The seventh element is checked for its links back to the second ring and to two zones.
        Element di2 = configuration.getElements().get(6);
        assertEquals("DI-2", di2.getName());
        assertEquals(Element.Type.DIN, di2.getType());
        assertSame(rings.get(1), di2.getRing());
        assertEquals(2, di2.getUnit());
        assertEquals("[Zone B, Zone C]", di2.getZones().toString());
        Zone zoneB = configuration.getZones().get(1);
        assertEquals("[FD-1, DI-1, DO-1, DI-2]", zoneB.getElements().toString());
        // The last element opens zone 3 by id.
        assertEquals("[3]", configuration.getElements().get(7).getOpenZones().toString());

        assertEquals(2, configuration.getAlarms().get(1).getId());
        assertEquals("Sprinkler flow in zone C", configuration.getAlarms().get(1).getDescription());
        assertEquals(1, configuration.getBACnetNet());
        assertEquals("TEMP-1", configuration.getBacnetElements().get(0).getName());
        assertFalse(configuration.getBacnetElements().get(0).isSystemElementType());
        assertEquals(2, configuration.getBacnetBinaryObjects().get(0).getInstanceID());
        assertSame(rings.get(1), configuration.getBacnetMultistateObjects().get(0).getRing());
    }

    @Test
    public void folderWithoutProjectPropertiesIsNoProject() throws Exception {
        File folder = tmp.newFolder("plain");
        // Only the working directory exists, with no project file beside it, so the folder must
        // not be taken as a project.
        new File(folder, RBProjectBase.WORKING_DIRECTORY).mkdir();
        assertNull(ProjectManager.getDefault().findProject(FileUtil.toFileObject(FileUtil.normalizeFile(folder))));
    }

    @Test
    public void saveEncryptedWritesArchiveThatOpensOnlyWithTheKey() throws Exception {
        File copy = tmp.newFolder("project");
        copyFolder(EXAMPLE.toPath(), copy.toPath());
        RBProjectBase project = open(copy);
        // This writes the encrypted archive into the copy, not into the example.
        project.saveEncrypted();

        ZipFile rbp = new ZipFile(new File(copy, RBProjectBase.ENCRYPTED_FILE));
        assertTrue(rbp.isEncrypted());
        // With the wrong password, extraction must throw ZipException; reaching fail means the
        // archive opened anyway.
        rbp.setPassword("wrong");
        try {
            rbp.extractAll(tmp.newFolder("wrong").getPath());
            fail("opened without the key");
        } catch (ZipException expected) {
        }
        File right = tmp.newFolder("right");
        rbp = new ZipFile(new File(copy, RBProjectBase.ENCRYPTED_FILE));
        rbp.setPassword(project.getProjectKey());
        rbp.extractAll(right.getPath());
        // Equal bytes prove the archive holds work/configuration.xml exactly as it is on disk.
        assertArrayEquals(Files.readAllBytes(new File(copy, "work/configuration.xml").toPath()),
                Files.readAllBytes(new File(right, "work/configuration.xml").toPath()));
    }

    /**
     * Paths are collected first, and Files.walk lists a folder before anything inside it, so each
     * directory exists before its files are copied. The root's empty relative path resolves to the
     * target itself, which may already exist.
     */
    public static void copyFolder(Path from, Path to) throws Exception {
        List<Path> paths = new ArrayList<>();
        // try-with-resources closes the walk's open directory handles.
        try (java.util.stream.Stream<Path> walk = Files.walk(from)) {
            walk.forEach(paths::add);
        }
        for (Path path : paths) {
            // Resolving by string lets the relative path join a target on another file system.
            Path target = to.resolve(from.relativize(path).toString());
            if (Files.isDirectory(path)) {
                Files.createDirectories(target);
            } else {
                Files.copy(path, target);
            }
        }
    }
}
