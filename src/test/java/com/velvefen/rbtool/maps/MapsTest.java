/*
 * Drives the maps module on a fresh copy of the example project in each test. PressOk stands in
 * for the dialog service, so dialogs complete without a user. The tests cover the maps node's
 * listing, making a map from an SVG, editor edits reaching the saved file, a map window bound to
 * its project, and a failed save. Work on nodes and windows runs through EventQueue.invokeAndWait,
 * and tests that open windows close them all at the end.
 */
package com.velvefen.rbtool.maps;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.project.RBProjectBaseTest;
import com.velvefen.rbtool.maps.editor.MapEditor;
import com.velvefen.rbtool.maps.filetype.MapDataObject;
import com.velvefen.rbtool.maps.filetype.MapSavable;
import com.velvefen.rbtool.maps.filetype.MapTopComponent;
import com.velvefen.rbtool.maps.nodes.MapNode;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import static com.velvefen.ringbus.config.maps.MapTest.elements;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MapsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RBProjectBase project;
    private File work;

    /** Shows no dialog: fills the panel's text fields with texts, in order, and presses OK. */
    public static class PressOk extends DialogDisplayer {

        /**
         * Shared by all tests; a test that shows an input dialog sets it first. More text fields
         * than texts throws ArrayIndexOutOfBoundsException.
         */
        static String[] texts = {};

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Every notification is answered with OK, so confirmations always go ahead.
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // The dialog never shows. setVisible fills the message panel's direct text-field
            // children in order, then calls the OK button listener as a press would. Fields nested
            // deeper are left as they are.
            return new JDialog() {
                @Override
                public void setVisible(boolean visible) {
                    int i = 0;
                    for (Component c : ((Container) descriptor.getMessage()).getComponents()) {
                        if (c instanceof JTextField) {
                            ((JTextField) c).setText(texts[i++]);
                        }
                    }
                    descriptor.getButtonListener().actionPerformed(new ActionEvent(DialogDescriptor.OK_OPTION, 0, null));
                }
            };
        }
    }

    @Before
    public void openCopyOfExample() throws Exception {
        // MockServices makes PressOk the DialogDisplayer that the lookup returns for this test.
        MockServices.setServices(PressOk.class);
        File copy = tmp.newFolder("project");
        RBProjectBaseTest.copyFolder(RBProjectBaseTest.EXAMPLE.toPath(), copy.toPath());
        project = RBProjectBaseTest.open(copy);
        // The working folder of the copy, holding maps/ and svg/.
        work = new File(copy, RBProjectBase.WORKING_DIRECTORY);
    }

    private static String names(Node node) {
        // getNodes(true) waits for children computed lazily, so the list is complete when read.
        return Arrays.stream(node.getChildren().getNodes(true)).map(Node::getDisplayName).collect(Collectors.toList()).toString();
    }

    @Test
    public void mapsNodeListsMapFileCreatedInMapsFolder() throws Exception {
        Node projectNode = project.getLookup().lookup(LogicalViewProvider.class).createLogicalView();
        Node maps = projectNode.getChildren().getNodes(true)[0];
        assertEquals("Maps", maps.getDisplayName());
        assertEquals("[Floor]", names(maps));
        // the maps folder's FileObject, which only the node's children hold, outlives collections
        for (int i = 0; i < 5; i++) {
            System.gc();
        }
        // The file is created through its FileObject, so the node's children hear the new file and
        // list it.
        project.getWorkingDirectory().getFileObject("maps").createData("Hall", "map");
        assertEquals("[Floor, Hall]", names(maps));
    }

    @Test
    public void secondMapsNodeOfTheProjectListsTheMaps() throws Exception {
        // Two separate nodes of the same project must both list the project's map.
        Node closed = new MapNode(project);
        assertEquals("[Floor]", names(closed));
        assertEquals("[Floor]", names(new MapNode(project)));
    }

    @Test
    public void newMapCopiesTheSvgAndMakesTheMapFromTheTemplate() throws Exception {
        File svg = new File(work, "svg/floor.svg");
        // The texts fill the dialog's text fields in order: the map's name, then the drawing's
        // path.
        PressOk.texts = new String[]{"Hall", svg.getPath()};
        // create runs on the event thread, and its checked exceptions are wrapped so they fail the
        // test.
        EventQueue.invokeAndWait(() -> {
            try {
                new MapNode(project).getNewTypes()[0].create();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        Map map = read(new File(work, "maps/Hall.map"));
        // The copied drawing is named Hall plus digits; the assertion message shows the actual
        // path.
        assertTrue(map.getFilePath(), map.getFilePath().matches("Hall\\d+\\.svg"));
        assertEquals(10, map.getElementRadius());
        // The copied drawing must be byte-for-byte the chosen SVG.
        assertArrayEquals(Files.readAllBytes(svg.toPath()), Files.readAllBytes(new File(work, "svg/" + map.getFilePath()).toPath()));
        // the map opened in its editor; closing it stops the drawing's loading before the folder goes
        EventQueue.invokeAndWait(() -> WindowManager.getDefault().getRegistry().getOpened().forEach(TopComponent::close));
    }

    @Test
    public void editorAddMoveAndRemoveReachTheSavedFile() throws Exception {
        File file = new File(work, "maps/Hall.map");
        // A map file holding only the drawing's file path, so it starts with no elements.
        Files.write(file.toPath(), "filepath=floor.svg\n".getBytes());
        Map map = read(file);
        // An array, so the lambda can count modification callbacks. Add, move and remove give 3.
        int[] modified = {0};
        MapEditor editor = new MapEditor(map, new File(work, "svg").getPath(), project,
                FileUtil.toFileObject(FileUtil.normalizeFile(file)), () -> modified[0]++);

        // Add Element where the popup was: 0, 0 of the canvas, the drawing's 0, 0 before zooming
        editor.showDialog();
        // Each edit is saved and read back, so the file's content is checked, not the map in
        // memory.
        editor.saveMap(file);
        assertEquals("[FD-1 0 0]", elements(read(file)));

        // a drag as the canvas reports it
        MapElement fd1 = map.getMapElements().get(0).getMapElement();
        // The new location is set, then onElementMoved is called, in the order the canvas reports
        // a drag.
        fd1.setLocation(40, 50);
        editor.onElementMoved(fd1);
        editor.saveMap(file);
        assertEquals("[FD-1 40 50]", elements(read(file)));

        editor.removeSelectedElement(fd1);
        editor.saveMap(file);
        assertEquals("[]", elements(read(file)));
        assertEquals(3, modified[0]);
    }

    /** Opens the project's map Floor as its node does, and returns the map window. */
    private static MapTopComponent openFloor(RBProjectBase project) throws Exception {
        DataObject floor = DataObject.find(project.getWorkingDirectory().getFileObject("maps/Floor.map"));
        // OpenCookie opens the map as the node's open action does, on the event thread.
        EventQueue.invokeAndWait(() -> floor.getLookup().lookup(OpenCookie.class).open());
        MapTopComponent[] tc = new MapTopComponent[1];
        // The first map window in the registry; get throws NoSuchElementException when none is
        // open.
        EventQueue.invokeAndWait(() -> tc[0] = (MapTopComponent) WindowManager.getDefault().getRegistry().getOpened()
                .stream().filter(MapTopComponent.class::isInstance).findFirst().get());
        return tc[0];
    }

    @Test
    public void theMapWindowShowingAMapOfAnotherProjectHoldsThatProject() throws Exception {
        File copy = tmp.newFolder("other");
        RBProjectBaseTest.copyFolder(RBProjectBaseTest.EXAMPLE.toPath(), copy.toPath());
        RBProjectBase other = RBProjectBaseTest.open(copy);
        openFloor(project);
        // The window returned after opening both projects' Floor maps must show the other
        // project's data object and working directory in its lookup.
        MapTopComponent tc = openFloor(other);
        EventQueue.invokeAndWait(() -> { }); // the window takes the new map on the event thread
        assertSame(other, tc.getLookup().lookup(RBProjectBase.class));
        assertSame(tc.getDataObject(), tc.getLookup().lookup(MapDataObject.class));
        // The map file sits at work/maps/Floor.map, so its parent's parent is the working folder.
        assertEquals(other.getWorkingDirectory(), tc.getDataObject().getPrimaryFile().getParent().getParent());
        EventQueue.invokeAndWait(() -> WindowManager.getDefault().getRegistry().getOpened().forEach(TopComponent::close));
    }

    @Test
    public void aFailedSaveKeepsTheMapUnsavedAndItsWindowOpen() throws Exception {
        // without a key the project's encrypted save fails
        File copy = tmp.newFolder("nokey");
        RBProjectBaseTest.copyFolder(RBProjectBaseTest.EXAMPLE.toPath(), copy.toPath());
        // The project file is overwritten with only a name, so the project has no key.
        Files.write(new File(copy, RBProjectBase.PROJECT_FILE).toPath(), "name=No key\n".getBytes());
        MapTopComponent tc = openFloor(RBProjectBaseTest.open(copy));
        // Marking the window modified gives save something to write.
        tc.modify();
        try {
            tc.getLookup().lookup(MapSavable.class).save();
            fail();
        } catch (IOException expected) {
        }
        // The failed save must leave the changed flag set.
        assertTrue(tc.isFileChanged());
        EventQueue.invokeAndWait(() -> assertFalse(tc.canClose())); // "Save changes?" Yes
        assertTrue(tc.isFileChanged());
        try {
            // The test expects saveMap to throw IOException when it is given the working folder as
            // its target.
            new MapEditor(read(new File(work, "maps/Floor.map")), new File(work, "svg").getPath(), project, null, () -> { })
                    .saveMap(work);
            fail();
        } catch (IOException expected) {
        }
        // The flag is cleared so that closing the window asks nothing and cannot fail again.
        tc.setFileChanged(false);
        EventQueue.invokeAndWait(() -> WindowManager.getDefault().getRegistry().getOpened().forEach(TopComponent::close));
    }

    private Map read(File file) {
        // Maps are read against the project's editable elements, so element names resolve to the
        // configuration.
        return Map.readFromFile(file, project.getEditableElements());
    }
}
