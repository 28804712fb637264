/*
 * Stand-in for the TheTVDB server, which can't be reached from here: a small HTTP server on
 * loopback, answering the calls that the app makes from the series in data.xml beside this file
 * and the images under banners/. The app keeps its own http://thetvdb.com URLs; the JVM's
 * http.proxyHost and http.proxyPort settings bring them here.
 */
package thetvdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TheTVDB {

    private static final File DIR = new File("stubs/thetvdb");
    private final HttpServer server;
    private final Document data;

    public TheTVDB(int port) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DIR, "data.xml"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/banners/", this::banner);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * GetSeries.php?seriesname=NAME: every series whose name holds NAME, without its episodes.
     * KEY/series/ID/all: that series' record followed by its episodes.
     */
    private void api(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getRawQuery();
        try {
            Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) out.appendChild(out.createElement("Data"));
            NodeList series = data.getElementsByTagName("Series");
            boolean found = false;
            if (path.length == 3 && path[2].equals("GetSeries.php")) {
                String name = "";
                for (String parameter : (query == null ? "" : query).split("&")) {
                    if (parameter.startsWith("seriesname=")) {
                        name = URLDecoder.decode(parameter.substring(11), "UTF-8").trim().toLowerCase();
                    }
                }
                for (int i = 0; i < series.getLength(); i++) {
                    Element record = record(out, (Element) series.item(i));
                    if (!name.isEmpty() && text(record, "SeriesName").toLowerCase().contains(name)) {
                        Element id = out.createElement("seriesid");
                        id.setTextContent(text(record, "id"));
                        record.insertBefore(id, record.getFirstChild());
                        root.appendChild(record);
                    }
                }
                found = true;
            } else if (path.length == 6 && path[3].equals("series") && path[5].equals("all")) {
                // The API key in the path's third segment is never checked, so any key gets an
                // answer, unlike TheTVDB, which rejects keys it did not issue.
                for (int i = 0; i < series.getLength(); i++) {
                    Element record = (Element) series.item(i);
                    if (text(record, "id").equals(path[4])) {
                        root.appendChild(record(out, record));
                        NodeList episodes = record.getElementsByTagName("Episode");
                        for (int e = 0; e < episodes.getLength(); e++) {
                            root.appendChild(out.importNode(episodes.item(e), true));
                        }
                        found = true;
                    }
                }
            }
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(xml));
            send(exchange, found ? 200 : 404, xml.toString().getBytes(StandardCharsets.UTF_8), "text/xml");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** An image named by data.xml, from banners/. */
    private void banner(HttpExchange exchange) throws IOException {
        File file = new File(DIR, exchange.getRequestURI().getPath());
        if (file.isFile()) {
            // Every file under banners/ is labelled image/png, whatever its actual format, unlike
            // a real server, which labels each image by its own type.
            send(exchange, 200, Files.readAllBytes(file.toPath()), "image/png");
        } else {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }

    /** A copy of a series' own fields, into the document out, without its episodes. */
    private static Element record(Document out, Element series) {
        Element copy = (Element) out.importNode(series, true);
        NodeList episodes = copy.getElementsByTagName("Episode");
        while (episodes.getLength() > 0) {
            copy.removeChild(episodes.item(0));
        }
        return copy;
    }

    private static String text(Element element, String tag) {
        Node node = element.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
