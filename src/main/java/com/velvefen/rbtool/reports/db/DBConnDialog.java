/*
 * Collects an address, username, password and database name in a form shown through DialogUtils
 * and checks them on every edit. When OK is pressed it builds a Database and saves it through
 * Database.addDatabase. One instance is made on first use and reused by both show methods, so
 * entered text stays between showings. Each show gives the panel a new notification line,
 * validates the current text, then passes the shared button listener to DialogUtils.showDialog.
 * Edits call textChanged, which sets the descriptor's valid flag and error line, and the button
 * listener stores the result the show methods return.
 */
package com.velvefen.rbtool.reports.db;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Database connection dialog.
 * 
 */
public final class DBConnDialog extends JPanel implements DocumentListener {

    /**
     * Shared instance, created lazily by whichever show method runs first and never cleared by
     * this class.
     */
    private static DBConnDialog DIALOG;
    /**
     * Echo character the password field has after initComponents, kept so the field can be masked
     * again when the show-password box is cleared.
     */
    private final char passChar;
    /**
     * Handed to DialogUtils.showDialog on each show; comparing the event source with
     * DialogDescriptor.OK_OPTION decides whether database gets a new connection or null.
     */
    private final ActionListener buttonActionListener;
    /**
     * Not final because each show method replaces it with one made from the current dialog
     * descriptor before validating; textChanged writes all its messages here.
     */
    private NotificationLineSupport notificationLineSupport;
    /**
     * Result of the last button press, returned by the show methods: a new Database after OK, null
     * after any other option.
     */
    private Database database;

    private DBConnDialog() {
        initComponents();
        // Must follow initComponents, which creates the password field whose default echo
        // character is read here.
        passChar = password.getEchoChar();

        buttonActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == DialogDescriptor.OK_OPTION) {
                    database = new Database(address.getText(), username.getText(), new String(password.getPassword()), dbName.getText());
                    // OK appends the connection to the saved list every time with no comparison
                    // against saved entries, so pressing OK twice with the same text stores it
                    // twice.
                    Database.addDatabase(database);
                } else {
                    // Any source other than OK clears the result, so the show methods return null.
                    database = null;
                }
            }
        };
        // Overwritten again by every show method; this first value serves only until the first
        // show.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();

        // The password field gets no listener and textChanged never checks it, so an empty
        // password is accepted.
        address.getDocument().addDocumentListener(this);
        username.getDocument().addDocumentListener(this);
        dbName.getDocument().addDocumentListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        ipLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        address = new javax.swing.JTextField();
        username = new javax.swing.JTextField();
        password = new javax.swing.JPasswordField();
        dbName = new javax.swing.JTextField();
        showPasswordCheckBox = new javax.swing.JCheckBox();

        // Mnemonics.setLocalizedText takes the label text from the bundle and turns an ampersand
        // in it into the label's mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(ipLabel, org.openide.util.NbBundle.getMessage(DBConnDialog.class, "DBConnDialog.ipLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DBConnDialog.class, "DBConnDialog.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(DBConnDialog.class, "DBConnDialog.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(DBConnDialog.class, "DBConnDialog.jLabel4.text")); // NOI18N

        // Username and database name start filled while the address starts empty, so the first
        // validation shows the empty-address error and the descriptor stays invalid until an
        // address is typed.
        username.setText("dbadmin");

        password.setText("PASSWORD_PLACEHOLDER");

        dbName.setText("ringview");

        org.openide.awt.Mnemonics.setLocalizedText(showPasswordCheckBox, org.openide.util.NbBundle.getMessage(DBConnDialog.class, "DBConnDialog.showPasswordCheckBox.text")); // NOI18N
        showPasswordCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showPasswordCheckBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ipLabel)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dbName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(password, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(showPasswordCheckBox))
                    .addComponent(username, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(address, javax.swing.GroupLayout.PREFERRED_SIZE, 161, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the four input fields one shared width, the largest preferred width among them, so
        // the address field's preferred 161 pixels widens the other three to at least that.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {address, dbName, password, username});

        // Labels share one width too, so the fields start in a single column.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {ipLabel, jLabel2, jLabel3, jLabel4});

        // One row per field, each row aligning its label and field on a common baseline, ordered
        // address, username, password, database name.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ipLabel)
                    .addComponent(address, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(username, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(password, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(showPasswordCheckBox))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(dbName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void showPasswordCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showPasswordCheckBoxActionPerformed
        // An echo character of 0 makes JPasswordField show its text plainly; unchecking restores
        // the character saved in passChar.
        password.setEchoChar(showPasswordCheckBox.isSelected() ? (char) 0 : passChar);
    }//GEN-LAST:event_showPasswordCheckBoxActionPerformed

    /**
     * Shows the database connection dialog.
     *
     * @return the entered database, or null if the dialog was cancelled
     */
    public static Database showDialog() {
        // Later calls keep the shared panel's field contents and listeners.
        if (DIALOG == null) {
            DIALOG = new DBConnDialog();
        }

        // A fresh notification line is taken for this showing, and textChanged then sets the valid
        // flag and message for text already present, since the document listeners fire only on
        // later edits.
        DIALOG.notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        DIALOG.textChanged();
        DialogUtils.showDialog(Bundle.DIALOG_TITLE(), DIALOG, DIALOG.buttonActionListener, true);
        // Reads what buttonActionListener stored: a saved new Database after OK, or null.
        return DIALOG.database;
    }

    /**
     * Same steps as showDialog with only the title changed; the returned connection is the one
     * typed into the form, which OK also adds to the saved list, not one picked from
     * Database.getDatabases.
     */
    public static Database showSelectDatabaseDialog() {
        if (DIALOG == null) {
            DIALOG = new DBConnDialog();
        }

        DIALOG.notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        DIALOG.textChanged();
        DialogUtils.showDialog(Bundle.SELECT_DIALOG_TITLE(), DIALOG, DIALOG.buttonActionListener, true);
        return DIALOG.database;
    }

    /**
     * All three document callbacks rerun the full validation, so inserts, removals and attribute
     * changes in the watched fields are treated alike.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged();
    }

    /**
     * Checks the rules in a fixed order and reports only the first that fails: empty address,
     * address rejected by Utils.isValidIPAddress, empty username, empty database name. Emptiness
     * uses trimmed text, so an address of three spaces gives the empty-address error, while the IP
     * check receives the untrimmed text.
     */
    private void textChanged() {
        if (address.getText().trim().length() == 0) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(address.getText())) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else if (username.getText().trim().length() == 0) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_USERNAME_EMPTY());
        } else if (dbName.getText().trim().length() == 0) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_DB_NAME_EMPTY());
        } else {
            // Only when all four checks pass does the descriptor become valid and the error line
            // get cleared.
            DialogUtils.getDialogDescriptor().setValid(true);
            notificationLineSupport.clearMessages();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField address;
    private javax.swing.JTextField dbName;
    private javax.swing.JLabel ipLabel;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPasswordField password;
    private javax.swing.JCheckBox showPasswordCheckBox;
    private javax.swing.JTextField username;
    // End of variables declaration//GEN-END:variables
}
