/*
 * Defines the string identifiers of the report kinds as constants on an interface. Each base
 * identifier has a ring-scoped twin made by adding the prefix "ring_", which gives two parallel
 * sets of eight names.
 */
package com.velvefen.rbtool.reports.view;

public interface ReportType {
    public final static String BAE_ALARMS = "bae_alarms";
    public final static String OPEN_ALARMS = "open_alarms";
    public final static String ALARMS = "alarms";
    public final static String SYSTEM_ALARMS = "sys_alarms";
    public final static String DEVICE_ALARMS = "device_alarms";
    public final static String COMMANDS = "commands";
    public final static String NOTIFICATIONS = "notifications";
    public final static String TESTS = "tests";
    
    /**
     * For example RING_BAE_ALARMS is "ring_bae_alarms". Joining compile-time constants still gives
     * a constant, so these values can serve as switch case labels.
     */
    public final static String RING_BAE_ALARMS = "ring_" + BAE_ALARMS;
    public final static String RING_OPEN_ALARMS = "ring_" + OPEN_ALARMS;
    public final static String RING_ALARMS = "ring_" + ALARMS;
    public final static String RING_SYSTEM_ALARMS = "ring_" + SYSTEM_ALARMS;
    public final static String RING_DEVICE_ALARMS = "ring_" + DEVICE_ALARMS;
    public final static String RING_COMMANDS = "ring_" + COMMANDS;
    public final static String RING_NOTIFICATIONS = "ring_" + NOTIFICATIONS;
    public final static String RING_TESTS = "ring_" + TESTS;    
}
