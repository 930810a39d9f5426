/*
 * Menu action that opens a live view of one zone. It gets the monitored project from ViewOpener
 * and offers the zones of that project's configuration in a plain list. It then maps the chosen
 * Zone to MonitorsManager's MonitorZone and activates the view already showing it, or opens one.
 */
package com.velvefen.rbtool.ringview.view.zones;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.rbtool.ringview.view.ViewOpener;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.monitors.beans.MonitorZone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle;

/** Opens the view of a zone of the monitored project, starting monitoring first if needed. */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.ringview.view.zones.ZonesViewAction")
@ActionRegistration(
        displayName = "#CTL_ZonesViewAction")
@ActionReference(path = "Menu/RBTool/RingView", position = 300)
@NbBundle.Messages("CTL_ZonesViewAction=Zone")
public final class ZonesViewAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        RBProjectBase project = ViewOpener.monitoredProject();
        // Without a monitored project the zone list is skipped and zone stays null, so both a
        // failed start and a cancelled choice end here with no view.
        Zone zone = project == null ? null : ViewOpener.choose(Bundle.CTL_ZonesViewAction(), project.getConfiguration().getZones());
        if (zone != null) {
            MonitorZone monitorZone = MonitorsManager.getDefault().getMonitorZone(zone);
            // An open zone view is reused when its lookup yields this same MonitorZone instance.
            ViewOpener.open(ZonesViewTopComponent.class, monitorZone, () -> new ZonesViewTopComponent(monitorZone));
        }
    }
}
