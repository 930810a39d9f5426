package com.velvefen.rbtool.reports.ringview;

import com.velvefen.rbtool.reports.view.ReportsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the "bae_alarms" report without asking for a ring first.
 */
public final class BAEAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC("bae_alarms");
    }
}
