/*
 * Collects a new map's name and an SVG source file in a panel that serves two callers: a modal
 * dialog opened through the static showDialog, and a wizard step driven through isValid,
 * readSettings and storeSettings. In the dialog path, showDialog reuses one shared instance and
 * binds it to the project through init. It returns the {name, path} array that buttonListener
 * stores on the shared DialogUtils descriptor, or null on cancel. Listeners on both fields rerun
 * isValidName on each change and switch the descriptor's valid flag and error line.
 */
package com.velvefen.rbtool.maps.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.maps.nodes.MapNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.templates.support.Templates;
import org.openide.DialogDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * These keys also feed the package's generated Bundle class, which RenameDialog uses for its
 * ERR_EMPTY, ERR_UNSUPPORTED_CHARS and ERR_EXISTS messages.
 */
@NbBundle.Messages({
    "TITLE=Select source map",
    "FILE_NAME_ERROR=Please set a map name and a map file.",
    "BROWSE_MAP_DIALOG_TITLE=Select map file",
    "BROWSE_DIALOG_DESCRIPTION=SVG files",
    "ERR_EXISTS=A map with such name already exists",
    "ERR_EMPTY=Please set a map name",
    "ERR_MAP_NOT_SET=Please select a map from filesystem",
    "ERR_UNSUPPORTED_CHARS=Only \",\" and \"-\" are supported special chars",
})
public class NewMapDialog extends JPanel {

    // Single instance reused by every showDialog call, so the typed name, the chosen path and the
    // last SVG file carry over from one showing to the next.
    private static NewMapDialog dialog;
    private final ActionListener buttonListener;
    // Set by init before the dialog is shown, or fetched on first use by isValid in wizard use;
    // isValidName reads it for the clash check, so it must be set before any field change triggers
    // a check.
    private RBProjectBase project;
    // Last file approved in the chooser; used only to open the next chooser in that file's folder.
    private File svgMapFile;

    public NewMapDialog() {
        initComponents();
        // OK with an empty name or path only shows an error dialog and leaves the value unset;
        // otherwise the value becomes the untrimmed {name, path} pair that showDialog returns. Any
        // other button sets null.
        buttonListener = (ActionEvent e) -> {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                if ("".equals(mapNameTextField.getText()) || "".equals(filePathTextField.getText())) {
                    DialogUtils.showErrorDialog(Bundle.FILE_NAME_ERROR());
                } else {
                    DialogUtils.getDialogDescriptor().setValue(new String[]{mapNameTextField.getText(),
                        filePathTextField.getText()});
                }
            } else {
                DialogUtils.getDialogDescriptor().setValue(null);
            }
        };

