/*
 * Shows modal error, warning, information, question and pick-from-list messages through static
 * methods. When a caller asks for scrolling, one shared undecorated MessageDialog instance is
 * created lazily and reused; it shows the message as HTML in a scroll pane with a large icon.
 * Every other path builds a fresh JOptionPane in init(), lifts the pane out of the dialog that
 * createDialog returns, wraps it in a grey frame under a blue title strip, shows it modally and
 * disposes it. The pane, title label, frame panel and buttons are shared static state, so init()
 * must run before each use, and each public entry point does this. setLocalizedStrings changes the
 * button texts and the default titles used by later calls.
 */
package com.velvefen.util.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.html.HTMLDocument;

public class MessageDialog extends JDialog
{
    /**
     * Internal message kinds used only by setMessage to pick the large icon; they are separate
     * from the JOptionPane message-type constants.
     */
    private static final int MSG_TYPE_WARNING = 0;

    private static final int MSG_TYPE_ERROR = 1;

    private static final int MSG_TYPE_INFO = 2;

    /**
     * These titles and the button texts below are not final so that setLocalizedStrings can
     * replace them; a title is used only when a caller passes a null title.
     */
    private static       String MSG_TITLE_WARNING = "Warning";

    private static       String MSG_TITLE_ERROR   = "Error";

    private static       String MSG_TITLE_INFO    = "Information";

    private static       String TEXT_OK     = "OK";

    private static       String TEXT_YES    = "Yes";

    private static       String TEXT_NO     = "No";

    private static       String TEXT_CANCEL = "Cancel";

    /**
     * Large icons for the scrolling dialog, looked up relative to this class's package; setMessage
     * chooses one of them.
     */
    private static final Icon ERROR_ICON   = new ImageIcon(MessageDialog.class.getResource("icons/error.png"));

    private static final Icon WARNING_ICON = new ImageIcon(MessageDialog.class.getResource("icons/warning.png"));

    private static final Icon INFO_ICON    = new ImageIcon(MessageDialog.class.getResource("icons/information.png"));

    /**
     * The "_64" icons go on the option pane through setIcon.
     */
    private static final Icon ERROR_SMALL_ICON   = new ImageIcon(MessageDialog.class.getResource("icons/error_64.png"));

    private static final Icon WARNING_SMALL_ICON = new ImageIcon(MessageDialog.class.getResource("icons/warning_64.png"));

    private static final Icon INFO_SMALL_ICON    = new ImageIcon(MessageDialog.class.getResource("icons/information_64.png"));

    /**
     * Set in the constructor from the look-and-feel label font at 13 pt, so it stays null until
     * the first scrolling message is shown.
     */
    public static        Font   font             = null;
    private              JButton okButton;
    private              JPanel dialogPanel;
    private              JLabel iconLab;
    private              JLabel jLabel1;
    private              JScrollPane jScrollPane1;
    private              JPanel mainPanel;
    private              JEditorPane msgPane;
    private              JLabel titleLabel;
    /**
     * The single scrolling dialog, created on first use by prepareMessageDialog and then reused
     * for every later scrolling message.
     */
    private static       MessageDialog msgDialog = null;
    /**
     * Replaced by each init() call; the button listeners read this field when clicked, so they
     * always act on the pane built most recently.
     */
    private static       JOptionPane   pane      = null;
    /**
     * Grey frame with the title strip at the top; each dialog places the option pane's content in
     * its centre.
     */
    private static       JPanel panePanel = null;
    private static       JLabel msgTitle  = null;
    /**
     * These buttons are rebuilt by init() with the current localized texts and are placed into the
     * pane as its options.
     */
    private static RVButton BUTTON_OK;
    private static RVButton BUTTON_YES;
    private static RVButton BUTTON_NO;
    private static RVButton BUTTON_CANCEL;

