/*
 * Looks up the map editor's localized error messages by key from the package's NetBeans resource
 * bundle.
 */
package com.velvefen.rbtool.maps.editor;

import org.openide.util.NbBundle;

class Bundle {

    static String ERROR_SVG() {
        return NbBundle.getMessage(Bundle.class, "ERROR_SVG");
    }

    static String ERROR_TITLE() {
        return NbBundle.getMessage(Bundle.class, "ERROR_TITLE");
    }

    private Bundle() {
    }
}
