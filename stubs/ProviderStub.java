/*
 * Local stand-in for the quote, currency, chart, news and symbol search web servers that the
 * program calls (quote.yahoo.com and its .co.uk and .com.au pages, q28.yahoo.com, chart.yahoo.com,
 * ichart.yahoo.com, biz.yahoo.com, www.swissquote.ch) and for the quote streamer
 * (streamerdata.datek.com), which these machines cannot reach. It is a
 * plain HTTP proxy on 127.0.0.1: the program reaches it through its own proxy setting in
 * config.rc, so no URL in the code changes. Each answer is computed from the request in the form
 * that the program's parser for that page reads: prices derive from the symbol and the minute, an
 * unknown symbol gets no data, an unknown path a 404. The streamer's answer stays open and
 * repeats its records every few seconds until the program disconnects.
 *
 * Start: java stubs/ProviderStub.java [port]   (default port 8089)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ProviderStub {
    static final String[] CURRENCIES = {"U.S. $", "Aust $", "U.K. \u00a3", "Can $", "DMark", "FFranc", "\u00a5en", "SFranc", "Euro"};
    static final double[] PER_DOLLAR = {1, 1.52, 0.61, 1.47, 1.71, 5.74, 113.5, 1.43, 0.88};

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ProviderStub listening on 127.0.0.1");
    }

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ProviderStub::answer);
        server.setExecutor(Executors.newCachedThreadPool()); // a stream must not hold up the other pages
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath(), query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            if (path.startsWith("/DATA+")) {
                stream(exchange, path);
                return;
            }
            byte[] body = respond(path, query);
            String type = path.endsWith(".gif") || path.matches("/[tbvw]") ? "image/gif" : "text/html; charset=UTF-8";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static byte[] respond(String path, String query) throws Exception {
        if (path.equals("/tools/nph-proxy.cgi")) {
            // the applet host's proxy script: answer for the address it carries
            URI target = new URI(param(query, "url"));
            return respond(target.getPath(), target.getRawQuery() == null ? "" : target.getRawQuery());
        }
        StringBuilder page = new StringBuilder("<html><body>\n");
        if (path.equals("/dj/quotes.csv")) {
            page.setLength(0);
            for (String s : symbols(param(query, "symbols"))) page.append(csvRow(s));
        } else if (path.equals("/quotes") && "f".equals(param(query, "d"))) {
            for (String s : symbols(param(query, "s"))) page.append(news(s));
        } else if (path.matches("/n/[^/]+/\\d+\\.html")) {
            String[] part = path.split("/");
            page.append("<h2>").append(headline(part[2], Integer.parseInt(part[3].replace(".html", ""))))
                .append("</h2>\n<p>Story about ").append(part[2]).append(", written for this request.</p>\n");
        } else if (path.equals("/m3")) {
            for (int row = 0; row < CURRENCIES.length; row++) {
                page.append("<tr><td>").append(CURRENCIES[row]).append("</td> ");
                for (int col = 0; col < CURRENCIES.length; col++)
                    page.append("<td>").append(String.format(Locale.US, "%.4f", rate(col) / rate(row))).append("</td> ");
                page.append(" </tr>\n");
            }
        } else if (path.equals("/l") || path.endsWith("/search")) {
            String text = URLDecoder.decode(raw(query, path.equals("/l") ? "s" : "search"), "UTF-8"); // search text: '+' is a space
            String symbol = text.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
            if (symbol.length() > 0) {
                symbol = symbol.substring(0, Math.min(5, symbol.length()));
                page.append("<a href=\"/q?s=").append(symbol).append("\">").append(symbol).append("</a> ")
                    .append(text).append(" Incorporated\n");
                page.append("<a href=\"/q?s=").append(symbol).append("B\">").append(symbol).append("B</a> ")
                    .append(text).append(" Holdings Class B\n");
            }
        } else if (path.equals("/quotes/ukie/quote") || path.equals("/quotes/aunz/quote")
                || path.equals("/fcgi-bin/stockfquote")) {
            boolean uk = path.contains("ukie"), au = path.contains("aunz");
            for (String s : symbols(param(query, "symbols")))
                if (known(s)) page.append(uk ? ukRow(s) : au ? auRow(s) : swissRow(s));
        } else if (path.matches("/[tbvw]") || path.startsWith("/c/")) {
            String symbol = path.startsWith("/c/") ? path.substring(path.lastIndexOf('/') + 1).replace(".gif", "")
                    : param(query, "s");
            return known(symbol.toUpperCase().replace('_', '^')) ? chart(symbol.toUpperCase(), path) : null;
        } else
            return null;
        return page.append(path.equals("/dj/quotes.csv") ? "" : "</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The value, where a '+' stays a '+', as it joins the symbols of a quote request. */
    static String param(String query, String name) throws Exception {
        return URLDecoder.decode(raw(query, name).replace("+", "%2B"), "UTF-8");
    }

    static String raw(String query, String name) {
        for (String pair : query.split("&"))
            if (pair.startsWith(name + "="))
                return pair.substring(name.length() + 1);
        return "";
    }

    static List<String> symbols(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : joined.split("[+,]"))
            if (s.trim().length() > 0) list.add(s.trim().toUpperCase());
        return list;
    }

    /** Symbols look like IBM, ^DJI, 723600 or RY.TO; anything else is unknown. */
    static boolean known(String symbol) {
        return symbol.matches("\\^?[A-Z0-9]{1,6}(\\.[A-Z]{1,2})?");
    }

    static double base(String symbol) {
        return 5 + Math.floorMod(symbol.hashCode(), 20000) / 100.0;
    }

    static int volume(String symbol) {
        return 1000 + Math.floorMod(symbol.hashCode(), 90000);
    }

    static double last(String symbol) {
        long minute = System.currentTimeMillis() / 60000;
        return base(symbol) * (1 + 0.02 * Math.sin(minute + symbol.hashCode()));
    }

    static double rate(int currency) {
        return PER_DOLLAR[currency] * (currency == 0 ? 1 : 1 + 0.001 * Math.sin(System.currentTimeMillis() / 60000 + currency));
    }

    static String f(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String signed(double d) {
        return (d >= 0 ? "+" : "") + f(d);
    }

    static String csvRow(String s) {
        if (!known(s))
            return "\"" + s + "\",\"N/A\",0.00,N/A,N/A,N/A,N/A,N/A,N/A,\"N/A - N/A\",N/A,N/A,\"N/A - N/A\",N/A,N/A,N/A,N/A,N/A,N/A\r\n";
        double last = last(s), prev = base(s);
        String time = new SimpleDateFormat("h:mma", Locale.US).format(new Date());
        return "\"" + s + "\",\"" + s + " Corp\"," + f(last) + "," + f(last - 0.05) + "," + f(last + 0.05) + ","
                + signed(last - prev) + "," + volume(s) + ",\"" + time + "\",50000,\""
                + f(Math.min(last, prev) * 0.99) + " - " + f(Math.max(last, prev) * 1.01) + "\"," + f(prev) + "," + f(prev)
                + ",\"" + f(prev * 0.7) + " - " + f(prev * 1.3) + "\",1.25," + f(prev / 1.25) + ",12.3B,0.50,1.10,\"Jun 1\"\r\n";
    }

    static String headline(String symbol, int index) {
        return symbol + " news item " + (index + 1) + " of the day";
    }

    static String news(String s) {
        if (!known(s)) return "";
        String day = new SimpleDateFormat("EEEMMMd", Locale.US).format(new Date());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++)
            b.append("<b>").append(day).append("</b> <b>").append(s).append("</b> <a href=\"http://biz.yahoo.com/n/")
                .append(s).append('/').append(i).append(".html\">").append(headline(s, i)).append("</a><br>\n");
        return b.toString();
    }

    static String ukRow(String s) {
        double last = last(s), prev = base(s);
        return s + " Plc (" + s + ") Last Trade 4:30PM " + f(last) + " Change " + signed(last - prev) + " ("
                + signed((last - prev) / prev * 100) + "%) Prev Close " + f(prev) + " Volume 12345 Day's Range "
                + f(Math.min(last, prev)) + " - " + f(Math.max(last, prev)) + " Bid " + f(last - 0.05) + " Ask "
                + f(last + 0.05) + " Open " + f(prev) + " <br>\n";
    }

    /** One row for each currency tag, since the AU and NZ sources share the page. */
    static String auRow(String s) {
        double last = last(s), prev = base(s);
        StringBuilder b = new StringBuilder();
        for (String money : new String[] {"AUD$", "NZD$"})
            b.append(s).append(" Limited (").append(s).append(") Last Trade 4.10pm ")
                .append(new SimpleDateFormat("d-MMM", Locale.US).format(new Date())).append(" ").append(f(last))
                .append(" Change ").append(money).append(" ").append(signed(last - prev)).append(" (")
                .append(signed((last - prev) / prev * 100)).append("%) Day's Range ").append(f(Math.min(last, prev)))
                .append(" - ").append(f(Math.max(last, prev))).append(" Bid ").append(f(last - 0.05)).append(" Ask ")
                .append(f(last + 0.05)).append(" Volume 12345 Open ").append(f(prev)).append(" Prev Close ")
                .append(f(prev)).append(" <br>\n");
        return b.toString();
    }

    static String swissRow(String s) {
        double last = last(s), prev = base(s);
        return s + " SA (" + s + ") " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
                + signed(last - prev) + " " + signed((last - prev) / prev * 100) + " (12345) " + f(prev) + " " + f(prev)
                + " 0 " + f(last) + " 500 600 " + f(last - 0.05) + " " + f(last + 0.05) + " " + f(prev * 0.7) + " "
                + f(prev * 1.3) + " " + f(Math.min(last, prev)) + " " + f(Math.max(last, prev)) + " 2.50 2026-05-01 2026-04-28 <br>\n";
    }

    /**
     * The streamer page /DATA+login+hash+SYM+SYM...: an 'S' record for each known symbol in the
     * field order and types that DatekStreamer.run reads, each value written for the column that
     * run stores it in (its first three floats go to Bid, Ask and Last, the shares to Bid x Ask,
     * the long to Volume, the two floats after the minutes to High and Low), sent again every five
     * seconds until writing fails because the program has disconnected.
     */
    static void stream(HttpExchange exchange, String path) throws Exception {
        List<String> requested = symbols(path.substring(path.indexOf('+', path.indexOf('+', 6) + 1) + 1));
        exchange.sendResponseHeaders(200, 0);
        DataOutputStream out = new DataOutputStream(exchange.getResponseBody());
        while (true) {
            for (String s : requested) {
                if (!known(s)) continue;
                double last = last(s), prev = base(s);
                int volume = volume(s);
                out.writeByte('S');
                out.writeUTF(s);
                out.writeFloat((float) (last - 0.05));
                out.writeFloat((float) (last + 0.05));
                out.writeFloat((float) last);
                out.writeFloat((float) (last - prev));
                out.writeShort(100 * (1 + Math.floorMod(s.hashCode(), 9)));
                out.writeShort(100 * (1 + Math.floorMod(s.hashCode(), 7)));
                out.writeByte(0);
                out.writeByte(0);
                out.writeLong(volume);
                out.writeShort(volume / 100);
                out.writeFloat((float) ((last - prev) / prev * 100));
                out.writeShort((int) (System.currentTimeMillis() / 60000 % 1440));
                out.writeShort(0);
                out.writeFloat((float) (Math.max(last, prev) * 1.01));
                out.writeFloat((float) (Math.min(last, prev) * 0.99));
                out.writeChar('N');
                out.writeBoolean(true);
                out.writeBoolean(true);
                out.writeBoolean(false);
            }
            out.flush();
            Thread.sleep(5000);
        }
    }

    /** A line chart of the symbol's prices over the period that the path names. */
    static byte[] chart(String symbol, String path) throws Exception {
        BufferedImage image = new BufferedImage(192, 96, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 192, 96);
        g.setColor(Color.blue);
        int seed = (symbol + path).hashCode(), y = 48;
        for (int x = 1; x < 192; x++) {
            int next = 48 + (int) (30 * Math.sin((x + seed) / 15.0) * Math.cos(x / 40.0));
            g.drawLine(x - 1, y, x, next);
            y = next;
        }
        g.setColor(Color.black);
        g.drawString(symbol + " " + path, 4, 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
