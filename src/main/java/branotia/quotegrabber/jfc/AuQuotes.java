/*
 * Sets up an AusNzQuoteSource for Quote.COUNTRY_AU, assigning the market A search URL before
 * initialize() runs.
 */
package branotia.quotegrabber.jfc;

public class AuQuotes extends AusNzQuoteSource implements QuoteUtils.DataSource {

    public AuQuotes() {
        super(Quote.COUNTRY_AU);
        baseUrl = "http://quote.yahoo.com.au/quotes/au/search?market=A&search=";
        initialize();
    }
}
