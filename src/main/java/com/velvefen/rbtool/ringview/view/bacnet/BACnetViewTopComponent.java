/*
 * Table window listing the BACnet object states that MonitorsManager holds, across all rings.
 * Opening it registers the window with MonitorsManager and fills the table. update rebuilds the
 * shared objects list from MonitorsManager's per-ring maps, sorts it and fires a full table
 * change, all on the Swing event thread, where the model also reads that list. Closing unregisters
 * the window, so it stops refreshing; it is not kept across sessions.
 */
package com.velvefen.rbtool.ringview.view.bacnet;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenCellRenderer;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.ringbus.monitors.beans.bacnet.BACnetObjectState;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle.Messages;
import org.openide.windows.TopComponent;

/**
 * The configured BACnet objects of the monitored rings with their present values, refreshed when
 * MonitorsManager reports a new value.
 */
@TopComponent.Description(
        preferredID = "BACnetViewTopComponent",
        iconBase = "com/velvefen/rbtool/ringview/icons/monitor3.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
@Messages({
    "CTL_BACnetViewTopComponent=BACnet Objects",
    "COL_RING=Ring",
    "COL_OBJECT=Object",
    "COL_TYPE=Type",
    "COL_VALUE=Present Value"
})
public final class BACnetViewTopComponent extends TopComponent {

    // Rebuilt wholesale on each update and read by the model; it is changed only inside
    // invokeLater, so the table never sees it half filled.
    private final List<BACnetObjectState> objects = new ArrayList<>();
    private final AbstractTableModel tableModel = new AbstractTableModel() {
        // Header order must match the cases of getValueAt: ring, object, type, value.
        private final String[] columns = {Bundle.COL_RING(), Bundle.COL_OBJECT(), Bundle.COL_TYPE(), Bundle.COL_VALUE()};

        @Override
        public int getRowCount() {
            return objects.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            BACnetObjectState object = objects.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return object.getRingName();
                case 1:
                    return object.getName();
                case 2:
                    // Type and instance share one column, with the instance id appended after a
                    // space.
                    return object.getObjectTypeAsString() + " " + object.getInstanceId();
                default:
                    // Every column index past 2 shows the present value; a missing value shows as
                    // an empty cell rather than as null.
                    return object.getPresentValue() == null ? "" : object.getPresentValue().toString();
            }
        }
    };

    public BACnetViewTopComponent() {
        setName(Bundle.CTL_BACnetViewTopComponent());
        setLayout(new BorderLayout());
        JTable table = new JTable(tableModel);
        // OddEvenCellRenderer is set for String, which is the class of every column here.
        table.setDefaultRenderer(String.class, new OddEvenCellRenderer());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Takes the objects and their values again from MonitorsManager. */
    public void update() {
        // Whatever thread calls update, the clear, the refill and the fire run together on the
        // event thread, between the table's reads.
        SwingUtilities.invokeLater(() -> {
            objects.clear();
            for (HashMap<String, BACnetObjectState> ringObjects : MonitorsManager.getDefault().getBacnetObjects().values()) {
                objects.addAll(ringObjects.values());
            }
            // Sorting relies on the natural order of BACnetObjectState.
            Collections.sort(objects);
            tableModel.fireTableDataChanged();
        });
    }

    @Override
    protected void componentOpened() {
        // Registering before the first update means a value reported in between triggers another
        // refresh instead of being missed.
        MonitorsManager.getDefault().register(this);
        update();
    }

    @Override
    protected void componentClosed() {
        // Without this the manager would keep updating a closed window.
        MonitorsManager.getDefault().unregister(this);
    }
}
