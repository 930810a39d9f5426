/*
 * Draws an on/off switch from images: a background stretched to the component size, and a 100 px
 * wide knob image that rests at x = 24 when selected and at x = -23 when not. Calling setSelected,
 * clicking the button, or a hierarchy change each start a new thread that runs run(). run() steps
 * buttonX one pixel every 5 ms toward the rest position for the current state, repainting as it
 * goes, so a full swing of 47 steps takes at least 235 ms. Because run() is synchronized, these
 * threads animate one after another. paintComponent draws the knob at buttonX while an animation
 * is running and at the rest position otherwise.
 */
package com.velvefen.util.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class OnOffButton extends JToggleButton implements ActionListener, Runnable, MouseListener, HierarchyListener
{

    private static final Image buttonImage;

    private static final Image backgroundImage;

    private static final Image disabledButtonImage;

    private static final Image disabledBackgroundImage;

    /**
     * Starts at 0, so the first animation moves the knob from x = 0 toward a rest position.
     */
    private int buttonX;

    private int deltaX = -1;

    private boolean drag;

    /**
     * True while run() is animating; it tells paintComponent to draw the knob at buttonX instead
     * of at the fixed rest position.
     */
    private boolean run = false;

    static
    {
        buttonImage             = new ImageIcon(OnOffButton.class.getResource("icons/button.png")).getImage();
        backgroundImage         = new ImageIcon(OnOffButton.class.getResource("icons/bg.png")).getImage();
        disabledButtonImage     = null;
        disabledBackgroundImage = new ImageIcon(OnOffButton.class.getResource("icons/bg-disabled.png")).getImage();
    }

    public OnOffButton()
    {
        addActionListener(this);
        addMouseListener(this);
        addHierarchyListener(this);
        setBorderPainted(false);
        setContentAreaFilled(false);
    }

    @Override
    public void setSelected(boolean b)
    {
        super.setSelected(b);
        // Animates the knob to the new state after it is set in code.
        new Thread(this).start();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.drawImage(isEnabled() ? backgroundImage : disabledBackgroundImage, 0, 0, getWidth(), getHeight(), null, null);
        if (run)
        {
            g.drawImage(buttonImage, buttonX, 0, 100, getHeight(), null, null);
        }
        else
        {
            g.drawImage(buttonImage, isSelected() ? 24 : -23, 0, 100, getHeight(), null, null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!drag)
        {
            // A click toggles the button model without passing through the overridden setSelected,
            // so the animation for clicks starts here.
            new Thread(this).start();
        }
    }

    @Override
    public synchronized void run()
    {
        run = true;
        if (isSelected())
        {
            // Stops when buttonX reaches 24. Starting from -23, this takes 47 steps of 5 ms each.
            while (buttonX < 24)
            {
                repaint();
                try
                {
                    Thread.sleep(5);
                }
                catch (InterruptedException e)
                {
                }
                buttonX++;
            }
        }
        else
        {
            while (buttonX > -23)
            {
                repaint();
                try
                {
                    Thread.sleep(5);
                }
                catch (InterruptedException e)
                {
                }
                buttonX--;
            }
        }
        run = false;
        repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    /**
     * After a drag, the switch snaps by the knob's position. For example, with width 60, buttonX =
     * 35 is at or past 30, so the switch turns on.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        deltaX = -1;
        if (drag)
        {
            if (buttonX < getWidth() / 2)
            {
                setSelected(false);
            }
            else
            {
                setSelected(true);
            }
        }
        drag = false;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e)
    {
        // Runs the animation when the component's hierarchy changes, so that buttonX reaches the
        // rest position for the current state.
        new Thread(this).start();
    }
}
