/*
 * Supplies localized strings for the maps node: its display name and the names of the new and
 * existing map choices.
 */
package com.velvefen.rbtool.maps.nodes;

import org.openide.util.NbBundle;

class Bundle {
    static String EXISTING() {
        return NbBundle.getMessage(Bundle.class, "EXISTING");
    }
    static String MAPS_NODE_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "MAPS_NODE_DISPLAY_NAME");
    }
    static String NEW() {
        return NbBundle.getMessage(Bundle.class, "NEW");
    }
    private Bundle() {
    }
}
