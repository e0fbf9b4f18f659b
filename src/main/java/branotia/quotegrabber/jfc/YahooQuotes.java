/*
 * Quote source for Quote.COUNTRY_US that reads detailed quote pages and pulls 23 fields per symbol
 * with one regular expression, whose capture groups map in order onto the 23 columnNames; baseUrl
 * holds a separate list address.
 */
package branotia.quotegrabber.jfc;

public class YahooQuotes extends BaseQuoteFetcher implements QuoteUtils.DataSource {
    public String getSourceName() {
        // The detail address is the fixed query string followed by whatever the superclass's
        // getSourceName returns.
        return "http://quote.yahoo.com/quotes?d=t&s=" + super.getSourceName();
    }

    /** number format fragment */
    static final String NUMBER_PATTERN = "\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?";

    /** Sets up the pattern and column names for detailed quotes. */
    public YahooQuotes() {
        super(Quote.COUNTRY_US);
        columnCount = 2;
        baseUrl = "http://quote.yahoo.com/l?o=t&s=";

        // Empty alternatives let a field be blank without failing the row; the time field accepts
        // forms like 4:05PM or 10h30, the symbol group takes an optional caret after a
        // parenthesised "name:" prefix, and Mkt Cap keeps its B or M suffix inside the group.
        pattern = "([-&\\w\\. ]{2,}?)\\s+\\([\\w\\s]+:(\\^?[A-Z][\\w\\.]*)\\b\\)[^()]*?" +
                        "Last Trade\\s*(\\d{1,2}[:hH]\\d{2}(?:[AP]M)?|\\w+\\s\\d+|[\\d/]{3,}|)\\s+.*?" +
                        "\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Change\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "\\s*\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\)\\s+.*?" +
                        "Prev Cls\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Volume\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "Div Date\\s*(\\w+\\s+\\d+|N/A|).*?" +
                        "Day's Range\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "-\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Bid\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Ask\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Open\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Avg Vol\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "Ex-Div\\s*(\\w+\\s+\\d+|N/A|).*?" +
                        "52-week Range\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "-\\s*\\(?([-+]?\\d+[\\d,]*(?: \\d+/\\d+|/\\d+|\\.\\d+|)|N/A|)\\)?\\s+.*?" +
                        "Earn/Shr\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "P/E\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "Mkt Cap\\s*\\(?([-+]?\\d+[\\d,]*(?:\\.\\d+)?[%BM]?|N/A)\\)?\\s+.*?" +
                        "Div/Shr\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "Yield\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?";
        // The order must match the capture groups: Description is group 1, Symbol group 2, and so
        // on through Yield as group 23.
        columnNames = new String[] {
                                         "Description", "Symbol",
                                         "Time", "Last", "Var.", "Var_%",
                                         "Prev_Cls", "Volume", "Div_Date",
                                         "Low", "High", "Bid", "Ask", "Open",
                                         "Avg_Vol", "Ex-Div", "Yr_Low",
                                         "Yr_High", "Earn/Shr", "P/E",
                                         "Mkt_Cap", "Div/Shr", "Yield"
                                     };
        initialize();
    }
}
