/*
 * Menu action that asks the user to pick a ring and opens its BAE alarms report. The selected ring
 * and its project's configuration are handed to ReportsTopComponent.openTC with
 * ReportType.RING_BAE_ALARMS.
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
 * Position 200 in Actions/RingReports lists this entry second in RingReportsSubMenu, after the
 * alarms report at 100.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.rings.BAEAlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_BAEAlarmsReportsAction")
@ActionReference(path = "Actions/RingReports", position = 200)
public final class BAEAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(null);
        // When the dialog returns null, no report opens and the project is never asked for its
        // configuration.
        if (pair != null){
            ReportsTopComponent.openTC(pair.second(), pair.first().getConfiguration(), ReportType.RING_BAE_ALARMS);
        }
    }
}
