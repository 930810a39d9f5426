/*
 * Asks for a new map name in a modal dialog and returns it, or null on cancel. The static
 * showDialog reuses one instance, loads the old name fully selected, binds the project through
 * init, and hands the panel and buttonListener to DialogUtils. Each keystroke in the name field
 * reruns isValidName, which sets the shared descriptor's valid flag and error line. The error
 * texts other than the title come from the package's generated Bundle, declared on NewMapDialog.
 */
package com.velvefen.rbtool.maps.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.maps.nodes.MapNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.netbeans.api.project.Project;
import org.openide.DialogDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

@NbBundle.Messages({
    "RENAME_TITLE=Rename Map"
})
public class RenameDialog extends JPanel {

    // Shared instance; showDialog resets its text on each call so that a previous rename's name
    // does not linger.
    private static RenameDialog dialog;
    // Set by init on every showDialog call; isValidName reads it to find the maps folder.
    private RBProjectBase project;
    private final ActionListener buttonListener;

    public RenameDialog() {
        initComponents();
        // OK stores the untrimmed text as the dialog value, which showDialog returns; any other
        // button stores null.
        buttonListener = (ActionEvent e) -> {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                DialogUtils.getDialogDescriptor().setValue(nameTextField.getText());
            } else {
                DialogUtils.getDialogDescriptor().setValue(null);
            }
        };
        // Only key events trigger validation, so the name placed by showDialog or by the
        // constructor is not checked until the user types.
        nameTextField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                check();
            }

            @Override
            public void keyPressed(KeyEvent e) {
                check();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                check();
            }

            // The valid flag follows isValidName; messages are cleared only on success because a
            // failed check has already posted its own.
            private void check() {
                boolean isValid = isValidName();
                DialogUtils.getDialogDescriptor().setValid(isValid);
                if (isValid) {
                    DialogUtils.getDialogDescriptor().getNotificationLineSupport().clearMessages();
                }
            }
        });
    }

    // Selecting the whole old name lets the first keystroke replace it.
    public RenameDialog(String oldName) {
        this();
        nameTextField.setText(oldName);
        nameTextField.setSelectionStart(0);
        nameTextField.setSelectionEnd(nameTextField.getText().length());
    }

    // The first call builds the panel around the old name and later calls reuse it. init must come
    // before showing so that the project and the notification line are ready for the key-triggered
    // checks.
    public static String showDialog(Project project, String oldName) {
        if (dialog == null) {
            dialog = new RenameDialog(oldName);
        } else {
            // the cached dialog must show the name of the map being renamed now
            dialog.nameTextField.setText(oldName);
            dialog.nameTextField.selectAll();
        }
        dialog.init(project);
        return (String) DialogUtils.showDialog(Bundle.RENAME_TITLE(), dialog, dialog.buttonListener, true);
    }

    private void init(Project project) {
        this.project = (RBProjectBase) project;

        // Created only once, because isValidName writes each failure to this notification line.
        if (DialogUtils.getDialogDescriptor().getNotificationLineSupport() == null) {
            DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        }
    }

    // Same first-failure order as NewMapDialog's check but without the path test: empty name,
    // forbidden characters, then maps/<trimmed name>.map already present.
    private boolean isValidName() {
        if (nameTextField.getText().trim().isEmpty()) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_EMPTY());
            return false;
        }

        // Rejects any name containing / \ " : ; < > ? * or |; "north-1,a" passes, "a:b" fails.
        if (!nameTextField.getText().matches(MapNode.WINDOWS_FOLDER_REGEX)) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_UNSUPPORTED_CHARS());
            return false;
        }

        // check if map name already exists
        FileObject mapFolder = project.getWorkingDirectory().getFileObject("maps");
        // A missing maps folder accepts every name; otherwise a file named <trimmed name>.map
        // there marks the name as taken.
        if (mapFolder != null && mapFolder.getFileObject(nameTextField.getText().trim(), "map") != null) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_EXISTS());
            return false;
        }

        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        renameLabel = new JLabel();
        nameTextField = new JTextField();

        org.openide.awt.Mnemonics.setLocalizedText(renameLabel, org.openide.util.NbBundle.getMessage(RenameDialog.class, "RenameDialog.renameLabel.text")); // NOI18N

        nameTextField.setText(org.openide.util.NbBundle.getMessage(RenameDialog.class, "RenameDialog.nameTextField.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(renameLabel)
                    .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(renameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField nameTextField;
    private JLabel renameLabel;
    // End of variables declaration//GEN-END:variables
}
