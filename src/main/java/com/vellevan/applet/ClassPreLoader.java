package com.vellevan.applet;

/**
 * Loads classes into the JVM. Initiated by the given array of classes.
 *
 */
class ClassPreLoader
{
    /**
     * Loading runs inside the constructor and blocks the caller until every class has been tried.
     */
    public ClassPreLoader(AppletProgressBar vProgress, String[] vClasses)
    {
        for (int i = 0; i < vClasses.length; i++)
        {
            try
            {
                Class.forName(vClasses[i]);
                System.out.println("loading " + vClasses[i]);
            }
            catch (Exception ex)
            {
                // fail silently
            }
            // The progress bar advances after each load, so the bar stays open while the last
            // class loads and classes that fail to load still count.
            vProgress.updateProgress();
        }
    }
}
