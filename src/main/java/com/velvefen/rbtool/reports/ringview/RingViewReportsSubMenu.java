/*
 * Builds the Ring View Reports submenu from whatever actions are registered in
 * Actions/RingViewReports. Each call to getMenuPresenter reads that folder in position order and
 * turns its actions into items, with separators where entries are null.
 */
package com.velvefen.rbtool.reports.ringview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * lazy = false makes the platform instantiate this class itself, so its Presenter.Menu
 * implementation supplies the menu item; position 100 places it before the ring reports submenu at
 * 200.
 */
@ActionID(
        category = "RBTool",
        id = "com.velvefen.rbtool.reports.ringview.RingViewReportsSubMenu")
@ActionRegistration(
        displayName = "#CTL_RingViewReportsSubMenu",
        lazy = false)
@ActionReference(path = "Menu/RBTool/Reports", position = 100)
public class RingViewReportsSubMenu extends AbstractAction implements Presenter.Menu {

    private final String ACTIONS_FOLDER = "Actions/RingViewReports";

    public RingViewReportsSubMenu() {
        super(Bundle.CTL_RingViewReportsSubMenu());
    }

    /**
     * Does nothing; the submenu's behaviour lies in the items that getMenuPresenter adds.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public JMenuItem getMenuPresenter() {
        // A new JMenu is built on each call; it takes its label from the name passed to the
        // constructor.
        JMenu menu = new JMenu(this);
        // null entries in the folder stand for separators
        for (Action action : Utilities.actionsForPath(ACTIONS_FOLDER)) {
            if (action == null) {
                menu.addSeparator();
                continue;
            }
            menu.add(action);
        }
        return menu;
    }
    
}
