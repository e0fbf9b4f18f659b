/*
 * Quote source for market O under Quote.COUNTRY_NO: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkOQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=O&symbols=" + super.getSourceName();
    }

    public UkOQuotes() {
        super(Quote.COUNTRY_NO);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=O&search=";
        initialize();
    }
}
