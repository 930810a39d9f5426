/*
 * Supplies this package's localized strings. Each method fetches one key through
 * NbBundle.getMessage, which resolves the key in the Bundle properties of this class's package, so
 * the window title, hint and column headers come from there.
 */
package com.velvefen.rbtool.ringview.view.alarms;

import org.openide.util.NbBundle;

class Bundle {

    static String COL_DESC() {
        return NbBundle.getMessage(Bundle.class, "COL_DESC");
    }

    static String COL_NAME() {
        return NbBundle.getMessage(Bundle.class, "COL_NAME");
    }

    static String COL_TIME() {
        return NbBundle.getMessage(Bundle.class, "COL_TIME");
    }

    static String CTL_AlarmsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AlarmsAction");
    }

    static String CTL_AlarmsViewAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AlarmsViewAction");
    }

    static String CTL_AlarmsViewTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_AlarmsViewTopComponent");
    }

    static String HINT_AlarmsViewTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_AlarmsViewTopComponent");
    }

    static String Q_STOP_WT() {
        return NbBundle.getMessage(Bundle.class, "Q_STOP_WT");
    }

    /**
     * Holds only static accessors, so it is never instantiated.
     */
    private Bundle() {
    }
}
