/*
 * Runs the program's fetchers end to end after Desktop.start has started the local provider and
 * pointed the HTTP proxy at it. A set gets fetched in one of two ways: a Quote observes its own
 * set, or the test adds the set to a fetcher and runs it on a daemon thread. Some tests override
 * getSourceName or fetchData to control what the fetcher reads. Each test polls with
 * Desktop.waitFor until the QuoteSet shows the expected values. Every test shares one started
 * program, so Main.config, the provider choice and BaseQuoteFetcher.pagesByType carry over from
 * test to test.
 */
package branotia.quotegrabber.jfc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Refresh, currency, chart and news fetches through the program's own fetchers and proxy setting. */
class FetcherTest {
    /**
     * Observer that does nothing, given to ChartLoader because the test listens on the set itself.
     */
    static final Observer IGNORE = (o, arg) -> {};

    @Test
    void refreshOfTwoSymbolsFillsTheirQuoteSets() throws Exception {
        Desktop.start();
        Quote ibm = new Quote("ZZIBM"), hp = new Quote("ZZHP");
        // A set is scheduled on a fetcher only when a Quote observes it, since
        // QuoteSet.addObserver calls scheduleQuote only for a Quote.
        ibm.data.addObserver(ibm);
        hp.data.addObserver(hp);
        // lastUpdate starts at 0 in QuoteSet, so a positive value means a fetcher has completed an
        // update of that set.
        assertTrue(Desktop.waitFor(() -> ibm.data.lastUpdate > 0 && hp.data.lastUpdate > 0));
        assertTrue(((QuoteValue) ibm.getField("Last")).getNumericValue() > 0);
        assertTrue(((QuoteValue) hp.getField("Last")).getNumericValue() > 0);
    }

    @Test
    void datekProviderStreamsQuotesOfTheScheduledSymbols() throws Exception {
        Desktop.start();
        // The credentials go into the shared config before the provider switch, and the finally
        // block switches back to the default provider so later tests fetch as before.
        Main.config.put("datek.login", "trader");
        Main.config.put("datek.password", "pw123");
        selectProvider("Datek (RT)");
        try {
            Quote quote = new Quote("ZZDK");
            quote.data.addObserver(quote);
            assertTrue(Desktop.waitFor(() -> quote.data.hasValue("Last") && quote.data.hasValue("Bid")));
            // pagesByType holds the fetchers of each quote type; the symbol must appear in the
            // quotes map of a streamer of this set's type, which shows the scheduling reached the
            // streaming fetcher.
            assertTrue(BaseQuoteFetcher.pagesByType[quote.data.type].stream()
                    .anyMatch(f -> f instanceof DatekStreamer && ((DatekStreamer) f).quotes.containsKey("ZZDK")));
            float last = ((QuoteValue) quote.getField("Last")).getNumericValue();
            // A streamed quote carries a spread: the bid below last and the ask above it.
            assertTrue(((QuoteValue) quote.getField("Bid")).getNumericValue() < last);
            assertTrue(((QuoteValue) quote.getField("Ask")).getNumericValue() > last);
        } finally {
            selectProvider("Yahoo");
        }
    }

    static void selectProvider(String name) throws Exception {
        // A menu item named after the provider is the event's source; invokeAndWait makes the
        // switch finish on the event thread before the test goes on.
        JMenuItem item = new JMenuItem(name);
        SwingUtilities.invokeAndWait(() -> Main.mainWindow.new SelectProviderAction().actionPerformed(new ActionEvent(item, 0, "")));
    }

    @Test
    void currencyRatesArriveForTheRequestedRow() throws Exception {
        Desktop.start();
        CurrencyRates rates = new CurrencyRates();
        QuoteSet euro = new QuoteSet(12);
        // Symbol is the key that fetchers hold a set under (QuoteSet.toString), so it is set
        // before addQuote; no Quote observes this set, so it is handed to the fetcher directly.
        euro.setValue("Symbol", "EURO");
        rates.addQuote(euro);
        Desktop.daemon(rates);
        assertTrue(Desktop.waitFor(() -> euro.hasValue("U.S. $")));
        rates.stop();
        float dollars = ((QuoteValue) euro.getValue("U.S. $")).getNumericValue();
        assertTrue(dollars > 1.0f && dollars < 1.3f, "dollars per euro " + dollars);
    }

    @Test
    void chartImageIsCachedAndObserversAreTold() throws Exception {
        Desktop.start();
        QuoteSet data = new Quote("ZZCHT").data;
        boolean[] told = {false};
        // told is an array so the lambda can change it, and |= keeps it true once a notification
        // carrying QGChart has come, whatever notifications follow.
        data.addObserver((o, arg) -> told[0] |= "QGChart".equals(arg));
        // Nothing else starts this fetch, so constructing the loader must begin it.
        ChartLoader loader = new ChartLoader(data, IGNORE, 6);
        assertTrue(Desktop.waitFor(() -> told[0]));
        loader.quotes.clear();
        // The cache file is named after the symbol, then us, then the loader's third argument, 6.
        File cached = new File(Main.cacheDir, "ZZCHT.us.6");
        assertTrue(cached.length() > 0);
    }

    @Test
    void newsItemsArriveForTheSymbol() throws Exception {
        Desktop.start();
        QuoteSet data = new Quote("ZZNEWS").data;
        // The fetcher is only constructed; the test then waits on the set alone.
        new NewsFetcher(data);
        // The wait accepts neither a missing length key nor a length of 0.
        assertTrue(Desktop.waitFor(() -> data.hasValue(PreferenceKeys.NEWS_LENGTH_KEY)
                && !"0".equals(data.getValue(PreferenceKeys.NEWS_LENGTH_KEY).toString())));
        assertEquals("3", data.getValue(PreferenceKeys.NEWS_LENGTH_KEY).toString()); // the stand-in's three headlines
        // Headline 0 is stored under the title prefix plus index 0 and must name the symbol.
        assertTrue(data.getValue(PreferenceKeys.NEWS_TITLE_KEY_PREFIX + "0").toString().contains("ZZNEWS"));
    }

