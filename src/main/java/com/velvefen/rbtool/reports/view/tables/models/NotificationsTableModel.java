/*
 * Adapts a replaceable list of ActiveNotification objects to a three-column Swing table of time,
 * name and description. setNotifications swaps in the list and fires a full data change, so the
 * table rereads its row count and cells. Until a list is set, the row count is zero. The list
 * reference is held as given, so changes made to it elsewhere appear only after the next table
 * event.
 */
package com.velvefen.rbtool.reports.view.tables.models;

import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with three text columns for a list of notifications; the list may be null until set.
 */
public class NotificationsTableModel extends AbstractTableModel {

    private List<ActiveNotification> notifications;

    @Override
    public int getRowCount() {
        // Null counts as empty, so the table can be shown before any data arrive.
        return (notifications == null) ? 0 : notifications.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Every column is text, so one String renderer serves all three.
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
                return Bundle.COLUMN_DESC();
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The table asks only for rows below getRowCount, which is zero while the list is null, so
        // the list is non-null here.
        ActiveNotification notification = notifications.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // As in the alarms table: a live notification shows its start, an ended one its end.
                return notification.isLive() ? notification.getTimeStartedAsString() : notification.getTimeEndedAsString();
            case 1:
                return notification.getName();
            case 2:
                return notification.getDescription();
            default:
                return null;
        }
    }

    public List<ActiveNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<ActiveNotification> notifications) {
        this.notifications = notifications;
        // Without this event the table would keep its old row count and could index past the end
        // of a shorter list.
        fireTableDataChanged();
    }
}
