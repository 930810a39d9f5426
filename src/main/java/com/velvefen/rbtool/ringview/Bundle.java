/*
 * Static lookups of this package's localized messages through NbBundle, keyed by this class's
 * package. Each method passes its arguments as format parameters into the keyed text, so the
 * message comes back already filled in.
 */
package com.velvefen.rbtool.ringview;

import org.openide.util.NbBundle;

class Bundle {

    private Bundle() {
    }

    /**
     * The exception details become the first parameter of the COMMAND.ERR.BACNET message text.
     */
    static String COMMAND_ERR_BACNET(Object Exception_details) {
        return NbBundle.getMessage(Bundle.class, "COMMAND.ERR.BACNET", Exception_details);
    }

    static String COMMAND_ERR_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "COMMAND.ERR.TIMEOUT");
    }

    static String COMMAND_ERR_UNKNOWN(Object Exception_details) {
        return NbBundle.getMessage(Bundle.class, "COMMAND.ERR.UNKNOWN", Exception_details);
    }

    /**
     * Rings is substituted into the message as a single parameter, whatever its type.
     */
    static String CONFIG_NOT_CHECKED_ERR(Object Rings) {
        return NbBundle.getMessage(Bundle.class, "CONFIG_NOT_CHECKED_ERR", Rings);
    }

    static String CONFIG_NOT_EQUAL_ERR(Object Rings) {
        return NbBundle.getMessage(Bundle.class, "CONFIG_NOT_EQUAL_ERR", Rings);
    }

    static String STATUS_OFFLINE() {
        return NbBundle.getMessage(Bundle.class, "STATUS_OFFLINE");
    }

    static String STATUS_ONLINE() {
        return NbBundle.getMessage(Bundle.class, "STATUS_ONLINE");
    }
}
