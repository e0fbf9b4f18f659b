/*
 * Groups watched quote sets into fetchers by quote type, each fetcher running its own low-priority
 * thread that downloads data for the symbols it holds, matches records with fieldPattern and
 * writes each captured group into the matching quote set. scheduleQuote finds or creates a fetcher
 * for a quote and starts or wakes its thread. removeQuote, refreshAll and handleError drop or
 * requeue symbols, mostly by going back through scheduleQuote. The static pagesByType table is
 * shared by these static methods. run and setRefreshRate coordinate through each fetcher's
 * monitor with wait and notify.
 */
package branotia.quotegrabber.jfc;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Pattern;

import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

abstract class BaseQuoteFetcher extends QuoteSource implements QuoteUtils.DataSource {
    /**
     * One Vector of fetchers per quote type, indexed by the QuoteSet type; a slot stays null until
     * a quote of that type is first scheduled.
     */
    static final Vector[] pagesByType = new Vector[Quote.countryCodes.length];

    public String baseUrl = "http://quote.yahoo.com/l?o=t&s=";

    protected String pattern;
    public Perl5Pattern fieldPattern, altPattern;
    public int columnCount;
    public String[] columnNames;
    /**
     * With 9, a tenth symbol of the same type goes to a newly created fetcher.
     */
    protected int maxQuotes = 9;
    /** Set by some fetchers: first data row, reply time limit and update interval. */
    protected int firstRow, replyTimeLimit, updateInterval;

    /**
     * Call after pattern is set; if compiling fails, the stack trace is printed and fieldPattern
     * keeps its previous value.
     */
    protected void initialize() {
	try {
	    fieldPattern = (Perl5Pattern)
		compiler.compile(pattern, Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK);
	} catch (Exception e) { e.printStackTrace(); }
    }

    /** Hook for subclasses; does nothing by default. */
    public void processQuote(QuoteSet q, long now) {
    }

    /**
     * Emptying quotes makes run leave its loop at the next check, and the null worker makes
     * scheduleQuote start a fresh thread next time.
     */
    public void stop() {
	long now = System.currentTimeMillis();
	// mark pending quotes as updated now before dropping them
	for (Enumeration e = quotes.elements();e.hasMoreElements();) {
	    ((QuoteSet)e.nextElement()).lastUpdate = now;
	}
	quotes.clear();
	worker = null;
    }

    public boolean isEmpty() {
	return quotes.size() == 0;
    }

    public boolean isFull() {
	return quotes.size() >= maxQuotes;
    }

    /** quotes factory */
    protected final static void scheduleQuote(Observable q) {
	BaseQuoteFetcher quoteFetcher;
	// One caller at a time finds, fills and starts the fetchers. The wake-up waits for the
	// fetcher's monitor, which its loop holds while it fetches, so it comes after this lock.
	synchronized (pagesByType) {
	    quoteFetcher = placeQuote(q);
	}
	// wake up the quote loop if already running
	// so that it quotes this symbol ASAP
	if (quoteFetcher != null) {
	    synchronized (quoteFetcher) {
		quoteFetcher.notify();
	    }
	}
    }

