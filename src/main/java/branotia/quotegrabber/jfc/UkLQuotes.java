/*
 * Quote source for market L under Quote.COUNTRY_UK: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkLQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=L&symbols=" + super.getSourceName();
    }

    public UkLQuotes() {
        super(Quote.COUNTRY_UK);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=L&search=";
        initialize();
    }
}
