/*
 * Quote source for market M under Quote.COUNTRY_IT: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkMQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=M&symbols=" + super.getSourceName();
    }

    public UkMQuotes() {
        super(Quote.COUNTRY_IT);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=M&search=";
        initialize();
    }
}