    /** Puts q on a fetcher of its type; returns that fetcher if its worker was already running. */
    private static BaseQuoteFetcher placeQuote(Observable q) {
	String symbol = q.toString();

	BaseQuoteFetcher quoteFetcher = null;

	if (pagesByType[((QuoteSet)q).type] == null) {
	    pagesByType[((QuoteSet)q).type] = new Vector();
	}

	// find a page not already fetching this symbol,
	// or the last one that's far too full
	for (int i = pagesByType[((QuoteSet) q).type].size() - 1;
	     i >= 0;i--) {
	    quoteFetcher = (BaseQuoteFetcher) pagesByType[((QuoteSet) q).type].elementAt(i);
	    if (quoteFetcher.isEmpty()) {
		pagesByType[((QuoteSet) q).type].removeElement(quoteFetcher);
	    } else {
		if (quoteFetcher.quotes.containsKey(symbol)) {
		    System.out.println(quoteFetcher+" already contains "+q);
		    return null;
		} else if (! quoteFetcher.isFull()) {
		    break;
		}
	    }
	}

	// Example: one fetcher already holds 9 symbols, so the loop ends on it while it is full, and a
	// new fetcher of the type's class is built and appended.
	if (quoteFetcher == null || quoteFetcher.isFull() ||
	    quoteFetcher.isEmpty()) {
	    quoteFetcher = null;
	    switch (((QuoteSet) q).type) {
	    case Quote.COUNTRY_AU:
		quoteFetcher = new AuQuotes();
		break;
	    case Quote.COUNTRY_CA:
		quoteFetcher = new CsvQuoteFetcher();
		break;
	    case Quote.COUNTRY_CH:
		quoteFetcher = new SwissQuoteSource();
		break;
	    case Quote.COUNTRY_DE:
		quoteFetcher = new UkFQuotes();
		break;
	    case Quote.COUNTRY_ES:
		quoteFetcher = new UkMceQuotes();
		break;
	    case Quote.COUNTRY_FR:
		quoteFetcher = new UkPQuotes();
		break;
	    case Quote.COUNTRY_IT:
		quoteFetcher = new UkMQuotes();
		break;
	    case Quote.COUNTRY_NO:
		quoteFetcher = new UkOQuotes();
		break;
	    case Quote.COUNTRY_NZ:
		quoteFetcher = new NzQuotes();
		break;		
	    case Quote.COUNTRY_SE:
		quoteFetcher = new UkSQuotes();
		break;
	    case Quote.COUNTRY_UK:
		quoteFetcher = new UkLQuotes();
		break;
	    // The configured Main.provider string chooses the fetcher here; otherwise only
	    // five-character symbols ending in X get a ForexQuoteSource, and others none.
	    case Quote.COUNTRY_US:
		if (Main.provider.equals("Yahoo")) {
		    quoteFetcher = new CsvQuoteFetcher();
		    break;
		} else if (Main.provider.equals("Datek (RT)")) {
		    quoteFetcher = new DatekStreamer();
		    break;
		} else 
		if (symbol.length()==5 && symbol.endsWith("X")) {
		    quoteFetcher = new ForexQuoteSource();
		}
		break;
	    case Quote.COUNTRY_FX:
		quoteFetcher = new CurrencyRates();
		break;
	    default:
		break;
	    }
	    // no fetcher serves this type, provider and symbol: the quote is not fetched
	    if (quoteFetcher == null) return null;
	    pagesByType[((QuoteSet) q).type].addElement(quoteFetcher);
	}
	quoteFetcher.addQuote((QuoteSet) q);
	if (quoteFetcher.worker != null &&
	    quoteFetcher.worker.isAlive()) {
	    return quoteFetcher;
	} else {
	    quoteFetcher.worker = new Thread(quoteFetcher);
	    quoteFetcher.worker.setPriority(Thread.MIN_PRIORITY);
	    quoteFetcher.worker.start();
	}
	return null;
    }

    /** Removes the symbol from the first fetcher of its type that holds it. */
    protected final static void removeQuote(Observable q) {
	String symbol = ((QuoteSet) q).getValue("Symbol").toString();

	Enumeration e = pagesByType[((QuoteSet)q).type].elements();
	// Stops at the first fetcher whose remove returns a value, so at most one fetcher loses the
	// symbol.
	while (e.hasMoreElements()
	       && ((BaseQuoteFetcher)e.nextElement()).quotes.remove(symbol) == null) {
	}
    }

    protected final static void refresh() {
	// Gathers every quote set before rescheduling, because scheduleQuote changes the same Vectors.
	// The fetchers are cleared here, so scheduleQuote drops them as empty and builds new ones, and
	// the old threads leave their loops once they wake to an empty table.
	Vector oldQuotes = new Vector();

	for (int type = 0; type < pagesByType.length; type++) {
	    if (pagesByType[type] != null) {
		for (Enumeration e = pagesByType[type].elements();
		     e.hasMoreElements();) {
		    BaseQuoteFetcher q = (BaseQuoteFetcher) e.nextElement();
		    for (Enumeration i = q.quotes.elements(); i.hasMoreElements();) {
			oldQuotes.addElement(i.nextElement());
		    }
		    q.quotes.clear();
		}
	    }
	}

	for (Enumeration e = oldQuotes.elements(); e.hasMoreElements();) {
	    QuoteSet q = (QuoteSet) e.nextElement();
	    q.lastUpdate = 0;
	    scheduleQuote(q);
	}
    }

