package com.velvefen.rbtool.ringview.view;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.dialogs.SelectProjectDialog;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** What the openers of the monitoring views share, in the manner of AlarmsViewAction. */
public class ViewOpener {

    /**
     * The monitored project; when monitoring is not active, it is started on a chosen project
     * first. Null when that is cancelled or fails.
     */
    public static RBProjectBase monitoredProject() {
        if (!MonitorsManager.getDefault().isMonitoringActive()) {
            RBProjectBase project = SelectProjectDialog.open(null);
            try {
                if (project == null || !MonitorsManager.getDefault().init(project)) {
                    return null;
                }
            } catch (BACnetException ex) {
                return null;
            }
        }
        return MonitorsManager.getDefault().getProject();
    }

    /** One of the items, chosen from a plain list; null when cancelled. */
    public static <T> T choose(String title, List<T> items) {
        JComboBox<Object> comboBox = new JComboBox<>(items.toArray());
        JPanel panel = new JPanel();
        panel.add(comboBox);
        if (DialogDisplayer.getDefault().notify(new DialogDescriptor(panel, title)) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        return items.get(comboBox.getSelectedIndex());
    }

    /** Activates the open view of that type that shows the object, or opens a new one. */
    public static void open(Class<? extends TopComponent> type, Object object, Supplier<TopComponent> create) {
        for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened()) {
            if (type.isInstance(tc) && (object == null || tc.getLookup().lookup(object.getClass()) == object)) {
                tc.requestActive();
                return;
            }
        }
        TopComponent tc = create.get();
        tc.open();
        tc.requestActive();
    }
}
