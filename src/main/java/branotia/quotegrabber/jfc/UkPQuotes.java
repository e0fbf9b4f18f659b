/*
 * Quote source for market P under Quote.COUNTRY_FR: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkPQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=P&symbols=" + super.getSourceName();
    }

    public UkPQuotes() {
        super(Quote.COUNTRY_FR);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=P&search=";
        initialize();
    }
}
