/*
 * Shows one monitored ring-bus map as a read-only SVG view in a NetBeans window, with a toolbar
 * for category filters, element names, zoom and map-wide commands. The constructor builds a
 * MapView over the MonitorMap, locks its elements and registers this window for its load, zoom and
 * selection callbacks. Toggle buttons write show flags into the MonitorMap, and applyFilters
 * rebuilds a filter chain from those flags. Command buttons run MonitorMap commands on a
 * background RequestProcessor while the toolbar is disabled. Selecting an element looks up its
 * MonitorElement and shows it in the shared DetailViewPanel, which componentActivated moves into
 * this window's bottom pane.
 */
package com.velvefen.rbtool.ringview.view.maps;

import com.velvefen.maps.SVGCanvas;
import com.velvefen.maps.filters.AllElementsFilter;
import com.velvefen.maps.filters.DinFilter;
import com.velvefen.maps.filters.DoutFilter;
import com.velvefen.maps.filters.Filter;
import com.velvefen.maps.filters.FireDamperFilter;
import com.velvefen.maps.filters.SmokeDamperFilter;
import com.velvefen.maps.interfaces.ZoomInterface;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.maps.view.MapView;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorMap;
import com.velvefen.ringbus.monitors.detailview2.DetailViewPanel;
import com.velvefen.ringbus.monitors.interfaces.Displayable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;
import org.openide.util.NotImplementedException;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;

/**
 * Window that is never persisted, so it is not restored on restart; it has no no-argument
 * constructor and is built with a project and a MonitorMap. The COMMAND_ labels are used both as
 * progress-bar titles and as the keys executeCommand dispatches on, so each label must stay
 * distinct.
 */
@TopComponent.Description(preferredID = "MapsViewTopComponent", iconBase = "com/velvefen/rbtool/ringview/icons/monitor3.png", persistenceType = TopComponent.PERSISTENCE_NEVER)
@Messages({
    "CTL_MapsViewTopComponent=Map : {0}",
    "HINT_MapsViewTopComponent=Maps Editor Top Component",
    "COMMAND_OPEN=Open all",
    "COMMAND_CLOSE=Close all",
    "COMMAND_TEST=Test",
    "COMMAND_NORMAL=Normal",
    "COMMAND_ON=On all",
    "COMMAND_OFF=Off all"
})
public final class MapsViewTopComponent extends TopComponent implements ChangeListener,  SVGCanvas.PopupInterface, SVGCanvas.EventListener, SVGCanvas.SelectorListener {

    // One static processor shared by every open map window, so map commands run off the event
    // thread.
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(MapsViewTopComponent.class);
    // The map whose show flags the toggle buttons edit and whose commands the toolbar runs; also
    // exposed in the lookup.
    private final MonitorMap monitorMap;
    // The SVG canvas in the centre scroll pane; it reports load, zoom and selection events back to
    // this window.
    private final MapView mapView;
    // Mutable half of the window's lookup, merged behind the fixed monitorMap and project entries.
    private final InstanceContent instanceContent;

    // MonitorElement matching the last selected map element, or null when nothing is selected or
    // no name matched; componentActivated hands it back to the shared detail panel.
    Displayable selectedObject;
    // Zoom controller taken from mapView after loading; the slider and the plus and minus buttons
    // drive it.
    private final ZoomInterface zoomInterface;
    // Close callback given to the shared DetailViewPanel; it hides the bottom pane and clears both
    // the panel model and the map selection.
    private final ActionListener closeDetailViewAction;
    
