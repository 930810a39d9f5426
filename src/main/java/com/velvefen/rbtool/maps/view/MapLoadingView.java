/*
 * Placeholder panel showing a centered Loading label with an animated icon while a map's SVG is
 * being loaded.
 */
package com.velvefen.rbtool.maps.view;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MapLoadingView extends JPanel {

    public MapLoadingView() {
        init();
    }
    
    private void init() {
        JLabel gifLabel = new JLabel("Loading");
        gifLabel.setHorizontalAlignment(JLabel.CENTER);
        gifLabel.setVerticalAlignment(JLabel.CENTER);
        // The label carries both the text and the gif, and the BorderLayout center slot stretches
        // it over the whole panel.
        gifLabel.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/maps/icons/loading.gif")));
        
        setLayout(new BorderLayout());
        add(gifLabel, BorderLayout.CENTER);
    }
}
