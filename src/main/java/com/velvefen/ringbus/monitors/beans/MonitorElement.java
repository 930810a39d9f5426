package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.monitors.interfaces.Displayable;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/** An element under monitoring: its live state, shown in lists, the detail panel and on its map. */
public class MonitorElement extends Element implements Displayable {

	private final EventListenerList listeners = new EventListenerList();
	private volatile String state;
	private MapElement mapElement;

	public MonitorElement(Element element) {
		super(element);
	}

	@Override
	public String getState() {
		return state;
	}

	/** Sets the state the CPU reported and tells the listeners and the map. */
	public void setState(String state) {
		this.state = state;
		if (mapElement != null) {
			mapElement.setFillColor(getColor());
		}
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	@Override
	public Color getColor() {
		return Colors.getColor(state);
	}

	public void setMapElement(MapElement mapElement) {
		this.mapElement = mapElement;
		mapElement.setFillColor(getColor());
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}
}
