/*
 * Supplies the localized text of the reports view by looking up fixed keys in the NetBeans
 * resource bundle for this class's package. Each static method passes its one key, plus any
 * arguments, to NbBundle.getMessage. That call formats the arguments into the message pattern's
 * placeholders in the order given. The class keeps no state, so its methods can be called in any
 * order, and a key missing from the bundle makes the lookup throw MissingResourceException.
 */
package com.velvefen.rbtool.reports.view;

import org.openide.util.NbBundle;

class Bundle {
    static String BAE() {
        return NbBundle.getMessage(Bundle.class, "BAE");
    }

    static String ALARM() {
        return NbBundle.getMessage(Bundle.class, "ALARM");
    }

    static String COMMANDS() {
        return NbBundle.getMessage(Bundle.class, "COMMANDS");
    }

    static String NOTIFICATIONS() {
        return NbBundle.getMessage(Bundle.class, "NOTIFICATIONS");
    }

    static String TESTS() {
        return NbBundle.getMessage(Bundle.class, "TESTS");
    }

    static String SYS_ALARMS() {
        return NbBundle.getMessage(Bundle.class, "SYS_ALARMS");
    }

    static String DEVICE_ALARMS() {
        return NbBundle.getMessage(Bundle.class, "DEVICE_ALARMS");
    }

    static String RING() {
        return NbBundle.getMessage(Bundle.class, "RING");
    }

    static String OPEN_ALARMS() {
        return NbBundle.getMessage(Bundle.class, "OPEN_ALARMS");
    }

    static String CSV_FILE_DESC() {
        return NbBundle.getMessage(Bundle.class, "CSV_FILE_DESC");
    }

    static String SAVE_TO_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "SAVE_TO_DIALOG_TITLE");
    }

    static String NEW_DB() {
        return NbBundle.getMessage(Bundle.class, "NEW_DB");
    }

    static String PROGRESS_EXPORT() {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_EXPORT");
    }

    /**
     * The report name fills placeholder {0} of the cancellation message.
     */
    static String PROGRESS_LOAD_CANCELLED(Object Report_name) {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_LOAD_CANCELLED", Report_name);
    }

    /**
     * The error details fill placeholder {0}, so any object's toString text can be shown.
     */
    static String PROGRESS_LOAD_CANCEL_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_LOAD_CANCEL_ERR", Error_details);
    }

    /**
     * Argument order matters: Report_name goes into {0} and Ring_IP into {1}, so swapping them
     * swaps the text.
     */
    static String PROGRESS_LOAD_RING(Object Report_name, Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_LOAD_RING", Report_name, Ring_IP);
    }

    static String PROGRESS_LOAD_RV(Object Report_name) {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_LOAD_RV", Report_name);
    }

    static String REPLACE_FILE_MSG() {
        return NbBundle.getMessage(Bundle.class, "REPLACE_FILE_MSG");
    }

    static String REPLACE_FILE_TITLE() {
        return NbBundle.getMessage(Bundle.class, "REPLACE_FILE_TITLE");
    }

    /**
     * The three arguments become {0}, {1} and {2} in this order, giving the title its ring, report
     * name and ring address.
     */
    static String REPORTS(Object RingView_Ring, Object Report_name, Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "REPORTS", RingView_Ring, Report_name, Ring_IP);
    }

    static String WARN_EXPORT() {
        return NbBundle.getMessage(Bundle.class, "WARN_EXPORT");
    }

    static String ERR_NO_DB() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_DB");
    }

    static String ERR_DATE() {
        return NbBundle.getMessage(Bundle.class, "ERR_DATE");
    }

    static String ERR_DB(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "ERR_DB", Error_details);
    }

    static String ERR_FROM_DATE() {
        return NbBundle.getMessage(Bundle.class, "ERR_FROM_DATE");
    }

    static String ERR_TO_DATE() {
        return NbBundle.getMessage(Bundle.class, "ERR_TO_DATE");
    }

    /**
     * Report_type fills {0} and File_path fills {1} of the export confirmation.
     */
    static String EXPORT_DONE(Object Report_type, Object File_path) {
        return NbBundle.getMessage(Bundle.class, "EXPORT_DONE", Report_type, File_path);
    }

    static String EXPORT_ERR(Object Error) {
        return NbBundle.getMessage(Bundle.class, "EXPORT_ERR", Error);
    }

    static String HINT_ReportsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_ReportsTopComponent");
    }

    /**
     * The private constructor blocks instances, since every member is a static lookup.
     */
    private Bundle() {
    }
}
