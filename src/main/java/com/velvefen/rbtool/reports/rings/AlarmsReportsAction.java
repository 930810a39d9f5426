/*
 * Menu action that asks the user to pick a ring and opens the ring alarms report for it.
 * SelectRingDialog yields a project and ring pair, and the ring plus the project's configuration
 * go to ReportsTopComponent.openTC with ReportType.RING_ALARMS.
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
 * Position 100 in Actions/RingReports makes this the first item in the submenu that
 * RingReportsSubMenu builds from that folder.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.rings.AlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_AlarmsReportsAction")
@ActionReference(path = "Actions/RingReports", position = 100)
public final class AlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(null);
        // A null pair skips the report, so pair.first() is only dereferenced past this check.
        if (pair != null){
            ReportsTopComponent.openTC(pair.second(), pair.first().getConfiguration(), ReportType.RING_ALARMS);
        }
    }
}
