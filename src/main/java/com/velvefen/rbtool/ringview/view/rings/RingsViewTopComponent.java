/*
 * Shows one monitored ring in a NetBeans window. The top holds a toolbar of filters and ring-wide
 * commands, the centre holds the ring's scrollable monitor list, and the bottom holds the shared
 * detail panel for whichever item is selected. Toggle and slider handlers write each new display
 * setting into the MonitorRing and then refresh the MonitorsList. Every command button goes
 * through executeCommand, which disables the toolbar, runs the matching ring or BACnet call on a
 * background RequestProcessor, and then on the event thread re-enables the toolbar and reapplies
 * the ring-type limits. Opening the window registers it with MonitorsManager and reads the
 * controller's identifier, application version and working mode in the background. Both list
 * selection events and window activation rebind the single DetailViewPanel to this view's ring and
 * navigation actions.
 */
package com.velvefen.rbtool.ringview.view.rings;

import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.detailview2.DetailViewPanel;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.panels.MonitorsList;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;

/**
 * Rings view.
 */
@NbBundle.Messages({
    "# {0} - ring name",
    "# {1} - ring host",
    "CTL_RingsViewTopComponent=Ring {0} [{1}]",
    "HINT_RingsViewTopComponent=The elements and devices of a ring",
    "BUTTON_ELEMENTS=Elements",
    "BUTTON_DEVICES=Devices",
    "COMMAND_OPEN=Open all",
    "COMMAND_CLOSE=Close all",
    "COMMAND_TEST=Test",
    "COMMAND_NORMAL=Normal",
    "COMMAND_ON=On all",
    "COMMAND_OFF=Off all",
    "COMMAND_FREEZE=Freeze",
    "COMMAND_UNFREEZE=Unfreeze",
    "COMMAND_MTEST_ON=Manual test on",
    "COMMAND_MTEST_OFF=Manual test off",
    "COMMAND_RESET=Reset ring",
    "READ_ERR=Cannot read"
})
@TopComponent.Description(
        preferredID = "RingsViewTopComponent",
        iconBase = "com/velvefen/rbtool/ringview/icons/monitor3.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class RingsViewTopComponent extends TopComponent implements ChangeListener {

    // One background queue shared by all instances of this view. executeCommand and
    // componentOpened post their BACnet work here so the event thread does not wait on the
    // network.
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(RingsViewTopComponent.class);
    // Centre list of the ring's monitors. It owns the current selection, which drives the detail
    // area through stateChanged, and it is rebuilt with reInit after each filter change.
    private final MonitorsList monitorsList;
    // Ring shown by this view. It stores the show flags, zoom and element width that the handlers
    // change, and it receives the open, close, test, freeze and similar commands.
    private final MonitorRing monitorRing;
    // Dynamic half of this view's lookup, merged in the constructor behind the fixed ring and
    // project entries.
    private final InstanceContent instanceContent;
    // The three navigation listeners are kept as fields so that componentActivated and
    // stateChanged hand the same instances to the shared DetailViewPanel every time.
    private final ActionListener prevButtonAction;
    private final ActionListener nextButtonAction;
    private final ActionListener closeDetailViewAction;

    public RingsViewTopComponent(MonitorRing monitorRing) {
      
        // Put before initComponents so the slider created there is built under this UI default,
        // which tells look and feels that honour it not to paint the slider's current value.
        UIManager.put("Slider.paintValue", Boolean.FALSE);
        initComponents();

        // Init monitors panel and add to scrollpane.
        this.monitorRing = monitorRing;
        // Created after initComponents because scrollPane only exists once the form has been
        // built.
        monitorsList = new MonitorsList(monitorRing);
        scrollPane.setViewportView(monitorsList);
        // Makes one scroll step move 15 pixels through the list.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);

        instanceContent = new InstanceContent();
        // Fills the ring name and host into the bundle pattern, so a ring named North on host h1
        // titles the tab "Ring North [h1]".
        setName(Bundle.CTL_RingsViewTopComponent(monitorRing.getName(), monitorRing.getHost()));
        setToolTipText(Bundle.HINT_RingsViewTopComponent());
        // From here on, every selection change in the list calls stateChanged below, which shows,
        // fills or hides the detail area.
        monitorsList.addSelectionChangedListener(this);
        // Actions for DetailsViewPanel buttons panel.
        prevButtonAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The detail panel's previous, next and close buttons only move the list's
                // selection. The detail panel is then refreshed indirectly, through the list's
                // selection event and stateChanged.
                monitorsList.selectPreviousObject();
            }
        };
        nextButtonAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                monitorsList.selectNextObject();
            }
        };
        closeDetailViewAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing the selection makes stateChanged see null, which hides the detail area.
                monitorsList.setSelectedObject(null);
            }
        };
        detailsViewScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        // The detail area starts hidden and appears only once stateChanged sees a selected object.
        detailsViewScrollPane.setVisible(false);

        // The RBM filter is hidden in the default elements mode. The elements/devices handler
        // shows it only in devices mode, and never on star bus rings.
        rbmsToggleButton.setVisible(false);

        // Exposes the ring and the current project to lookup-based actions while this window is
        // active. Anything later added to instanceContent appears alongside them.
        associateLookup(new ProxyLookup(Lookups.fixed(monitorRing, MonitorsManager.getDefault().getProject()),
                new AbstractLookup(instanceContent)));
       
        // Must run after initComponents so the freeze and manual test buttons exist before they
        // are disabled for star bus rings.
        setupButtons();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        scrollPane = new JScrollPane();
        detailsViewScrollPane = new JScrollPane();
        topPanel = new JPanel();
        toolbar = new JToolBar();
        rbmsToggleButton = new JToggleButton();
        dampersToggleButton = new JToggleButton();
        inputsToggleButton = new JToggleButton();
        outputsToggleButton = new JToggleButton();
        zoomToggleButton = new JToggleButton();
        elementsDevicesToggleButton = new JToggleButton();
        jSeparator1 = new JToolBar.Separator();
        openButton = new JButton();
        closeButton = new JButton();
        testButton = new JButton();
        normalButton = new JButton();
        jSeparator3 = new JToolBar.Separator();
        onButton = new JButton();
        offButton = new JButton();
        jSeparator5 = new JToolBar.Separator();
        freezeButton = new JButton();
        unfreezeButton = new JButton();
        jSeparator4 = new JToolBar.Separator();
        manualTestOnButton = new JButton();
        manualTestOffButton = new JButton();
        jSeparator6 = new JToolBar.Separator();
        resetButton = new JButton();
        // Filler with zero minimum and preferred size but an unbounded maximum. Added after the
        // reset button, it absorbs the spare toolbar width and pushes the width controls to the
        // right edge.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        widthMinusButton = new JButton();
        widthSlider = new JSlider();
        widthPlusButton = new JButton();
        cpuInfoPanel = new JPanel();
        filler5 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
        jLabel1 = new JLabel();
        filler2 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
        cpuIdLabel = new JLabel();
        filler3 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
        jLabel2 = new JLabel();
        filler4 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
        cpuAppVersionLabel = new JLabel();
        filler6 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        cmWarningLabel = new JLabel();

        setLayout(new BorderLayout());

        add(scrollPane, BorderLayout.CENTER);

        // The detail area never scrolls vertically. Instead, stateChanged sizes its height to the
        // panel plus one horizontal scroll bar.
        detailsViewScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        add(detailsViewScrollPane, BorderLayout.SOUTH);

        topPanel.setLayout(new BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        rbmsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/rbm16.png"))); // NOI18N
        // The four filter toggles start selected, so the first click on any of them clears its
        // flag on the ring.
        rbmsToggleButton.setSelected(true);
        rbmsToggleButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.rbmsToggleButton.toolTipText")); // NOI18N
        rbmsToggleButton.setFocusable(false);
        rbmsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        rbmsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        rbmsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbmsToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(rbmsToggleButton);

        dampersToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/dampers16.png"))); // NOI18N
        dampersToggleButton.setSelected(true);
        dampersToggleButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.dampersToggleButton.toolTipText")); // NOI18N
        dampersToggleButton.setFocusable(false);
        dampersToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        dampersToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        dampersToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dampersToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(dampersToggleButton);

        inputsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/input16.png"))); // NOI18N
        inputsToggleButton.setSelected(true);
        inputsToggleButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.inputsToggleButton.toolTipText")); // NOI18N
        inputsToggleButton.setFocusable(false);
        inputsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        inputsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        inputsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                inputsToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(inputsToggleButton);

        outputsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/output16.png"))); // NOI18N
        outputsToggleButton.setSelected(true);
        outputsToggleButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.outputsToggleButton.toolTipText")); // NOI18N
        outputsToggleButton.setFocusable(false);
        outputsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        outputsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        outputsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                outputsToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(outputsToggleButton);

        // Zoom starts unselected. Its selection is also read back when leaving devices mode.
        zoomToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/zoom.png"))); // NOI18N
        zoomToggleButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.zoomToggleButton.toolTipText")); // NOI18N
        zoomToggleButton.setFocusable(false);
        zoomToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        zoomToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(zoomToggleButton);

        // Starts unselected, which means elements mode. The handler later replaces this text with
        // BUTTON_DEVICES or BUTTON_ELEMENTS as the mode changes.
        Mnemonics.setLocalizedText(elementsDevicesToggleButton, NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.elementsDevicesToggleButton.text")); // NOI18N
        elementsDevicesToggleButton.setFocusable(false);
        elementsDevicesToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        elementsDevicesToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        elementsDevicesToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                elementsDevicesToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(elementsDevicesToggleButton);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator1);

        openButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/open16.png"))); // NOI18N
        openButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.openButton.toolTipText")); // NOI18N
        openButton.setFocusable(false);
        openButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        toolbar.add(openButton);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/close16_1.png"))); // NOI18N
        closeButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.closeButton.toolTipText")); // NOI18N
        closeButton.setFocusable(false);
        closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        toolbar.add(closeButton);

        testButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/test16.png"))); // NOI18N
        testButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.testButton.toolTipText")); // NOI18N
        testButton.setFocusable(false);
        testButton.setHorizontalTextPosition(SwingConstants.CENTER);
        testButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });
        toolbar.add(testButton);

        normalButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/normal16.png"))); // NOI18N
        normalButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.normalButton.toolTipText")); // NOI18N
        normalButton.setFocusable(false);
        normalButton.setHorizontalTextPosition(SwingConstants.CENTER);
        normalButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        normalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                normalButtonActionPerformed(evt);
            }
        });
        toolbar.add(normalButton);

        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator3);

        onButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/onAll.png"))); // NOI18N
        onButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.onButton.toolTipText")); // NOI18N
        onButton.setFocusPainted(false);
        onButton.setFocusable(false);
        onButton.setHorizontalTextPosition(SwingConstants.CENTER);
        onButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        onButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onButtonActionPerformed(evt);
            }
        });
        toolbar.add(onButton);

        offButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/offAll.png"))); // NOI18N
        offButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.offButton.toolTipText")); // NOI18N
        offButton.setFocusable(false);
        offButton.setHorizontalTextPosition(SwingConstants.CENTER);
        offButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        offButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                offButtonActionPerformed(evt);
            }
        });
        toolbar.add(offButton);

        jSeparator5.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator5);

        freezeButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/freeze16.png"))); // NOI18N
        freezeButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.freezeButton.toolTipText")); // NOI18N
        freezeButton.setFocusPainted(false);
        freezeButton.setFocusable(false);
        freezeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        freezeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        freezeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                freezeButtonActionPerformed(evt);
            }
        });
        toolbar.add(freezeButton);

        unfreezeButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/unfreeze16.png"))); // NOI18N
        unfreezeButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.unfreezeButton.toolTipText")); // NOI18N
        unfreezeButton.setFocusable(false);
        unfreezeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        unfreezeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        unfreezeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                unfreezeButtonActionPerformed(evt);
            }
        });
        toolbar.add(unfreezeButton);

        jSeparator4.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator4);

        manualTestOnButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/mteston16.png"))); // NOI18N
        manualTestOnButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.manualTestOnButton.toolTipText")); // NOI18N
        manualTestOnButton.setFocusPainted(false);
        manualTestOnButton.setFocusable(false);
        manualTestOnButton.setHorizontalTextPosition(SwingConstants.CENTER);
        manualTestOnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        manualTestOnButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                manualTestOnButtonActionPerformed(evt);
            }
        });
        toolbar.add(manualTestOnButton);

        manualTestOffButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/mtestoff16.png"))); // NOI18N
        manualTestOffButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.manualTestOffButton.toolTipText")); // NOI18N
        manualTestOffButton.setFocusable(false);
        manualTestOffButton.setHorizontalTextPosition(SwingConstants.CENTER);
        manualTestOffButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        manualTestOffButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                manualTestOffButtonActionPerformed(evt);
            }
        });
        toolbar.add(manualTestOffButton);

        jSeparator6.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator6);

        resetButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/reset.png"))); // NOI18N
        resetButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.resetButton.toolTipText")); // NOI18N
        resetButton.setFocusable(false);
        resetButton.setHorizontalTextPosition(SwingConstants.CENTER);
        resetButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        toolbar.add(resetButton);
        // Placed between reset and the width minus button, so everything after it sits at the
        // right end of the toolbar.
        toolbar.add(filler1);

        widthMinusButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/minus16.png"))); // NOI18N
        widthMinusButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.widthMinusButton.toolTipText")); // NOI18N
        widthMinusButton.setFocusable(false);
        widthMinusButton.setHorizontalTextPosition(SwingConstants.CENTER);
        widthMinusButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        widthMinusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                widthMinusButtonActionPerformed(evt);
            }
        });
        toolbar.add(widthMinusButton);

        // Width range is 92 to 800 pixels, starting at 92. That minimum is also the fixed width
        // the elements/devices handler applies in devices mode.
        widthSlider.setMaximum(800);
        widthSlider.setMinimum(92);
        widthSlider.setValue(92);
        widthSlider.setMaximumSize(new Dimension(150, 21));
        widthSlider.setMinimumSize(new Dimension(150, 21));
        widthSlider.setPreferredSize(new Dimension(150, 21));
        // The listener is attached only after the initial value is set, so building the form does
        // not push 92 into a ring that is not assigned yet.
        widthSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                widthSliderStateChanged(evt);
            }
        });
        toolbar.add(widthSlider);

        widthPlusButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/plus16.png"))); // NOI18N
        widthPlusButton.setToolTipText(NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.widthPlusButton.toolTipText")); // NOI18N
        widthPlusButton.setFocusable(false);
        widthPlusButton.setHorizontalTextPosition(SwingConstants.CENTER);
        widthPlusButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        widthPlusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                widthPlusButtonActionPerformed(evt);
            }
        });
        toolbar.add(widthPlusButton);

        topPanel.add(toolbar, BorderLayout.CENTER);

        // Laid out left to right: fixed 3- and 10-pixel gaps separate each caption from its value,
        // and filler6 stretches to push the warning label to the far right.
        cpuInfoPanel.setLayout(new BoxLayout(cpuInfoPanel, BoxLayout.LINE_AXIS));
        cpuInfoPanel.add(filler5);

        jLabel1.setLabelFor(cpuIdLabel);
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.jLabel1.text")); // NOI18N
        cpuInfoPanel.add(jLabel1);
        cpuInfoPanel.add(filler2);

        // Initial text only. componentOpened replaces it with the identifier read from the
        // controller, or with READ_ERR if that read fails.
        Mnemonics.setLocalizedText(cpuIdLabel, "001.002.003"); // NOI18N
        cpuInfoPanel.add(cpuIdLabel);
        cpuInfoPanel.add(filler3);

        jLabel2.setLabelFor(cpuAppVersionLabel);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.jLabel2.text")); // NOI18N
        cpuInfoPanel.add(jLabel2);
        cpuInfoPanel.add(filler4);

        // Initial text only. componentOpened replaces it with the version read from the
        // controller, or with READ_ERR.
        Mnemonics.setLocalizedText(cpuAppVersionLabel, "4.3.1"); // NOI18N
        cpuInfoPanel.add(cpuAppVersionLabel);
        cpuInfoPanel.add(filler6);

        cmWarningLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        // Loads the warning icon from the platform's dialog resources through ImageUtilities.
        cmWarningLabel.setIcon(ImageUtilities.loadImageIcon("org/netbeans/modules/dialogs/warning.gif", false));
        Mnemonics.setLocalizedText(cmWarningLabel, NbBundle.getMessage(RingsViewTopComponent.class, "RingsViewTopComponent.cmWarningLabel.text")); // NOI18N
        // Swing labels start visible. componentOpened hides or shows this one according to the
        // working mode read from the controller.
        cpuInfoPanel.add(cmWarningLabel);

        topPanel.add(cpuInfoPanel, BorderLayout.SOUTH);

        add(topPanel, BorderLayout.NORTH);
    }                       

    // Stores the dampers flag on the ring, then rebuilds the list so the new filter takes effect.
    // The inputs, outputs and RBM handlers follow the same two-step pattern.
    private void dampersToggleButtonActionPerformed(ActionEvent evt) {                                                    
        monitorRing.setShowDampers(dampersToggleButton.isSelected());
        monitorsList.reInit();
    }                                                   


    private void inputsToggleButtonActionPerformed(ActionEvent evt) {                                                   
        monitorRing.setShowInputs(inputsToggleButton.isSelected());
        monitorsList.reInit();
    }                                                  

    private void outputsToggleButtonActionPerformed(ActionEvent evt) {                                                    
        monitorRing.setShowOutputs(outputsToggleButton.isSelected());
        monitorsList.reInit();
    }                                                   

    // Zoom here only reaches the list. The ring's own zoom flag is written only when switching
    // between elements and devices mode.
    private void zoomToggleButtonActionPerformed(ActionEvent evt) {                                                 
        monitorsList.setZoom(zoomToggleButton.isSelected());
    }                                                

    // Selected means devices mode. Entering it forces zoom off on both the ring and the list and
    // disables the zoom toggle, but it leaves that toggle's selection alone. Leaving devices mode
    // then restores whatever zoom the user had chosen.
    private void elementsDevicesToggleButtonActionPerformed(ActionEvent evt) {                                                            
        boolean selected = elementsDevicesToggleButton.isSelected();
        elementsDevicesToggleButton.setText(selected ? Bundle.BUTTON_DEVICES() : Bundle.BUTTON_ELEMENTS());

        if (selected) {
            monitorRing.setShowDevices(true);
            monitorRing.setZoom(false);
            monitorsList.setZoom(false);
            zoomToggleButton.setEnabled(false);
        } else {
            monitorRing.setShowDevices(false);
            monitorRing.setZoom(zoomToggleButton.isSelected());
            monitorsList.setZoom(zoomToggleButton.isSelected());
            zoomToggleButton.setEnabled(true);
        }
        // The width controls are hidden in devices mode because the width is fixed there.
        widthMinusButton.setVisible(!selected);
        widthSlider.setVisible(!selected);
        widthPlusButton.setVisible(!selected);

        // On star bus rings the RBM filter stays hidden in both modes. On other rings it is shown
        // exactly while devices mode is on.
        if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
            rbmsToggleButton.setVisible(false);
        } else {
            rbmsToggleButton.setVisible(selected);
        }
        // Devices use a fixed 92-pixel width, and only the list's width changes here. The ring's
        // stored width is untouched, so with the slider at 300, devices mode shows 92 and
        // switching back shows 300 again.
        monitorsList.setElementWidth(selected ? 92 : monitorRing.getElementWidth());
        // Rebuilds after the width, zoom and show-devices flags are all set, so the list is
        // rebuilt once with the final state.
        monitorsList.reInit();
    }                                                           

    // Each command button only passes its bundle label. executeCommand compares that label to
    // choose the ring call.
    private void openButtonActionPerformed(ActionEvent evt) {                                           
        executeCommand(Bundle.COMMAND_OPEN());
    }                                          

    private void closeButtonActionPerformed(ActionEvent evt) {                                            
        executeCommand(Bundle.COMMAND_CLOSE());
    }                                           

    private void testButtonActionPerformed(ActionEvent evt) {                                           
        executeCommand(Bundle.COMMAND_TEST());
    }                                          

    private void normalButtonActionPerformed(ActionEvent evt) {                                             
        executeCommand(Bundle.COMMAND_NORMAL());
    }                                            

    private void freezeButtonActionPerformed(ActionEvent evt) {                                             
        executeCommand(Bundle.COMMAND_FREEZE());
    }                                            

    private void unfreezeButtonActionPerformed(ActionEvent evt) {                                               
        executeCommand(Bundle.COMMAND_UNFREEZE());
    }                                              

    private void onButtonActionPerformed(ActionEvent evt) {                                         
        executeCommand(Bundle.COMMAND_ON());
    }                                        

    private void offButtonActionPerformed(ActionEvent evt) {                                          
        executeCommand(Bundle.COMMAND_OFF());
    }                                         

    private void manualTestOnButtonActionPerformed(ActionEvent evt) {                                                   
        executeCommand(Bundle.COMMAND_MTEST_ON());
    }                                                  

    private void manualTestOffButtonActionPerformed(ActionEvent evt) {                                                    
        executeCommand(Bundle.COMMAND_MTEST_OFF());
    }                                                   

    // Steps the width down by one pixel, clamped at the slider minimum, so 92 stays 92. The new
    // value reaches the ring and list through widthSliderStateChanged.
    private void widthMinusButtonActionPerformed(ActionEvent evt) {                                                 
        int value = widthSlider.getValue();
        --value;
        if (value < widthSlider.getMinimum()) {
            value = widthSlider.getMinimum();
        }
        widthSlider.setValue(value);
    }                                                

    // Steps the width up by one pixel, clamped at the maximum, so 800 plus one stays 800.
    private void widthPlusButtonActionPerformed(ActionEvent evt) {                                                
        int value = widthSlider.getValue();
        ++value;
        if (value > widthSlider.getMaximum()) {
            value = widthSlider.getMaximum();
        }
        widthSlider.setValue(value);
    }                                               

    // Every width change arrives here, from slider drags and from the plus and minus buttons.
    // Saving the width on the ring lets the elements/devices handler restore it, and the list is
    // resized at once.
    private void widthSliderStateChanged(ChangeEvent evt) {                                         
        int width = widthSlider.getValue();
        monitorRing.setElementWidth(width);
        monitorsList.setElementWidth(width);
    }                                        

    // Sent through executeCommand like the other commands. The dispatch there routes it to
    // BACnetCommunicator rather than to a ring method.
    private void resetButtonActionPerformed(ActionEvent evt) {                                            
        executeCommand(Bundle.COMMAND_RESET());
    }                                           

    // Only reachable in devices mode on rings that are not star bus rings, since the button is
    // hidden otherwise.
    private void rbmsToggleButtonActionPerformed(ActionEvent evt) {                                                 
        monitorRing.setShowRBMs(rbmsToggleButton.isSelected());
        monitorsList.reInit();
    }                                                

    // Applies to each direct child of the toolbar, including toggles, slider, separators and
    // fillers. One call therefore blocks every toolbar action while a command runs.
    private void setButtonsEnabled(boolean enabled) {
        for (Component c : toolbar.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    // Runs one ring-wide command identified by its bundle label. The toolbar is disabled and a
    // progress indicator shown on the calling event thread, the network work runs on
    // REQUEST_PROCESSOR, and the finally block hands the toolbar back to the event thread.
    private void executeCommand(final String command) {
        // The progress indicator is labelled with the command text and stays active until the
        // background task reaches progress.finish().
        final ProgressHandle progress = ProgressHandleFactory.createHandle(command);
        progress.start();
        // Disabled before posting, so another toolbar click in this view cannot queue a second
        // command while this one runs.
        setButtonsEnabled(false);
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Compares against the same bundle methods the buttons used, so the labels
                    // match in any locale. A label with no branch runs nothing and only restores
                    // the toolbar.
                    if (command.equals(Bundle.COMMAND_OPEN())) {
                        monitorRing.doOpenAllCommand();
                    } else if (command.equals(Bundle.COMMAND_CLOSE())) {
                        monitorRing.doCloseAllCommand();
                    } else if (command.equals(Bundle.COMMAND_TEST())) {
                        monitorRing.doTestCommand();
                    } else if (command.equals(Bundle.COMMAND_NORMAL())) {
                        monitorRing.doNormalCommand();
                    } else if (command.equals(Bundle.COMMAND_ON())) {
                        monitorRing.doOnAllCommand();
                    } else if (command.equals(Bundle.COMMAND_OFF())) {
                        monitorRing.doOffAllCommand();
                    } else if (command.equals(Bundle.COMMAND_FREEZE())) {
                        // Freeze and unfreeze share one ring call, told apart by the boolean.
                        // Manual test on and off work the same way.
                        monitorRing.doFreezeCommand(true);
                    } else if (command.equals(Bundle.COMMAND_UNFREEZE())) {
                        monitorRing.doFreezeCommand(false);
                    } else if (command.equals(Bundle.COMMAND_MTEST_ON())) {
                        monitorRing.doManualTestCommand(true);
                    } else if (command.equals(Bundle.COMMAND_MTEST_OFF())) {
                        monitorRing.doManualTestCommand(false);
                    } else if (command.equals(Bundle.COMMAND_RESET())) {
                        // Reset uses the shared BACnet communicator with the current project's
                        // configuration instead of a method on the ring.
                        BACnetCommunicator.getDefault().resetRing(MonitorsManager.getDefault().getProject().getConfiguration(), monitorRing);
                    }
                } catch (Exception ex) {
                    // Failures are only logged. The finally block still re-enables the toolbar and
                    // ends the progress either way.
                    Exceptions.printStackTrace(ex);
                } finally {
                    // Order matters: enabling every toolbar component would also re-enable freeze,
                    // unfreeze and manual test on star bus rings, and zoom in devices mode. The
                    // calls after it disable them again. The toolbar is changed on the event
                    // thread.
                    SwingUtilities.invokeLater(() -> {
                        setButtonsEnabled(true);
                        setupButtons();
                        zoomToggleButton.setEnabled(!elementsDevicesToggleButton.isSelected());
                    });
                    // Runs on the background thread right after the re-enable is queued, so the
                    // progress can end slightly before the buttons come back.
                    progress.finish();
                }
            }
        });
    }

    // Registers this view with MonitorsManager on the event thread, then queues the three
    // controller reads on REQUEST_PROCESSOR. Each read reports back through invokeLater.
    @Override
    public void componentOpened() {
        // Register this rings view.
        MonitorsManager.getDefault().register(this);
        // Init CPU info panel...
        REQUEST_PROCESSOR.post(() -> {
            try {
                // The reads run off the event thread, which sets the labels. Each one fails on its
                // own: a failed read shows READ_ERR in its label and the other reads still run.
                String cpuId = BACnetCommunicator.getDefault().readCPUId(monitorRing.getHost());
                SwingUtilities.invokeLater(() -> cpuIdLabel.setText(cpuId));
            } catch (BACnetException ex) {
                SwingUtilities.invokeLater(() -> cpuIdLabel.setText(Bundle.READ_ERR()));
                Exceptions.printStackTrace(ex);
            }
            try {
                String cpuAppVersion = BACnetCommunicator.getDefault().readCurrentVersion(monitorRing.getHost());
                SwingUtilities.invokeLater(() -> cpuAppVersionLabel.setText(cpuAppVersion));
            } catch (BACnetException ex) {
                SwingUtilities.invokeLater(() -> cpuAppVersionLabel.setText(Bundle.READ_ERR()));
                Exceptions.printStackTrace(ex);
            }
            // Read working mode of the device and set visibility of the CM warning label.
            try {            
                // A mode of -1 is routed into the same catch as a failed read, which hides the
                // warning. Mode 1 hides it and modes 2 and 3 show it. Any other value leaves the
                // label as it was: visible when first built, or as a previous open left it.
                int workingMode = BACnetCommunicator.getDefault().readRingMode(monitorRing.getHost());
                switch (workingMode) {
                    case -1:
                        throw new BACnetException();
                    case 1:
                        SwingUtilities.invokeLater(() -> cmWarningLabel.setVisible(false));
                        break;
                    case 2:
                    case 3:
                        SwingUtilities.invokeLater(() -> cmWarningLabel.setVisible(true));
                        break;
                }
            } catch (BACnetException ex) {
                // Mode failures only hide the label. Unlike the two reads above, they are not
                // logged.
                SwingUtilities.invokeLater(() -> cmWarningLabel.setVisible(false));
            }
        });
    }

    // Clears the shared detail panel only while it is showing, so no other view displays this
    // ring's object after this window closes.
    @Override
    public void componentClosed() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        if (detailViewPanel.isVisible()) {
            detailViewPanel.setModel(null);
        }
        // Unregister this rings view.
        MonitorsManager.getDefault().unregister(this);
    }

    @Override
    protected void componentActivated() {
        // Attach to DetailsViewPanel, initialize navigations actions and group and eventually set current selected object.
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        // A Swing component has only one parent, so placing the shared panel in this view's scroll
        // pane removes it from any other rings view. Reattaching it on each activation keeps it
        // with the active window.
        detailsViewScrollPane.setViewportView(detailViewPanel);
        detailViewPanel.setNavigationActions(prevButtonAction, nextButtonAction, closeDetailViewAction);
        detailViewPanel.setDisplayableGroup(monitorRing);
        // Restores the detail for this view's own selection. When nothing is selected, this passes
        // null.
        detailViewPanel.setModel(monitorsList.getSelectedObject());
    }

    // Empties the shared panel while this view is hidden but keeps the list's selection, so
    // componentActivated can show that object again.
    @Override
    protected void componentHidden() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        if (detailViewPanel.isVisible()) {
            detailViewPanel.setModel(null);
        }
    }

    // Called by MonitorsList on each selection change. A non-null selection rebinds the shared
    // panel to this view, shows the detail area and sizes it. A null selection clears the panel
    // and hides the area, but only if it was showing.
    @Override
    public void stateChanged(ChangeEvent e) {
        Displayable selectedObject = monitorsList.getSelectedObject();
        if (selectedObject != null) {
            if (!detailsViewScrollPane.isVisible()) {
                detailsViewScrollPane.setVisible(true);
            }
            // Resets the horizontal scroll to the left edge, so a new selection is not shown
            // shifted by the previous one's scroll position.
            detailsViewScrollPane.getHorizontalScrollBar().setValue(0);
            DetailViewPanel.getDetailViewPanel().setNavigationActions(prevButtonAction, nextButtonAction, closeDetailViewAction);
            DetailViewPanel.getDetailViewPanel().setDisplayableGroup(monitorRing);
            DetailViewPanel.getDetailViewPanel().setModel(selectedObject);
            // Set the panel size...
            int height = DetailViewPanel.getDetailViewPanel().getPreferredSize().height + MonitorsManager.SCROLL_BAR_HEIGHT;
            // Only the height matters here: BorderLayout stretches a SOUTH component to the full
            // width and uses just its preferred height.
            detailsViewScrollPane.setPreferredSize(new Dimension(detailsViewScrollPane.getWidth(), height));
            // Makes BorderLayout re-read the new preferred height and lay out the centre and
            // bottom areas again.
            revalidate();
        } else {
            if (detailsViewScrollPane.isVisible()) {
                // selectedObject is null on this branch, so this clears the shared panel's model
                // before the area is hidden.
                DetailViewPanel.getDetailViewPanel().setModel(selectedObject);
                detailsViewScrollPane.setVisible(false);
                revalidate();
            }
        }
    }

    // Freeze, unfreeze and both manual test buttons are enabled only on rings that are not star
    // bus rings, judged by the CPU type of the ring reached through the ring device. Called from
    // the constructor and after every command, because setButtonsEnabled(true) enables them all
    // unconditionally.
    private void setupButtons() {
        if (RingTypes.isStarBusRing(monitorRing.getRingDevice().getRing().getCpuType())) {
            freezeButton.setEnabled(false);
            unfreezeButton.setEnabled(false);
            manualTestOnButton.setEnabled(false);
            manualTestOffButton.setEnabled(false);
        } else {
            freezeButton.setEnabled(true);
            unfreezeButton.setEnabled(true);
            manualTestOnButton.setEnabled(true);
            manualTestOffButton.setEnabled(true);
        }
    }

    // Variables declaration - do not modify
    private JButton closeButton;
    // Controller working-mode warning. componentOpened decides its visibility from readRingMode.
    private JLabel cmWarningLabel;
    // Shows the result of readCurrentVersion, or READ_ERR.
    private JLabel cpuAppVersionLabel;
    // Shows the result of readCPUId, or READ_ERR.
    private JLabel cpuIdLabel;
    private JPanel cpuInfoPanel;
    private JToggleButton dampersToggleButton;
    // Bottom detail area that hosts the shared DetailViewPanel. It is visible only while the list
    // has a selection.
    private JScrollPane detailsViewScrollPane;
    // Selected means devices mode, which fixes the element width at 92 and turns zoom off.
    private JToggleButton elementsDevicesToggleButton;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private Box.Filler filler6;
    private JButton freezeButton;
    private JToggleButton inputsToggleButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JToolBar.Separator jSeparator6;
    private JButton manualTestOffButton;
    private JButton manualTestOnButton;
    private JButton normalButton;
    private JButton offButton;
    private JButton onButton;
    private JButton openButton;
    private JToggleButton outputsToggleButton;
    private JToggleButton rbmsToggleButton;
    private JButton resetButton;
    private JScrollPane scrollPane;
    private JButton testButton;
    private JToolBar toolbar;
    private JPanel topPanel;
    private JButton unfreezeButton;
    private JButton widthMinusButton;
    private JButton widthPlusButton;
    // Range 92 to 800. Its value is the element width saved on the ring for elements mode.
    private JSlider widthSlider;
    private JToggleButton zoomToggleButton;
    // End of variables declaration
}
