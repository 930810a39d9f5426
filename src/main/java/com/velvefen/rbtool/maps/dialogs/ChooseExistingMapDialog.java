/*
 * Asks for an existing map, whose SVG a new map will show, and the new map's name. The name is
 * checked as the user types, with the messages of NewMapDialog.
 */
package com.velvefen.rbtool.maps.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.maps.nodes.MapNode;
import com.velvefen.ringbus.config.maps.Map;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.openide.util.Pair;

/**
 * ERR_EMPTY, ERR_UNSUPPORTED_CHARS and ERR_EXISTS are not declared here; they come from the
 * package's generated Bundle.
 */
@NbBundle.Messages({
    "EXISTING_MAP_TITLE=New map on an existing map's SVG",
    "EXISTING_MAP_LABEL=Existing map:",
    "NEW_MAP_NAME_LABEL=New map name:",
    "ERR_NO_MAP=The project has no map yet"
})
public class ChooseExistingMapDialog {

    /** Returns the chosen map and the new name, or null on cancel. */
    public static Pair<Map, String> open(RBProjectBase project) {
        List<Map> maps = project.getMaps();
        // The names follow the order of getMaps, so the selected index maps straight back to the
        // same Map at the end.
        JComboBox<String> mapsComboBox = new JComboBox<>(maps.stream().map(Map::getName).toArray(String[]::new));
        JTextField nameTextField = new JTextField(20);
        JPanel panel = new JPanel(new GridLayout(2, 2, 6, 6));
        panel.add(new JLabel(Bundle.EXISTING_MAP_LABEL()));
        panel.add(mapsComboBox);
        panel.add(new JLabel(Bundle.NEW_MAP_NAME_LABEL()));
        panel.add(nameTextField);

        DialogDescriptor descriptor = DialogUtils.getDialogDescriptor();
        // The notification line is created only when the descriptor has none, so check can always
        // post to it.
        if (descriptor.getNotificationLineSupport() == null) {
            descriptor.createNotificationLineSupport();
        }
        // Tests stop at the first failure, in this order: no maps, empty name, characters outside
        // MapNode.WINDOWS_FOLDER_REGEX, then an existing name.map. For example, " plan " is
        // trimmed to plan and fails the last test only if maps/plan.map exists.
        Runnable check = () -> {
            String name = nameTextField.getText().trim();
            // A project without a maps folder skips the existence test.
            FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
            String error = maps.isEmpty() ? Bundle.ERR_NO_MAP()
                    : name.isEmpty() ? Bundle.ERR_EMPTY()
                    : !name.matches(MapNode.WINDOWS_FOLDER_REGEX) ? Bundle.ERR_UNSUPPORTED_CHARS()
                    : mapsFolder != null && mapsFolder.getFileObject(name, "map") != null ? Bundle.ERR_EXISTS()
                    : null;
            // OK is disabled while any error stands, so a project with no maps can never be
            // confirmed.
            descriptor.setValid(error == null);
            if (error == null) {
                descriptor.getNotificationLineSupport().clearMessages();
            } else {
                descriptor.getNotificationLineSupport().setErrorMessage(error);
            }
        };
        // All three document events rerun the check, so typing, deleting and attribute changes all
        // keep the state current.
        nameTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                check.run();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                check.run();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                check.run();
            }
        });
        // Runs once before showing, so the dialog opens with OK disabled and either the no-map or
        // the empty-name message.
        check.run();

        // On OK the trimmed name is stored as the descriptor's value; the code below reads a null
        // result as cancel and anything else as that name.
        Object name = DialogUtils.showDialog(Bundle.EXISTING_MAP_TITLE(), panel, e -> {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                descriptor.setValue(nameTextField.getText().trim());
            }
        }, true);
        // The index is valid here because OK needs at least one map, and a combo box built from a
        // non-empty array selects its first entry.
        return name == null ? null : Pair.of(maps.get(mapsComboBox.getSelectedIndex()), (String) name);
    }
}
