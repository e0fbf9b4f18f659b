/*
 * Currency-rate source that downloads its page as raw bytes through QuoteUtils.fetchUrlBytes,
 * passing the main window along, and sets up a ten-group row pattern that lines up with ten column
 * headings.
 */
package branotia.quotegrabber.jfc;

import java.net.URL;

class CurrencyRates extends BaseQuoteFetcher implements QuoteUtils.DataSource {
    public String getSourceName() {
        return "http://quote.yahoo.com/m3?u";
    }

    public byte[] fetchData() throws Exception {
        // Fetches the fixed address that getSourceName returns, so changing that string changes
        // what is downloaded.
        return QuoteUtils.fetchUrlBytes(new URL(getSourceName()), Main.mainWindow);
    }

    public String[][] parseRows(String file) {
        return null;
    }

    /** Currency Rates */
    public CurrencyRates() {
        super(Quote.COUNTRY_FX);
        // Each row is a label free of angle brackets and newlines, followed by nine
        // whitespace-separated cells, each a number with optional thousands commas and decimals,
        // or N/A; the label plus the nine cells match the ten columnNames in order.
        pattern = 
                "([^<>\n]+?)\\s+\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+"
                        + "\\s*(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+";
        columnCount = 1;
        columnNames =
                new String[] {
                                 "Symbol", "U.S. $", "Aust $", "U.K. \u00a3",
                                 "Can $", "DMark", "FFranc", "\u00a5en", "SFranc",
                                 "Euro"
                             };
        initialize();
    }
}
