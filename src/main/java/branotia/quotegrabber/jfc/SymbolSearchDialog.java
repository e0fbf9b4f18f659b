/*
 * Lets the user pick a market and enter search text, then runs a SearchFetcher thread that fetches
 * that market's search page, extracts symbol and name pairs with compiledPattern and lists them as
 * Quote objects named symbol.market. During the fetch the inputs are disabled and the glass pane
 * shows a wait cursor and absorbs clicks. Cancel stops a running thread, or closes the dialog when
 * none is running. Selected results go to the active ListTableModel through To List or a
 * double-click. The market's combo index is saved under search.country on close and restored on
 * open.
 */
package branotia.quotegrabber.jfc;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Pattern;

import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;

// Dialog to search for stock symbols in Yahoo! quotes
public class SymbolSearchDialog extends BaseWindow implements ListSelectionListener
{
    /**
     * Group 1 captures the symbol (word characters, dots or carets) from a link's text. Group 2
     * captures the name text that follows it, up to the next tag or line break.
     */
    protected static String resultPattern = "<a\\s+href=\"?/(?:q\\?|quotes)[^<>]+>([\\w\\.^]+)</a>\\s*(\\w[^<>\n\r]*)";
    public static Perl5Pattern compiledPattern;
    /**
     * Indexed by the combo box's selected index in querySymbols, so each position here is paired
     * with the same position in marketNames.
     */
    public static String marketUrls[] = { "http://quote.yahoo.com/l?o=t&s=",
                                          "http://quote.yahoo.com/l?o=t&s=",
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=P&search=",
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=L&search=",
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=F&search=", 
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=O&search=",
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=S&search=",
                                          "http://quote.yahoo.com.au/quotes/au/search?market=A&search=",
                                          "http://quote.yahoo.com.au/quotes/nz/search?market=N&search=",
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=M&search=",
                                          "http://quote.yahoo.co.uk/quotes/ukie/search?market=MCE&search="};
    /**
     * Each entry is an index into Quote.countryCodes. The static initializer fills marketNames in
     * this order, so combo position i shows countryCodes[marketOrder[i]].
     */
    public final static int[] marketOrder = new int[] {
        Quote.COUNTRY_US, Quote.COUNTRY_CA, Quote.COUNTRY_FR, Quote.COUNTRY_UK, Quote.COUNTRY_DE,
        Quote.COUNTRY_NO, Quote.COUNTRY_SE, Quote.COUNTRY_AU, Quote.COUNTRY_NZ, Quote.COUNTRY_IT,
        Quote.COUNTRY_ES };
    public final static String[] marketNames = new String[marketOrder.length];
    private final JList resultList = new JList();
    private final JComboBox marketBox;
    private final JTextField symbolField = new JTextField();
    private final JButton searchButton = new JButton("Search");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton toListButton = new JButton("To List");
    private SearchFetcher fetcher;
    /**
     * Taken in the field initializer from the window the superclass set up. SearchFetcher shows it
     * to block input while a fetch runs.
     */
    private final java.awt.Component glassPane =
        ((javax.swing.RootPaneContainer)window).getGlassPane();
    
