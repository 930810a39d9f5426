/*
 * Looks up the connection dialog's titles and validation error texts, each static method returning
 * one key's text from the resource bundle that NbBundle.getMessage resolves for this class.
 */
package com.velvefen.rbtool.reports.db;

import org.openide.util.NbBundle;

class Bundle {
    static String DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    static String SELECT_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "SELECT_DIALOG_TITLE");
    }

    static String ERR_ADDRESS_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_EMPTY");
    }

    static String ERR_ADDRESS_INVALID() {
        return NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_INVALID");
    }

    static String ERR_DB_NAME_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_DB_NAME_EMPTY");
    }

    static String ERR_USERNAME_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_USERNAME_EMPTY");
    }

    /**
     * Private so the class serves only as a holder of static lookups.
     */
    private Bundle() {}
}
