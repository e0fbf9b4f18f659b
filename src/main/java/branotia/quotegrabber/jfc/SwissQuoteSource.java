/*
 * Sets up a quote source for exchange COUNTRY_CH. The request URL is a fixed query address followed
 * by the symbols joined by the parent, and the constructor fills in the row pattern and column
 * names before calling initialize.
 */
package branotia.quotegrabber.jfc;

class SwissQuoteSource extends BaseQuoteFetcher implements QuoteUtils.DataSource {

    /**
     * Captures a date made of three dash-separated number groups, or nothing.
     */
    static final String DATE_PATTERN = "\\s*(\\d+-\\d+-\\d+|).*?";
    /**
     * Captures a time as two-digit hours, minutes and seconds, or nothing.
     */
    static final String TIME_PATTERN = "\\s*(\\d{2}:\\d{2}:\\d{2}|).*?";
    /**
     * Captures the number inside parentheses, optionally followed by " %"; that suffix has its own
     * group, so this piece adds two capture groups.
     */
    static final String PERCENT_PATTERN = "\\s*\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)( %)?\\)\\s+.*?";
    static boolean debugFlag = false;

    public String getSourceName() {
        return "http://www.swissquote.ch/fcgi-bin/stockfquote?symbols=" + super.getSourceName();
    }

    public String[][] parseQuotes(String data) {
        return null;
    }

    public static void main(String args[]) {
    }

    public SwissQuoteSource() {
        super(Quote.COUNTRY_CH);
        firstRow = 1;
        columnCount = 2;

        // Each numeric piece captures a signed number with optional thousands commas and decimals,
        // or N/A, or nothing, then leaves out a trailing %, B or M.
        pattern =
                "(\\w[-&\\w\\.\\[\\]\\x0c-\\xff ]+)\\s+" +

                        "\\(([\\w\\.]+)\\).*?" +

                        DATE_PATTERN +

                        TIME_PATTERN +

                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +

                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +

                        PERCENT_PATTERN +

                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +
                        "\\s*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?" +

                        DATE_PATTERN +

                        DATE_PATTERN;
        columnNames = new String[]{
                "Description", "Symbol", "Date", "Time",
                "Var.", "Var_%",
                "Volume", "null", "Prev_Cls", "Open", "null", "Last",
                "Bid_Sz", "Ask_Sz", "Bid", "Ask",
                "Yr_Low", "Yr_High", "Low", "High",
                "Div/Shr", "Div_Date", "Ex-Div"};

        // Runs once pattern and columnNames are set.
        initialize();
    }
}
