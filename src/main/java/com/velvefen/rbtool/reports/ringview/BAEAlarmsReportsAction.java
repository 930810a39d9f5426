/*
 * Menu action that opens the BAE alarms report by passing only ReportType.BAE_ALARMS to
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
 * Position 200 in Actions/RingViewReports lists this entry second in RingViewReportsSubMenu, after
 * alarms.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.BAEAlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_BAEAlarmsReportsAction")
@ActionReference(path = "Actions/RingViewReports", position = 200)
public final class BAEAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC(ReportType.BAE_ALARMS);
    }
}
