package com.velvefen.rbtool.core.gui.tables.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shades every other row of a table so that long reports are easier to follow. */
public class OddEvenCellRenderer extends DefaultTableCellRenderer {

    private static final Color ODD_ROW = new Color(235, 240, 248);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            c.setBackground(row % 2 == 0 ? table.getBackground() : ODD_ROW);
        }
        return c;
    }
}
