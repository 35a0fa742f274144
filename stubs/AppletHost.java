// Stand-in for the browser's Java plug-in and the intranet page that host the applet: it gives the
// applet a code base, starts it as a browser does, then makes the page script's print call.
// Arguments: codeBaseUrl [patNo ticketNo [pickupTime]]
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import com.vellevan.applet.HKAHIntranetApplet;

public class AppletHost
{
    public static void main(String[] args) throws Exception
    {
        URL base = new URL(args[0]);
        HKAHIntranetApplet applet = new HKAHIntranetApplet();
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        applet.start();
        if (args.length > 3)
            System.out.println(applet.getPharmacyTicketPrint(args[1], args[2], args[3]));
        else if (args.length > 2)
            System.out.println(applet.getPharmacyTicketPrint(args[1], args[2]));
    }
}
