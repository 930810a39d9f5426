/*
 * Supplies the localized display name of the new-map dialog from this package's resource bundle.
 */
package com.velvefen.rbtool.maps.newfile;

import org.openide.util.NbBundle;

class Bundle {

    static String NewMapDialog_displayName() {
        return NbBundle.getMessage(Bundle.class, "NewMapDialog_displayName");
    }

    private Bundle() {
    }
}
