/*
 * Reacts to selection changes in a quote table once the selection settles. It reads the selected
 * row's Quote from the table model, makes the main window observe that quote's data, and shows the
 * quote's headlines in the window's news list through a list model that reads the quote's fields
 * on demand. It then swaps the news list's selection listener for one that opens the picked
 * headline, either through the applet context in the "qgnews" target or in a NewsView, and asks
 * the window to refresh its chart. When no quote can be read, the news list is emptied. The
 * window's selectionListener field is the shared state that lets each new listener remove the one
 * before it.
 */
package branotia.quotegrabber.jfc;

import java.applet.AppletContext;
import java.net.URL;

import javax.swing.AbstractListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NewsSelectionListener implements ListSelectionListener {
    private final MarketWatchFrame window;
    private final ListSelectionModel selectionModel;
    private final ListTableModel tableModel;

    public void valueChanged(ListSelectionEvent event) {
        // Skips intermediate events while the user is still dragging, and events with nothing
        // selected, so the work below runs once per settled selection.
        if (event.getValueIsAdjusting() || selectionModel.isSelectionEmpty())
            return;

        // Stores the selected view row in the table model's selectedRow field before reading it;
        // the cast relies on getValueAt returning the row's Quote when called with column -1.
        tableModel.selectedRow = tableModel.table.getSelectedRow();
        final Quote quote = (tableModel.getRowCount() > 0) ?
            (Quote) tableModel.getValueAt(tableModel.selectedRow, -1) :
            null;

        if (quote != null) {
            // need to get notifications when news headlines are
            // updated by URL requests
            quote.data.addObserver(window);
            if (!DataSourceTask.pendingTasks.containsKey(quote.data))
                DataSourceTask.pendingTasks.put(quote.data, new NewsFetcher(quote.data));
            // The model copies nothing: getSize and getElementAt query the quote each time, so
            // fields stored on the quote later are what the list sees on its next query.
            window.getNewsList().setModel(new AbstractListModel() {
                public int getSize() {
                    // 0 when the number of headlines is not known
                    return quote.hasField("news.length") ?
                        (int) ((QuoteValue)quote.getField("news.length")).getNumericValue() : 0;
                }

                public Object getElementAt(int index) {
                    // Headline i is the quote field "news.title.i"; index 2 reads "news.title.2".
                    return quote.getField("news.title." + index);
                }
            });

            // Only one selection listener is registered at a time.
            if (window.selectionListener != null)
                window.getNewsList().removeListSelectionListener(window.selectionListener);

            window.selectionListener = new ListSelectionListener() {
                private final MarketWatchFrame frame = window;

                public void valueChanged(ListSelectionEvent event) {
                    // Besides adjusting events, this ignores events that arrive while the news
                    // list component reports itself invalid.
                    if (event.getValueIsAdjusting() ||
                        !frame.getNewsList().isValid())
                        return;

                    if (Main.isApplet()) {
                        AppletContext context = Main.applet.getAppletContext();
                        try {
                            // The URL string comes from field "news.url.N", where N is the
                            // selected headline index. Any exception, including a malformed URL or
                            // a missing field, is caught and only printed, so a bad link never
                            // escapes the listener.
                            context.showDocument(new URL(quote.getField("news.url." +
                                                                        frame.getNewsList().
                                                                        getSelectedIndex()).toString()),
                                                 "qgnews");
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    else {
                        // Outside an applet, a NewsView is built for the quote and the selected
                        // index; the instance is not kept here.
                        new NewsView(quote, frame.getNewsList().getSelectedIndex());
                    }
                }
            };

            window.getNewsList().addListSelectionListener(window.selectionListener);
            // Runs only after the news list has its new model and listener.
            window.updateChart();
        }
        else
            window.getNewsList().setListData(new String[0]);
    }

    MarketWatchFrame getWindow() {
        return window;
    }

    public NewsSelectionListener(MarketWatchFrame _window,
                                 ListSelectionModel _selectionModel,
                                 ListTableModel _tableModel) {
        selectionModel = _selectionModel;
        tableModel = _tableModel;
        window = _window;
    }
}
