/*
 * Context menu for the map canvas that forwards its three commands to a Controller. The canvas
 * calls doPopup with the element under the mouse, or null, which hides the change and remove items
 * so only adding is offered. The element is remembered for the item actions that fire later. show
 * records the popup position so changeElement receives it and getXCoord and getYCoord report it.
 */
package com.velvefen.rbtool.maps.view;

import com.velvefen.maps.SVGCanvas;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu implements SVGCanvas.PopupInterface {

    private MapElement selectedElement;
    private final JMenuItem addElement;
    private final JMenuItem changeElement;
    private final JMenuItem removeElement;
    private final Controller controller;
    /**
     * Popup position relative to the invoking component from the last show call; 0,0 until the
     * menu has been shown.
     */
    private int x = 0;
    private int y = 0;

    public PopupMenu(Controller controller) {
        this.controller = controller;
        addElement = new JMenuItem("Add Element");
        addElement.addActionListener(l -> {
            this.controller.showDialog();
        });
        changeElement = new JMenuItem("Change Element");
        changeElement.addActionListener(l -> {
            this.controller.changeElement(selectedElement, x, y);
        });
        removeElement = new JMenuItem("Remove Element");
        removeElement.addActionListener(l -> {
            this.controller.removeSelectedElement(selectedElement);
        });

        init();
    }
    
    @Override
    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);
        this.x = x;
        this.y = y;
    }

    @Override
    public void doPopup(MouseEvent e, MapElement selectedElement) {
        // Stored before showing because the item listeners read it only when an item is clicked,
        // after this method has returned.
        this.selectedElement = selectedElement;
        
        if (selectedElement != null) {
            changeElement.setVisible(true);
            removeElement.setVisible(true);
        } else {
            changeElement.setVisible(false);
            removeElement.setVisible(false);
        }
        show(e.getComponent(), e.getX(), e.getY());
    }

    private void init() {
        add(addElement);
        add(changeElement);
        add(removeElement);
    }

    public interface Controller {

        public void showDialog();

        public void removeSelectedElement(MapElement selectedElement);

        public void changeElement(MapElement selectedElement, int x, int y);
    }

    public int getXCoord() {
        return x;
    }

    public int getYCoord() {
        return y;
    }
}
