package com.velvefen.rbtool.core.utils;

import com.velvefen.util.gui.MessageDialog;

import java.awt.Dialog;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * The program's dialogs. One DialogDescriptor is shared: callers prepare it through
 * getDialogDescriptor (notification line, value, validity) and the next showDialog or
 * showCloseDialog displays it; once that dialog is done, the next caller gets a new one.
 * The message dialogs may be called from any thread.
 */
@NbBundle.Messages("BUTTON_CLOSE=Close")
public class DialogUtils {

    private static DialogDescriptor descriptor;
    private static JButton closeButton;

    public static synchronized DialogDescriptor getDialogDescriptor() {
        if (descriptor == null) {
            descriptor = new DialogDescriptor(null, "");
        }
        return descriptor;
    }

    /**
     * Shows the panel with OK and Cancel. Returns the value that the button listener left on the
     * descriptor, or null when the dialog was closed or the value is still a standard option.
     */
    public static Object showDialog(String title, JPanel panel, ActionListener buttonListener, boolean modal) {
        DialogDescriptor dd = getDialogDescriptor();
        dd.setTitle(title);
        dd.setMessage(panel);
        dd.setModal(modal);
        dd.setOptions(new Object[]{DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION});
        dd.setClosingOptions(null);
        dd.setButtonListener(buttonListener);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setVisible(true);
        if (!modal) {
            return null;
        }
        detach(dd);
        Object value = dd.getValue();
        return value == DialogDescriptor.OK_OPTION || value == DialogDescriptor.CANCEL_OPTION
                || value == DialogDescriptor.CLOSED_OPTION ? null : value;
    }

    /**
     * Shows the panel without waiting, with the given buttons and a Close button that alone closes
     * it; the button listener hears the given buttons.
     */
    public static JDialog showCloseDialog(String title, JPanel panel, ActionListener buttonListener, JButton... buttons) {
        DialogDescriptor dd = getDialogDescriptor();
        closeButton = new JButton(Bundle.BUTTON_CLOSE());
        Object[] options = new Object[buttons.length + 1];
        System.arraycopy(buttons, 0, options, 0, buttons.length);
        options[buttons.length] = closeButton;
        dd.setTitle(title);
        dd.setMessage(panel);
        dd.setModal(false);
        dd.setOptions(options);
        dd.setClosingOptions(new Object[]{closeButton});
        dd.setButtonListener(buttonListener);
        JDialog dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dd);
        detach(dd);
        dialog.setVisible(true);
        return dialog;
    }

    /** Enables or disables the Close button of the dialog that showCloseDialog shows. */
    public static void setCloseOptionValid(boolean valid) {
        if (closeButton != null) {
            closeButton.setEnabled(valid);
        }
    }

    private static synchronized void detach(DialogDescriptor dd) {
        if (descriptor == dd) {
            descriptor = null;
        }
    }

    public static void showInformationDialog(String message) {
        notify(new NotifyDescriptor.Message(message, NotifyDescriptor.INFORMATION_MESSAGE));
    }

    public static void showScrollableInformationDialog(String message) {
        MessageDialog.showInformationMessage(message, true);
    }

    public static void showWarningDialog(String message) {
        notify(new NotifyDescriptor.Message(message, NotifyDescriptor.WARNING_MESSAGE));
    }

    public static void showErrorDialog(String message) {
        notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
    }

    public static void showErrorDialog(String title, String message) {
        NotifyDescriptor nd = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
        nd.setTitle(title);
        notify(nd);
    }

    public static boolean showOkCancelDialog(String message) {
        return notify(new NotifyDescriptor.Confirmation(message, NotifyDescriptor.OK_CANCEL_OPTION)) == NotifyDescriptor.OK_OPTION;
    }

    public static boolean showYesNoDialog(String title, String message) {
        return notify(new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION)) == NotifyDescriptor.YES_OPTION;
    }

    /** Returns the chosen option: YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION. */
    public static Object showYesNoCancelDialog(String message) {
        return notify(new NotifyDescriptor.Confirmation(message, NotifyDescriptor.YES_NO_CANCEL_OPTION));
    }

    private static Object notify(NotifyDescriptor nd) {
        return DialogDisplayer.getDefault().notify(nd);
    }
}