    public static synchronized void setRefreshRate(long l) {
	Main.config.put("refresh.delay", (Long.toString(l)));
     	// Example: lowering the delay from 60000 to 10000 notifies every fetcher, so none sits out
     	// the old, longer wait.
     	if (l < Main.refreshInterval) {
	    for (int type = 0; type < pagesByType.length; type++) {
		if (pagesByType[type] != null) {
		    for (Enumeration e = pagesByType[type].elements();
			 e.hasMoreElements();) {
			BaseQuoteFetcher fetcher = (BaseQuoteFetcher) e.nextElement();
			synchronized (fetcher) {
			    fetcher.notify();
			}
		    }
		}
	    }
     	}
     	Main.refreshInterval = l;
    }

    public String getSourceName() {
	String quoteUrl = "";

	int i = 0;
	// Joins the held keys with joiner in Hashtable enumeration order; keys A and B give A, then
	// joiner, then B, and an empty table gives an empty string.
	for (Enumeration e = quotes.keys(); e.hasMoreElements(); i++) {
	    String k = (String)e.nextElement();
	    quoteUrl += (i == 0 ? "" : joiner) + k;
	}

	return quoteUrl;
    }

    public byte[] fetchData() throws Exception {
	return QuoteUtils.fetchUrlBytes(new URL(getSourceName()), Main.mainWindow);
    }

    /** Data retrieval loop. */
    public synchronized void run() {
	String data;

	try {
	    while (quotes.size() > 0) {
		long now = System.currentTimeMillis();
		data = fetchField(new String(fetchData()), now);

		Main.setStatus("Updating local database...");
                PatternMatcherInput p = new PatternMatcherInput(data);
                // Each search resumes at the end of the previous match, so every record in the
                // page is visited once.
                for (; localMatcher.contains(p, fieldPattern); p.setCurrentOffset(p.getMatchEndOffset())) {
		    MatchResult res = localMatcher.getMatch();
		    String currSymbol = res.group(columnCount)
			.toUpperCase();

		    QuoteSet q = getField(currSymbol);
		    if (q != null) {
			// Group columnCount gives the symbol, and each group i is stored under columnNames[i -
			// 1]; with groups() of 4, groups 3, 2 and 1 go to names 2, 1 and 0.
			for (int i = res.groups() - 1; i >= 1; i--) {
			    q.setValue(columnNames[i - 1], res.group(i), now);
			}
			processQuote(q, now);
			Main.setStatus("Updating table data...");
			q.setChanged();
			q.notifyObservers(q);
			q.lastUpdate = now;
		    } else {
			System.out.println("unknown:" + res.group(columnCount));
		    }
		} 
		Main.setStatus("Updating news and charts...");
		Main.setStatus("Idle.");
		wait(Main.refreshInterval);
	    }
	} catch (Exception e) {
	    // Any failure ends the loop; handleError requeues this fetcher's symbols.
	    handleError(e, this);
	} finally {
	    quotes.clear();
	}
    }

    protected static void handleError(Exception e, BaseQuoteFetcher q) {
	Hashtable oldTable;
        try {
	    // Rethrown only so that catch clauses can sort socket errors from the rest.
	    throw e;
	} catch (SocketException se) {
	    System.out.println("Socket:"+e);
	} catch (Exception oops) {
	    oops.printStackTrace();
	} finally {
	    // reschedule the pending quotes after a short pause; emptied under the schedulers' lock,
	    // so that none of them adds a quote to this fetcher after the copy
	    synchronized (pagesByType) {
		oldTable = (Hashtable) q.quotes.clone();
		q.quotes.clear();
	    }
	    try { Thread.sleep(2*1000); } catch (Exception ignore) {}
	    for (Enumeration i = oldTable.elements();
		 i.hasMoreElements();) {
		scheduleQuote((QuoteSet) i.nextElement());
	    }
	}
    }

    public BaseQuoteFetcher(int wait) {
	super(wait);
    }

}
