/*
 * Configures a YahooQuotes scraper with a base URL, a regular expression and matching column
 * names, then calls initialize. The expression has seven capture groups, which yield description,
 * symbol, time, last price, change, percent change and previous close.
 */
package branotia.quotegrabber.jfc;

public class ForexQuoteSource extends YahooQuotes implements QuoteUtils.DataSource {
    public ForexQuoteSource() {
        columnCount = 2;

        baseUrl = "http://quote.yahoo.com/l?o=t&s=";

        // The price groups each accept an optional sign, digits with commas, and a fraction
        // written as " 1/2", "/2" or ".25", or else N/A or nothing; for example "1,234 1/2"
        // matches whole.
        pattern =
        "([-&\\w\\. ]{2,}?)\\s+" + // Description
        "\\([\\w\\s]+:(\\^?[A-Z][\\w\\.]*)\\b\\)" + // Symbol
        "[^()]*?Net Asset Value\\s*" +
        "(\\d{1,2}[:hH]\\d{2}(?:[AP]M)?|\\w+\\s\\d+|[\\d/]{3,}|)\\s+" + // Time
        ".*?\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+" + // Last
        ".*?Change\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+" + // Var.
        ".*?\\s*\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\)\\s+" + // Var_%
        ".*?Prev Cls\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+" + // Prev_Cls
        ".*?";

        columnNames = new String[] {
           "Description", "Symbol", "Time", "Last",
           "Var.", "Var_%", "Prev_Cls"};

        initialize();
    }
}
