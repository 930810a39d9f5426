/*
 * Generated accessors for this package's localized strings. Each method passes its own name as the
 * key to NbBundle.getMessage(Bundle.class, key), so the "#CTL_..." display names in this package's
 * action annotations resolve to the same entries.
 */
package com.velvefen.rbtool.reports.ringview;

import org.openide.util.NbBundle;

// <editor-fold defaultstate="collapsed" desc="Generated Code">
/** Helper to retrieve localized strings of this package. */
@SuppressWarnings("PublicInnerClass")
class Bundle {

    static String CTL_BAEAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BAEAlarmsReportsAction");
    }
    static String CTL_TestsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_TestsReportsAction");
    }
    /**
     * Read by the RingViewReportsSubMenu constructor as the submenu's label.
     */
    static String CTL_RingViewReportsSubMenu() {
        return NbBundle.getMessage(Bundle.class, "CTL_RingViewReportsSubMenu");
    }
    static String CTL_OpenAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenAlarmsReportsAction");
    }
    static String CTL_SystemAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SystemAlarmsReportsAction");
    }
    static String CTL_AlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AlarmsReportsAction");
    }
    static String CTL_DeviceAlarmsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeviceAlarmsReportsAction");
    }
    /**
     * Backs the "#CTL_CommandsReportsAction" display name, a report that the ring-based menu in
     * the rings package does not register.
     */
    static String CTL_CommandsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CommandsReportsAction");
    }
    static String CTL_NotificationsReportsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NotificationsReportsAction");
    }

    /**
     * Private so the class is used only through its static accessors.
     */
    private Bundle() {
    }
}
// </editor-fold>
