/*
 * Quote source for market S under Quote.COUNTRY_SE: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkSQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=S&symbols=" + super.getSourceName();
    }

    public UkSQuotes() {
        super(Quote.COUNTRY_SE);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=S&search=";
        initialize();
    }
}