    protected void initialize(int flags)
    {
        defaultSize = new java.awt.Dimension(380, 450);
        setTitle("Stock Symbol Search");
        window.setBounds(0, 0, defaultSize.width, defaultSize.height);
        super.initialize(flags);

        // setup glass pane while fetching data
        glassPane.setCursor(java.awt.Cursor.getPredefinedCursor
                            (java.awt.Cursor.WAIT_CURSOR));
        // A listener is enough to make the glass pane consume mouse events, so clicks do not
        // reach the dialog while it is visible; a click over Cancel still presses it.
        glassPane.addMouseListener(new java.awt.event.MouseAdapter()
                                   {
                                       public void mouseClicked(java.awt.event.MouseEvent e)
                                       {
                                           if (cancelButton.contains(javax.swing.SwingUtilities.convertPoint(glassPane, e.getPoint(), cancelButton)))
                                               cancelButton.doClick();
                                       }
                                   });

        JComponent paramPane = new JPanel(new java.awt.GridBagLayout());
        paramPane.setBorder(BorderFactory.createTitledBorder("Search Parameters"));
        contentPanel.add(paramPane, java.awt.BorderLayout.NORTH );
        
        marketBox.setToolTipText("Select market");
        // Restores the position saved by onWindowClosed. With no saved value, index 1 is used; a
        // non-numeric value makes parseInt throw.
        marketBox.setSelectedIndex
            (Integer.parseInt(Main.config.getProperty("search.country", "1")));

        JLabel marketLabel = new JLabel("Select Market:");
        JLabel searchLabel = new JLabel("Search:");
        QuoteUtils.addGridBagComponent(paramPane, marketLabel, 0, 0, 2, 1, 0, java.awt.GridBagConstraints.EAST, 0, 0, 5, 5, 5, 5);
	QuoteUtils.addGridBagComponent(paramPane, marketBox,   2, 0, 1, 1, 0, java.awt.GridBagConstraints.WEST, 0, 0, 5, 5, 5, 5);
	QuoteUtils.addGridBagComponent(paramPane, searchLabel, 3, 0, 1, 1, 0, java.awt.GridBagConstraints.EAST, 0, 0, 5, 5, 5, 5);
        QuoteUtils.addGridBagComponent(paramPane, symbolField,  4, 0, 2, 1, 2, java.awt.GridBagConstraints.WEST, 0, 0, 5, 5, 5, 5);
	QuoteUtils.addGridBagComponent(paramPane, searchButton, 0, 1, 2, 1, 0, java.awt.GridBagConstraints.CENTER, 0, 0, 5, 5, 5, 5);
        QuoteUtils.addGridBagComponent(paramPane, cancelButton, 2, 1, 2, 1, 0, java.awt.GridBagConstraints.CENTER, 0, 0, 5, 5, 5, 5);
	QuoteUtils.addGridBagComponent(paramPane, toListButton,  4, 1, 2, 1, 0, java.awt.GridBagConstraints.CENTER, 0, 0, 5, 5, 5, 5);
        symbolField.addActionListener(new java.awt.event.ActionListener()
                                      {
                                          public void actionPerformed(java.awt.event.ActionEvent e)
                                          {
                                              // Pressing Enter starts a search even when the field
                                              // is empty, unlike the Search button.
                                              setFetcher(new SearchFetcher());
                                          }
                                      });
        searchButton.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(java.awt.event.ActionEvent e)
                                           {
                                               // A SearchFetcher starts its own thread in its
                                               // initializer, so constructing it is all it takes to
                                               // run a search.
                                               if (!getSymbolField().getText().equals(""))
                                                   setFetcher(new SearchFetcher());
                                           }
                                       });
        cancelButton.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(java.awt.event.ActionEvent e)
                                           {
                                               // While a search runs, Cancel stops that thread
                                               // instead of closing. run rethrows the resulting
                                               // ThreadDeath, and its finally block restores the
                                               // controls. Otherwise Cancel closes the dialog.
                                               if (getFetcher() != null &&
                                                   getFetcher().isAlive())
                                                   getFetcher().stop();
                                               else
                                                   closeWindow();
                                           }
                                       });
        // Starts disabled; valueChanged enables it on the first selection.
        toListButton.setEnabled(false);
        toListButton.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(java.awt.event.ActionEvent e)
                                           {
                                               // Each selected Quote is appended to the active list
                                               // model. The list holds Quote objects once a search
                                               // has filled it.
                                               Object[] list = getResultList().getSelectedValues();
                                               for (int i = 0; i < list.length; i++) {
                                                   ListTableModel.getActiveModel().addRow((Quote)list[i]);
                                               }
                                           }
                                      });
        JComponent resultPane = new JPanel(new java.awt.BorderLayout());
        resultPane.setBorder(BorderFactory.createTitledBorder("Search Results"));
        contentPanel.add(resultPane, java.awt.BorderLayout.CENTER);
        JScrollPane resultScrollPane = new JScrollPane(resultList);
        // The dialog itself receives the list's selection and mouse events.
        resultList.addListSelectionListener(this);
        resultList.addMouseListener(this);
        resultPane.add(resultScrollPane, java.awt.BorderLayout.CENTER);
    }

    public void onMouseClicked(java.awt.event.MouseEvent e)
    {
        // A double-click adds the item under the pointer. locationToIndex gives -1 for an empty
        // list, hence the index check.
        if (e.getClickCount() > 1 && e.getComponent() == resultList) {
            int index = resultList.locationToIndex(e.getPoint());
            if (index >= 0) {
                Quote quoteEntry = (Quote)resultList.getModel().getElementAt(index);
                ListTableModel.getActiveModel().addRow(quoteEntry);
            }
        }
        super.mouseClicked(e);
    }

    public void onWindowClosed(java.awt.event.WindowEvent e)
    {
        // Saves the combo index, not the market code, and the initializer reads it back from
        // search.country.
        Main.config.put("search.country", String.valueOf(marketBox.getSelectedIndex()));
        super.windowClosed(e);
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent e)
    {
        // After each search the button stays disabled until the next selection event, because run
        // disables it and its finally block does not re-enable it.
        if (!toListButton.isEnabled())
            toListButton.setEnabled(true);
        // getSelectedValue is null when the selection is cleared, for example by setListData at
        // the start of a search.
        Quote quote = (Quote)resultList.getSelectedValue();
        if (quote != null) {
            setStatusText("Symbol: " + quote.getSymbol());
        }
    }

    //
    // Find symbols matching string sym on the selected market.
    //
    private Vector querySymbols(SymbolSearchDialog sdialog, String sym)
    {
        // Any failure, including a network error, is printed, and the pairs found so far are
        // returned. Callers therefore get a possibly empty Vector rather than an exception.
        Vector result = new Vector();
        try {
            // get a list of stock symbols
            byte[] response = QuoteUtils.fetchUrlBytes
                ( new URL (marketUrls[marketBox.getSelectedIndex()]+java.net.URLEncoder.encode(sym, "UTF-8")), sdialog);
            // new String(bytes) decodes the response with the platform default charset.
            String str = QuoteUtils.stripHtml(new String(response));
            
            PatternMatcherInput input = new PatternMatcherInput(str);
            // Each match yields a [symbol, name] pair. Moving the offset to the match end makes
            // the next contains call search after it.
            while (QuoteUtils.patternMatcher.contains(input, compiledPattern)) {
                MatchResult mr = QuoteUtils.patternMatcher.getMatch();
                String[] pair = new String[2];
                pair[0] = mr.group(1);
                pair[1] = mr.group(2);
                result.addElement(pair);
                input.setCurrentOffset(input.getMatchEndOffset());
            }
        } catch (Exception e) { e.printStackTrace(); }
        return (result);
    }

    public static void main(String args[])
    {
        new SymbolSearchDialog();
    }

    // Thread that searches online for symbols.
    private class SearchFetcher extends Thread
    {
        {
            // Runs at minimum priority as a daemon, so it never keeps the JVM alive. start is
            // called from the initializer, so creating the object begins run.
            setPriority(java.lang.Thread.MIN_PRIORITY);
            setDaemon(true);
            start();
        }

        public void run()
        {
            // Clears old results and disables the inputs before the fetch. The glass pane shows
            // the wait cursor and absorbs clicks until the finally block hides it.
            resultList.setListData(new Object[0]);
            searchButton.setEnabled(false);
            toListButton.setEnabled(false);
            symbolField.setEnabled(false);
            marketBox.setEnabled(false);
            glassPane.setVisible(true);
            // The market name is read before the fetch and appended to each symbol, so symbol ABC
            // under a market shown as XX becomes Quote "ABC.XX".
            String market = (String)marketBox.getSelectedItem();
            try {
                Vector result = searchSymbols(SymbolSearchDialog.this, symbolField.getText());
                // add market code to search results
                for (int i = result.size() - 1; i >= 0; i--) {
                    String[] pair = (String[])result.elementAt(i);
                    result.setElementAt(new Quote(pair[0] + "." + market,
                                                  pair[1]), i);
                }
                resultList.setListData(result);
            } catch (ThreadDeath death) {
                // ThreadDeath from Cancel's stop is rethrown so the thread really ends. The
                // finally block still restores the UI.
                throw death;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                glassPane.setVisible(false);
                setStatusText("");
                searchButton.setEnabled(true);
                symbolField.setEnabled(true);
                marketBox.setEnabled(true);
            }
        }
    }

    /**
     * fetcher holds the most recent SearchFetcher so Cancel can stop it. It is not cleared when a
     * search ends, hence Cancel's isAlive check.
     */
    SearchFetcher getFetcher() { return fetcher; }
    void setFetcher(SearchFetcher f) { fetcher = f; }
    JTextField getSymbolField() { return symbolField; }
    JList getResultList() { return resultList; }
    JButton getSearchButton() { return searchButton; }
    JButton getToListButton() { return toListButton; }
    JComboBox getMarketBox() { return marketBox; }
    java.awt.Component getGlassPane() { return glassPane; }
    /**
     * Package-level entry that run uses to reach the private querySymbols.
     */
    Vector searchSymbols(SymbolSearchDialog sdialog, String sym) { return querySymbols(sdialog, sym); }
    
    public SymbolSearchDialog()
    {
        // marketBox is final, so it is built here from marketNames, which the static initializer
        // has filled, before initialize configures it.
        marketBox = new JComboBox(marketNames);
        initialize(SHOW_STATUS);
        window.setVisible(true);            
    }

    static {
        // Compiles resultPattern once for all dialogs. On failure the error is printed and
        // compiledPattern stays null.
        try {
            compiledPattern = (Perl5Pattern)QuoteUtils.patternCompiler.compile
                (resultPattern, Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
        } catch (Exception e) { e.printStackTrace(); }
        for (int i = 0; i < marketNames.length; i++)
            marketNames[i] = Quote.countryCodes[marketOrder[i]];
    }
}
