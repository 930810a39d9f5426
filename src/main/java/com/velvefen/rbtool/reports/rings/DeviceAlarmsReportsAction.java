/*
 * Menu action that asks the user to pick a ring and opens its device alarms report. The ring and
 * its project's configuration go to ReportsTopComponent.openTC with ReportType.RING_DEVICE_ALARMS.
 */
package com.velvefen.rbtool.reports.rings;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.dialogs.SelectRingDialog;
import com.velvefen.rbtool.reports.view.ReportType;
import com.velvefen.rbtool.reports.view.ReportsTopComponent;
import com.velvefen.ringbus.config.Ring;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Pair;

/**
 * Position 500 in Actions/RingReports places this entry after system alarms (400) and before
 * notifications (600) in RingReportsSubMenu.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.rings.DeviceAlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_DeviceAlarmsReportsAction")
@ActionReference(path = "Actions/RingReports", position = 500)
public final class DeviceAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(null);
        // A null result from the dialog ends the action without opening any report.
        if (pair != null){
            ReportsTopComponent.openTC(pair.second(), pair.first().getConfiguration(), ReportType.RING_DEVICE_ALARMS);
        }
    }
}
