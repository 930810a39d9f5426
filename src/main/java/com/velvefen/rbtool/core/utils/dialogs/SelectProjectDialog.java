/*
 * Lets the user pick one open ring bus project from a combo box in an OK/Cancel dialog. open
 * builds the box with createProjectsComboBox, which gathers every open project whose lookup holds
 * an RBProjectBase. When there are none, it shows a notice and returns null. Otherwise it
 * preselects the given project, but only if that project is among them. show then runs the dialog
 * and reports whether OK was pressed. SelectRingDialog reuses both package-level helpers, so
 * changes to their null and OK contracts reach it too.
 */
package com.velvefen.rbtool.core.utils.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/** Chooses one of the ring bus projects open in the Projects window. */
@NbBundle.Messages({
    "SELECT_PROJECT_TITLE=Select project",
    "SELECT_PROJECT_LABEL=Project:",
    "NO_PROJECT=Open a ring bus project first (File > Open Project)."
})
public class SelectProjectDialog {

    /** The chosen project, or null when none is open or the choice was cancelled. */
    public static RBProjectBase open(RBProjectBase preselect) {
        JComboBox<RBProjectBase> projects = createProjectsComboBox(preselect);
        // Null means no ring bus project is open; the user has already been told, so no empty
        // dialog follows.
        if (projects == null) {
            return null;
        }
        JPanel panel = new JPanel();
        panel.add(new JLabel(Bundle.SELECT_PROJECT_LABEL()));
        panel.add(projects);
        if (!show(Bundle.SELECT_PROJECT_TITLE(), panel)) {
            return null;
        }
        // The box was built from a non-empty array, so after OK it always has a selected item: the
        // preselected project or else the first one.
        return (RBProjectBase) projects.getSelectedItem();
    }

    /** A combo box of the open ring bus projects, or null (after telling the user) when none is open. */
    static JComboBox<RBProjectBase> createProjectsComboBox(RBProjectBase preselect) {
        List<RBProjectBase> open = new ArrayList<>();
        for (Project project : OpenProjects.getDefault().getOpenProjects()) {
            // Projects of other types have no RBProjectBase in their lookup and are skipped.
            RBProjectBase rbProject = project.getLookup().lookup(RBProjectBase.class);
            if (rbProject != null) {
                open.add(rbProject);
            }
        }
        if (open.isEmpty()) {
            DialogUtils.showInformationDialog(Bundle.NO_PROJECT());
            return null;
        }
        JComboBox<RBProjectBase> projects = new JComboBox<>(open.toArray(new RBProjectBase[0]));
        projects.setRenderer(new DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The renderer casts each item to Project and shows its display name in place of
                // the item's toString.
                Object text = value == null ? null : ProjectUtils.getInformation((Project) value).getDisplayName();
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        // A preselect that is not among the open projects is ignored, leaving the first project
        // selected.
        if (preselect != null && open.contains(preselect)) {
            projects.setSelectedItem(preselect);
        }
        return projects;
    }

    /** Shows the panel with OK and Cancel; true for OK. */
    static boolean show(String title, JPanel panel) {
        DialogDescriptor descriptor = new DialogDescriptor(panel, title);
        // Cancel and closing the window both give a value other than OK_OPTION, so both count as
        // false.
        return DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION;
    }
}
