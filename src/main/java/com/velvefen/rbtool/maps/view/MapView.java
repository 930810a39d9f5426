/*
 * Shows one map as an SVG canvas behind a loading placeholder, switching between them with a
 * CardLayout. The constructor picks an editable canvas configured with the map's zoom, position,
 * element radius and elements, or a read-only one with just elements and radius. Callers start
 * with loadMap, which begins loading the file and keeps the placeholder visible, then call showMap
 * to reveal the canvas; nothing here switches cards by itself. All other methods forward to the
 * canvas.
 */
package com.velvefen.rbtool.maps.view;

import com.velvefen.maps.SVGCanvas;
import com.velvefen.maps.filters.Filter;
import com.velvefen.maps.interfaces.ZoomInterface;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.CardLayout;
import java.io.File;
import java.util.stream.Collectors;

import javax.swing.JPanel;

public class MapView extends JPanel {
    private static final String LOADING_PANEL = "Loading panel";
    private static final String MAP_PANEL = "Map panel";
    
    private final SVGCanvas svgCanvas;
    private final String filePath;
    private final MapLoadingView mapLoadingView;
    private final CardLayout cardLayout;
    
    public MapView(Map map, String svgFolderPath, SVGCanvas.PopupInterface popupMenuInterface, 
            boolean enableEditing) {
        // Map files store a path relative to the svg folder, e.g. folder /p/svg and path
        // floor1234.svg give /p/svg/floor1234.svg on a slash-separated system.
        filePath = svgFolderPath + File.separator + map.getFilePath();
        
        if (enableEditing) {
            SVGCanvas.EditableBuilder builder = new SVGCanvas.EditableBuilder();
            builder.setPopupInterface(popupMenuInterface);
            builder.setMapPreferences(map.getZoom(), map.getElementRadius(), map.getMapX(), 
                    map.getMapY());
            // Each entry of the map is unwrapped through getMapElement before going to the canvas.
            builder.setMapElements(map.getMapElements().stream()
                    .map(e -> e.getMapElement())
                    .collect(Collectors.toList()));
            svgCanvas = builder.create();
        } else {
            SVGCanvas.NonEditableBuilder builder = new SVGCanvas.NonEditableBuilder();
            builder.setPopupInterface(popupMenuInterface);
            builder.setMapElements(map.getMapElements().stream()
                    .map(e -> e.getMapElement())
                    .collect(Collectors.toList()));
            builder.setElementRadius(map.getElementRadius());
            svgCanvas = builder.create();
        }
        
        mapLoadingView = new MapLoadingView();
        cardLayout = new CardLayout();
        init();
    }
    
    private void init() {
        // Both cards are added once; the placeholder is shown first so the canvas stays hidden
        // until showMap.
        setLayout(cardLayout);
        add(mapLoadingView, LOADING_PANEL);
        add(svgCanvas.getEncapsulatingPanel(), MAP_PANEL);
        
        cardLayout.show(this, LOADING_PANEL);
    }
    
    public void loadMap() {
        svgCanvas.loadSVGDocument(filePath);
        // Keeps the placeholder up again, also when reloading a map that was already shown.
        cardLayout.show(this, LOADING_PANEL);
    }
    
    public void showMap() {
        cardLayout.show(this, MAP_PANEL);
    }
    
    public void addElement(MapElement mapElement) {
        svgCanvas.addElement(mapElement);
    }
    
    public void setSvgEventListener(SVGCanvas.EventListener e) {
        svgCanvas.setEventListener(e);
    }
    
    public void unloadMap() {
        svgCanvas.unloadMap();
    }
    
    public void removeElement(MapElement mapElement) {
        svgCanvas.removeElement(mapElement);
    }
    
    public void lockElements() {
        svgCanvas.lockElements();
    }
    
    public void setSelectorListener(SVGCanvas.SelectorListener selectorListener) {
        svgCanvas.setSelectorListener(selectorListener);
    }
    
    public void removeSelectorListener() {
        svgCanvas.removeSelectorListener();
    }
    
    public void applyFilter(Filter filter) {
        svgCanvas.setFilter(filter);
        // Repaints this panel so the filtered drawing appears without waiting for another event.
        repaint();
    }
    
    public void toggleElementNames() {
        svgCanvas.toggleNames();
    }
    
    public void clearSelectedElement() {
        svgCanvas.clearSelectedElement();
    }
    
    public ZoomInterface getZoomInterface() {
        return svgCanvas.getZoomInterface();
    }
}
