/*
 * Looks up the menu names, confirmation questions, progress and result texts, and error messages
 * for the clear and download database actions; methods taking an argument pass it to
 * NbBundle.getMessage, which puts it into the {0} placeholder of the bundle's pattern.
 */
package com.velvefen.rbtool.reports.db.actions;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_ClearLogAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ClearLogAction");
    }

    static String CTL_DownloadDBAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DownloadDBAction");
    }

    static String DIALOG_SQL_FILE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_SQL_FILE");
    }

    /**
     * Error while clearing the database.
     */
    static String ERR_CLEAR_LOG(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "ERR_CLEAR_LOG", Error_details);
    }

    /**
     * Error_details receives the exception message from the failing call.
     */
    static String ERR_DOWNLOAD_LOG(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "ERR_DOWNLOAD_LOG", Error_details);
    }

    static String ERR_SQL_EXCEPTION(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "ERR_SQL_EXCEPTION", Error_details);
    }

    /**
     * Both actions pass the chosen database's address as RV_IP, here and in the status texts.
     */
    static String Q_CLEAR_LOG(Object RV_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_CLEAR_LOG", RV_IP);
    }

    static String Q_DOWNLOAD_LOG(Object RV_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_DOWNLOAD_LOG", RV_IP);
    }

    static String STATUS_CLEARING(Object RV_IP) {
        return NbBundle.getMessage(Bundle.class, "STATUS_CLEARING", RV_IP);
    }

    /**
     * Log was successfully cleared.
     */
    static String STATUS_CLEAR_OK(Object RV_IP) {
        return NbBundle.getMessage(Bundle.class, "STATUS_CLEAR_OK", RV_IP);
    }

    static String STATUS_DOWNLOAD(Object RV_IP) {
        return NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOAD", RV_IP);
    }

    /**
     * Log was successfully downloaded.
     */
    static String STATUS_DOWNLOAD_OK(Object RV_IP) {
        return NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOAD_OK", RV_IP);
    }

    /**
     * Private so the class holds only static lookups.
     */
    private Bundle() {}
}
