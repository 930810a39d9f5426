package com.velvefen.rbtool.core.gui.components;

import java.awt.Dimension;

import javax.swing.JComboBox;

/** A combo box whose popup is as wide as its widest item, however narrow the box itself is. */
public class WideComboBox<E> extends JComboBox<E> {

    private boolean layingOut;

    @Override
    public void doLayout() {
        layingOut = true;
        try {
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    // The popup takes its width from getSize, so outside layout the widest item's width is given.
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            size.width = Math.max(size.width, getPreferredSize().width);
        }
        return size;
    }
}
