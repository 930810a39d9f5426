package com.velvefen.rbtool.bacnet.utils;

import org.openide.util.NbPreferences;

/**
 * The BACnet/IP settings: the local address the tool talks from and the UDP port of the ring CPUs.
 */
public class BACnetOptions {

    private static final int DEFAULT_PORT = 47808;

    /**
     * The preference "bindAddress", else the system property rbtool.bacnet.bindAddress; null when
     * neither is set.
     */
    public static String getBindAddress() {
        return NbPreferences.forModule(BACnetOptions.class).get("bindAddress", System.getProperty("rbtool.bacnet.bindAddress")); //NOI18N
    }

    public static int getPort() {
        return NbPreferences.forModule(BACnetOptions.class).getInt("port", DEFAULT_PORT); //NOI18N
    }
}
