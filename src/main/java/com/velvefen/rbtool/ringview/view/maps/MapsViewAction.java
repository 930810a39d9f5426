/*
 * Menu action that opens a live view of one map. It gets the monitored project from ViewOpener and
 * lets the user pick one of that project's maps from a plain list. It then turns the Map into
 * MonitorsManager's MonitorMap and activates the view already showing that MonitorMap, or opens a
 * new one.
 */
package com.velvefen.rbtool.ringview.view.maps;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.rbtool.ringview.view.ViewOpener;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.monitors.beans.MonitorMap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle;

/** Opens the view of a map of the monitored project, starting monitoring first if needed. */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.ringview.view.maps.MapsViewAction")
@ActionRegistration(
        displayName = "#CTL_MapsViewAction")
@ActionReference(path = "Menu/RBTool/RingView", position = 400)
@NbBundle.Messages("CTL_MapsViewAction=Map")
public final class MapsViewAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        RBProjectBase project = ViewOpener.monitoredProject();
        // Null means the project choice was cancelled or monitoring could not start.
        if (project == null) {
            return;
        }
        // The maps offered are those of the monitored project, not of the other open projects.
        Map map = ViewOpener.choose(Bundle.CTL_MapsViewAction(), project.getMaps());
        if (map != null) {
            MonitorMap monitorMap = MonitorsManager.getDefault().getMonitorMap(map);
            // An open view matches when its lookup returns this same MonitorMap instance, so
            // choosing the same map again brings its view forward.
            ViewOpener.open(MapsViewTopComponent.class, monitorMap, () -> new MapsViewTopComponent(project, monitorMap));
        }
    }
}
