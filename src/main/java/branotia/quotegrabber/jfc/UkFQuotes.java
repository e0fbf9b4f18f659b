/*
 * Quote source for market F under Quote.COUNTRY_DE: detail requests append the inherited source
 * name to the market query, while baseUrl holds the search address.
 */
package branotia.quotegrabber.jfc;

public class UkFQuotes extends AbstractQuoteParser implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=F&symbols=" + super.getSourceName();
    }

    public UkFQuotes() {
        super(Quote.COUNTRY_DE);
        baseUrl = "http://quote.yahoo.co.uk/quotes/ukie/search?market=F&search=";
        initialize();
    }
}
