/*
 * Menu action that opens a live view of one ring. After ViewOpener supplies the monitored project,
 * SelectRingDialog lets the user pick a project and a ring, with that project preselected. The
 * chosen ring is turned into MonitorsManager's MonitorRing, and its view is activated or created.
 */
package com.velvefen.rbtool.ringview.view.rings;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.dialogs.SelectRingDialog;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.rbtool.ringview.view.ViewOpener;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.MonitorRing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle;
import org.openide.util.Pair;

/** Opens the view of a ring of the monitored project, starting monitoring first if needed. */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.ringview.view.rings.RingsViewAction")
@ActionRegistration(
        displayName = "#CTL_RingsViewAction")
@ActionReference(path = "Menu/RBTool/RingView", position = 200)
@NbBundle.Messages("CTL_RingsViewAction=Ring")
public final class RingsViewAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        RBProjectBase project = ViewOpener.monitoredProject();
        Pair<RBProjectBase, Ring> pair = project == null ? null : SelectRingDialog.open(project);
        // The dialog lists every open ring bus project, so a ring of an unmonitored project can be
        // picked. Such a choice is dropped silently, as cancel is, because only the very project
        // object being monitored passes the identity test.
        if (pair != null && pair.first() == project) {
            MonitorRing monitorRing = MonitorsManager.getDefault().getMonitorRing(pair.second());
            // Views are matched by the MonitorRing instance in their lookup, so this action gives
            // each ring at most one view.
            ViewOpener.open(RingsViewTopComponent.class, monitorRing, () -> new RingsViewTopComponent(monitorRing));
        }
    }
}
