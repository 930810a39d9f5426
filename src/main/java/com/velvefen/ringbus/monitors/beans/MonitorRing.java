/*
 * Builds the live model of one ring from the configuration: a device per unit plus a ring device
 * for the CPU, live elements filed under their unit's device, and a name table of the ring's
 * configured BACnet objects. Once registered with BACnetCommunicator, it receives the ring's
 * callbacks. Power and freeze alarms go to unit devices, other alarms straight to this ring's
 * listeners. Element states reach the matching elements, and present values of named objects go
 * out as BACnet events. Commands go to the ring's CPU through MonitorCommands.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.communication.bacnet.listeners.RingListener;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmListener;
import com.velvefen.ringbus.monitors.beans.bacnet.listeners.BACnetObjectsStateEvent;
import com.velvefen.ringbus.monitors.beans.bacnet.listeners.BACnetObjectsStateListener;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A ring under monitoring: its CPU (the ring device), its units and their elements, fed with what
 * BACnetCommunicator's monitoring reads from the ring's CPU.
 */
public class MonitorRing extends Ring implements DisplayableGroup, RingListener {

	/**
	 * Holds the ring-wide alarm listeners and the BACnet value listeners.
	 */
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Unit 0, the CPU. It also takes whatever names a unit the ring does not have.
	 */
	private final MonitorDevice ringDevice;
	/**
	 * Index unit - 1 holds unit n, so getDevice assumes getUnits yields 1, 2, ... n in that order.
	 */
	private final List<MonitorDevice> devices = new ArrayList<>();
	private final List<MonitorElement> elements = new ArrayList<>();
	// "objectType:instance" of the configured BACnet objects of this ring, to their names
	private final HashMap<String, String> bacnetObjectNames = new HashMap<>();
	/**
	 * View settings read by the ring's display. Devices start hidden; everything else starts
	 * shown.
	 */
	private int elementWidth = 150;
	private boolean showDampers = true;
	private boolean showInputs = true;
	private boolean showOutputs = true;
	private boolean showDevices;
	private boolean showRBMs = true;
	private boolean zoom;

	public MonitorRing(Configuration configuration, Ring ring) {
		super(ring);
		// Created before the unit devices, since getDevice falls back to it.
		ringDevice = new MonitorDevice(this, 0);
		for (int unit : getUnits()) {
			devices.add(new MonitorDevice(this, unit));
		}
		for (Element element : configuration.getElements()) {
			// Rings are compared by id because this object is a new copy of the configured ring,
			// so identity would not match.
			if (element.getRing().getId() == getId()) {
				MonitorElement monitorElement = new MonitorElement(element);
				elements.add(monitorElement);
				// An element whose unit the ring lacks is filed under the ring device.
				getDevice(element.getUnit()).getElements().add(monitorElement);
			}
		}
		for (BACnetElement be : configuration.getBacnetElements()) {
			if (be.getRing().getId() == getId()) {
				// The key joins object type and instance: type 3, instance 12 gives "3:12". The
				// later loops overwrite equal keys, so binary and multi-state names win.
				bacnetObjectNames.put(be.getObjectType() + ":" + be.getInstanceID(), be.getName());
			}
		}
		for (BACnetBinaryObject bo : configuration.getBacnetBinaryObjects()) {
			if (bo.getRing().getId() == getId()) {
				bacnetObjectNames.put(ObjectType.binaryInput.intValue() + ":" + bo.getInstanceID(), bo.getName());
			}
		}
		for (BACnetMultistateObject mso : configuration.getBacnetMultistateObjects()) {
			if (mso.getRing().getId() == getId()) {
				bacnetObjectNames.put(ObjectType.multiStateInput.intValue() + ":" + mso.getInstanceID(), mso.getName());
			}
		}
		// Registered last, so callbacks find the device lists and name table already filled.
		BACnetCommunicator.getDefault().addRingListener(this, this);
	}

	/** The device of the unit, the ring device for a unit the ring does not have. */
	private MonitorDevice getDevice(int unit) {
		// With four devices, unit 2 gives devices.get(1), while unit 0 or 7 gives the ring device.
		return unit >= 1 && unit <= devices.size() ? devices.get(unit - 1) : ringDevice;
	}

	public MonitorDevice getRingDevice() {
		return ringDevice;
	}

	public List<MonitorDevice> getDevices() {
		return devices;
	}