        // The path field is not editable, so its text changes only through setText, and setText
        // fires document events but no key events; a document listener is therefore what catches a
        // newly browsed path.
        filePathTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                check();
            }

            // The valid flag follows isValidName, and messages are cleared only on success because
            // a failing check has already written its own message.
            private void check() {
                boolean isValid = isValidName();
                DialogUtils.getDialogDescriptor().setValid(isValid);
                if (isValid) {
                    DialogUtils.getDialogDescriptor().getNotificationLineSupport().clearMessages();
                }
            }
        });

        // Key events drive the name field, so setText calls on it do not revalidate. keyTyped and
        // keyPressed arrive before the character reaches the text, so the check on keyReleased is
        // the one that sees the edited name.
        mapNameTextField.addKeyListener(new KeyListener() {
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

            private void check() {
                boolean isValid = isValidName();
                DialogUtils.getDialogDescriptor().setValid(isValid);
                if (isValid) {
                    DialogUtils.getDialogDescriptor().getNotificationLineSupport().clearMessages();
                }
            }
        });
    }

    // Wizard-side check, separate from isValidName: it tests only for an empty name and for an
    // existing maps/<name>.map, reports through the WizardPanel_errorMessage property, and clears
    // that property with null on success. For example, " north " is trimmed to "north" and
    // rejected if maps/north.map exists.
    public boolean isValid(WizardDescriptor wizardDescriptor) {
        if (mapNameTextField.getText().trim().isEmpty()) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_EMPTY());
            return false;
        }
        if (project == null) {
            project = (RBProjectBase) Templates.getProject(wizardDescriptor);
        }

        // check if map name already exists
        FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
        // A missing maps folder means no map can clash, so the name passes.
        if (mapsFolder != null && mapsFolder.getFileObject(mapNameTextField.getText().trim(), "map") != null) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_EXISTS());
            return false;
        }

        wizardDescriptor.putProperty("WizardPanel_errorMessage", null);
        return true;
    }

    // Checks run in a fixed order and stop at the first failure, each posting one message on the
    // notification line: empty name, forbidden characters, empty path, then a name clash in maps.
    private boolean isValidName() {
        if (mapNameTextField.getText().trim().isEmpty()) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_EMPTY());
            return false;
        }

        // The pattern accepts any text free of / \ " : ; < > ? * and |; "Europe,west-1" passes,
        // while "a/b" fails.
        if (!mapNameTextField.getText().matches(MapNode.WINDOWS_FOLDER_REGEX)) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_UNSUPPORTED_CHARS());
            return false;
        }

        if (filePathTextField.getText().trim().isEmpty()) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_MAP_NOT_SET());
            return false;
        }

        // check if map name already exists
        FileObject mapFolder = project.getWorkingDirectory().getFileObject("maps");
        // The clash test looks for <trimmed name>.map directly in the project's maps folder;
        // without that folder every name is accepted.
        if (mapFolder != null && mapFolder.getFileObject(mapNameTextField.getText().trim(), "map") != null) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_EXISTS());
            return false;
        }

        return true;
    }

    // Restores the name and path that storeSettings saved under the filename and filepath
    // properties.
    public void readSettings(WizardDescriptor wizardDescriptor) {
        String name = (String) wizardDescriptor.getProperty("filename");
        String path = (String) wizardDescriptor.getProperty("filepath");

        mapNameTextField.setText(name);
        filePathTextField.setText(path);
    }

    // Saves the raw, untrimmed field texts under the keys that readSettings reads back.
    public void storeSettings(WizardDescriptor wizardDescriptor) {
        wizardDescriptor.putProperty("filename", mapNameTextField.getText());
        wizardDescriptor.putProperty("filepath", filePathTextField.getText());
    }

    // A second call shows the previous entries. init must run first because validation reads the
    // project and writes to the descriptor's notification line. The cast relies on buttonListener
    // storing a String array or null.
    public static String[] showDialog(Project project) {
        if (dialog == null) {
            dialog = new NewMapDialog();
        }
        dialog.init(project);
        return (String[]) DialogUtils.showDialog(Bundle.TITLE(), dialog, dialog.buttonListener, true);
    }

    private void init(Project project) {
        this.project = (RBProjectBase) project;

        // Created only once; every validation failure writes to this notification line, which
        // would otherwise be null.
        if (DialogUtils.getDialogDescriptor().getNotificationLineSupport() == null) {
            DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        mapNameTextField = new JTextField();
        filePathTextField = new JTextField();
        browseButton = new JButton();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(NewMapDialog.class, "NewMapDialog.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(NewMapDialog.class, "NewMapDialog.jLabel2.text")); // NOI18N

        mapNameTextField.setText(org.openide.util.NbBundle.getMessage(NewMapDialog.class, "NewMapDialog.mapNameTextField.text")); // NOI18N

        filePathTextField.setEditable(false);
        filePathTextField.setText(org.openide.util.NbBundle.getMessage(NewMapDialog.class, "NewMapDialog.filePathTextField.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(browseButton, org.openide.util.NbBundle.getMessage(NewMapDialog.class, "NewMapDialog.browseButton.text")); // NOI18N
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mapNameTextField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filePathTextField, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mapNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                    .addComponent(filePathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        // Starts in the folder of the last chosen SVG; with none yet, the null directory makes the
        // chooser open in its default folder.
        JFileChooser fileChooser = new JFileChooser(svgMapFile == null ? null : svgMapFile.getParentFile());
        fileChooser.setDialogTitle(Bundle.BROWSE_MAP_DIALOG_TITLE());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        // Directories pass so the user can navigate; files pass only with an .svg ending in any
        // letter case, e.g. MAP.SVG.
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith(".svg");
            }

            @Override
            public String getDescription() {
                return Bundle.BROWSE_DIALOG_DESCRIPTION();
            }
        });
        // Removing the all-files filter leaves the SVG filter as the only choice.
        fileChooser.setAcceptAllFileFilterUsed(false);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            svgMapFile = fileChooser.getSelectedFile();
            // This setText fires the document listener, so the new path is validated at once.
            filePathTextField.setText(svgMapFile.getPath());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton browseButton;
    private JTextField filePathTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField mapNameTextField;
    // End of variables declaration//GEN-END:variables
}
