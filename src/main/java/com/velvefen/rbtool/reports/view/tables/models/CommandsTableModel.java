package com.velvefen.rbtool.reports.view.tables.models;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with six text columns for the rows of the commands table, each row an array of time,
 * user, ring, address, command and status; the list may be null until set.
 */
public class CommandsTableModel extends AbstractTableModel {

    private List<String[]> commands;

    @Override
    public int getRowCount() {
        return (commands == null) ? 0 : commands.size();
    }

    @Override
    public int getColumnCount() {
        return 6;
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
                return Bundle.COLUMN_USER();
            case 2:
                return Bundle.COLUMN_RING();
            case 3:
                return Bundle.COLUMN_ADDRESS();
            case 4:
                return Bundle.COLUMN_COMMAND();
            case 5:
                return Bundle.COLUMN_STATUS();
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return commands.get(rowIndex)[columnIndex];
    }

    public List<String[]> getCommands() {
        return commands;
    }

    public void setCommands(List<String[]> commands) {
        this.commands = commands;
        fireTableDataChanged();
    }
}
