/*
 * Static lookups of this package's localized action texts through NbBundle. Each method passes its
 * arguments as format parameters into the keyed message.
 */
package com.velvefen.rbtool.ringview.actions;

import org.openide.util.NbBundle;

class Bundle {

    private Bundle() {
    }

    static String CTL_ResetRingAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ResetRingAction");
    }

    static String ERR_RESET_RING(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "ERR_RESET_RING", Error_details);
    }

    static String ERR_RESET_RING_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "ERR_RESET_RING_TIMEOUT");
    }

    /**
     * The ring name and host fill the first and second parameters of the confirmation question, in
     * that order.
     */
    static String Q_RESET_RING(Object Ring_name, Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_RESET_RING", Ring_name, Ring_IP);
    }

    static String STATUS_RESETING(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "STATUS_RESETING", Ring_IP);
    }

    static String STATUS_RESET_OK(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "STATUS_RESET_OK", Ring_IP);
    }
}
