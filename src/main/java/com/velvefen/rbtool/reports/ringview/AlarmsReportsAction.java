package com.velvefen.rbtool.reports.ringview;

import com.velvefen.rbtool.reports.view.ReportsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the "alarms" report with no ring selection, unlike the action of the same name in the
 * rings package.
 */
public final class AlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC("alarms");
    }
}
