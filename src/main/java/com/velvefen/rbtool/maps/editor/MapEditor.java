/*
 * Connects a map model to its on-screen MapView and turns popup-menu commands and canvas events
 * into edits of the map's element wrappers. Adding, changing and removing an element updates both
 * the Map and the view, then calls Modifiable.modify so the owner can mark the document dirty. Pan
 * and zoom changes go to the map and to per-map preferences without marking it modified. Element
 * moves and radius changes do mark it. Saving writes the map file and then saves the project.
 */
package com.velvefen.rbtool.maps.editor;

import com.velvefen.maps.SVGCanvas;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.maps.actions.MapDeleteAction;
import com.velvefen.rbtool.maps.dialogs.SelectElementDialog;
import com.velvefen.rbtool.maps.editor.helpers.MapEditorPreferenceHandler;
import com.velvefen.rbtool.maps.filetype.MapDataObject;
import com.velvefen.rbtool.maps.view.MapView;
import com.velvefen.rbtool.maps.view.PopupMenu;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.MapElementWrapper;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementFactory;
import com.velvefen.ringbus.config.maps.helpers.Position;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class MapEditor implements PopupMenu.Controller, SVGCanvas.EventListener {

    private final Map map;
    private final Modifiable modifiable;
    private final String svgFolderPath;

    private final MapView mapView;
    private final PopupMenu popupMenu;

    private final RBProjectBase project;
    private final FileObject mapFile;

    public interface Modifiable {
        void modify();
    }

    /**
     * Preferences are loaded into the map before the MapView is built, so the view starts from the
     * stored zoom and offset. The popup menu must exist first because the view takes it.
     */
    public MapEditor(Map map, String svgFolderPath, RBProjectBase project, FileObject mapFile, Modifiable modifiable) {
        this.modifiable = modifiable;
        this.project = project;
        this.svgFolderPath = svgFolderPath;
        MapEditorPreferenceHandler.loadFromPreferences(map);

        popupMenu = new PopupMenu(this);
        mapView = new MapView(map, svgFolderPath, popupMenu, true);
        mapView.setSvgEventListener(this);
        this.map = map;
        this.mapFile = mapFile;
    }

    @Override
    public void showDialog() {
        // The dialog gives null when no element was found and a fixed sentinel string on cancel or
        // close. Only a real name adds an element; the sentinel is ignored silently.
        String elementName = SelectElementDialog.showDialog(project, map);
        if (elementName != null && !elementName.equals(SelectElementDialog.CANCEL_OR_CLOSE)) {
            addElementToMap(elementName);
            modifiable.modify();
        } else if (elementName == null) {
            DialogUtils.showErrorDialog("Element not found!");
        }
    }

    @Override
    public void changeElement(MapElement selectedElement, int x, int y) {
        String elementName = SelectElementDialog.showDialog(project, map);
        if (elementName != null && !elementName.equals(SelectElementDialog.CANCEL_OR_CLOSE)) {
            // Throws NoSuchElementException if no editable element has the chosen name. The same
            // applies below if the selected element has no wrapper.
            Element element = project.getEditableElements().stream().filter(el -> el.getName().equals(elementName)).findFirst().get();
            MapElementWrapper mew = findMewForMapElement(selectedElement);
            // The new element is built at the given x, y and put into the existing wrapper, so the
            // wrapper keeps its place in the map's list while the view swaps the old shape for the
            // new one.
            MapElement newMapElement = MapElementFactory.createMapElement(element.getType(), element, x, y);
            mew.setMapElement(newMapElement);

            mapView.removeElement(selectedElement);
            mapView.addElement(newMapElement);
            mapView.repaint();
            modifiable.modify();
        } else if (elementName == null) {
            DialogUtils.showErrorDialog("Element not found!");
        }
    }

    @Override
    public void removeSelectedElement(MapElement mapElement) {
        MapElementWrapper mew = map.getMapElements().stream()
                .filter(e -> e.getMapElement().equals(mapElement)).findFirst().get();
        map.getMapElements().remove(mew);
        mapView.removeElement(mew.getMapElement());
        modifiable.modify();
    }

    private void addElementToMap(String elementName) {
        if (elementName != null) {
            Element element = project.getEditableElements().stream().filter(e -> e.getName().equals(elementName)).findFirst().get();
            // The new element is placed at the coordinates held by the popup menu.
            MapElement mapElement = MapElementFactory.createMapElement(element.getType(), element, popupMenu.getXCoord(), popupMenu.getYCoord());

            MapElementWrapper mew = new MapElementWrapper(mapElement, element);
            map.getMapElements().add(mew);
            mapView.addElement(mapElement);
            // The wrapper's position is copied from the element after it is added to the view, so
            // the saved position matches the element.
            mew.getPosition().setX(mapElement.getX());
            mew.getPosition().setY(mapElement.getY());
        }
    }

    public void loadMap() {
        mapView.loadMap();
    }

    public void onMapLoaded() {
        mapView.showMap();

        StringBuilder sb = new StringBuilder();
        map.getMapElements().forEach(e -> sb.append(e.getName()).append("\n"));
        System.err.println("ELEMENTI:");
        System.err.println(sb);
        System.err.println("KRAJ");
    }

    @Override
    public void onElementSelected(MouseEvent e, MapElement selectedElement) {
    }

    @Override
    public void onElementMoved(MapElement element) {
        // Stores the element's current coordinates in its wrapper, so a save writes the dragged
        // position. Throws if no wrapper holds the element.
        MapElementWrapper mew = map.getMapElements().stream().filter(e -> e.getMapElement().equals(element)).findFirst().get();
        mew.setPosition(new Position(element.getX(), element.getY()));

        modifiable.modify();
    }

    @Override
    public void onMapPositionChanged(double mapX, double mapY) {
        // This is view state only: it is stored on the map and in preferences but not reported to
        // Modifiable.
        map.setMapX(mapX);
        map.setMapY(mapY);
        updatePreferences();
    }

    @Override
    public void onZoomChanged(double zoom) {
        map.setZoom(zoom);
        updatePreferences();
    }

    @Override
    public void onElementRadiusChanged(int radius) {
        map.setElementRadius(radius);
        modifiable.modify();
    }

    @Override
    public void onDocumentFailToOpen() {
        try {
            // Path of the SVG that failed to load, built from the editor's folder and the map's
            // file path, and handed to the delete action.
            String filePath = svgFolderPath + File.separator + map.getFilePath();
            // The dialog is only queued on the Swing event thread, so this method goes on to the
            // delete without waiting for it.
            SwingUtilities.invokeLater(() -> DialogUtils.showErrorDialog(Bundle.ERROR_TITLE(), Bundle.ERROR_SVG()));
            // If this lookup fails, the exception is printed and the map is not deleted.
            MapDataObject mapDataObject = (MapDataObject) DataObject.find(mapFile);
            MapDeleteAction deleteAction = new MapDeleteAction(mapDataObject);
            deleteAction.doDelete(filePath);
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Writes the map, then calls the project's save and saveEncrypted. A failure is thrown, so
     * callers know the map is not saved.
     */
    public void saveMap(File file) throws IOException, GeneralSecurityException {
        try {
            Map.writeToFile(map, file);

            project.save();
            project.saveEncrypted();
        } catch (CloneNotSupportedException ex) {
            throw new IOException(ex);
        }
    }

    public void unloadMap() {
        mapView.unloadMap();
    }

    private void updatePreferences() {
        MapEditorPreferenceHandler.updatePreferences(map);
    }

    private MapElementWrapper findMewForMapElement(MapElement mapElement) {
        return map.getMapElements().stream()
                .filter(mew -> mew.getMapElement().equals(mapElement)).findFirst().get();
    }
}
