/*
 * Checks getPharmacyTicketPrint against a local HTTP server on a free loopback port that records
 * each raw query sent to pharmacyTicket_jasper.jsp and answers with a serialized one-page
 * JasperPrint. appletAt gives the applet a stub whose code base and document base are the given
 * URL. One test expects two successful prints with form-encoded queries and two new files in the
 * user's PDF folder; the other expects false and no request when the code base is null.
 */
package com.vellevan.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

public class PharmacyTicketPrintTest
{
    /**
     * The server's handler thread adds entries while the test thread reads them, so a
     * copy-on-write list is used.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception
    {
        JasperPrint print = new JasperPrint();
        print.setName("testTicket");
        print.setPageWidth(226);
        print.setPageHeight(160);
        print.addPage(new JRBasePrintPage());
        // Port 0 lets the system choose a free port, which the test reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pharmacyTicket_jasper.jsp", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // Length 0 sends a body of unknown length, ended when the exchange is closed.
            exchange.sendResponseHeaders(200, 0);
            // Every request gets the same JasperPrint; the query values never reach the report.
            new ObjectOutputStream(exchange.getResponseBody()).writeObject(print);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private HKAHIntranetApplet appletAt(URL codeBase)
    {
        HKAHIntranetApplet applet = new HKAHIntranetApplet();
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        return applet;
    }

    @Test
    public void printsTicketOnDefaultPrinter() throws Exception
    {
        File pdfs = new File(System.getProperty("user.home"), "PDF");
        String[] before = pdfs.list();
        // A missing PDF folder makes list() return null, counted as 0 files; this count is the
        // baseline for the two new prints.
        int printed = before == null ? 0 : before.length;
        HKAHIntranetApplet applet = appletAt(new URL("http://localhost:" + server.getAddress().getPort() + "/"));

        assertTrue(applet.getPharmacyTicketPrint("P 001", "A&B", "10:30"));
        assertTrue(applet.getPharmacyTicketPrint("P 002", "T46", ""));
        // Form encoding turns "P 001" into "P+001", "&" into "%26" and ":" into "%3A", so "A&B"
        // cannot split into a separate parameter.
        assertEquals("patNo=P+001&ticketNo=A%26B&pickupTime=10%3A30", queries.get(0));
        // An empty pickup time leaves the pickupTime parameter out entirely.
        assertEquals("patNo=P+002&ticketNo=T46", queries.get(1));
        // Polls every 500 ms up to 120 times, about 60 seconds, since the printed files may appear
        // only after the calls return.
        for (int i = 0; i < 120 && (pdfs.list() == null || pdfs.list().length < printed + 2); i++)
            Thread.sleep(500);
        assertEquals(printed + 2, pdfs.list().length);
    }

    @Test
    public void returnsFalseWithoutRequestWhenUrlCannotBeBuilt()
    {
        // The two-argument overload with a null code base must fail before any request is sent,
        // which the empty query list confirms.
        assertFalse(appletAt(null).getPharmacyTicketPrint("P 001", "T45"));
        assertTrue(queries.isEmpty());
    }
}
