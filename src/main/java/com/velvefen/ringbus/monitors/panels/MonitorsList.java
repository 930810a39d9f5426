/*
 * reInit fills the shown list from the ring's or zone's filters and listens to each item, so any
 * state change repaints. box turns a list index into its rectangle from the current width, and
 * both painting and click hit-testing use it. A selection change, by click, next, previous or
 * reInit, notifies the selection listeners. Exactly one of ring and zone is set, as the two
 * constructors fix.
 */
package com.velvefen.ringbus.monitors.panels;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.beans.MonitorZone;
import com.velvefen.ringbus.monitors.interfaces.Displayable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The elements (or, for a ring in devices mode, the devices) of a ring or a zone as boxes in the
 * colour of their state, in rows as wide as the view. A click selects a box.
 */
public class MonitorsList extends JComponent implements Scrollable, ChangeListener {

	/**
	 * Pixels between boxes and around the edges.
	 */
	private static final int GAP = 4;

	/**
	 * Null for a zone list. Zone is null for a ring list, and reInit relies on exactly one of them
	 * being set.
	 */
	private final MonitorRing ring;
	private final MonitorZone zone;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Display order; an item's index here is its box index in box and indexAt.
	 */
	private final List<Displayable> shown = new ArrayList<>();
	private Displayable selected;
	private int elementWidth;
	/**
	 * Zoom makes boxes 56 px tall instead of 30, with a 14 pt font and a second line for the
	 * state.
	 */
	private boolean zoom;

	public MonitorsList(MonitorRing ring) {
		// The width is read once here; later changes come only through setElementWidth.
		this(ring, null, ring.getElementWidth());
	}

	public MonitorsList(MonitorZone zone) {
		this(null, zone, zone.getElementWidth());
	}

	private MonitorsList(MonitorRing ring, MonitorZone zone, int elementWidth) {
		this.ring = ring;
		this.zone = zone;
		this.elementWidth = elementWidth;
		setOpaque(true);
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int index = indexAt(e.getX(), e.getY());
				// A click in a gap or below the last box clears the selection and still notifies
				// the listeners.
				setSelectedObject(index < 0 ? null : shown.get(index));
			}
		});
		reInit();
	}

	/** Takes again what the ring's or zone's filters let through. */
	public final void reInit() {
		// The old items are detached before clearing, or they would keep repainting this list and
		// keep it referenced.
		for (Displayable displayable : shown) {
			displayable.removeChangeListener(this);
		}
		shown.clear();
		// Devices mode exists only for rings. The ring device always comes first, and the ring's
		// other devices follow only when RBMs are shown.
		if (ring != null && ring.isShowDevices()) {
			shown.add(ring.getRingDevice());
			if (ring.isShowRBMs()) {
				shown.addAll(ring.getDevices());
			}
		} else {
			List<MonitorElement> elements = ring != null ? ring.getMonitorElements() : zone.getMonitorElements();
			boolean dampers = ring != null ? ring.isShowDampers() : zone.isShowDampers();
			boolean inputs = ring != null ? ring.isShowInputs() : zone.isShowInputs();
			boolean outputs = ring != null ? ring.isShowOutputs() : zone.isShowOutputs();
			for (MonitorElement element : elements) {
				Element.Type type = element.getType();
				// DIN follows the inputs filter and DOUT the outputs filter; every other type
				// counts as a damper. For example, a DOUT element with outputs off is skipped.
				if ((type == Element.Type.DIN ? inputs : type == Element.Type.DOUT ? outputs : dampers)) {
					shown.add(element);
				}
			}
		}
		for (Displayable displayable : shown) {
			displayable.addChangeListener(this);
		}
		// A selection filtered out is cleared, with notification. One still shown (by equals)
		// stays selected.
		if (selected != null && !shown.contains(selected)) {
			setSelectedObject(null);
		}
		revalidate();
		repaint();
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
		revalidate();
		repaint();
	}

	public void setElementWidth(int elementWidth) {
		this.elementWidth = elementWidth;
		revalidate();
		repaint();
	}

	public Displayable getSelectedObject() {
		return selected;
	}

	/**
	 * This fires even when the selection does not change, with this list as the event source.
	 */
	public void setSelectedObject(Displayable displayable) {
		selected = displayable;
		repaint();
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	public void selectNextObject() {
		if (!shown.isEmpty()) {
			// indexOf gives -1 when nothing is selected, so next picks index 0. From the last of 3
			// items, (2 + 1) % 3 wraps to 0.
			setSelectedObject(shown.get((shown.indexOf(selected) + 1) % shown.size()));
		}
	}

	public void selectPreviousObject() {
		if (!shown.isEmpty()) {
			int index = shown.indexOf(selected);
			// With nothing selected, or the first item selected, previous wraps to the last item.
			setSelectedObject(shown.get(index <= 0 ? shown.size() - 1 : index - 1));
		}
	}

	public void addSelectionChangedListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	/** A shown element or device changed its state. */
	@Override
	public void stateChanged(ChangeEvent e) {
		repaint();
	}

	private int boxHeight() {
		return zoom ? 56 : 30;
	}

	private int columns() {
		// For a width of 400 and element width 92: (400 - 4) / 96 = 4 columns. The minimum of 1
		// covers a width of 0 before layout.
		return Math.max(1, (getWidth() - GAP) / (elementWidth + GAP));
	}

	private Rectangle box(int index) {
		int columns = columns();
		// With 4 columns, unzoomed, index 5 is column 1, row 1: x = 4 + 96 = 100 and y = 4 + 34 =
		// 38.
		return new Rectangle(GAP + (index % columns) * (elementWidth + GAP), GAP + (index / columns) * (boxHeight() + GAP),
				elementWidth, boxHeight());
	}

	private int indexAt(int x, int y) {
		for (int i = 0; i < shown.size(); i++) {
			// This is a linear scan over the same rectangles that paintComponent draws, so hits
			// match what is on screen.
			if (box(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(getBackground());
		// The component is opaque, so it must fill every pixel itself.
		g2.fillRect(0, 0, getWidth(), getHeight());
		Font font = getFont().deriveFont(zoom ? 14f : 12f);
		g2.setFont(font);
		for (int i = 0; i < shown.size(); i++) {
			Displayable displayable = shown.get(i);
			Rectangle r = box(i);
			g2.setColor(displayable.getColor());
			g2.fillRect(r.x, r.y, r.width, r.height);
			g2.setColor(Color.BLACK);
			// The selected box gets a 3 px border; all others get 1 px.
			g2.setStroke(new BasicStroke(displayable == selected ? 3 : 1));
			// The -1 keeps the border within the box's width and height.
			g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			int lineHeight = g2.getFontMetrics().getHeight();
			// One line height down from the box top is the name's baseline.
			g2.drawString(displayable.getName(), r.x + 5, r.y + lineHeight);
			if (zoom && displayable.getState() != null) {
				g2.drawString(displayable.getState(), r.x + 5, r.y + 2 * lineHeight);
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// The row count is a ceiling division: 9 items in 4 columns give (9 + 3) / 4 = 3 rows and,
		// unzoomed, a height of 4 + 3 * 34 = 106. The width asks for one column only, since the
		// list tracks the viewport's width.
		int rows = (shown.size() + columns() - 1) / columns();
		return new Dimension(elementWidth + 2 * GAP, GAP + rows * (boxHeight() + GAP));
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One scroll unit moves exactly one row.
		return boxHeight() + GAP;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return visibleRect.height;
	}

	// The boxes wrap at the view's width, so the list never scrolls sideways.
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// The height is not stretched to the viewport, so rows beyond it scroll vertically.
		return false;
	}
}