    /**
     * Modal, so setVisible(true) blocks the caller until the OK button disposes the dialog.
     */
    private MessageDialog(Window parent)
    {
        setModal(true);
        setAlwaysOnTop(true);
        initComponents();
        setLocationRelativeTo(parent);
        // The font must be set up after initComponents, because msgPane only becomes an
        // HTMLDocument once its content type is set to text/html there. HTML text takes its
        // styling from the stylesheet rather than from the component font, so a body rule such as
        // "body { font-family: F; font-size: 13pt; }" gives the message the look-and-feel family
        // at 13 pt.
        font = UIManager.getFont("Label.font").deriveFont(13f);
        String body = "body { "
                        + "font-family: " + font.getFamily() + "; "
                        + "font-size: " + 13 + "pt; "
                        + "}";
        ((HTMLDocument) msgPane.getDocument()).getStyleSheet().addRule(body);
    }

    /**
     * Builds the frame: a grey panel with a 3 px border, a blue title strip at the top, and
     * mainPanel in the centre, which holds the icon, the scrolling message pane and the OK button.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        jLabel1 = new JLabel();
        dialogPanel = new JPanel();
        titleLabel = new JLabel();
        mainPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        msgPane = new JEditorPane();
        okButton = new JButton();
        iconLab = new JLabel();

        jLabel1.setText("jLabel1");

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // There is no window decoration, so the title is visible only through titleLabel, which
        // setMessage updates.
        setUndecorated(true);
        setResizable(false);

        dialogPanel.setBackground(new Color(102, 102, 102));
        dialogPanel.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 3));
        dialogPanel.setLayout(new BorderLayout(0, 2));

        titleLabel.setBackground(new Color(100, 130, 192));
        titleLabel.setFont(new Font("Arial", 1, 18)); // NOI18N
        titleLabel.setForeground(new Color(255, 255, 255));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("  Information");
        titleLabel.setOpaque(true);
        dialogPanel.add(titleLabel, BorderLayout.NORTH);

        jScrollPane1.setBorder(null);

        msgPane.setEditable(false);
        // Matching the panel background makes the read-only message look like plain text rather
        // than an input field.
        msgPane.setBackground(mainPanel.getBackground());
        msgPane.setBorder(null);
        msgPane.setContentType("text/html");
        msgPane.setFont(msgPane.getFont());
        jScrollPane1.setViewportView(msgPane);

        okButton.setFont(okButton.getFont().deriveFont(okButton.getFont().getSize()+2f));
        okButton.setText("OK");
        okButton.setPreferredSize(new Dimension(90, 35));
        okButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        iconLab.setHorizontalAlignment(SwingConstants.CENTER);
        // setMessage replaces this icon for each of its three message types.
        iconLab.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringview/view/pic/information.png"))); // NOI18N

        // Horizontally, the icon and the scroll pane sit side by side between the container gaps.
        // The OK row has fixed 255 px gaps on each side of a 91 px button, so the row is at least
        // 255 + 91 + 255 = 601 px wide.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLab)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addGap(255, 255, 255)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addGap(255, 255, 255))
        );
        // Vertically, a flexible top gap pushes the content down. The icon (206 px) and the scroll
        // pane (216 px) are aligned on their bottom edges, with the OK button below them.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(iconLab, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        dialogPanel.add(mainPanel, BorderLayout.CENTER);

        getContentPane().add(dialogPanel, BorderLayout.CENTER);

        // pack() sizes the window to the preferred sizes given in the layout above. The dialog is
        // not resizable, so this size is kept.
        pack();
    }

    /**
     * Disposing ends the modal wait in setVisible. The instance is kept in msgDialog and can be
     * shown again for the next message.
     */
    private void okButtonActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    @Override
    public void setVisible(boolean b)
    {
        // Centres the dialog on the screen when getParent() is null. For example, on a 1920x1080
        // screen a 620x300 dialog is placed at (650, 390).
        if (b && getParent() == null)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            this.setLocation(screenSize.width/2-this.getWidth()/2, screenSize.height/2-this.getHeight()/2);
        }
        super.setVisible(b);
    }

    /**
     * Sets both the window title and the visible title strip, because the undecorated window never
     * shows the window title.
     */
    private void setMessage(String title, String message, int msgType)
    {
        setTitle(title);
        titleLabel.setText("  " + title);

        // Without the leading "<html>", text would not be parsed as HTML. "Disk full" becomes
        // "<html>Disk full", so characters such as < in plain text are read as markup. The check
        // is case-sensitive, and message must not be null.
        if (!message.startsWith("<html>"))
        {
            message = "<html>" + message;
        }

        msgPane.setText(message);
        // Moves the caret to the start so the scroll pane opens at the top of a long message.
        msgPane.setCaretPosition(0);

        // Any other msgType leaves the icon from the previous message unchanged.
        switch (msgType)
        {
            case MSG_TYPE_ERROR:
                iconLab.setIcon(ERROR_ICON);
                break;

            case MSG_TYPE_WARNING:
                iconLab.setIcon(WARNING_ICON);
                break;

            case MSG_TYPE_INFO:
                iconLab.setIcon(INFO_ICON);
                break;
        }
    }

    /**
     * Returns the item chosen in the combo box if the user confirms with OK, and null otherwise.
     */
    public static String showCustomDialog(Window parent, String title, String message, String[] options)
    {
        return customDialog(parent, title, message, options);
    }
    
    private static String customDialog(Window parent, String title, String message, String[] options) throws HeadlessException
    {
        init();

        prepareMessageDialog(parent);
        msgDialog.setMessage((title == null) ? MSG_TITLE_INFO : title, message, MSG_TYPE_INFO);

        msgTitle.setText((title == null) ? MSG_TITLE_INFO : title);
        // DefaultComboBoxModel selects the first element of a non-empty array. With an empty
        // array, nothing is selected and OK returns null.
        JComboBox<String> optionsComboBox = new JComboBox<>();
        DefaultComboBoxModel<String> comboboxModel = new DefaultComboBoxModel<>(options);
        optionsComboBox.setModel(comboboxModel);
        resetIcon();
        pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        pane.setMessage(message);
        // The combo box replaces the pane's standard buttons. The OK and Cancel buttons built
        // below end the dialog by setting the pane's value.
        pane.setOptions(new Object[]
                        {
                            optionsComboBox
                        });
        pane.add(optionsComboBox, BorderLayout.CENTER);

        setIcon(JOptionPane.INFORMATION_MESSAGE);
        
        JPanel containerPanel = new JPanel();
        containerPanel.setLayout((new BoxLayout(containerPanel, BoxLayout.Y_AXIS)));
        JButton myOkButton = new RVButton("OK");
        myOkButton.addActionListener(new ActionListener()
                    {

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            // The dialog from createDialog closes when the pane's value property
                            // changes, so this call both records the choice and ends the modal
                            // wait.
                            pane.setValue(JOptionPane.YES_OPTION);
                        }

                    });
        JButton myCancelButton = new RVButton("CANCEL");        
        myCancelButton.addActionListener(new ActionListener()
                    {

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            pane.setValue(JOptionPane.CANCEL_OPTION);
                        }

                    });
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout());
        buttonsPanel.add(myOkButton);
        buttonsPanel.add(myCancelButton);
        buttonsPanel.setPreferredSize(new Dimension(150, 30));
        // Component 0 of the dialog's content pane is the option pane. It is moved into
        // containerPanel above the buttons, and containerPanel then goes under the title strip.
        JDialog d = pane.createDialog(parent, title);
        Container c = d.getContentPane();
        containerPanel.add(c.getComponent(0));
        containerPanel.add(buttonsPanel);
        d.setLayout(new BorderLayout());
        panePanel.add(containerPanel, BorderLayout.CENTER);
        d.add(panePanel, BorderLayout.CENTER);
        // Adds room for the frame, the title strip and the button row. For example, a 400x180
        // dialog becomes 470x250.
        d.setSize(d.getWidth() + 70, d.getHeight() + 70);
        
        // With a null parent the dialog is centred by hand. On a 1920x1080 screen a 470x250 dialog
        // goes to (725, 415).
        if (parent == null)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            d.setLocation(screenSize.width/2-d.getWidth()/2, screenSize.height/2-d.getHeight()/2);
        }
        
        // Blocks until a button sets the value or the window is closed; dispose() then frees the
        // dialog.
        d.setVisible(true);
        d.dispose();
        // YES_OPTION is boxed as the Integer 0, so equals() matches the value that the OK button
        // set. Cancel, closing the window or any other value gives null.
        if(pane.getValue() != null && pane.getValue().equals(JOptionPane.YES_OPTION))
        {
            return (String)optionsComboBox.getSelectedItem();
        }
        else
        {
            return null;
        }
    }

    /**
     * With withScroll, the error goes to the shared HTML dialog. Otherwise it is shown as a framed
     * JOptionPane with a single OK button. A null title is replaced by the localized default error
     * title.
     */
    public static void showErrorMessage(Window parent, String title, String message, boolean withScroll)
    {
        init();

        if (withScroll)
        {
            prepareMessageDialog(parent);

            msgDialog.setMessage((title == null) ? MSG_TITLE_ERROR : title, message, MSG_TYPE_ERROR);
            msgDialog.setVisible(true);
        }
        else
        {
            showMessageDialog(parent, message, (title == null) ? MSG_TITLE_ERROR : title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The first call creates the dialog for the given parent. Later calls reuse it and recentre it
     * only when a parent is given; with a null parent the dialog keeps its last position.
     */
    private static void prepareMessageDialog(Window parent)
    {
        if (msgDialog == null)
        {
            msgDialog = new MessageDialog(parent);
        }
        else if (parent != null)
        {
            msgDialog.setLocationRelativeTo(parent);
        }
    }

    /**
     * The shorter overloads below supply null for a missing parent or title and false for
     * scrolling, then delegate to the four-argument form.
     */
    public static void showErrorMessage(Window parent, String message, boolean withScroll)
    {
        init();
        showErrorMessage(parent, null, message, withScroll);
    }

    public static void showErrorMessage(String title, String message, boolean withScroll)
    {
        init();
        showErrorMessage(null, title, message, withScroll);
    }

    public static void showErrorMessage(String message, boolean withScroll)
    {
        init();
        showErrorMessage(null, null, message, withScroll);
    }

    public static void showErrorMessage(Window parent, String title, String message)
    {
        init();
        showErrorMessage(parent, title, message, false);
    }

    public static void showErrorMessage(Window parent, String message)
    {
        init();
        showErrorMessage(parent, null, message, false);
    }

    public static void showErrorMessage(String title, String message)
    {
        init();
        showErrorMessage(null, title, message, false);
    }

    public static void showErrorMessage(String message)
    {
        init();
        showErrorMessage(null, null, message, false);
    }

    /**
     * Same two paths as showErrorMessage, using the warning icon and the default warning title.
     */
    public static void showWarningMessage(Window parent, String title, String message, boolean withScroll)
    {
        init();
        if (withScroll)
        {
            prepareMessageDialog(parent);
            msgDialog.setMessage((title == null) ? MSG_TITLE_WARNING : title, message, MSG_TYPE_WARNING);
            msgDialog.setVisible(true);
        }
        else
        {
            showMessageDialog(parent, message, (title == null) ? MSG_TITLE_WARNING : title, JOptionPane.WARNING_MESSAGE);
        }
    }

    public static void showWarningMessage(Window parent, String message, boolean withScroll)
    {
        init();

        showWarningMessage(parent, null, message, withScroll);
    }

    public static void showWarningMessage(String title, String message, boolean withScroll)
    {
        init();
        showWarningMessage(null, title, message, withScroll);
    }

    public static void showWarningMessage(String message, boolean withScroll)
    {
        init();

        showWarningMessage(null, null, message, withScroll);
    }

    public static void showWarningMessage(Window parent, String title, String message)
    {
        init();
        showWarningMessage(parent, title, message, false);
    }

    public static void showWarningMessage(Window parent, String message)
    {
        init();
        showWarningMessage(parent, null, message, false);
    }

    public static void showWarningMessage(String title, String message)
    {
        init();
        showWarningMessage(null, title, message, false);
    }

    public static void showWarningMessage(String message)
    {
        init();
        showWarningMessage(null, null, message, false);
    }

    /**
     * Same two paths as showErrorMessage, using the information icon and the default information
     * title.
     */
    public static void showInformationMessage(Window parent, String title, String message, boolean withScroll)
    {
        init();
        if (withScroll)
        {
            prepareMessageDialog(parent);
            msgDialog.setMessage((title == null) ? MSG_TITLE_INFO : title, message, MSG_TYPE_INFO);
            msgDialog.setVisible(true);
        }
        else
        {
            showMessageDialog(parent, message, (title == null) ? MSG_TITLE_INFO : title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static void showInformationMessage(Window parent, String message, boolean withScroll)
    {
        init();

        showInformationMessage(parent, null, message, withScroll);
    }

    public static void showInformationMessage(String title, String message, boolean withScroll)
    {
        init();
        showInformationMessage(null, title, message, withScroll);
    }

    public static void showInformationMessage(String message, boolean withScroll)
    {
        init();
        showInformationMessage(null, null, message, withScroll);
    }

    public static void showInformationMessage(Window parent, String title, String message)
    {
        init();
        showInformationMessage(parent, title, message, false);
    }

    public static void showInformationMessage(Window parent, String message)
    {
        init();
        showInformationMessage(parent, null, message, false);
    }

    public static void showInformationMessage(String title, String message)
    {
        init();
        showInformationMessage(null, title, message, false);
    }

    public static void showInformationMessage(String message)
    {
        init();
        showInformationMessage(null, null, message, false);
    }
    
    
    /**
     * Each constructor calls the instance init() below, which gives every button a 14 pt font and
     * a 90x30 preferred size. Inside this class, init() resolves to that member method, not to the
     * enclosing class's static init().
     */
    private static class RVButton extends JButton
    {

        public RVButton(String text, Icon icon)
        {
            super(text, icon);
            init();
        }

        public RVButton(String text)
        {
            super(text);
            init();
        }

        public RVButton()
        {
            super();
            init();
        }

        private void init()
        {
            setFont(getFont().deriveFont(14f));
            Dimension d = new Dimension(90, 30);
            setPreferredSize(d);
        }
    }

    /**
     * Rebuilds the option pane, the title strip, the frame panel and all four buttons on every
     * call. Each dialog therefore gets components that were not placed in an earlier dialog, and
     * the buttons pick up the current localized texts.
     */
    public static void init()
    {
        pane = new JOptionPane();
        // Every text set on this label is indented by two spaces; setText("Error") displays "
        // Error", matching the indent of the scrolling dialog's title.
        msgTitle = new JLabel("Message")
                    {

                        @Override
                        public void setText(String text)
                        {
                            text = "  " + text;
                            super.setText(text);
                        }

                    };
        msgTitle.setBackground(new Color(100, 130, 192));
        msgTitle.setForeground(Color.WHITE);
        msgTitle.setFont(new Font("Arial", 1, 16));
        msgTitle.setHorizontalAlignment(SwingConstants.CENTER);
        msgTitle.setOpaque(true);
        panePanel = new JPanel(new BorderLayout(0, 2));
        panePanel.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 102), 3));
        panePanel.add(msgTitle, BorderLayout.NORTH);
        panePanel.setBackground(new Color(102, 102, 102));
        
        
        // OK and YES both store YES_OPTION, which equals OK_OPTION (both are 0), so callers may
        // compare the result with either constant.
        BUTTON_OK = new RVButton(TEXT_OK);
        BUTTON_OK.addActionListener(new ActionListener()
                    {

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            pane.setValue(JOptionPane.YES_OPTION);
                        }

                    });
        BUTTON_YES = new RVButton(TEXT_YES);
        BUTTON_YES.addActionListener(new ActionListener()
                    {

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            pane.setValue(JOptionPane.YES_OPTION);
                        }

                    });
        BUTTON_NO = new RVButton(TEXT_NO);
        BUTTON_NO.addActionListener(new ActionListener()
                    {

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            pane.setValue(JOptionPane.NO_OPTION);
                        }

                    });
        BUTTON_CANCEL = new RVButton(TEXT_CANCEL);
        BUTTON_CANCEL.addActionListener(new ActionListener()
                    {

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            pane.setValue(JOptionPane.CANCEL_OPTION);
                        }

                    });
    }

    /**
     * Keys missing from the bundle fall back to the English defaults. The new texts affect only
     * dialogs and buttons built after this call.
     */
    public static void setLocalizedStrings(Properties bundle)
    {
        // init() makes the buttons anew for every message, with these texts.
        TEXT_OK = bundle.getProperty("Button.OK", "OK");
        TEXT_YES = bundle.getProperty("Button.Yes", "Yes");
        TEXT_NO = bundle.getProperty("Button.No", "No");
        TEXT_CANCEL = bundle.getProperty("Button.Cancel", "Cancel");
        MSG_TITLE_ERROR  = bundle.getProperty("Error.Default",  "Error");
        MSG_TITLE_WARNING  = bundle.getProperty("Warning.Default",  "Warning");
        MSG_TITLE_INFO  = bundle.getProperty("Information.Default",  "Information");
    }
    
    //OK Button.
    public static void showMessageDialog(Container parent, String message, String title, int msgType)
    {
        // Shows a single-OK-button message: it prepares a fresh pane, moves the pane into the
        // titled frame, and blocks until the dialog closes. The title is used as given, with no
        // default applied.
        init();

        msgTitle.setText(title);
        // Clears the icon so that the look-and-feel default for msgType applies, unless setIcon
        // below supplies one of the 64 px icons.
        resetIcon();
        pane.setMessageType(msgType);
        pane.setMessage(message);
        pane.setOptions(new Object[]
                        {
                            BUTTON_OK
                        });

        setIcon(msgType);
        JDialog d = pane.createDialog(parent, title);
        Container c = d.getContentPane();
        d.setLayout(new BorderLayout());
        // Component 0 of the dialog's content pane is the option pane; moving it under the title
        // strip puts the standard pane inside the custom frame.
        panePanel.add(c.getComponent(0), BorderLayout.CENTER);
        d.add(panePanel, BorderLayout.CENTER);
        // Adds room for the 3 px border and the title strip. For example, a 300x150 dialog becomes
        // 315x185.
        d.setSize(d.getWidth() + 15, d.getHeight() + 35);
        if (parent == null)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            d.setLocation(screenSize.width/2-d.getWidth()/2, screenSize.height/2-d.getHeight()/2);
        }
        d.setVisible(true);
        d.dispose();
    }

    //YES AND NO Button.
    //YES, NO AND CANCEL Button.
    //OK AND CANCEL Button.
    public static int showQuestionDialog(Container parent, String message, String title, int optionType)
    {
        // Shows a question with the button set chosen by optionType and returns the value of the
        // button pressed. A window closed without a choice returns NO_OPTION (1).
        init();

        msgTitle.setText(title);
        resetIcon();
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setMessage(message);
        // Any optionType other than these three leaves the fresh pane's own default buttons in
        // place.
        switch (optionType)
        {
            case JOptionPane.YES_NO_OPTION:
                pane.setOptions(new Object[]
                                {
                                    BUTTON_YES, BUTTON_NO
                                });
                break;
            case JOptionPane.YES_NO_CANCEL_OPTION:
                pane.setOptions(new Object[]
                                {
                                    BUTTON_YES, BUTTON_NO, BUTTON_CANCEL
                                });
                break;
            case JOptionPane.OK_CANCEL_OPTION:
                pane.setOptions(new Object[]
                                {
                                    BUTTON_OK, BUTTON_CANCEL
                                });
                break;
        }
        JDialog d = pane.createDialog(parent, title);
        
        Container c = d.getContentPane();
        d.setLayout(new BorderLayout());
        panePanel.add(c.getComponent(0), BorderLayout.CENTER);
        d.add(panePanel, BorderLayout.CENTER);
        d.setSize(d.getWidth() + 15, d.getHeight() + 35);
        d.setVisible(true);
        d.dispose();
        // The custom buttons store Integer option codes. A null value, from a window closed
        // without a click, is reported as NO_OPTION.
        Object value = pane.getValue();
        int result;
        if(value != null)
        {
            result = (Integer)value;
        }
        else
        {
            result = JOptionPane.NO_OPTION;
        }
        return result;
    }

    /**
     * Maps the three JOptionPane message types to the 64 px icons. QUESTION_MESSAGE and any other
     * type keep the icon cleared by resetIcon, so the look-and-feel default is shown.
     */
    private static void setIcon(int msgType)
    {
        switch (msgType)
        {
            case JOptionPane.ERROR_MESSAGE:
                pane.setIcon(ERROR_SMALL_ICON);
                break;
            case JOptionPane.INFORMATION_MESSAGE:
                pane.setIcon(INFO_SMALL_ICON);
                break;
            case JOptionPane.WARNING_MESSAGE:
                pane.setIcon(WARNING_SMALL_ICON);
                break;
        }
    }

    private static void resetIcon()
    {
        pane.setIcon(null);
    }
}
