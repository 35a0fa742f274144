/*
 * Shows a small fixed-size window whose pink fill and centred percentage grow as a caller reports
 * finished steps, and closes itself once the step count reaches the total given at construction.
 * Callers construct it with that total, call show, then call updateProgress once per finished
 * step.
 */
package com.vellevan.applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

/**
 * Simple progress bar to show loading status.
 *
 */
public class AppletProgressBar extends Frame
{
    private int vCount = 0;
    private int vMax;
    private final static int vFrameBottom = 12;

    public AppletProgressBar(String vTitle, int count)
    {
        super(vTitle);
        vMax = count;
        setResizable(false);
        setLayout(null);
        addNotify();
        resize(insets().left + insets().right + 379, insets().top + insets().bottom + vFrameBottom);
    }
    public synchronized void show()
    {
        move(50, 50);
        super.show();
    }
    public void updateProgress()
    {
        vCount++;
        // Disposing on the final step closes the window before a full bar is ever painted.
        if (vCount >= vMax)
            dispose();
        else
            repaint();
    }
    public void paint(Graphics g)
    {
        Dimension d = size();
        double p = vCount * 100.0 / vMax;
        // Integer arithmetic over the full frame width: 1 of 4 steps on a 400-pixel frame fills
        // 100 pixels.
        int w = (d.width * vCount) / vMax;
        g.setColor(Color.pink);
        g.fillRect(0, 0, w, d.height);
        String s = String.valueOf((int) p) + " %";
        g.setColor(Color.black);
        FontMetrics fm = g.getFontMetrics(g.getFont());
        int strPos = (d.width - fm.stringWidth(s)) / 2;
        g.drawString(s, strPos, vFrameBottom);
    }
    public boolean handleEvent(Event e)
    {
        if (e.id == Event.WINDOW_DESTROY)
        {
            dispose();
            return true;
        }
        return super.handleEvent(e);
    }
}
