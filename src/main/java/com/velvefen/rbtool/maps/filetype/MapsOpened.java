/*
 * Tracks which maps have an editor open, keyed by each map's file path, in one shared, lazily
 * created instance.
 */
package com.velvefen.rbtool.maps.filetype;

import com.velvefen.rbtool.maps.editor.MapEditor;
import com.velvefen.ringbus.config.maps.Map;

import java.util.HashMap;

public class MapsOpened {
    private static MapsOpened instance;
    
    /**
     * Maps a file path to its editor; registering a second editor for the same path replaces the
     * first.
     */
    private final HashMap<String, MapEditor> openedMaps = new HashMap<>();
   
    private MapsOpened() {}
    
    public static MapsOpened getInstance() {
        if (instance == null) {
            instance = new MapsOpened();
        }
        return instance;
    }
    
    public boolean isMapOpened(Map map) {
        return getMapEditor(map) != null;
    }
    
    public MapEditor getMapEditor(Map map) {
        return openedMaps.get(map.getFilePath());
    }
    
    public void setMapOpened(Map map, MapEditor mapEditor) {
        openedMaps.put(map.getFilePath(), mapEditor);
    }
}
