/*
 * Menu action that opens the alarms report by passing only ReportType.ALARMS to
 * ReportsTopComponent.openTC, with no ring selection dialog and no configuration argument.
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
 * Position 100 in Actions/RingViewReports makes this the first item that RingViewReportsSubMenu
 * lists.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.AlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_AlarmsReportsAction")
@ActionReference(path = "Actions/RingViewReports", position = 100)
public final class AlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC(ReportType.ALARMS);
    }
}
