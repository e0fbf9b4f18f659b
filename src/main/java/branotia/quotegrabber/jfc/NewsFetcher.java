/*
 * Background worker that periodically downloads a page of headlines for its symbols and stores
 * each headline's link and dated title on the matching QuoteSet. The constructor registers the
 * quote in the inherited symbol table and starts a low-priority thread running run. Each round
 * sleeps until the refresh interval has passed, scans the page with the shared compiled pattern,
 * numbers headlines per symbol from zero, then writes the news.length value and notifies
 * observers. Symbols that never received that value get zero and are dropped from the table, and
 * the loop ends once the table is empty.
 */
package branotia.quotegrabber.jfc;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Pattern;

import java.util.Enumeration;
import java.util.Hashtable;

public class NewsFetcher extends DataSourceTask implements QuoteUtils.DataSource
{
    /**
     * One hour, 3600000 ms, taken from the int constant; run subtracts elapsed time from it to
     * size each sleep.
     */
    static final long REFRESH_INTERVAL_MS = PreferenceKeys.ONE_HOUR_MS;
    
    // pattern matching the data from which headlines are extracted.
    private static final String NEWS_PATTERN_SOURCE = "([MWTFS]\\w{2})([JFMASOND]\\w{2})(\\d+)" +
        ".*?" + PreferenceKeys.SYMBOL_REGEX + ".*?\\s*<a href=\"" + PreferenceKeys.QUOTE_URL_REGEX +
        "[^<>]*>" + PreferenceKeys.DESCRIPTION_REGEX + "</a>";
    
    // compiled once in the static initializer and reused.
    static Perl5Pattern newsPattern = null;
    
    public String getSourceName()
    {
        // The request URL is this fixed query prefix followed by the inherited source name.
        return "http://quote.yahoo.com/quotes?d=f&s=" + super.getSourceName();
    }
    
    public void run()
    {
        try
        {
            while (quotes.size() > 0)
            {
                long timestamp = System.currentTimeMillis();
                // Sleeps the interval minus the time since the value minValue returns, floored at
                // zero. If it returns now, the full hour passes; if it returns a time 90 minutes
                // back, 3600000 - 5400000 is negative and the round starts at once.
                Thread.sleep(Math.max(0, REFRESH_INTERVAL_MS -
                    (timestamp - QuoteUtils.minValue(quotes, PreferenceKeys.NEWS_LENGTH_KEY, timestamp))));
                
                String data = fetchField(new String(fetchData()), timestamp);
                
                // Maps each QuoteSet to the index of its last headline; it is rebuilt every round,
                // so numbering restarts at zero.
                Hashtable offsets = new Hashtable();
                PatternMatcherInput matchData = new PatternMatcherInput(data);
                while (localMatcher.contains(matchData, newsPattern))
                {
                    MatchResult match = localMatcher.getMatch();
                    QuoteSet quote = getField(match.group(4));
                    
                    int index = 0;
                    // A symbol's first headline gets 0 and each later one the stored index plus
                    // one, so the third gets 2.
                    if (offsets.containsKey(quote))
                    {
                        index = ((Integer) offsets.get(quote)).intValue();
                        offsets.put(quote, new Integer(++index));
                    }
                    else
                    {
                        offsets.put(quote, new Integer(index));
                    }
                    
                    // Writes keys such as news.url.0 and news.title.0, with titles like "Mon Jan
                    // 5: headline text".
                    quote.setValue(PreferenceKeys.NEWS_URL_KEY_PREFIX + index, match.group(5), timestamp);
                    quote.setValue(PreferenceKeys.NEWS_TITLE_KEY_PREFIX + index, match.group(1) + PreferenceKeys.SPACE_STRING +
                        match.group(2) + PreferenceKeys.SPACE_STRING + match.group(3) + ": " + match.group(6), timestamp);
                    // Resumes the search after this match, so each headline is read once.
                    matchData.setCurrentOffset(matchData.getMatchEndOffset());
                }
                
                // Only symbols matched this round appear here; each gets news.length set to the
                // number of its headlines, one more than its highest stored index, and observers
                // are told which key changed.
                for (Enumeration keys = offsets.keys(); keys.hasMoreElements(); )
                {
                    QuoteSet quote = (QuoteSet) keys.nextElement();
                    quote.setValue(PreferenceKeys.NEWS_LENGTH_KEY, String.valueOf(((Integer) offsets.get(quote)).intValue() + 1), timestamp);
                    quote.setChanged();
                    quote.notifyObservers(PreferenceKeys.NEWS_LENGTH_KEY);
                }
                
                // implicitly initialize the new stocks with 0 stories.
                for (Enumeration symbols = quotes.keys(); symbols.hasMoreElements(); )
                {
                    String symbol = (String) symbols.nextElement();
                    QuoteSet quote = getField(symbol);
                    // Only symbols with no news.length stored in any round get zero and leave the
                    // table; once the table is empty the outer loop ends.
                    if (!quote.hasValue(PreferenceKeys.NEWS_LENGTH_KEY))
                    {
                        quote.setValue(PreferenceKeys.NEWS_LENGTH_KEY, "0", timestamp);
                        quotes.remove(symbol);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including an interrupt during sleep, ends the thread after printing the
            // trace.
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit, dropping this quote from the shared pendingTasks table.
            DataSourceTask.pendingTasks.remove(quote);
        }
    }
    
    /**
     * Constructor:
     */
    public NewsFetcher(QuoteSet data)
    {
        super(data.type);
        // Assigned and registered before the thread starts, so run sees the final field and the
        // quote already in the table.
        this.quote = data;
        
        addQuote(quote);
        
        worker = new Thread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }
    
    /**
     * Initialization block for class variables.
     */
    static
    {
        try
        {
            // On failure the trace is printed and newsPattern stays null.
            newsPattern = (Perl5Pattern) QuoteSource.compiler.compile(NEWS_PATTERN_SOURCE,
                Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // what we are working with:
    final QuoteSet quote;
}
