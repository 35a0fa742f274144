// Stand-in for the intranet server's page pharmacyTicket_jasper.jsp: it fills a small ticket
// report with the request's patNo, ticketNo and pickupTime and sends the filled JasperPrint as a
// serialized Java object. Argument: port (it listens on 127.0.0.1).
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRSaver;

/**
 * Builds the ticket report template in memory, with one String parameter and one labelled text
 * line per FIELDS entry placed 20 units apart, and compiles it once at startup. Each request to
 * the page path then starts every field at an empty string, overwrites fields from the URL-decoded
 * query pairs, and fills the report with no data rows. A fill failure is printed and answered with
 * status 500.
 */
public class TicketServer
{
    private static final String[][] FIELDS = {
        { "patNo", "Patient number" }, { "ticketNo", "Ticket number" }, { "pickupTime", "Pickup time" } };

    public static void main(String[] args) throws Exception
    {
        StringBuilder jrxml = new StringBuilder("<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\""
            + " name=\"pharmacyTicket\" pageWidth=\"226\" pageHeight=\"160\" columnWidth=\"206\" leftMargin=\"10\""
            + " rightMargin=\"10\" topMargin=\"10\" bottomMargin=\"10\">");
        for (String[] f : FIELDS)
            jrxml.append("<parameter name=\"" + f[0] + "\" class=\"java.lang.String\"/>");
        jrxml.append("<title><band height=\"90\"><staticText><reportElement x=\"0\" y=\"0\" width=\"206\" height=\"20\"/>"
            + "<textElement><font size=\"14\" isBold=\"true\"/></textElement><text>Pharmacy ticket</text></staticText>");
        for (int i = 0; i < FIELDS.length; i++)
            jrxml.append("<textField><reportElement x=\"0\" y=\"" + (25 + 20 * i) + "\" width=\"206\" height=\"20\"/>"
                + "<textFieldExpression>\"" + FIELDS[i][1] + ": \" + $P{" + FIELDS[i][0] + "}</textFieldExpression></textField>");
        jrxml.append("</band></title></jasperReport>");
        JasperReport report = JasperCompileManager.compileReport(
            new ByteArrayInputStream(jrxml.toString().getBytes(StandardCharsets.UTF_8)));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/pharmacyTicket_jasper.jsp", exchange -> {
            try
            {
                Map<String, Object> params = new HashMap<>();
                for (String[] f : FIELDS)
                    params.put(f[0], "");
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&"))
                {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                System.out.println("patNo=[" + params.get("patNo") + "] ticketNo=[" + params.get("ticketNo")
                    + "] pickupTime=[" + params.get("pickupTime") + "]");
                JasperPrint print = JasperFillManager.fillReport(report, params, new JREmptyDataSource());
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, 0);
                JRSaver.saveObject(print, exchange.getResponseBody());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("TicketServer on http://localhost:" + args[0] + "/");
    }
}
