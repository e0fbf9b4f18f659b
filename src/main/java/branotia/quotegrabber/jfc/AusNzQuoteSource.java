/*
 * Builds a regular expression that reads one quote from a detailed quote page: the description,
 * the symbol in parentheses, the last trade time and date, then labelled numbers from the last
 * price to Prev Close. The exchange index picks the currency text expected after "Change"; only
 * COUNTRY_AU and COUNTRY_NZ set it. The source URL is the page address followed by the symbols
 * joined by the parent.
 */
package branotia.quotegrabber.jfc;

public class AusNzQuoteSource extends AbstractQuoteParser implements QuoteUtils.DataSource {
    /**
     * Skips non-number text, then captures a signed number with optional grouping, or N/A, or
     * nothing, and leaves out a trailing %, B or M; e.g. "+1,234.5% " yields "+1,234.5".
     */
    static final String NUMBER_PATTERN = "[^-\\d+]*([-+]?\\d+[\\d,.]*?|N/A|)[%BM]?\\s+.*?";
    static final String DATE_PATTERN = "\\s*(\\d+-\\w+|).*?";
    static final String TIME_PATTERN = "\\s*(\\d{1,2}[.:]\\d{2}[ap]m|).*?";

    public String getSourceName() {
        return "http://quote.yahoo.com.au/quotes/aunz/quote?detailed=t&symbols=" +
                super.getSourceName();
    }

    public AusNzQuoteSource(int exchange) {
        super(exchange);
        String reject = null;

        // The '\\' and '$' characters form an escaped dollar, e.g. " AUD\$", so the regex matches
        // a literal dollar sign.
        if (exchange == Quote.COUNTRY_AU) reject = " AUD" + '\\' + '$';
        else if (exchange == Quote.COUNTRY_NZ) reject = " NZD" + '\\' + '$';

        columnCount = 2;
        pattern =
                "(\\w[-&\\w.\\[\\]\\x0c-\\xff ]+)\\s+" +

                        "\\(([\\w.]+)\\).*?" +

                        "Last Trade" + TIME_PATTERN +

                        DATE_PATTERN +

                        NUMBER_PATTERN +

                        "Change" + reject + NUMBER_PATTERN +

                        "\\s*\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\)\\s+.*?" +

                        "Day's Range" + NUMBER_PATTERN + "-" + NUMBER_PATTERN +

                        "Bid" + NUMBER_PATTERN +

                        "Ask" + NUMBER_PATTERN +

                        "Volume" + NUMBER_PATTERN +

                        "Open" + NUMBER_PATTERN +

                        "Prev Close" + NUMBER_PATTERN;


        // Fourteen names, one for each capture group in pattern order, from Description to
        // Prev_Cls.
        columnNames = new String[]{
                "Description", "Symbol", "Time", "Date",
                "Last", "Var.", "Var_%", "Low", "High",
                "Bid", "Ask", "Volume", "Open", "Prev_Cls"};

        // Runs after pattern and columnNames are assigned.
        initialize();
    }
}
