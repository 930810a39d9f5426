/*
 * Menu action that opens the device alarms report by passing only ReportType.DEVICE_ALARMS to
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
 * Position 500 in Actions/RingViewReports places this entry between system alarms (400) and
 * notifications (600) in RingViewReportsSubMenu.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.DeviceAlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_DeviceAlarmsReportsAction")
@ActionReference(path = "Actions/RingViewReports", position = 500)
public final class DeviceAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC(ReportType.DEVICE_ALARMS);
    }
}
