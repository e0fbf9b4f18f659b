/*
 * Serves as a base for quote sources that extract fields from a stock page with one regular
 * expression. The constructor builds pageRegex from labelled QUOTE_PATTERN pieces, sets
 * columnNames and then calls initialize. fetchField converts an HTML fragment to text: it replaces
 * tags with spaceSubstitution, then runs of whitespace, then decodes numeric character entities.
 */
package branotia.quotegrabber.jfc;

import org.apache.oro.text.regex.Util;

abstract class AbstractQuoteParser extends BaseQuoteFetcher implements
        QuoteUtils.DataSource {

    public AbstractQuoteParser(final int country) {
        super(country);
        columnCount = 2;
        // One capture group per entry of columnNames, in order.
        pattern = "(\\w[-&\\w.\\[\\]\\x0c-\\xff ]+)\\s+\\(([\\w.]+)\\).*?" +
            "Last Trade\\s*(\\d{1,2}[:hH]\\d{2}(?:[AP]M)?|\\w+\\s\\d+|[\\d/]{3,}|)\\s+.*?" +
            QUOTE_PATTERN +
            "Change" + QUOTE_PATTERN +
            "\\s*\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\)\\s+.*?" +
            "Prev Close" + QUOTE_PATTERN +
            "Volume" + QUOTE_PATTERN +
            "Day's Range" + QUOTE_PATTERN +
            "-" + QUOTE_PATTERN +
            "Bid" + QUOTE_PATTERN +
            "Ask" + QUOTE_PATTERN +
            "Open-?" + QUOTE_PATTERN;
        columnNames = new String[] { "Description", "Symbol", "Time",
                "Last", "Var.", "Var_%", "Prev_Cls", "Volume", "Low",
                "High", "Bid", "Ask", "Open" };
        initialize();
    }

    public String fetchField(final String quoteHTML, final long time) {
        // The inner substitution strips tags first.
        return (QuoteUtils.decodeNumericEntities(Util.substitute(localMatcher,
                QuoteUtils.whitespacePattern, QuoteUtils.spaceSubstitution, Util.substitute(
                        localMatcher, QuoteUtils.tagPattern, QuoteUtils.spaceSubstitution, quoteHTML,
                        Util.SUBSTITUTE_ALL), Util.SUBSTITUTE_ALL)));
    }

    /**
     * Skips characters that are neither digits nor signs, then captures a signed number with
     * optional thousands commas and decimals, or N/A, or nothing. An optional %, B or M suffix is
     * dropped, so "1,234.50M" captures "1,234.50".
     */
    final static String QUOTE_PATTERN = "[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?";
}
