/*
 * Menu action that asks the user to pick a ring and opens its system alarms report. The ring and
 * its project's configuration are passed to ReportsTopComponent.openTC with
 * ReportType.RING_SYSTEM_ALARMS.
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
 * Position 400 in Actions/RingReports puts this entry between open alarms (300) and device alarms
 * (500) in RingReportsSubMenu.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.rings.SystemAlarmsReportsAction")
@ActionRegistration(
        displayName = "#CTL_SystemAlarmsReportsAction")
@ActionReference(path = "Actions/RingReports", position = 400)
public final class SystemAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(null);
        // A null pair skips the report, so pair.first() is only dereferenced once the dialog
        // returned a selection.
        if (pair != null){
            ReportsTopComponent.openTC(pair.second(), pair.first().getConfiguration(), ReportType.RING_SYSTEM_ALARMS);
        }
    }
}