    // Builds the toolbar first, then the map view, then wires the detail pane and the lookup, so
    // every field used by the callbacks exists before the map is loaded.
    public MapsViewTopComponent( RBProjectBase project, MonitorMap monitorMap) {
        initComponents();
        // read the svg files
        String svgFolderPath = project.getWorkingDirectory().getFileObject("svg").getPath();
        this.monitorMap = monitorMap;
        
        
        // create the map view
        mapView = new MapView(monitorMap, svgFolderPath, this, false);
        // Listeners are attached before loadMap runs, so events raised while loading already reach
        // this window.
        mapView.setSvgEventListener(this);
        mapView.setSelectorListener(this);
        mapView.loadMap();
        // Locks the map elements so this monitoring view cannot edit the map layout.
        mapView.lockElements();
        zoomInterface = mapView.getZoomInterface();

        scrollPane.setViewportView(mapView);
        // Scrolls the map 15 pixels per wheel or arrow step instead of the default single pixel.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);

        instanceContent = new InstanceContent();
        // Window title becomes "Map : " followed by the map name.
        setName(Bundle.CTL_MapsViewTopComponent(monitorMap.getName()));
        setToolTipText(Bundle.HINT_MapsViewTopComponent());

            closeDetailViewAction = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Acts only while the pane is shown, so a second close request does nothing.
                    if (detailsViewScrollPane.isVisible()) {
                        DetailViewPanel.getDetailViewPanel().setModel(null);
                        detailsViewScrollPane.setVisible(false);
                        
                        mapView.clearSelectedElement();
                       
                       
                        // Revalidation lets the centre map take back the space of the hidden south
                        // pane.
                        revalidate();
                    }
                }
            };
        detailsViewScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        detailsViewScrollPane.setVisible(false);
        // Other modules can look up the shown MonitorMap and the current project from this window.
        associateLookup(new ProxyLookup(new Lookup[]{
                    Lookups.fixed(new Object[]{monitorMap, MonitorsManager.getDefault().getProject()}),
                    new AbstractLookup(instanceContent)
                }));
    }

    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        scrollPane = new JScrollPane();
        detailsViewScrollPane = new JScrollPane();
        toolbar = new JToolBar();
        fireDampersToggleButton = new JToggleButton();
        smokeDampersToggleButton = new JToggleButton();
        inputsToggleButton = new JToggleButton();
        outputsToggleButton = new JToggleButton();
        zoomToggleButton = new JToggleButton();
        jSeparator2 = new JToolBar.Separator();
        openButton = new JButton();
        closeButton = new JButton();
        testButton = new JButton();
        normalButton = new JButton();
        jSeparator1 = new JToolBar.Separator();
        onButton = new JButton();
        offButton = new JButton();
        // Filler that takes up spare toolbar width and pushes the width controls to the right
        // edge.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        widthMinusButton = new JButton();
        widthSlider = new JSlider();
        widthPlusButton = new JButton();

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        // The details pane scrolls only sideways; its height follows the detail panel.
        detailsViewScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        add(detailsViewScrollPane, BorderLayout.SOUTH);

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        fireDampersToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/dampers16.png")));
        // Filter toggles start selected, meaning shown; the first click therefore stores false in
        // the MonitorMap and hides that category.
        fireDampersToggleButton.setSelected(true);
        fireDampersToggleButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.fireDampersToggleButton.toolTipText")); // NOI18N
        fireDampersToggleButton.setFocusable(false);
        fireDampersToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fireDampersToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        fireDampersToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireDampersToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(fireDampersToggleButton);

        smokeDampersToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/dampers16.png")));
        smokeDampersToggleButton.setSelected(true);
        smokeDampersToggleButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.smokeDampersToggleButton.toolTipText")); // NOI18N
        smokeDampersToggleButton.setFocusable(false);
        smokeDampersToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        smokeDampersToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        smokeDampersToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                smokeDampersToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(smokeDampersToggleButton);

        inputsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/input16.png")));
        inputsToggleButton.setSelected(true);
        inputsToggleButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.inputsToggleButton.toolTipText")); // NOI18N
        inputsToggleButton.setFocusable(false);
        inputsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        inputsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        inputsToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inputsToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(inputsToggleButton);

        outputsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/output16.png")));
        outputsToggleButton.setSelected(true);
        outputsToggleButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.outputsToggleButton.toolTipText")); // NOI18N
        outputsToggleButton.setFocusable(false);
        outputsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        outputsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        outputsToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                outputsToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(outputsToggleButton);

        zoomToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/zoom.png")));
        // Unlike the filters, this toggle's selected state is never read; each click calls
        // toggleElementNames.
        zoomToggleButton.setSelected(true);
        zoomToggleButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.zoomToggleButton.toolTipText")); // NOI18N
        zoomToggleButton.setFocusable(false);
        zoomToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        zoomToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zoomToggleButtonActionPerformed(evt);
            }
        });
        toolbar.add(zoomToggleButton);

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator2);

        openButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/open16.png")));
        openButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.openButton.toolTipText")); // NOI18N
        openButton.setFocusable(false);
        openButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        toolbar.add(openButton);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/close16_1.png")));
        closeButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.closeButton.toolTipText")); // NOI18N
        closeButton.setFocusable(false);
        closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        toolbar.add(closeButton);

        testButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/test16.png")));
        testButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.testButton.toolTipText")); // NOI18N
        testButton.setFocusable(false);
        testButton.setHorizontalTextPosition(SwingConstants.CENTER);
        testButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });
        toolbar.add(testButton);

        normalButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/normal16.png")));
        normalButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.normalButton.toolTipText")); // NOI18N
        normalButton.setFocusable(false);
        normalButton.setHorizontalTextPosition(SwingConstants.CENTER);
        normalButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        normalButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                normalButtonActionPerformed(evt);
            }
        });
        toolbar.add(normalButton);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        toolbar.add(jSeparator1);

        onButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/onAll.png")));
        onButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.onButton.toolTipText")); // NOI18N
        onButton.setFocusable(false);
        onButton.setHorizontalTextPosition(SwingConstants.CENTER);
        onButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        onButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onButtonActionPerformed(evt);
            }
        });
        toolbar.add(onButton);

        offButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/offAll.png")));
        offButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.offButton.toolTipText")); // NOI18N
        offButton.setFocusable(false);
        offButton.setHorizontalTextPosition(SwingConstants.CENTER);
        offButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        offButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                offButtonActionPerformed(evt);
            }
        });
        toolbar.add(offButton);
        toolbar.add(filler1);

        widthMinusButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/minus16.png")));
        widthMinusButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.widthMinusButton.toolTipText")); // NOI18N
        widthMinusButton.setFocusable(false);
        widthMinusButton.setHorizontalTextPosition(SwingConstants.CENTER);
        widthMinusButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        widthMinusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                widthMinusButtonActionPerformed(evt);
            }
        });
        toolbar.add(widthMinusButton);

        // Slider value is a zoom percentage from 50 to 1000; the starting 92 is replaced once
        // onMapLoaded reads the real zoom.
        widthSlider.setMaximum(1000);
        widthSlider.setMinimum(50);
        widthSlider.setValue(92);
        widthSlider.setMaximumSize(new Dimension(150, 21));
        widthSlider.setMinimumSize(new Dimension(150, 21));
        widthSlider.setPreferredSize(new Dimension(150, 21));
        widthSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                widthSliderStateChanged(evt);
            }
        });
        toolbar.add(widthSlider);

        widthPlusButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/plus16.png")));
        widthPlusButton.setToolTipText(NbBundle.getMessage(MapsViewTopComponent.class, "MapsViewTopComponent.widthPlusButton.toolTipText")); // NOI18N
        widthPlusButton.setFocusable(false);
        widthPlusButton.setHorizontalTextPosition(SwingConstants.CENTER);
        widthPlusButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        widthPlusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                widthPlusButtonActionPerformed(evt);
            }
        });
        toolbar.add(widthPlusButton);

        add(toolbar, BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    private void fireDampersToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fireDampersToggleButtonActionPerformed
        // Stores the flag in the MonitorMap first, because applyFilters reads every flag from
        // there.
        monitorMap.setShowFireDampers(fireDampersToggleButton.isSelected());
        applyFilters();
    }//GEN-LAST:event_fireDampersToggleButtonActionPerformed
    
    // Rebuilds the filter chain from all four MonitorMap flags each time, so the result never
    // depends on click order. Each hidden category wraps the current filter: with fire dampers and
    // outputs hidden, the chain is DoutFilter(FireDamperFilter(AllElementsFilter)); with
    // everything shown it is a bare AllElementsFilter.
    private void applyFilters(){
        Filter fl = new AllElementsFilter();

        if (!monitorMap.isShowFireDampers()) {
            fl = new FireDamperFilter(fl);
        }

        if (!monitorMap.isShowSmokeDampers()) {
            fl = new SmokeDamperFilter(fl);
        }

        if (!monitorMap.isShowInputs()) {
            
            fl = new DinFilter(fl);
        }

        if (!monitorMap.isShowOutputs()) {

            fl = new DoutFilter(fl);
        }
        // The chain replaces whatever filter the view had, so no earlier filter needs removing.
        mapView.applyFilter(fl);
    }
    private void inputsToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inputsToggleButtonActionPerformed
        monitorMap.setShowInputs(inputsToggleButton.isSelected());
        applyFilters();
    }//GEN-LAST:event_inputsToggleButtonActionPerformed

    private void outputsToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_outputsToggleButtonActionPerformed
        monitorMap.setShowOutputs(outputsToggleButton.isSelected());
        applyFilters();
    }//GEN-LAST:event_outputsToggleButtonActionPerformed

    // Toggles element labels on the map; the button state is not passed along.
    private void zoomToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomToggleButtonActionPerformed
        mapView.toggleElementNames();
    }//GEN-LAST:event_zoomToggleButtonActionPerformed

    private void openButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openButtonActionPerformed
        // Each command button passes its bundle label, which executeCommand both shows in the
        // progress bar and matches to pick the MonitorMap command.
        executeCommand(Bundle.COMMAND_OPEN());
    }//GEN-LAST:event_openButtonActionPerformed

    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        executeCommand(Bundle.COMMAND_CLOSE());
    }//GEN-LAST:event_closeButtonActionPerformed

    private void testButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_testButtonActionPerformed
        executeCommand(Bundle.COMMAND_TEST());
    }//GEN-LAST:event_testButtonActionPerformed

    private void normalButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_normalButtonActionPerformed
        executeCommand(Bundle.COMMAND_NORMAL());
    }//GEN-LAST:event_normalButtonActionPerformed

    private void onButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_onButtonActionPerformed
        executeCommand(Bundle.COMMAND_ON());
    }//GEN-LAST:event_onButtonActionPerformed

    private void offButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_offButtonActionPerformed
        executeCommand(Bundle.COMMAND_OFF());
    }//GEN-LAST:event_offButtonActionPerformed

    private void widthMinusButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_widthMinusButtonActionPerformed
        // Steps the zoom down; the new level comes back through onZoomChanged only if the zoom
        // interface raises that event.
        zoomInterface.zoomOut();
    }//GEN-LAST:event_widthMinusButtonActionPerformed

    private void widthSliderStateChanged(ChangeEvent evt) {//GEN-FIRST:event_widthSliderStateChanged
        // Skips intermediate values while the knob is being dragged, so the map is rezoomed once
        // on release; programmatic setValue calls are not adjusting and zoom straight away.
        if (!widthSlider.getValueIsAdjusting()) {
            zoomInterface.doZoom(widthSlider.getValue());
        }
    }//GEN-LAST:event_widthSliderStateChanged

    private void widthPlusButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_widthPlusButtonActionPerformed
        zoomInterface.zoomIn();
        
    }//GEN-LAST:event_widthPlusButtonActionPerformed

    private void smokeDampersToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_smokeDampersToggleButtonActionPerformed
        monitorMap.setShowSmokeDampers(smokeDampersToggleButton.isSelected());
        applyFilters();
    }//GEN-LAST:event_smokeDampersToggleButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton closeButton;
    private JScrollPane detailsViewScrollPane;
    private Box.Filler filler1;
    private JToggleButton fireDampersToggleButton;
    private JToggleButton inputsToggleButton;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JButton normalButton;
    private JButton offButton;
    private JButton onButton;
    private JButton openButton;
    private JToggleButton outputsToggleButton;
    private JScrollPane scrollPane;
    private JToggleButton smokeDampersToggleButton;
    private JButton testButton;
    private JToolBar toolbar;
    private JButton widthMinusButton;
    private JButton widthPlusButton;
    private JSlider widthSlider;
    private JToggleButton zoomToggleButton;
    // End of variables declaration//GEN-END:variables


    private void setButtonsEnabled(boolean enabled) {
        // Covers every toolbar child, including the filter toggles, the slider and the separators,
        // not only the command buttons.
        for (Component c : toolbar.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    // Shows a progress handle and disables the whole toolbar on the event thread, then runs the
    // command on REQUEST_PROCESSOR so a long MonitorMap call does not freeze the UI. A second
    // command cannot be started from this window until the first finishes.
    private void executeCommand(final String command) {
        final ProgressHandle progress = ProgressHandleFactory.createHandle(command);
        progress.start();
        setButtonsEnabled(false);
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dispatch compares the label text; a label matching none of the six runs
                    // nothing, and the toolbar is still re-enabled.
                    if (command.equals(Bundle.COMMAND_OPEN())) {
                        monitorMap.doOpenAllCommand();
                    } else if (command.equals(Bundle.COMMAND_CLOSE())) {
                        monitorMap.doCloseAllCommand();
                    } else if (command.equals(Bundle.COMMAND_TEST())) {
                        monitorMap.doTestCommand();
                    } else if (command.equals(Bundle.COMMAND_NORMAL())) {
                        monitorMap.doNormalCommand();
                    } else if (command.equals(Bundle.COMMAND_ON())) {
                        monitorMap.doOnAllCommand();
                    } else if (command.equals(Bundle.COMMAND_OFF())) {
                        monitorMap.doOffAllCommand();
                    }
                } catch (Exception ex) {
                    // Any command failure is only logged; the finally block still restores the
                    // toolbar and ends the progress handle.
                    Exceptions.printStackTrace(ex);
                } finally {
                    // This runs on the request processor thread; the toolbar is changed on the
                    // event thread.
                    SwingUtilities.invokeLater(() -> setButtonsEnabled(true));
                    progress.finish();
                }
            }
        });
    }

    @Override
    public void componentOpened() {
        // Registers with the shared MonitorsManager on open; componentClosed removes the
        // registration again.
        MonitorsManager.getDefault().register(this);
    }

    @Override
    public void componentClosed() {
        // The detail panel is one instance shared by all map windows, so closing this window only
        // clears its model and leaves the panel itself alone.
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        if (detailViewPanel.isVisible()) {
            detailViewPanel.setModel(null);
        }
        MonitorsManager.getDefault().unregister(this);
    }

    // Moves the shared detail panel into this window's south pane, since a Swing component has one
    // parent, and rebinds its close action, its group and its model to this map's state. This lets
    // several map windows share one panel, each seeing its own selection when it becomes active.
    protected void componentActivated() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        detailsViewScrollPane.setViewportView(detailViewPanel);
        // The first two navigation actions are null; only the close action is supplied.
        DetailViewPanel.getDetailViewPanel().setNavigationActions(null, null, closeDetailViewAction);
        detailViewPanel.setDisplayableGroup(monitorMap);
        // Restores this window's last selection, which may be null.
        detailViewPanel.setModel(selectedObject);
    }

    protected void componentHidden() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        // Clears the shared panel when this window is hidden; selectedObject is kept, so
        // activation shows the element again.
        if (detailViewPanel.isVisible()) {
            detailViewPanel.setModel(null);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Relays the change to a layout pass of this window.
        revalidate();
    }
    
    ///////////popup listener
    @Override
    public void doPopup(MouseEvent e, MapElement element) {
        
    }

    @Override
    public void onMapLoaded() {
        // Shows the loaded map, then copies the view's real zoom into the slider.
        mapView.showMap();
        // Setting the slider fires widthSliderStateChanged, which passes the same percentage back
        // to doZoom.
        widthSlider.setValue(zoomInterface.getZoomPercents());
    }

    @Override
    public void onElementMoved(MapElement element) {
        
    }

    @Override
    public void onZoomChanged(double zoom) {
        // Zoom factor to slider percent, truncated: 1.5 gives 150 and 0.925 gives 92. JSlider
        // clamps to 50..1000, so 0.3 shows 50, and because the value changed the slider listener
        // then calls doZoom(50).
        widthSlider.setValue((int) (zoom * 100));
    }

    @Override
    public void onMapPositionChanged(double mapX, double mapY) {
        
    }
