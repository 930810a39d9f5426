/*
 * Menu action that opens the system alarms report by passing only ReportType.SYSTEM_ALARMS to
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
 * Position 400 in Actions/RingViewReports places this entry between open alarms (300) and device
 * alarms (500) in RingViewReportsSubMenu.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.SystemAlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_SystemAlarmsReportsAction")
@ActionReference(path = "Actions/RingViewReports", position = 400)
public final class SystemAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC(ReportType.SYSTEM_ALARMS);
    }
}
