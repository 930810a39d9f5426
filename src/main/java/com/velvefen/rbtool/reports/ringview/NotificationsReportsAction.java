/*
 * Menu action that opens the notifications report by passing only ReportType.NOTIFICATIONS to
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
 * Position 600 in Actions/RingViewReports places this entry between device alarms (500) and
 * commands (700) in RingViewReportsSubMenu.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.NotificationsReportsAction")
@ActionRegistration(
        displayName = "#CTL_NotificationsReportsAction")
@ActionReference(path = "Actions/RingViewReports", position = 600)
public final class NotificationsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC(ReportType.NOTIFICATIONS);
    }
}