/////////////////////////
    @Override
    public void onElementSelected(MouseEvent e, MapElement element) {
        // Resets first so that a miss leaves no stale element from the last selection.
        selectedObject = null;
        if (element != null) {
            // Matches on name; the first MonitorElement whose name equals the selected element's
            // name wins, and with no match the panel is shown with a null model.
            for (MonitorElement me : monitorMap.getMonitorElements()) {
                if (me.getName().equals(element.getElement().getName())) {
                    selectedObject = me;
                    break;
                }
            }
            if (!detailsViewScrollPane.isVisible()) {
                detailsViewScrollPane.setVisible(true);
            }
            // Scrolls the details back to the left edge for each new selection.
            detailsViewScrollPane.getHorizontalScrollBar().setValue(0);
            // The close action is rebound on each selection in case another map window took the
            // shared panel.
            DetailViewPanel.getDetailViewPanel().setNavigationActions(null, null, closeDetailViewAction);
            DetailViewPanel.getDetailViewPanel().setModel(selectedObject);
            revalidate();
        } else if (detailsViewScrollPane.isVisible()){
            DetailViewPanel.getDetailViewPanel().setModel(selectedObject);
            detailsViewScrollPane.setVisible(false);
            revalidate();
        }
    }

    @Override
    public void onElementRadiusChanged(int r) {
        
    }

    @Override
    public void onDocumentFailToOpen() {
        throw new NotImplementedException();
    }
}
