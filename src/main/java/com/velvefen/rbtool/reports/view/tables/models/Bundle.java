/*
 * Supplies the localized column headers that the table models in this package show. Each static
 * method looks up one fixed key through NbBundle.getMessage in this package's resource bundle, and
 * the class holds no state.
 */
package com.velvefen.rbtool.reports.view.tables.models;

import org.openide.util.NbBundle;

class Bundle {

    static String COLUMN_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ADDRESS");
    }

    static String COLUMN_COMMAND() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_COMMAND");
    }

    static String COLUMN_DESC() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    static String COLUMN_ELEMENT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ELEMENT");
    }

    static String COLUMN_EVENT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_EVENT");
    }

    static String COLUMN_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }

    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }

    static String COLUMN_STATUS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_STATUS");
    }

    static String COLUMN_TIME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TIME");
    }

    static String COLUMN_USER() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_USER");
    }

    /**
     * The private constructor blocks instances, since every method is a static lookup.
     */
    private Bundle() {
    }
}
