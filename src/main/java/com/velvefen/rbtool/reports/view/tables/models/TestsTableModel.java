/*
 * Adapts a list of active tests to a Swing table with three text columns: time, element and
 * status. A caller hands over the list through setTests, which keeps it and tells the attached
 * tables to reload. Headers come from this package's message bundle.
 */
package com.velvefen.rbtool.reports.view.tables.models;

import com.velvefen.ringbus.monitors.beans.test.ActiveTest;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TestsTableModel extends AbstractTableModel {

    private List<ActiveTest> tests;

    @Override
    public int getRowCount() {
        // A null list counts as zero rows, so the table can be shown before any tests are set.
        return (tests == null) ? 0 : tests.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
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
                return Bundle.COLUMN_ELEMENT();
            case 2:
                return Bundle.COLUMN_STATUS();
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row index comes from a JTable that stays within getRowCount, so it is below the list
        // size here.
        ActiveTest test = tests.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return test.getTimeAsString();
            case 1:
                return test.getElement();
            case 2:
                // The status column shows the test's description.
                return test.getDescription();
            default:
                return null;
        }
    }

    /**
     * @return the tests
     */
    public List<ActiveTest> getTests() {
        return tests;
    }

    /**
     * @param tests the tests to set
     */
    public void setTests(List<ActiveTest> tests) {
        // The list is kept as given, so later edits to it show up only after another setTests call
        // or a change event.
        this.tests = tests;
        // The event makes the attached tables reread the row count and every cell.
        fireTableDataChanged();
    }
}