    @Test
    void errorStatusEndsTheFetchAndRequeuesTheSymbols() throws Exception {
        Desktop.start();
        CurrencyRates broken = new CurrencyRates() {
            // The overridden source name sends the fetch to a page that does not exist, so the
            // fetch ends with an error status.
            public String getSourceName() { return "http://quote.yahoo.com/no-such-page"; }
        };
        QuoteSet euro = new QuoteSet(12);
        euro.setValue("Symbol", "EURO");
        broken.addQuote(euro);
        // run is called on the test thread, so the test goes on only if run returns after the
        // error.
        broken.run();
        // The failed fetch leaves the fetcher's queue empty and the set's lastUpdate at its
        // initial 0.
        assertTrue(broken.quotes.isEmpty());
        assertEquals(0, euro.lastUpdate);
    }

    @Test
    void schedulersCallingAtOnceEachPlaceTheirQuote() throws Exception {
        Desktop.start();
        Quote first = new Quote("ZZFIRST"), second = new Quote("ZZSECOND");
        CountDownLatch resume = new CountDownLatch(1);
        // the last fetcher is looked at first, and the first scheduler stops in it until resumed
        BaseQuoteFetcher emptyOne = new CsvQuoteFetcher(), emptyTwo = new CsvQuoteFetcher(), held = new CsvQuoteFetcher() {
            public boolean isEmpty() {
                if (Thread.currentThread().getName().equals("first scheduler"))
                    try { resume.await(); } catch (InterruptedException e) {}
                return true;
            }
        };
        // The fetchers are added to the real shared list of this type, the list that both
        // schedulers walk.
        Vector pages = BaseQuoteFetcher.pagesByType[first.data.type];
        pages.add(emptyOne);
        pages.add(emptyTwo);
        pages.add(held);
        // The overridden isEmpty checks this thread name, so only this scheduler blocks.
        Thread firstScheduler = new Thread(() -> first.data.addObserver(first), "first scheduler");
        firstScheduler.start();
        while (firstScheduler.getState() != Thread.State.WAITING) Thread.sleep(10);
        // The second scheduler passes held without blocking, because isEmpty waits only on the
        // named thread.
        Desktop.daemon(() -> second.data.addObserver(second));
        // the second scheduler may not drop the fetchers that the first one is still walking
        for (int i = 0; i < 20 && (pages.contains(held) || pages.contains(emptyOne) || pages.contains(emptyTwo)); i++)
            Thread.sleep(100);
        // Releasing the latch lets the first scheduler finish its walk, and both sets must then be
        // placed and updated.
        resume.countDown();
        assertTrue(Desktop.waitFor(() -> first.data.lastUpdate > 0 && second.data.lastUpdate > 0));
    }

    @Test
    void statusSetBeforeTheWindowIsBuiltIsDropped() throws Exception {
        Desktop.start();
        MarketWatchFrame window = Main.mainWindow;
        // With no main window, setStatus must return without throwing; finally puts the window
        // back for the other tests that share it.
        Main.mainWindow = null;
        try {
            Main.setStatus("Idle.");
        } finally {
            Main.mainWindow = window;
        }
    }

    @Test
    void quotedDescriptionWithACommaStaysOneField() throws Exception {
        Desktop.start();
        QuoteSet data = new Quote("ZZCOMMA").data;
        CsvQuoteFetcher csv = new CsvQuoteFetcher() {
            // The description is quoted and holds a comma, so the line has seven fields but a
            // plain split on commas would give eight.
            public byte[] fetchData() {
                return "\"ZZCOMMA\",\"Acme, Inc.\",12.50,12.45,12.55,+0.25,1500\r\n".getBytes();
            }
        };
        csv.addQuote(data);
        Desktop.daemon(csv);
        assertTrue(Desktop.waitFor(() -> data.lastUpdate > 0));
        csv.stop();
        // The quotes are stripped and the comma is kept; Last is the third field, 12.50, read as
        // 12.5, and Volume is the seventh, 1500.
        assertEquals("Acme, Inc.", data.getValue("Description").toString());
        assertEquals(12.5f, ((QuoteValue) data.getValue("Last")).getNumericValue());
        assertEquals(1500f, ((QuoteValue) data.getValue("Volume")).getNumericValue());
    }

    @Test
    void datekStreamClosedByTheServerEndsItsThread() throws Exception {
        Desktop.start();
        // A loopback server with a backlog of one acts as the streaming source, and the streamer's
        // source name points at its port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            DatekStreamer streamer = new DatekStreamer() {
                public String getSourceName() { return "http://127.0.0.1:" + server.getLocalPort() + "/DATA+trader+x+ZZEND"; }
            };
            streamer.updateInterval = 1;
            QuoteSet set = new QuoteSet(11);
            set.setValue("Symbol", "ZZEND");
            // The set is added directly because no Quote observes it.
            streamer.addQuote(set);
            Thread worker = Desktop.daemon(streamer);
            try (Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads the request headers up to the blank line that ends them, then answers.
                while (!request.readLine().isEmpty()) {}
                client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nH".getBytes()); // a heartbeat, then the end
            }
            // Leaving the try closes the client socket, so the stream ends after one byte, and the
            // worker thread must end within 15 seconds.
            worker.join(15000);
            assertFalse(worker.isAlive());
        }
    }
}
