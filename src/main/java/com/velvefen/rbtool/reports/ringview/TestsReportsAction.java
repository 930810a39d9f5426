/*
 * Menu action that opens the tests report by passing only ReportType.TESTS to
 * ReportsTopComponent.openTC, without asking for a ring.
 */
package com.velvefen.rbtool.reports.ringview;

import com.velvefen.rbtool.reports.view.ReportType;
import com.velvefen.rbtool.reports.view.ReportsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Position 800 is the highest in Actions/RingViewReports, so this entry comes last, after commands
 * at 700.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.TestsReportsAction")
@ActionRegistration(
        displayName = "#CTL_TestsReportsAction")
@ActionReference(path = "Actions/RingViewReports", position = 800)
public final class TestsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC(ReportType.TESTS);
    }
}
