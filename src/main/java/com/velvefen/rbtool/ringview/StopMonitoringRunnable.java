/*
 * Runs at module shutdown through @OnStop and terminates monitoring, but only while it is active.
 */
package com.velvefen.rbtool.ringview;

import org.openide.modules.OnStop;

@OnStop
public class StopMonitoringRunnable implements Runnable {

    @Override
    public void run() {
        if (MonitorsManager.getDefault().isMonitoringActive())
            MonitorsManager.getDefault().terminate();
    }

}
