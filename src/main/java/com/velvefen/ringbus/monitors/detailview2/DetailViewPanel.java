/*
 * initForRingBusTool builds the one detail panel and getDetailViewPanel hands it out, so init must
 * run first. Views then set their navigation actions, the group label and the model to show. The
 * panel listens to the shown model while it is set, and redraws its labels on the event thread
 * when the model's state changes. The zones buttons pass the current model to the zones action
 * given at init.
 */
package com.velvefen.ringbus.monitors.detailview2;

import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The one panel, shared by the monitoring views, that shows the element or device selected in the
 * active view: its name, state, type, ring and unit, with previous, next and close, and for an
 * element the buttons that show its zones and the zones it opens.
 */
public class DetailViewPanel extends JPanel implements ChangeListener {

	/**
	 * Action commands that let the shared zones action tell which of the two buttons fired.
	 */
	public static final String ACTION_COMMAND_ZONES = "ACTION_COMMAND_ZONES";
	public static final String ACTION_COMMAND_OPEN_ZONES = "ACTION_COMMAND_OPEN_ZONES";

	/**
	 * Each call to initForRingBusTool replaces it, and later calls to getDetailViewPanel return
	 * only the newest panel.
	 */
	private static DetailViewPanel detailViewPanel;

	private final Properties bundle;
	private final JButton prevButton;
	private final JButton nextButton;
	private final JButton closeButton;
	private final JButton zonesButton;
	private final JButton openZonesButton;
	private final JLabel groupLabel = new JLabel();
	private final JLabel nameLabel = new JLabel();
	private final JLabel stateLabel = new JLabel();
	private final JLabel detailsLabel = new JLabel();
	/**
	 * These may be null, in which case fire ignores the click.
	 */
	private ActionListener prevAction;
	private ActionListener nextAction;
	private ActionListener closeAction;
	/**
	 * The shown element or device. The panel is its change listener only for as long as it stays
	 * set here.
	 */
	private Displayable model;

	/** The panel; IllegalStateException until initForRingBusTool made it. */
	public static DetailViewPanel getDetailViewPanel() {
		if (detailViewPanel == null) {
			throw new IllegalStateException("DetailViewPanel is not initialised");
		}
		return detailViewPanel;
	}

	/**
	 * Makes the panel with the texts of the bundle. The zones action hears the zones buttons with
	 * the element as the event's source and ACTION_COMMAND_ZONES or ACTION_COMMAND_OPEN_ZONES.
	 */
	public static void initForRingBusTool(Properties langBundle, AbstractAction zonesAction) {
		detailViewPanel = new DetailViewPanel(langBundle, zonesAction);
	}

	private DetailViewPanel(Properties bundle, AbstractAction zonesAction) {
		// Navigation goes west, the labels and zones buttons in the centre, and close east, with
		// 10 px between them.
		super(new BorderLayout(10, 0));
		this.bundle = bundle;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		prevButton = new JButton(bundle.getProperty("DetailView.Previous", "<"));
		nextButton = new JButton(bundle.getProperty("DetailView.Next", ">"));
		closeButton = new JButton(bundle.getProperty("DetailView.Close", "Close"));
		zonesButton = new JButton(bundle.getProperty("DetailView.Zones", "Zones"));
		openZonesButton = new JButton(bundle.getProperty("DetailView.OpenZones", "Open zones"));
		// The lambdas read the action fields at click time, so a later setNavigationActions takes
		// effect without adding listeners again.
		prevButton.addActionListener(e -> fire(prevAction, e));
		nextButton.addActionListener(e -> fire(nextAction, e));
		closeButton.addActionListener(e -> fire(closeAction, e));
		// The event's source is the model at click time. The button is visible only while that
		// model is a MonitorElement.
		zonesButton.addActionListener(e -> zonesAction.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, ACTION_COMMAND_ZONES)));
		openZonesButton.addActionListener(e -> zonesAction.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, ACTION_COMMAND_OPEN_ZONES)));

		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 14f));
		// Without opaque, the label would not paint its background and the state colour would not
		// show.
		stateLabel.setOpaque(true);
		stateLabel.setForeground(Color.BLACK);
		stateLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		JPanel info = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		info.add(groupLabel);
		info.add(nameLabel);
		info.add(stateLabel);
		info.add(detailsLabel);
		info.add(zonesButton);
		info.add(openZonesButton);
		JPanel navigation = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		navigation.add(prevButton);
		navigation.add(nextButton);
		add(navigation, BorderLayout.WEST);
		add(info, BorderLayout.CENTER);
		add(closeButton, BorderLayout.EAST);
		setMinimumSize(new Dimension(200, 40));
	}

	private static void fire(ActionListener action, ActionEvent e) {
		if (action != null) {
			action.actionPerformed(e);
		}
	}

	/** Previous and next are hidden when null, as for a map. */
	public void setNavigationActions(ActionListener prev, ActionListener next, ActionListener close) {
		prevAction = prev;
		nextAction = next;
		closeAction = close;
		// Only previous and next are hidden; close stays visible even when its action is null.
		prevButton.setVisible(prev != null);
		nextButton.setVisible(next != null);
	}

	public void setDisplayableGroup(DisplayableGroup group) {
		// Example: a group named Ring 1 shows as "Ring 1:".
		groupLabel.setText(group == null ? "" : group.getName() + ":");
	}

	/** Shows the element or device; null clears the panel. */
	public void setModel(Displayable model) {
		// The old model is detached before the new one is attached, so it stops calling
		// stateChanged. Setting the same model again removes and re-adds the listener once.
		if (this.model != null) {
			this.model.removeChangeListener(this);
		}
		this.model = model;
		if (model != null) {
			model.addChangeListener(this);
		}
		// Here update runs directly, so setModel belongs on the event thread.
		update();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A model may report changes from any thread; invokeLater moves the label changes onto the
		// Swing event thread.
		SwingUtilities.invokeLater(this::update);
	}

	private void update() {
		// The zones buttons are hidden for devices and when nothing is shown.
		boolean element = model instanceof MonitorElement;
		zonesButton.setVisible(element);
		openZonesButton.setVisible(element);
		if (model == null) {
			nameLabel.setText("");
			stateLabel.setText("");
			// Resetting to the panel's background keeps an empty label from holding the last state
			// colour.
			stateLabel.setBackground(getBackground());
			detailsLabel.setText("");
			return;
		}
		nameLabel.setText(model.getName());
		// "?" stands in while the CPU has not reported a state.
		stateLabel.setText(model.getState() == null ? "?" : model.getState());
		stateLabel.setBackground(model.getColor());
		if (element) {
			MonitorElement e = (MonitorElement) model;
			// With the default texts, a DIN element on ring R1, unit 2, reads "DIN   Ring: R1
			// Unit: 2". The default labels already end in a space.
			detailsLabel.setText(e.getType() + "   " + bundle.getProperty("Alarm.Ring", "Ring: ") + e.getRing().getName()
					+ "   " + bundle.getProperty("Alarm.Unit", "Unit: ") + e.getUnit());
		} else if (model instanceof MonitorDevice) {
			MonitorDevice d = (MonitorDevice) model;
			detailsLabel.setText(bundle.getProperty("Alarm.Ring", "Ring: ") + d.getRing().getName()
					+ "   " + bundle.getProperty("Alarm.Unit", "Unit: ") + d.getUnit());
		}
		// The label texts change their widths, so the layout is redone before repainting.
		revalidate();
		repaint();
	}
}
