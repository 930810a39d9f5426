package com.velvefen.rbtool.reports.ringview;

import com.velvefen.rbtool.reports.view.ReportsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the "tests" report without asking for a ring first.
 */
public final class TestsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC("tests");
    }
}
