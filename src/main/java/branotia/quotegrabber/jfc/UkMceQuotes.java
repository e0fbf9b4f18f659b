/*
 * Quote source for market MCE under Quote.COUNTRY_ES: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkMceQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=MCE&symbols=" + super.getSourceName();
    }

    public UkMceQuotes() {
        super(Quote.COUNTRY_ES);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=MCE&search=";
        initialize();
    }
}
