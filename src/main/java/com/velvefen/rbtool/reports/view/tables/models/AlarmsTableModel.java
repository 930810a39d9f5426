/*
 * Adapts a list of active alarms to a Swing table with four text columns: time, name, event and
 * description. A caller hands over the list through setAlarms, which keeps it and tells the
 * attached tables to read the rows and cells again. Column headers come from this package's
 * message bundle.
 */
package com.velvefen.rbtool.reports.view.tables.models;

import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AlarmsTableModel extends AbstractTableModel {

    private List<ActiveAlarm> alarms;

    @Override
    public int getRowCount() {
        // A null list counts as zero rows, so the table can be shown before any alarms are set.
        return (alarms == null) ? 0 : alarms.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return Bundle.COLUMN_TIME();
            case 1:
                return Bundle.COLUMN_NAME();
            case 2:
                return Bundle.COLUMN_EVENT();
            case 3:
                return Bundle.COLUMN_DESC();
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row index comes from a JTable that stays within getRowCount, so it is below the list
        // size here.
        ActiveAlarm alarm = alarms.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // A live alarm shows its start time, and any other alarm shows its end time in the
                // same column.
                return alarm.isLive() ? alarm.getTimeStartedAsString() : alarm.getTimeEndedAsString();
            case 1:
                return alarm.getName();
            case 2:
                return alarm.getEvent();
            case 3:
                return alarm.getDescription();
            default:
                return null;
        }
    }

    /**
     * @return the alarms
     */
    public List<ActiveAlarm> getAlarms() {
        return alarms;
    }

    /**
     * @param alarms the alarms to set
     */
    public void setAlarms(List<ActiveAlarm> alarms) {
        // The list is kept as given, so later edits to it reach the table only after another
        // setAlarms call or a change event.
        this.alarms = alarms;
        // The event makes the attached tables reread the row count and every cell.
        fireTableDataChanged();
    }
}
