/*
 * Shows a modal, borderless "loading" dialog with an animated icon and localized text, centered on
 * the main window. A single static instance is created lazily by showDialog and reused on later
 * calls. Because the dialog is modal, showDialog blocks its calling thread until close disposes
 * it, so close must come from another thread or event after showDialog has created the instance.
 */
package com.velvefen.rbtool.ringview;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

class CheckConfigOnRingDialog extends JDialog {
    private static CheckConfigOnRingDialog dialog;
    private JLabel jLabel1;

    private CheckConfigOnRingDialog() {
        // The main window owns the dialog, and true makes it modal.
        super(WindowManager.getDefault().getMainWindow(), true);

        // This must be set before pack makes the dialog displayable, or Swing rejects the change.
        setUndecorated(true);

        initComponents();

        setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();

        // The user cannot dismiss the dialog, so close is the only way to end it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(400, 100));
        setPreferredSize(new java.awt.Dimension(400, 100));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/loading.gif"))); // NOI18N
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(CheckConfigOnRingDialog.class, "CheckConfigOnRingDialog.jLabel1.text"));
        jLabel1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        // Together with the next line, this places the text centered below the icon.
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setVerticalTextPosition(SwingConstants.BOTTOM);
        getContentPane().add(jLabel1, BorderLayout.CENTER);

        pack();
    }
    
    public static void showDialog() {
        if (dialog == null)
            dialog = new CheckConfigOnRingDialog();
        
        dialog.setVisible(true);
    }
    
    public static void close() {
        dialog.dispose();
    }
}
