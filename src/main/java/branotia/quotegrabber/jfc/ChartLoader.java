/*
 * Background task that downloads one chart image for a quote set and notifies the quote's
 * observers when it arrives. The constructor registers the quote with the inherited task machinery
 * and starts a worker thread running run. buildChartUrl maps a chart index to an address. Outside
 * an applet each image is cached in a file and refetched only after that index's refresh interval;
 * inside an applet the bytes are kept on the quote.
 */
package branotia.quotegrabber.jfc;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Observer;

public class ChartLoader extends DataSourceTask implements QuoteUtils.DataSource
{
    static final String CHART_BASE_URL = "http://chart.yahoo.com/c/";

    static final String TICK_URL = "http://ichart.yahoo.com/t?s=";
    static final String VOLUME_URL = "http://ichart.yahoo.com/v?s=";
    static final String BAR_URL = "http://ichart.yahoo.com/b?s=";
    static final String WEEKLY_URL = "http://ichart.yahoo.com/w?s=";

    /**
     * Both arrays are indexed by the chart index, and periodCodes is read only for indices 4 to 8.
     * refreshMillis gives 5 minutes for 0 and 1, 15 minutes for 2 and 3, and a day for the rest.
     */
    private static final String[] periodCodes = new String[] {"1b", "1d", "2b", "5d", "3m", "0b", "1y", "2y", "5y"};
    private static final int[] refreshMillis = new int[] {5 * ONE_MINUTE_MS, 5 * ONE_MINUTE_MS, FIFTEEN_MINUTES_MS, FIFTEEN_MINUTES_MS, ONE_DAY_MS, ONE_DAY_MS, ONE_DAY_MS, ONE_DAY_MS, ONE_DAY_MS};

    QuoteSet quote;
    Observer observer;

    public String getSourceName()
    {
        return buildChartUrl(quote.getValue("Symbol").toString(),
                             chartIndex);
    }

    public static final String buildChartUrl(String symbol, int index)
    {
        switch (index) {
        case 0:
            return TICK_URL + symbol;
        case 1:
            return BAR_URL + symbol;
        case 2:
            return VOLUME_URL + symbol;
        case 3:
            return WEEKLY_URL + symbol;
        case 4:
            // fall through
        case 6:
            // fall through
        case 7:
            // fall through
        case 8:
            // Lower-cases the symbol, replaces ^ with _, and uses the first character as a
            // directory: ^DJI at index 6 gives CHART_BASE_URL + "1y/_/_dji.gif". Index 5 keeps ^
            // unchanged. An empty symbol makes charAt throw.
            return CHART_BASE_URL + periodCodes[index] + '/' +
                symbol.toLowerCase().replace('^', '_').charAt(0) + '/' +
                symbol.toLowerCase().replace('^', '_') + ".gif";
        case 5:
            return CHART_BASE_URL + periodCodes[index] + '/' +
                symbol.toLowerCase().charAt(0) + '/' +
                symbol.toLowerCase() + ".gif";
        default:
            return null;
        }
    }

    public void run()
    {              
        try {
            while (quotes.size() > 0) {
                byte[] img;
                FileOutputStream os = null;
                
                long lastModified = 0;
                long now = System.currentTimeMillis();
                if (!Main.isApplet()) {
                    File cacheFile =
                        new File(Main.cacheDir, quote.getValue("Symbol")+
                                 "." + Quote.countryCodes[quote.type] + '.' + chartIndex);
                    if (cacheFile.exists())
                        lastModified = cacheFile.lastModified();
                    // Waits until the interval has passed since the cache file was written. For
                    // index 0, a file 2 minutes old means a 3-minute sleep; with no file,
                    // lastModified stays 0 and there is no wait.
                    Thread.sleep(Math.max(0, refreshMillis[chartIndex] -
                                          (now - lastModified)));
                    img = QuoteUtils.fetchUrlBytes(new URL(getSourceName()), observer);
                    os = new FileOutputStream(cacheFile);
                    os.write(img);
                    os.close();
                } else {
                    img = QuoteUtils.fetchUrlBytes(new URL(getSourceName()), observer);
                    // In an applet nothing is written to disk; the bytes are stored on the quote
                    // under QGChart.<index>.
                    quote.setValue("QGChart" + '.' + chartIndex, img);
                }
                quote.setChanged();
                quote.notifyObservers("QGChart");
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        finally {
            // clean accounting on exit in all cases
            DataSourceTask.pendingTasks.remove(quote + "." + chartIndex);
        }
    }

    public ChartLoader(QuoteSet quote, Observer observer, int index)
    {
        super(quote.type);
        this.observer = observer;
        // chartIndex and observer are set before the thread starts, because run and getSourceName
        // read them.
        chartIndex = index;
        addQuote(quote);
        this.quote = quote;
        worker = new Thread(this, this.quote + "." + chartIndex);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }
}
