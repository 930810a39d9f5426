package com.velvefen.rbtool.reports.ringview;

import com.velvefen.rbtool.reports.view.ReportsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the "open_alarms" report without asking for a ring first.
 */
public final class OpenAlarmsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC("open_alarms");
    }
}
