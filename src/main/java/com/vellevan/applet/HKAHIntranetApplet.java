/*
 * Runs in the browser to print server-built reports on the client's default printer. init shows a
 * progress window while the classes named in classNames are loaded. getPharmacyTicketPrint builds
 * a query URL relative to the applet's code base and loads a serialized JasperPrint from it. A
 * background thread then exports that report to the default print service with no dialogs. Every
 * query value passes through encodeParam.
 */
package com.vellevan.applet;

import java.applet.Applet;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Applet used to print reports on the client side.
 * 
 */
public class HKAHIntranetApplet extends Applet
{
	private static final long serialVersionUID = 1L;

	// Classes to preload when the applet starts.
	private static final String[] classNames =
	{
	    "net.sf.jasperreports.view.JasperViewer"
	};
	@Override
	public void init()
	{
	    // Show a progress bar to the user while preloading classes.
	    showClassLoaderBar(classNames);
	}
	
	/**
	 * Same request without a pickup time, so the query carries no pickupTime parameter.
	 */
	public boolean getPharmacyTicketPrint(String patNo, String ticketNo)
	{
		return getPharmacyTicketPrint(patNo, ticketNo, null);
	}
	
	public boolean getPharmacyTicketPrint(String patNo, String ticketNo, String pickupTime)
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("pharmacyTicket_jasper.jsp?patNo=");
		sb.append(encodeParam(patNo));
		sb.append("&ticketNo=");
		sb.append(encodeParam(ticketNo));
		
		if (pickupTime != null && pickupTime.length() > 0)
		{
			sb.append("&pickupTime=");
			sb.append(encodeParam(pickupTime));
		}
		
		URL resourceUrl = null;
		// Final so the anonymous Runnable below can read it once assigned.
		final JasperPrint jasperPrint;
		
		try
		{
			// Resolving against the code base puts the JSP beside the applet, e.g. a code base
			// ending in /app/ gives /app/pharmacyTicket_jasper.jsp?patNo=...
			resourceUrl = new URL(this.getCodeBase(), sb.toString());
		}
		catch (MalformedURLException ex)
		{
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			System.out.println(ex.toString());
			System.out.println("1.cause:" + String.valueOf(ex.getCause()));
	        // Only this failure returns false; load and print failures further down are logged and
	        // the method still returns true.
	        return false;
		}
		
		System.out.println("*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*");
		System.out.println("patNo: [" + patNo + "]");
		System.out.println("ticketNo: [" + ticketNo + "]");
		System.out.println("getCodeBase(): [" + this.getCodeBase() + "]");
		System.out.println("URLContent: [" + sb.toString() + "]");
		System.out.println("URL: [" + resourceUrl.toString() + "]");
		System.out.println("*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*");
		
        try
        {
	        // Fetching and deserializing happen on the calling thread; only the printing moves to
	        // the new thread.
	        jasperPrint = (JasperPrint) JRLoader.loadObject(resourceUrl);
	        
	        // Print in a separate thread.
	        Thread t = new Thread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                try
	                {
	                    // When no default printer exists this is null, so the getAttributes call
	                    // below throws and the catch in run logs it.
	                    PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
	                    // Set the default locale to English before printing.
	                    AccessController.doPrivileged(new PrivilegedAction<Object>()
	                    {
	                        public Object run()
	                        {
	                            Locale.setDefault(Locale.ENGLISH);
	                            return null;
	                        }
	                    });
	                    // Print to the default printer without any dialogs.
	                    JRPrintServiceExporter printServiceExporter = new JRPrintServiceExporter();
	                    printServiceExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
	                    printServiceExporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
	                    printServiceExporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.FALSE);
	                    printServiceExporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, printService);
	                    printServiceExporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, printService.getAttributes());
	                    printServiceExporter.setParameter(JRPrintServiceExporterParameter.CHARACTER_ENCODING, "UTF-8");
	                    printServiceExporter.exportReport();

	            	}
	                catch (Exception ex)
	                {
	                	StringWriter sw = new StringWriter();
	                	ex.printStackTrace(new PrintWriter(sw));
	                	System.out.println(ex.toString());
	                	System.out.println("2.cause:" + String.valueOf(ex.getCause()));
	                }
	            }
	        });
	        // The method returns right after starting the thread, so true means the job was handed
	        // off, not that it printed.
	        t.start();
        }
        catch (Exception ex)
        {
        	StringWriter sw = new StringWriter();
        	ex.printStackTrace(new PrintWriter(sw));
        	System.out.println(ex.toString());
        	System.out.println("3.cause:" + String.valueOf(ex.getCause()));
        }
        
		return true;
	}
	
	// Encodes a query parameter value so it cannot alter the request.
	private static String encodeParam(String value)
	{
		try
		{
			// String.valueOf turns null into the text "null"; e.g. "A B&C" becomes "A+B%26C", so
			// spaces and ampersands cannot split the query.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			// UTF-8 is a charset every JVM must support, so this branch is not reached in
			// practice.
			return String.valueOf(value);
		}
	}
	
    private void showClassLoaderBar(String[] classNames)
    {
        // The bar's total equals the number of class names, so it closes when the last preload
        // reports in.
        AppletProgressBar pb = new AppletProgressBar("Loading library, please wait ...", classNames.length);
        pb.show();
        // Preload the classes, advancing the progress bar for each one.
        new ClassPreLoader(pb, classNames);
    }
}
