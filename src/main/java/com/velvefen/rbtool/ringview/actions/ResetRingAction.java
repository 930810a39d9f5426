/*
 * Menu action that resets one ring. The user picks a project and ring and confirms. A background
 * task then sends the reset through the shared BACnet communicator while a progress handle runs,
 * and the task reports success, a timeout or any other error in a dialog.
 */
package com.velvefen.rbtool.ringview.actions;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.dialogs.SelectRingDialog;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Ring;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Pair;
import org.openide.util.RequestProcessor;

@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.ringview.actions.ResetRingAction")
@ActionRegistration(
        displayName = "#CTL_ResetRingAction")
@ActionReference(path = "Menu/RBTool/RingView", position = 900)
public final class ResetRingAction implements ActionListener {
    /**
     * The reset runs on this processor, so the network call stays off the event thread.
     */
    private final static RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ResetRingAction.class);

    @Override
    public void actionPerformed(ActionEvent evt) {
        // While monitoring runs, its project is preselected in the dialog. A null pair means the
        // user cancelled, and nothing happens.
        Pair<RBProjectBase, Ring> pair = SelectRingDialog.open(MonitorsManager.getDefault().isMonitoringActive() ? MonitorsManager.getDefault().getProject() : null);

        if (pair != null) {
            final RBProjectBase project = pair.first();
            final Ring ring = pair.second();

            if (DialogUtils.showOkCancelDialog(Bundle.Q_RESET_RING(ring.getName(), ring.getHost()))) {
                final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_RESETING(ring.getHost()));

                progressHandle.start();

                // The user has already confirmed, and the progress handle has started before this
                // task is queued.
                REQUEST_PROCESSOR.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The communicator is initialized here only when no monitoring session
                            // is active. Otherwise it is used as it stands.
                            if (!MonitorsManager.getDefault().isMonitoringActive()) {
                                String bindAddress = BACnetOptions.getBindAddress();

                                // Without a bind address the task ends quietly. It closes the
                                // progress handle but shows no message.
                                if (bindAddress == null) {
                                    progressHandle.finish();
                                    return;
                                }

                                // The project key is the password of the reset.
                                BACnetCommunicator.getDefault().maybeReInit(bindAddress, BACnetOptions.getPort(),
                                        project.getConfiguration().getBACnetNet(), project.getProjectKey());
                            }

                            // Each path below finishes the progress handle before it shows a
                            // dialog, so the progress indicator never stays running.
                            BACnetCommunicator.getDefault().resetRing(project.getConfiguration(), ring);

                            progressHandle.finish();

                            DialogUtils.showInformationDialog(Bundle.STATUS_RESET_OK(ring.getHost()));
                        } catch (BACnetTimeoutException e) {
                            progressHandle.finish();

                            DialogUtils.showErrorDialog(Bundle.ERR_RESET_RING_TIMEOUT());
                        } catch (Exception e) {
                            progressHandle.finish();

                            DialogUtils.showErrorDialog(Bundle.ERR_RESET_RING(e.getMessage()));
                        }
                    }
                });
            }
        }
    }
}
