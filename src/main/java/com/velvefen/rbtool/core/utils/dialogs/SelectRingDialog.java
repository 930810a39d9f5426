/*
 * Lets the user pick a project and one of its rings in a single dialog, built on
 * SelectProjectDialog's combo box and OK/Cancel display. The ring box is refilled from the
 * selected project's configuration each time the project box fires an action, and once before the
 * dialog shows so that it starts filled. The result pairs the project and the ring that are
 * selected when OK is pressed.
 */
package com.velvefen.rbtool.core.utils.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.Ring;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;
import org.openide.util.Pair;

/** Chooses a ring of one of the ring bus projects open in the Projects window. */
@NbBundle.Messages({
    "SELECT_RING_TITLE=Select ring",
    "SELECT_RING_LABEL=Ring:"
})
public class SelectRingDialog {

    /** The chosen project and ring, or null when none is open or the choice was cancelled. */
    public static Pair<RBProjectBase, Ring> open(RBProjectBase preselect) {
        JComboBox<RBProjectBase> projects = SelectProjectDialog.createProjectsComboBox(preselect);
        // No open ring bus project: the notice has already been shown.
        if (projects == null) {
            return null;
        }
        JComboBox<Ring> rings = new JComboBox<>();
        projects.addActionListener(e -> showRings(projects, rings));
        // The listener reacts only to later selections, so this first call fills in the rings of
        // the preselected or first project.
        showRings(projects, rings);

        JPanel panel = new JPanel();
        // SELECT_PROJECT_LABEL is declared in SelectProjectDialog; both classes share the
        // package's generated Bundle.
        panel.add(new JLabel(Bundle.SELECT_PROJECT_LABEL()));
        panel.add(projects);
        panel.add(new JLabel(Bundle.SELECT_RING_LABEL()));
        panel.add(rings);
        // A project with no rings leaves the ring box empty, so OK then yields null, just as
        // cancel does.
        if (!SelectProjectDialog.show(Bundle.SELECT_RING_TITLE(), panel) || rings.getSelectedItem() == null) {
            return null;
        }
        return Pair.of((RBProjectBase) projects.getSelectedItem(), (Ring) rings.getSelectedItem());
    }

    private static void showRings(JComboBox<RBProjectBase> projects, JComboBox<Ring> rings) {
        RBProjectBase project = (RBProjectBase) projects.getSelectedItem();
        // A fresh model is set each time, so the first ring of the newly selected project becomes
        // selected.
        rings.setModel(new DefaultComboBoxModel<>(project.getConfiguration().getRings().toArray(new Ring[0])));
    }
}
