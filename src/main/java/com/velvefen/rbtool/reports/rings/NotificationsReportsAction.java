/*
 * Menu action that asks the user to pick a ring and opens its notifications report. The ring and
 * its project's configuration are passed to ReportsTopComponent.openTC with
 * ReportType.RING_NOTIFICATIONS.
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
 * Position 600 in Actions/RingReports puts this entry after device alarms (500) and before tests
 * (700) in RingReportsSubMenu.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.rings.NotificationsReportsAction")
@ActionRegistration(
        displayName = "#CTL_NotificationsReportsAction")
@ActionReference(path = "Actions/RingReports", position = 600)
public final class NotificationsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(null);
        // A null pair skips the report, so the project's configuration is only read once a ring
        // was returned.
        if (pair != null){
            ReportsTopComponent.openTC(pair.second(), pair.first().getConfiguration(), ReportType.RING_NOTIFICATIONS);
        }
    }
}
