/*
 * Base for quote sources that collect QuoteSet entries by symbol, build a request URL from those
 * symbols and fetch the page bytes through QuoteUtils. Subclasses supply run as the worker body
 * and set the column layout. fetchField cleans one matched text fragment, and stop stamps each
 * pending set with the current time and empties the pending table.
 */
package branotia.quotegrabber.jfc;

import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Util;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Abstract Base Class for all Quote Sources
 */
abstract class QuoteSource implements PreferenceKeys, QuoteUtils.DataSource {
    /**
     * Shared by every instance; localMatcher below belongs to each instance.
     */
    static final Perl5Matcher matcher = new Perl5Matcher();
    static final Perl5Compiler compiler = new Perl5Compiler();

    private static final Hashtable cache = new Hashtable();
    final Perl5Matcher localMatcher = new Perl5Matcher();
    /**
     * Index into Quote.countryCodes, used to form the portfolio key symbol.code.
     */
    final int index;

    protected final String EMPTY = "", SPACE = " ";
    public String baseUrl = "http://quote.yahoo.com/l?o=t&s=", joiner = "+";
    public int columnCount;
    public String[] columnNames;
    protected Thread worker;

    protected final Hashtable quotes = new Hashtable();

    /**
     * Tags are removed first, then runs of white space are collapsed to one space, then numeric
     * entities are decoded.
     */
    public String fetchField(String txt, long time) {
        // Strip tags, collapse white space, and decode entities
        return QuoteUtils.decodeNumericEntities(
                Util.substitute(localMatcher, QuoteUtils.whitespacePattern, QuoteUtils.spaceSubstitution,
                        Util.substitute(localMatcher, QuoteUtils.tagPattern, QuoteUtils.emptySubstitution, txt, Util.SUBSTITUTE_ALL), Util.SUBSTITUTE_ALL));
    }

    public void stop() {
        long reset = System.currentTimeMillis();
        for (Enumeration e = quotes.elements(); e.hasMoreElements();) {
            QuoteSet quoteDatum = (QuoteSet) e.nextElement();
            quoteDatum.lastUpdate = reset;
        }
        quotes.clear();
        worker = null;
    }

    public QuoteSet getField(String symbol) {
        // Looks first in the pending quotes, then in Main.portfolios under symbol, '.', country
        // code; e.g. symbol BHP with code X gives the key "BHP.X".
        if (quotes.containsKey(symbol))
            return (QuoteSet) quotes.get(symbol);
        else if (Main.portfolios.containsKey(symbol + '.' + Quote.countryCodes[index]))
            return (QuoteSet) Main.portfolios.get(symbol + '.' + Quote.countryCodes[index]);
        else
            System.out.println("not found:" + symbol + '.' + Quote.countryCodes[index]);
        return null;
    }

    public void addQuote(QuoteSet quoteDataInfo) {
        // Keyed by the set's Symbol value, so a second set with the same symbol replaces the
        // first.
        quotes.put(quoteDataInfo.getValue("Symbol").toString(), quoteDataInfo);
    }

    public String getSourceName() {
        Enumeration e = quotes.keys();
        String url = EMPTY;

        // Symbols are joined with joiner, "+" by default, with none before the first, e.g. A and B
        // give "A+B"; Hashtable order is unspecified, and no symbols give an empty string.
        for (int symbolCount = 0; e.hasMoreElements();) {
            String symbol = (String) e.nextElement();

            url += (symbolCount == 0 ? EMPTY : joiner) + symbol;
            symbolCount++;
        }

        return url;
    }

    public byte[] fetchData() throws Exception {
        return QuoteUtils.fetchUrlBytes(new URL(getSourceName()), Main.mainWindow);
    }

    /** Worker thread to retrieve quotes */
    public abstract void run();

    public QuoteSource(int index) {
        this.index = index;
    }
}
