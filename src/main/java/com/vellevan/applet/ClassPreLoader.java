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
                // The progress bar advances before each load, so classes that fail to load still
                // count.
                vProgress.updateProgress();
                Class.forName(vClasses[i]);
                System.out.println("loading " + vClasses[i]);
            }
            catch (Exception ex)
            {
                // fail silently
            }
        }
    }
}
