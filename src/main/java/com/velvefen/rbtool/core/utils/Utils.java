package com.velvefen.rbtool.core.utils;

public class Utils {

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    /** True for a dotted IPv4 address such as 192.168.1.10. */
    public static boolean isValidIPAddress(String address) {
        return address != null && address.trim().matches(OCTET + "(\\." + OCTET + "){3}");
    }
}
