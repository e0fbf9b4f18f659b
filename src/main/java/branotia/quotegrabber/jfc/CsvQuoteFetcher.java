/*
 * Refresh loop that downloads one comma-separated reply for all tracked symbols, writes each row's
 * fields into the matching QuoteSet by column position, and notifies that quote's observers. The
 * first field of a row selects the QuoteSet, and the remaining fields map onto columnNames in
 * order. Between rounds it waits on its own monitor for the refresh interval. It stops when the
 * symbol table is empty or an error occurs, and clears the table on exit.
 */
package branotia.quotegrabber.jfc;

import java.util.StringTokenizer;

public class CsvQuoteFetcher extends BaseQuoteFetcher implements QuoteUtils.DataSource
{
    public String getSourceName()
    {
        return "http://q28.yahoo.com/dj/quotes.csv?format=s0n0l1b0a0c1v0d3a2m0p0o0j0k0e0r0j1d0y0q0&symbols=" + super.getSourceName();
    }
    
    // fetches the CSV quotes from yahoo, stores them and waits for the refresh interval, while symbols remain.
    public synchronized void run()
    {
        try
        {
            while (quotes.size() > 0)
            {
                long timestamp = System.currentTimeMillis();
                String data = new String(fetchData());
                
                Main.setStatus("Updating local database...");
                
                // Splits on CR and LF, so each line is one row and blank lines yield no token.
                StringTokenizer tokens = new StringTokenizer(data, "\r\n");
                while (tokens.hasMoreTokens())
                {
                    String row = tokens.nextToken();
                    StringTokenizer fields = new StringTokenizer(row, ",");
                    // Quote characters become spaces and are trimmed, so "IBM" selects the
                    // QuoteSet for IBM.
                    QuoteSet quote = getField(fields.nextToken().replace('\"', ' ').trim());
                    
                    // Starts at 1 because field 0, the symbol, is already consumed; fields beyond
                    // columnNames are ignored.
                    for (int i = 1; fields.hasMoreTokens() && i < columnNames.length; ++i)
                    {
                        row = fields.nextToken();
                        // A quoted field may hold commas, as "Acme, Inc." does: its pieces are
                        // joined again up to the closing quote.
                        while (row.startsWith("\"") && (row.length() == 1 || !row.endsWith("\"")) && fields.hasMoreTokens())
                            row += "," + fields.nextToken();
                        row = row.replace('\"', ' ').trim();
                        int intraOffset;
                        // A field holding " - " fills two columns: at i = 9, "45.5 - 50.25" stores
                        // Low = 45.5 and High = 50.25, and the loop resumes at 11.
                        if ((intraOffset = row.indexOf(" - ")) != -1)
                        {
                            quote.setValue(columnNames[i], row.substring(0, intraOffset), timestamp);
                            row = row.substring(intraOffset + 3);
                            quote.setValue(columnNames[++i], row, timestamp);
                        }
                        else
                        {
                            quote.setValue(columnNames[i], row, timestamp);
                        }
                    }
                    
                    QuoteUtils.updateVariation(quote, timestamp);
                    
                    Main.setStatus("Updating table data...");
                    quote.setChanged();
                    // Set before notifying, so observers read the new time.
                    quote.lastUpdate = timestamp;
                    quote.notifyObservers(quote);
                }
                
                Main.setStatus("Idle.");
                // run is synchronized, so wait releases this monitor; the pause ends after
                // refreshInterval ms or on a notify to this object.
                wait(Main.refreshInterval);
            }
        }
        catch (Exception e)
        {
            BaseQuoteFetcher.handleError(e, this);
        }
        finally
        {
            quotes.clear();
        }
    }
    
    public CsvQuoteFetcher()
    {
        super(Quote.COUNTRY_US);
        columnCount = 1;
        replyTimeLimit = 30;
        baseUrl = "http://quote.yahoo.com/l?o=t&s=";
        // Fields are stored by position, so this order must match the reply's field order; index 0
        // is the symbol.
        columnNames = new String[]
        {
            "Symbol",
            "Description",
            "Last",
            "Bid",
            "Ask",
            "Var.",
            "Volume",
            "Time",
            "Avg_Vol",
            "Low",
            "High",
            "Prev_Cls",
            "Open",
            "Yr_Low",
            "Yr_High",
            "Earn/Shr",
            "P/E",
            "Mkt_Cap",
            "Div/Shr",
            "Yield",
            "Ex-Div"
        };
    }
}
