package com.velvefen.ringbus.monitors.commands;

import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Ring;

import java.util.Properties;

/**
 * Sends commands to the ring CPUs' command objects: multi-state-value 100 for the ring, 1000 +
 * zone id for a zone, 2000 + element id for an element. Failures go to the ErrorReporter.
 */
public class MonitorCommands {

	public static final int OPEN = 1;
	public static final int CLOSE = 2;
	public static final int TEST = 3;
	public static final int NORMAL = 4;
	public static final int ON = 5;
	public static final int OFF = 6;
	public static final int FREEZE = 7;
	public static final int UNFREEZE = 8;
	public static final int MANUAL_TEST_ON = 9;
	public static final int MANUAL_TEST_OFF = 10;

	public static final int RING_COMMAND = 100;
	public static final int ZONE_COMMAND = 1000;
	public static final int ELEMENT_COMMAND = 2000;

	public interface ErrorReporter {
		void exceptionOccurred(Exception ex);
	}

	public interface CommandLogger {
		void addCommand(long time, String ring, String address, String commandString, String status);

		void updateCommandStatus(long time, String ring, String address, String commandString, String status);
	}

	private static Properties bundle = new Properties();
	private static ErrorReporter errorReporter;
	private static CommandLogger commandLogger;

	public static void init(Properties bundle, ErrorReporter errorReporter, CommandLogger commandLogger) {
		MonitorCommands.bundle = bundle;
		MonitorCommands.errorReporter = errorReporter;
		MonitorCommands.commandLogger = commandLogger;
	}

	/**
	 * Writes the command to the object of the ring's CPU; true when the CPU took it. The command
	 * is logged as sent, then with its outcome.
	 */
	public static boolean send(Ring ring, int object, int command) {
		long time = System.currentTimeMillis();
		String commandString = bundle.getProperty("Command." + command, String.valueOf(command)) + " (" + object + ")";
		if (commandLogger != null) {
			commandLogger.addCommand(time, ring.getName(), ring.getHost(), commandString, "SENT");
		}
		try {
			BACnetCommunicator.getDefault().writeMultistateValue(ring.getHost(), object, command);
			if (commandLogger != null) {
				commandLogger.updateCommandStatus(time, ring.getName(), ring.getHost(), commandString, "OK");
			}
			return true;
		} catch (Exception ex) {
			if (commandLogger != null) {
				commandLogger.updateCommandStatus(time, ring.getName(), ring.getHost(), commandString, "FAILED");
			}
			if (errorReporter != null) {
				errorReporter.exceptionOccurred(ex);
			}
			return false;
		}
	}
}
