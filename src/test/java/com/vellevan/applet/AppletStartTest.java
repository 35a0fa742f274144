/*
 * Checks applet start-up: init logs preloading of the JasperReports viewer and leaves no "Loading
 * library" frame displayable; ClassPreLoader keeps its progress bar open while loading and closes
 * it after the last name, even one that fails to load; a bar closes on exactly the update reaching
 * its count. Probe's static initializer reads the shared static bar, so bar must be set before the
 * preloader loads Probe.
 */
package com.vellevan.applet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppletStartTest
{
    @Test
    public void initPreloadsViewerAndClosesBar()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Console output goes to a buffer so init's log can be checked, and the finally block
        // restores it even if init throws.
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            new HKAHIntranetApplet().init();
        }
        finally
        {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("loading net.sf.jasperreports.view.JasperViewer"));
        for (Frame frame : Frame.getFrames())
            if (frame.getTitle().startsWith("Loading library"))
                assertFalse(frame.isDisplayable());
    }

    static AppletProgressBar bar;
    static boolean barOpenDuringLoad;

    static class Probe
    {
        static
        {
            // Runs only when ClassPreLoader first initializes Probe, since Probe.class.getName()
            // alone does not trigger static initialization.
            barOpenDuringLoad = bar.isDisplayable();
        }
    }

    @Test
    public void preLoaderAdvancesForClassThatFailsToLoadAndKeepsBarOpenDuringLoad()
    {
        bar = new AppletProgressBar("test", 2);
        // With a count of 2, a failed load that did not advance the bar would leave it at 1 of 2
        // after Probe, still displayable.
        new ClassPreLoader(bar, new String[] { "no.such.Missing", Probe.class.getName() });
        assertTrue(barOpenDuringLoad);
        assertFalse(bar.isDisplayable());
    }

    @Test
    public void barClosesOnUpdateThatReachesCount()
    {
        AppletProgressBar bar = new AppletProgressBar("test", 2);
        bar.updateProgress();
        assertTrue(bar.isDisplayable());
        // The second update of a count-2 bar reaches the count and closes it.
        bar.updateProgress();
        assertFalse(bar.isDisplayable());
    }
}
