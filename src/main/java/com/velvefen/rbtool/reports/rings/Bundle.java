/*
 * Generated accessors for this package's localized strings. Every method passes its own name as
 * the key to NbBundle.getMessage(Bundle.class, key), so the text comes from the package's resource
 * bundle on each call, and no value is cached here. The "#CTL_..." displayName values in the
 * action annotations name the same keys that the CTL_ methods read.
 */
package com.velvefen.rbtool.reports.rings;

import org.openide.util.NbBundle;

// <editor-fold defaultstate="collapsed" desc="Generated Code">
/** Helper to retrieve localized strings of this package. */
@SuppressWarnings("PublicInnerClass")
class Bundle {

    static String DIALOG_SAVE_LOG() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_SAVE_LOG");
    }
    static String MSG_CLEARING() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEARING");
    }
    static String DOWNLOAD_FILE() {
        return NbBundle.getMessage(Bundle.class, "DOWNLOAD_FILE");
    }
    static String ERR_NO_SAVE_FOLDER() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_SAVE_FOLDER");
    }
    static String MSG_CLEAR_OK() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEAR_OK");
    }
    /**
     * The argument fills the placeholder in the SIZE_OK message, which NbBundle.getMessage formats
     * in MessageFormat style, so a value of 42 would appear where the pattern has {0}.
     */
    static String SIZE_OK(Object Size) {
        return NbBundle.getMessage(Bundle.class, "SIZE_OK", Size);
    }
    static String WRITING_FILES() {
        return NbBundle.getMessage(Bundle.class, "WRITING_FILES");
    }
    static String BUTTON_CLEAR() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_CLEAR");
    }
    static String CTL_BAEAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BAEAlarmsReportsAction");
    }
    static String CTL_TestsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_TestsReportsAction");
    }
    static String SIZE_ERR() {
        return NbBundle.getMessage(Bundle.class, "SIZE_ERR");
    }
    static String BUTTON_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_DOWNLOAD");
    }
    static String BUTTON_SIZE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_SIZE");
    }
    static String CTL_DownloadRingLogAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DownloadRingLogAction");
    }
    /**
     * Read by the RingReportsSubMenu constructor as the submenu's label.
     */
    static String CTL_RingReportsSubMenu() {
        return NbBundle.getMessage(Bundle.class, "CTL_RingReportsSubMenu");
    }
    static String CTL_OpenAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenAlarmsReportsAction");
    }
    static String ERR_NO_RING() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_RING");
    }
    static String MSG_CLEAR_ERR() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEAR_ERR");
    }
    static String CTL_SystemAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SystemAlarmsReportsAction");
    }
    /**
     * The key named by the "#CTL_AlarmsReportsAction" display name of the ring alarms action.
     */
    static String CTL_AlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AlarmsReportsAction");
    }
    static String DOWNLOAD_FILE_OK() {
        return NbBundle.getMessage(Bundle.class, "DOWNLOAD_FILE_OK");
    }
    static String CTL_DeviceAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeviceAlarmsReportsAction");
    }
    static String CTL_NotificationsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NotificationsReportsAction");
    }
    static String SIZE_READING() {
        return NbBundle.getMessage(Bundle.class, "SIZE_READING");
    }
    static String DOWNLOAD_FILE_ERR() {
        return NbBundle.getMessage(Bundle.class, "DOWNLOAD_FILE_ERR");
    }

    /**
     * Private so the class is only used through its static accessors.
     */
    private Bundle() {
    }
}
// </editor-fold>
