package com.velvefen.rbtool.reports.ringview;

import com.velvefen.rbtool.reports.view.ReportsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the "notifications" report without asking for a ring first.
 */
public final class NotificationsReportsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportsTopComponent.openTC("notifications");
    }
}
