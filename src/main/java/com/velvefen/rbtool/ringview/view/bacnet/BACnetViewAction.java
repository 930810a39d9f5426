/*
 * Menu action that opens the BACnet objects view. ViewOpener.monitoredProject asks for a project
 * and starts monitoring when none is running. Only when it returns a monitored project does
 * ViewOpener.open activate an open BACnet view or create one.
 */
package com.velvefen.rbtool.ringview.view.bacnet;

import com.velvefen.rbtool.ringview.view.ViewOpener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle;

/** Opens the BACnet objects view of the monitored project, starting monitoring first if needed. */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.ringview.view.bacnet.BACnetViewAction")
@ActionRegistration(
        displayName = "#CTL_BACnetViewAction")
@ActionReference(path = "Menu/RBTool/RingView", position = 500)
@NbBundle.Messages("CTL_BACnetViewAction=BACnet Objects")
public final class BACnetViewAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ViewOpener.monitoredProject() != null) {
            // A null object makes any open BACnetViewTopComponent a match, so the action brings an
            // existing one forward instead of opening a second.
            ViewOpener.open(BACnetViewTopComponent.class, null, BACnetViewTopComponent::new);
        }
    }
}
