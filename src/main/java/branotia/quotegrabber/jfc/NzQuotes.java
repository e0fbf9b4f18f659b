/*
 * Sets up an AusNzQuoteSource for Quote.COUNTRY_NZ, assigning the market N search URL before
 * initialize() runs.
 */
package branotia.quotegrabber.jfc;

public class NzQuotes extends AusNzQuoteSource implements QuoteUtils.DataSource {

    public NzQuotes() {
        super(Quote.COUNTRY_NZ);
        baseUrl = "http://quote.yahoo.com.au/quotes/nz/search?market=N&search=";
        initialize();
    }
}
