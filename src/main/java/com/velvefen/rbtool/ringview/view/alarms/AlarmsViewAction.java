/*
 * Menu action that opens the alarms view for the monitored project. An active wiring test is
 * stopped first, after the user confirms. If monitoring is not active, the user picks a project
 * and monitoring is initialized for it. An already opened alarms view whose lookup holds an equal
 * project is reused. Otherwise a new one is opened, and the chosen view is then activated.
 */
package com.velvefen.rbtool.ringview.view.alarms;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.dialogs.SelectProjectDialog;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.ringview.view.alarms.AlarmsViewAction")
@ActionRegistration(
        displayName = "#CTL_AlarmsViewAction")
@ActionReference(path = "Menu/RBTool/RingView", position = 100)
public final class AlarmsViewAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (MonitorsManager.getDefault().isWiringTestActive()) {
                // If the user cancels, the wiring test keeps running and no view opens.
                if (!DialogUtils.showOkCancelDialog(Bundle.Q_STOP_WT()))
                    return;
    
                MonitorsManager.getDefault().stopWiringTest();
            }
            
            RBProjectBase project;
            
            if (!MonitorsManager.getDefault().isMonitoringActive()) {
                // Monitoring is inactive in this branch, so no project is preselected.
                project = SelectProjectDialog.open(MonitorsManager.getDefault().isMonitoringActive() ? MonitorsManager.getDefault().getProject() : null);

                if (project == null)
                    return;

                // If initialization fails, the action stops without opening a view.
                if (!MonitorsManager.getDefault().init(project))
                    return;
            } else {
                project = MonitorsManager.getDefault().getProject();
            }

            TopComponent topComponent = null;
            // The search matches by project equality, so each project has at most one alarms view
            // opened through this action.
            for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened()) {
                if (tc instanceof AlarmsViewTopComponent) {
                    RBProjectBase projectBase = tc.getLookup().lookup(RBProjectBase.class);

                    if (projectBase != null && projectBase.equals(project)) {
                        topComponent = tc;
                        break;
                    }
                }
            }

            // A new view is created only when no opened view matches, and it is opened before it
            // is activated.
            if (topComponent == null) {
                topComponent = new AlarmsViewTopComponent(project);            
                topComponent.open();
            }

            // A BACnetException from any step is reported to the user.
            topComponent.requestActive();
        } catch (BACnetException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
