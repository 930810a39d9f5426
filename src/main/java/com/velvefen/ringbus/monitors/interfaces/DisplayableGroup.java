package com.velvefen.ringbus.monitors.interfaces;

import com.velvefen.ringbus.monitors.commands.MonitorCommands;

/** A ring, zone or map under monitoring: what its views show and the commands they send to all of it. */
public interface DisplayableGroup {

	public String getName();

	/** Sends a command value (MonitorCommands.OPEN ... OFF) to everything in the group. */
	public void doCommand(int command);

	public default void doOpenAllCommand() {
		doCommand(MonitorCommands.OPEN);
	}

	public default void doCloseAllCommand() {
		doCommand(MonitorCommands.CLOSE);
	}

	public default void doTestCommand() {
		doCommand(MonitorCommands.TEST);
	}

	public default void doNormalCommand() {
		doCommand(MonitorCommands.NORMAL);
	}

	public default void doOnAllCommand() {
		doCommand(MonitorCommands.ON);
	}

	public default void doOffAllCommand() {
		doCommand(MonitorCommands.OFF);
	}
}