	public List<MonitorElement> getMonitorElements() {
		return elements;
	}

	@Override
	public void alarmReceived(AlarmEvent e) {
		// Only these three types change a device's state. All other alarms reach this ring's
		// listeners and change no state.
		switch (e.getAlarmType()) {
			case BUS_POWER:
			case EXTERNAL_POWER:
			case FREEZE:
				getDevice(e.getUnitId()).fireAlarm(e);
				break;
			default:
				for (AlarmListener l : listeners.getListeners(AlarmListener.class)) {
					l.alarmDetected(e);
				}
		}
	}

	@Override
	public void notificationReceived(NotificationEvent e) {
		// A unit's notification carries the ring and the unit as its source.
		int unit = e.getSource() instanceof Object[] ? (Integer) ((Object[]) e.getSource())[1] : 0;
		getDevice(unit).fireNotification(e);
	}

	@Override
	public void testReceived(TestEvent e) {
	}

	@Override
	public void elementStateReceived(Ring ring, int unit, int elementId, String state, long time) {
		// The ring and unit arguments are not checked. Every element with the id gets the state.
		for (MonitorElement element : elements) {
			if (element.getId() == elementId) {
				element.setState(state);
			}
		}
	}

	@Override
	public void presentValueReceived(Ring ring, int objectType, int instance, int presentValue) {
		String name = bacnetObjectNames.get(objectType + ":" + instance);
		// Objects the configuration does not name are dropped.
		if (name == null) {
			return;
		}
		Encodable value;
		switch (objectType) {
			case 3: // binary input
			case 4: // binary output
				// Binary types become BinaryPV (1 gives active, 0 inactive). Type 45 is signed,
				// and other types, such as multi-state inputs, are unsigned.
				value = BinaryPV.forId(presentValue);
				break;
			case 45: // integer value
				value = new SignedInteger(presentValue);
				break;
			default:
				value = new UnsignedInteger(presentValue);
		}
		// The event names both the ring and the object, so one listener can serve several rings.
		BACnetObjectsStateEvent event = new BACnetObjectsStateEvent(this, getName(), name, value);
		for (BACnetObjectsStateListener l : listeners.getListeners(BACnetObjectsStateListener.class)) {
			l.bacnetObjectsStateChanged(event);
		}
	}

	@Override
	public void doCommand(int command) {
		// Ring commands are addressed as RING_COMMAND to this ring's CPU.
		MonitorCommands.send(this, MonitorCommands.RING_COMMAND, command);
	}

	public void doFreezeCommand(boolean freeze) {
		doCommand(freeze ? MonitorCommands.FREEZE : MonitorCommands.UNFREEZE);
	}

	public void doManualTestCommand(boolean on) {
		doCommand(on ? MonitorCommands.MANUAL_TEST_ON : MonitorCommands.MANUAL_TEST_OFF);
	}

	public void addAlarmListener(AlarmListener l) {
		listeners.add(AlarmListener.class, l);
	}

	public void removeAlarmListener(AlarmListener l) {
		listeners.remove(AlarmListener.class, l);
	}

	public void addBACnetObjectsStateListener(BACnetObjectsStateListener l) {
		listeners.add(BACnetObjectsStateListener.class, l);
	}

	public void removeBACnetObjectsStateListener(BACnetObjectsStateListener l) {
		listeners.remove(BACnetObjectsStateListener.class, l);
	}

	public int getElementWidth() {
		return elementWidth;
	}

	public void setElementWidth(int elementWidth) {
		this.elementWidth = elementWidth;
	}

	public boolean isShowDampers() {
		return showDampers;
	}

	public void setShowDampers(boolean showDampers) {
		this.showDampers = showDampers;
	}

	public boolean isShowInputs() {
		return showInputs;
	}

	public void setShowInputs(boolean showInputs) {
		this.showInputs = showInputs;
	}

	public boolean isShowOutputs() {
		return showOutputs;
	}

	public void setShowOutputs(boolean showOutputs) {
		this.showOutputs = showOutputs;
	}

	public boolean isShowDevices() {
		return showDevices;
	}

	public void setShowDevices(boolean showDevices) {
		this.showDevices = showDevices;
	}

	public boolean isShowRBMs() {
		return showRBMs;
	}

	public void setShowRBMs(boolean showRBMs) {
		this.showRBMs = showRBMs;
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}
}
