/*
 * Displays the active alarms and notifications held by MonitorsManager in a NetBeans window, with
 * a row of six mutually exclusive category toggle buttons above a three-column table. Clicking a
 * button reads that category's map from the shared manager, copies and sorts its entries by start
 * and end time, and hands the list to the private table model. Opening the view registers it with
 * the manager, and closing it unregisters it. The public ...Changed methods recolour a category's
 * button, reload the table when that category is selected, and switch the window icon between its
 * active and inactive images. On Windows and GTK look-and-feels, alarm state is shown with shared
 * compound borders built in componentOpened instead of a background colour.
 */
package com.velvefen.rbtool.ringview.view.alarms;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenCellRenderer;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Top component which displays the active alarms and notifications.
 */
@TopComponent.Description(
        preferredID = "AlarmsViewTopComponent",
        iconBase = "com/velvefen/rbtool/ringview/icons/alarms-active.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class AlarmsViewTopComponent extends TopComponent {

    /**
     * Orders alarms by start time ascending, then by end time when the starts are equal. Both
     * getters' results are compared as boxed Longs with compareTo, so a null from either would
     * throw NullPointerException. Example: starts of 1000 and 2000 give a negative result, so the
     * first alarm sorts earlier. Equal starts of 1000 with ends of 3000 and 2500 put the second
     * alarm first.
     */
    private static final Comparator<ActiveAlarm> ACTIVE_ALARM_COMPARATOR = new Comparator<ActiveAlarm>() {
        @Override
        public int compare(ActiveAlarm alarm1, ActiveAlarm alarm2) {
            Long alarm1TimeStarted = alarm1.getTimeStarted();
            Long alarm2TimeStarted = alarm2.getTimeStarted();
            int result;
            if ( (result = alarm1TimeStarted.compareTo(alarm2TimeStarted) ) == 0)
            {
                Long alarm1TimeEnded = alarm1.getTimeEnded();
                Long alarm2TimeEnded = alarm2.getTimeEnded();
                return alarm1TimeEnded.compareTo(alarm2TimeEnded);
            }
            return result;
        }
    }; 

    /**
     * Window icons swapped by setButtonColor; the active image is the same one the annotation
     * declares as the view's default icon.
     */
    private static final Image INACTIVE_ICON = ImageUtilities.loadImage("com/velvefen/rbtool/ringview/icons/alarms.png", false);
    private static final Image ACTIVE_ICON = ImageUtilities.loadImage("com/velvefen/rbtool/ringview/icons/alarms-active.png", false);

    /**
     * The only model the table uses after construction; it replaces the placeholder model
     * installed by initComponents.
     */
    private final AlarmsTableModel tableModel;
    /**
     * True only when the look-and-feel name is exactly "Windows" or starts with "GTK", so "Windows
     * Classic" gives false. It selects border-based rather than background-based highlighting in
     * setButtonColor.
     */
    private final boolean buttonBorderLAF;
    private final Color defaultBackgroundColor;
    private final Color alarmBackgroundColor;
    /**
     * Built on the first open and then reused. setButtonColor compares button borders with these
     * exact instances by reference, so every button must share them.
     */
    private Border defaultBorder;
    private Border alarmBorder;

    /**
     * Builds the form, installs the alarm model, fixes the column widths, records the highlight
     * colours and exposes the project through the window's lookup.
     */
    public AlarmsViewTopComponent(RBProjectBase project) {
        initComponents();
        setName(Bundle.CTL_AlarmsViewTopComponent());
        setToolTipText(Bundle.HINT_AlarmsViewTopComponent());
        
        // The table recreates its columns from the new model here, so the width settings below
        // must come after setModel or they would be lost.
        tableModel = new AlarmsTableModel();
        table.setModel(tableModel);

        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setReorderingAllowed(false);
        tableHeader.setResizingAllowed(true);
        tableHeader.setSize(tableHeader.getPreferredSize().width, 20);
        // The cast relies on the look-and-feel header renderer being a DefaultTableCellRenderer;
        // any other renderer type throws ClassCastException here.
        DefaultTableCellRenderer tableHeaderRenderer = (DefaultTableCellRenderer)tableHeader.getDefaultRenderer();
        tableHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        tableHeader.setFont(tableHeader.getFont().deriveFont(Font.BOLD));
        table.setRowHeight(20);
        table.setShowGrid(true);
        // Mid-grey with alpha 85 of 255, so the grid lines are about one-third opaque.
        table.setGridColor(new Color(128,128,128,85));
        // Applies to every column, because the model reports String as the class of all of them.
        table.setDefaultRenderer(String.class, new OddEvenCellRenderer());
        // Column 0 holds the fixed-length start-time text from TIME_FORMATTER, so equal minimum,
        // maximum and preferred widths make it a constant width that the user cannot drag.
        table.getColumnModel().getColumn(0).setMinWidth(155);
        table.getColumnModel().getColumn(0).setMaxWidth(155);
        table.getColumnModel().getColumn(0).setPreferredWidth(155);
        // The name and description columns can grow but not shrink below 200 pixels. With
        // auto-resize off, widening them adds horizontal scrolling instead of squeezing the other
        // columns.
        table.getColumnModel().getColumn(1).setMinWidth(200);
        table.getColumnModel().getColumn(1).setResizable(true);
        table.getColumnModel().getColumn(1).setPreferredWidth(235);
        table.getColumnModel().getColumn(2).setMinWidth(200);
        table.getColumnModel().getColumn(2).setResizable(true);
        table.getColumnModel().getColumn(2).setPreferredWidth(350);

        // Read here, before any alarm has recoloured the button, so it is the look-and-feel's own
        // colour that setButtonColor restores.
        defaultBackgroundColor = baeToggleButton.getBackground();
        alarmBackgroundColor = Color.YELLOW;
        String lafName = UIManager.getLookAndFeel().getName();
        buttonBorderLAF = lafName.equals("Windows") || lafName.startsWith("GTK");

        // Puts the project into this window's lookup, where other components can find it.
        associateLookup(Lookups.singleton(project));
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        tableScrollPane = new JScrollPane();
        // Subclassed only to give each cell its own tooltip.
        table = new JTable() {

            public String getToolTipText(MouseEvent e)
            {
                // The tip is the cell's text; a point below the last row gives -1 and no tip. Any
                // runtime exception, such as toString on a null name or description, is swallowed,
                // the tip stays null and no tooltip is shown.
                String tip = null;
                Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);
                try
                {
                    if(rowIndex != -1)
                        tip = getValueAt(rowIndex, colIndex).toString();
                }
                catch(RuntimeException e1) { }
                return tip;
            }

        };
        toolbar = new JPanel();
        baeToggleButton = new JToggleButton();
        openToggleButton = new JToggleButton();
        alarmsToggleButton = new JToggleButton();
        systemToggleButton = new JToggleButton();
        deviceToggleButton = new JToggleButton();
        notificationsToggleButton = new JToggleButton();

        setLayout(new BorderLayout());

        // Placeholder four-column model; the constructor replaces it as soon as this method
        // returns.
        table.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Columns keep their own widths, and the scroll pane scrolls horizontally when their sum
        // exceeds the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableScrollPane.setViewportView(table);

        add(tableScrollPane, BorderLayout.CENTER);

        toolbar.setMinimumSize(new Dimension(395, 35));
        toolbar.setPreferredSize(new Dimension(395, 35));

        // The group lets only one category button be selected at a time, so the table always shows
        // a single category.
        buttonGroup.add(baeToggleButton);
        Mnemonics.setLocalizedText(baeToggleButton, NbBundle.getMessage(AlarmsViewTopComponent.class, "AlarmsViewTopComponent.baeToggleButton.text")); // NOI18N
        baeToggleButton.setFocusable(false);
        baeToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        baeToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        baeToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                baeToggleButtonActionPerformed(evt);
            }
        });

        buttonGroup.add(openToggleButton);
        Mnemonics.setLocalizedText(openToggleButton, NbBundle.getMessage(AlarmsViewTopComponent.class, "AlarmsViewTopComponent.openToggleButton.text")); // NOI18N
        openToggleButton.setFocusable(false);
        openToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        openToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openToggleButtonActionPerformed(evt);
            }
        });

        buttonGroup.add(alarmsToggleButton);
        Mnemonics.setLocalizedText(alarmsToggleButton, NbBundle.getMessage(AlarmsViewTopComponent.class, "AlarmsViewTopComponent.alarmsToggleButton.text")); // NOI18N
        alarmsToggleButton.setFocusable(false);
        alarmsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        alarmsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        alarmsToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alarmsToggleButtonActionPerformed(evt);
            }
        });

        buttonGroup.add(systemToggleButton);
        Mnemonics.setLocalizedText(systemToggleButton, NbBundle.getMessage(AlarmsViewTopComponent.class, "AlarmsViewTopComponent.systemToggleButton.text")); // NOI18N
        systemToggleButton.setFocusable(false);
        systemToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        systemToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        systemToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                systemToggleButtonActionPerformed(evt);
            }
        });

        buttonGroup.add(deviceToggleButton);
        Mnemonics.setLocalizedText(deviceToggleButton, NbBundle.getMessage(AlarmsViewTopComponent.class, "AlarmsViewTopComponent.deviceToggleButton.text")); // NOI18N
        deviceToggleButton.setFocusable(false);
        deviceToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deviceToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deviceToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deviceToggleButtonActionPerformed(evt);
            }
        });

        buttonGroup.add(notificationsToggleButton);
        Mnemonics.setLocalizedText(notificationsToggleButton, NbBundle.getMessage(AlarmsViewTopComponent.class, "AlarmsViewTopComponent.notificationsToggleButton.text")); // NOI18N
        notificationsToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                notificationsToggleButtonActionPerformed(evt);
            }
        });

        GroupLayout toolbarLayout = new GroupLayout(toolbar);
        toolbar.setLayout(toolbarLayout);
        toolbarLayout.setHorizontalGroup(
            toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(toolbarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(baeToggleButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(openToggleButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(alarmsToggleButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(systemToggleButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deviceToggleButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(notificationsToggleButton)
                .addContainerGap(155, Short.MAX_VALUE))
        );

        // Gives the five alarm category buttons a common width; the notifications button is left
        // out and keeps its own width.
        toolbarLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {alarmsToggleButton, baeToggleButton, deviceToggleButton, openToggleButton, systemToggleButton});

        toolbarLayout.setVerticalGroup(
            toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(toolbarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(notificationsToggleButton)
                    .addComponent(baeToggleButton)
                    .addComponent(openToggleButton)
                    .addComponent(alarmsToggleButton)
                    .addComponent(systemToggleButton)
                    .addComponent(deviceToggleButton))
                .addContainerGap())
        );

        add(toolbar, BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each handler reads the current map for its category and copies its values into a fresh
     * ArrayList, so sorting never reorders the manager's collection. It orders the copy with
     * ACTIVE_ALARM_COMPARATOR, oldest start first, and passes it to the model, which keeps that
     * list as its rows. The event argument is unused, which is why the ...Changed methods can call
     * these handlers with null.
     */
    private void baeToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_baeToggleButtonActionPerformed
        Collection<ActiveAlarm> values = MonitorsManager.getDefault().getActiveBAEAlarms().values();
        List<ActiveAlarm> activeAlarms = new ArrayList<ActiveAlarm>(values);
        Collections.sort(activeAlarms, ACTIVE_ALARM_COMPARATOR);
        tableModel.setValues(activeAlarms);
    }//GEN-LAST:event_baeToggleButtonActionPerformed

    private void openToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openToggleButtonActionPerformed
        Collection<ActiveAlarm> values = MonitorsManager.getDefault().getActiveOpenAlarms().values();
        List<ActiveAlarm> activeAlarms = new ArrayList<ActiveAlarm>(values);
        Collections.sort(activeAlarms, ACTIVE_ALARM_COMPARATOR);
        tableModel.setValues(activeAlarms);
    }//GEN-LAST:event_openToggleButtonActionPerformed

    private void alarmsToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_alarmsToggleButtonActionPerformed
        Collection<ActiveAlarm> values = MonitorsManager.getDefault().getActiveAlarms().values();
        List<ActiveAlarm> activeAlarms = new ArrayList<ActiveAlarm>(values);
        Collections.sort(activeAlarms, ACTIVE_ALARM_COMPARATOR);
        tableModel.setValues(activeAlarms);
    }//GEN-LAST:event_alarmsToggleButtonActionPerformed

    private void systemToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_systemToggleButtonActionPerformed
        Collection<ActiveAlarm> values = MonitorsManager.getDefault().getActiveSystemAlarms().values();
        List<ActiveAlarm> activeAlarms = new ArrayList<ActiveAlarm>(values);
        Collections.sort(activeAlarms, ACTIVE_ALARM_COMPARATOR);
        tableModel.setValues(activeAlarms);
    }//GEN-LAST:event_systemToggleButtonActionPerformed

    private void deviceToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deviceToggleButtonActionPerformed
        Collection<ActiveAlarm> values = MonitorsManager.getDefault().getActiveDeviceAlarms().values();
        List<ActiveAlarm> activeAlarms = new ArrayList<ActiveAlarm>(values);
        Collections.sort(activeAlarms, ACTIVE_ALARM_COMPARATOR);
        tableModel.setValues(activeAlarms);
    }//GEN-LAST:event_deviceToggleButtonActionPerformed

    private void notificationsToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_notificationsToggleButtonActionPerformed
        // ActiveNotification must be a subtype of ActiveAlarm for this list to be sorted with the
        // alarm comparator and passed to setValues, so notifications fill the same three columns
        // as alarms.
        Collection<ActiveNotification> values = MonitorsManager.getDefault().getActiveNotifications().values();
        ArrayList<ActiveNotification> activeNotifications = new ArrayList<ActiveNotification>(values);
        Collections.sort(activeNotifications, ACTIVE_ALARM_COMPARATOR);
        tableModel.setValues(activeNotifications);
    }//GEN-LAST:event_notificationsToggleButtonActionPerformed

    @Override
    public void componentOpened() {
        // On Windows and GTK look-and-feels, the button background colour does not show reliably,
        // so a 2-pixel compound border is used to signal alarms instead. The outer ring is drawn
        // in the toolbar colour when idle and yellow when active, so the button size stays the
        // same.
        // Built once: a reopened view keeps them, so they do not wrap themselves again.
        if (buttonBorderLAF && defaultBorder == null) {
            defaultBorder = BorderFactory.createCompoundBorder(new LineBorder(toolbar.getBackground(), 2), baeToggleButton.getBorder());
            alarmBorder = BorderFactory.createCompoundBorder(new LineBorder(alarmBackgroundColor, 2), baeToggleButton.getBorder());
            // The size ends up as the notifications button's preferred size plus 2 pixels in each
            // direction. For example, 80x25 becomes 82x27, and that size is shared by all six
            // buttons.
            Dimension preferredSize = new Dimension(73,27);
            preferredSize.setSize(notificationsToggleButton.getPreferredSize().width + 2,
                    notificationsToggleButton.getPreferredSize().height + 2);
            baeToggleButton.setPreferredSize(preferredSize);
            openToggleButton.setPreferredSize(preferredSize);
            alarmsToggleButton.setPreferredSize(preferredSize);
            systemToggleButton.setPreferredSize(preferredSize);
            deviceToggleButton.setPreferredSize(preferredSize);
            notificationsToggleButton.setPreferredSize(preferredSize);
            baeToggleButton.setBorder(defaultBorder);
            openToggleButton.setBorder(defaultBorder);
            alarmsToggleButton.setBorder(defaultBorder);
            systemToggleButton.setBorder(defaultBorder);
            deviceToggleButton.setBorder(defaultBorder);
            notificationsToggleButton.setBorder(defaultBorder);
        }
        // Pairs with the unregister call in componentClosed. A reopened view registers again but
        // keeps the borders it built earlier.
        MonitorsManager.getDefault().register(this);
    }

    @Override
    public void componentClosed() {
        // Undoes the registration made in componentOpened.
        MonitorsManager.getDefault().unregister(this);
    }

    /**
     * Each of the six ...Changed methods follows one pattern. It recolours its category button
     * and, only if that button is the selected one, reloads the table through the button's handler
     * so the visible rows match the new state. An unselected category only changes colour; its
     * data is read when it is clicked.
     */
    public void baeAlarmsChanged(boolean hasActive) {
        setButtonColor(baeToggleButton, hasActive);
        if (baeToggleButton.isSelected()) {
            baeToggleButtonActionPerformed(null);
        }
    }

    public void openAlarmsChanged(boolean hasActive) {
        setButtonColor(openToggleButton, hasActive);
        if (openToggleButton.isSelected()) {
            openToggleButtonActionPerformed(null);
        }
    }

    public void alarmsChanged(boolean hasActive) {
        setButtonColor(alarmsToggleButton, hasActive);
        if (alarmsToggleButton.isSelected()) {
            alarmsToggleButtonActionPerformed(null);
        }
    }

    public void systemAlarmsChanged(boolean hasActive) {
        setButtonColor(systemToggleButton, hasActive);
        if (systemToggleButton.isSelected()) {
            systemToggleButtonActionPerformed(null);
        }
    }

    public void deviceAlarmsChanged(boolean hasActive) {
        setButtonColor(deviceToggleButton, hasActive);
        if (deviceToggleButton.isSelected()) {
            deviceToggleButtonActionPerformed(null);
        }
    }

    /**
     * Notifications follow the same pattern, and their rows go through the same model as the alarm
     * categories.
     */
    public void notificationsChanged(boolean hasActive) {
        setButtonColor(notificationsToggleButton, hasActive);
        if (notificationsToggleButton.isSelected()) {
            notificationsToggleButtonActionPerformed(null);
        }
    }

    /**
     * Sets the button's alarm look at once, then queues the window-icon change on the event
     * thread. With buttonBorderLAF the border swaps between the two shared compound borders;
     * otherwise the background switches between yellow and the captured default.
     */
    private void setButtonColor(JToggleButton button, boolean hasActive) {
        if (buttonBorderLAF) {
            button.setBorder(hasActive ? alarmBorder : defaultBorder);
        } else {
            button.setBackground(hasActive ? alarmBackgroundColor : defaultBackgroundColor);
        }
        if (hasActive) {
            // An active category always switches to the active icon and asks the window system to
            // draw attention to this view's tab.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setIcon(ACTIVE_ICON);
                    requestAttention(true);
                }
            });
        } else {
            // Runs after this button's look has been reset, so the scan below already sees it as
            // idle. Example: if the BAE button still has alarmBorder when the open category
            // clears, the loop returns at the BAE button and the icon stays active. The icon
            // switches only when all six buttons are idle.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Inactive only once no category has active alarms.
                    for (JToggleButton b : new JToggleButton[]{baeToggleButton, openToggleButton, alarmsToggleButton,
                        systemToggleButton, deviceToggleButton, notificationsToggleButton}) {
                        // The test mirrors the two branches above: reference equality with
                        // alarmBorder on border look-and-feels, and colour equality with yellow
                        // otherwise.
                        if (buttonBorderLAF ? b.getBorder() == alarmBorder : alarmBackgroundColor.equals(b.getBackground())) {
                            return;
                        }
                    }
                    setIcon(INACTIVE_ICON);
                }
            });
        }

    }

    /**
     * Read-only model over a list of alarms. Each row is one list element, in list order, and the
     * columns are start time, name and description, every cell reported as String.
     */
    private static final class AlarmsTableModel extends AbstractTableModel {

        /**
         * Formats start times as day/month/year with 24-hour time in the default time zone; one
         * instance is shared by every model.
         */
        private static final Format TIME_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        private final String[] columns = {Bundle.COL_TIME(), Bundle.COL_NAME(), Bundle.COL_DESC()};
        /**
         * Null until the first setValues call, which getRowCount reports as zero rows, so
         * getValueAt is reached only once a list exists.
         */
        private List<? extends ActiveAlarm> values;

        public AlarmsTableModel() {
        }

        @Override
        public int getRowCount() {
            return values == null ? 0 : values.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 treats getTimeStarted as milliseconds since the epoch, as new Date
            // requires; any column index other than 0, 1 or 2 yields null.
            ActiveAlarm activeAlarm = values.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return TIME_FORMATTER.format(new Date(activeAlarm.getTimeStarted()));
                case 1:
                    return activeAlarm.getName();
                case 2:
                    return activeAlarm.getDescription();
                default:
                    return null;
            }
        }

        /**
         * Keeps the caller's list reference without copying it. The data-changed event leaves the
         * column structure intact, so the widths set in the constructor survive each reload.
         */
        public void setValues(List<? extends ActiveAlarm> values) {
            this.values = values;
            fireTableDataChanged();
        }

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton alarmsToggleButton;
    private JToggleButton baeToggleButton;
    private ButtonGroup buttonGroup;
    private JToggleButton deviceToggleButton;
    private JToggleButton notificationsToggleButton;
    private JToggleButton openToggleButton;
    private JToggleButton systemToggleButton;
    private JTable table;
    private JScrollPane tableScrollPane;
    private JPanel toolbar;
    // End of variables declaration//GEN-END:variables

}
