/*
 * Saves and restores each map's zoom and pan offset in the module's NetBeans preferences, so a map
 * reopens where it was left. Keys are the map name followed by a suffix; for example, a map named
 * Hall uses Hallzoom, Hallmap_x and Hallmap_y.
 */
package com.velvefen.rbtool.maps.editor.helpers;

import com.velvefen.ringbus.config.maps.Map;

import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

public class MapEditorPreferenceHandler {

    private static final String ZOOM = "zoom";
    private static final String MAP_X = "map_x";
    private static final String MAP_Y = "map_y";

    public static void updatePreferences(Map map) {
        Preferences pref = NbPreferences.forModule(MapEditorPreferenceHandler.class);

        pref.putDouble(map.getName() + ZOOM, map.getZoom());
        pref.putDouble(map.getName() + MAP_X, map.getMapX());
        pref.putDouble(map.getName() + MAP_Y, map.getMapY());
    }

    public static void loadFromPreferences(Map map) {
        Preferences pref = NbPreferences.forModule(MapEditorPreferenceHandler.class);
        
        // Missing keys fall back to zoom 1.0 and offset 0, 0.
        map.setZoom(pref.getDouble( map.getName() + ZOOM, 1.0));
        map.setMapX(pref.getDouble( map.getName() + MAP_X, 0.0));
        map.setMapY(pref.getDouble( map.getName() + MAP_Y, 0.0));
    }
}
