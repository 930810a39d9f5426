/*
 * Looks up localized texts for the map file type, its window, its action and its save messages
 * from the package's NetBeans resource bundle.
 */
package com.velvefen.rbtool.maps.filetype;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * The argument fills the message's first placeholder. The other one-argument lookups work the
     * same way.
     */
    static String ACTIVE(Object Name) {
        return NbBundle.getMessage(Bundle.class, "ACTIVE", Name);
    }

    static String CTL_MapsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_MapsAction");
    }

    static String CTL_MapsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_MapsTopComponent");
    }

    static String HINT_MapsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_MapsTopComponent");
    }

    static String LBL_Map_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Map_LOADER");
    }

    static String Q_SAVE_CHANGES_OK(Object Map_name) {
        return NbBundle.getMessage(Bundle.class, "Q_SAVE_CHANGES_OK", Map_name);
    }

    static String STATUS_SAVING(Object Project_to_save) {
        return NbBundle.getMessage(Bundle.class, "STATUS_SAVING", Project_to_save);
    }

    private Bundle() {
    }
}
