/*
 * Exercises the market watch's windows and actions end to end through the program's own classes:
 * lists, portfolio, config menus, row and column headers, news, help, symbol search, clipboard,
 * mail and saving. Every test calls Desktop.start() first and then works on static state in Main
 * and ListTableModel, which all tests share. Tests that switch the active list or move columns put
 * them back, so later tests see the same layout. Swing changes run inside
 * SwingUtilities.invokeAndWait and pass results out through one-element arrays. Results that
 * arrive later are polled with Desktop.waitFor.
 */
package branotia.quotegrabber.jfc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The windows and actions of the market watch, through the program's own classes. */
class WindowTest {
    /**
     * Shared event with this class as source, id 0 and an empty command, for actions invoked
     * directly rather than by a click.
     */
    static final ActionEvent EVENT = new ActionEvent(WindowTest.class, 0, "");

    /**
     * Reads the title of the first menu on the window's menu bar. A non-empty title shows that the
     * window was built with its menus.
     */
    static String menus(BaseWindow w) {
        return ((JFrame) w.window).getJMenuBar().getMenu(0).getText();
    }

    /**
     * Returns the first editor pane in the component tree, or null when there is none.
     */
    static JEditorPane findPage(Component c) {
        return (JEditorPane) find(c, JEditorPane.class::isInstance);
    }

    /**
     * Searches depth-first, testing a component before its children, so the first match in that
     * order wins. Null means nothing in the subtree matched.
     */
    static Component find(Component c, java.util.function.Predicate<Component> match) {
        if (match.test(c)) return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, match);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    void portfolioOfAListShowsTheSummaryOfItsTrades() throws Exception {
        Desktop.start();
        // a list that is neither shown nor active when its quote is added, so no fetch changes Last
        ListTableModel list = new ListTableModel("Trades");
        Quote quote = new Quote("ZZPF");
        list.addRow(quote);
        Desktop.trade(quote, Trade.TYPE_BUY, 1, 10, 100);
        Desktop.trade(quote, Trade.TYPE_SELL, 2, 4, 110);
        quote.data.setValue("Last", "120");
        ListTableModel shown = ListTableModel.getActiveModel();
        ListTableModel.setActiveModel(list);
        SwingUtilities.invokeAndWait(() -> Main.mainWindow.new PortfolioAction().actionPerformed(EVENT));
        // Restores the list that was active, so tests that follow read the shown list.
        ListTableModel.setActiveModel(shown);
        PortfolioFrame frame = Main.mainWindow.portfolioWindow;
        assertTrue(frame.window.isShowing());
        assertFalse(menus(frame).isEmpty());
        // The expected figures agree with buying 10 at 100 and selling 4 at 110: 4 × 10 realised.
        // Marking the remaining 6 at the Last of 120 adds 6 × 20, giving 160 in total.
        assertEquals(40f, (Float) list.summary.get("Realised Result"));
        assertEquals(160f, (Float) list.summary.get("Total Result"));
    }

    @Test
    void tradeTypedCellByCellIntoThePortfolioIsAdded() throws Exception {
        Desktop.start();
        ListTableModel list = new ListTableModel("Typed");
        Quote quote = new Quote("ZZTY");
        list.addRow(quote);
        quote.data.setValue("Last", "25");
        PortfolioFrame[] frame = new PortfolioFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new PortfolioFrame(list);
            // Cells are set one at a time, as typing would, so the row becomes a trade only once
            // its last needed cell is filled.
            frame[0].trades.setValueAt("2026-12-01", 0, 1);
            frame[0].trades.setValueAt(10f, 0, 2);
            frame[0].trades.setValueAt(20f, 0, 3);
        });
        // The count of 2 expects a fresh empty row after the completed trade.
        assertEquals(2, frame[0].trades.getRowCount());
        assertEquals("2026-12-01", frame[0].trades.getValueAt(0, 1));
        // Consistent with 10 units at 20 against a Last of 25: 10 × 5 = 50.
        assertEquals(50f, (Float) list.summary.get("Result"));
    }

    @Test
    void colourAndArrowItemsStartFromTheDefaultsOnANewConfig() throws Exception {
        Desktop.start();
        for (String key : new String[] {"color.placement.2", "arrow.placement.4"}) {
            // Strips the trailing index from the key, for example color.placement.2 becomes
            // color.placement, so the action finds no stored value and must start from its
            // defaults.
            Main.config.remove(key.substring(0, key.lastIndexOf('.')));
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(); // unchecked by the click
            // The action reads which setting and index to change from this client property.
            item.putClientProperty("QGObject", key);
            SwingUtilities.invokeAndWait(() -> Main.mainWindow.new ConfigAction().actionPerformed(new ActionEvent(item, 0, "")));
        }
        assertEquals("29", Main.config.getProperty("color.placement"));
        assertEquals("8", Main.config.getProperty("arrow.placement"));
    }

    @Test
    void rowHeaderShowsTheLabelOfTheQuoteInItsRow() throws Exception {
        Desktop.start();
        ListTableModel list = ListTableModel.getActiveModel();
        // Waits until the fetched names have arrived, since the labels compared below come from
        // them.
        assertTrue(Desktop.waitFor(() -> ((Quote) list.getValueAt(1, -1)).getLabel().endsWith("Corp")
                && ((Quote) list.getValueAt(2, -1)).getLabel().endsWith("Corp")));
        String[] text = new String[4];
        SwingUtilities.invokeAndWait(() -> {
            // Column 2 of the row header model stands for table row 2.
            TableColumn row = list.table.getRowHeader().getColumnModel().getColumn(2);
            text[0] = ((JLabel) row.getHeaderRenderer().getTableCellRendererComponent(
                    list.table, row.getHeaderValue(), false, false, -1, 2)).getText();
            text[1] = ((Quote) list.getValueAt(2, -1)).getLabel();
            // Moving header column 0 to position 3 and reading position 0 checks that the header
            // follows the model's row order rather than a stale copy.
            list.table.getRowModel().moveColumn(0, 3); // as dragging the first row header down
            text[2] = list.table.getRowModel().getColumn(0).getHeaderValue().toString();
            text[3] = ((Quote) list.getValueAt(0, -1)).getLabel();
            // Puts the order back so later tests see the rows where they were.
            list.table.getRowModel().moveColumn(3, 0);
        });
        assertEquals("[us] Axp Corp", text[0]);
        assertEquals(text[1], text[0]);
        assertEquals("[us] Ald Corp", text[2]);
        assertEquals(text[3], text[2]);
    }

    @Test
    void widenedColumnKeepsItsWidthAndIsSaved() throws Exception {
        Desktop.start();
        ListTableModel list = ListTableModel.getActiveModel();
        int[] width = new int[5];
        SwingUtilities.invokeAndWait(() -> {
            TableColumn column = list.table.getColumnModel().getColumn(2);
            width[0] = column.getWidth();
            width[1] = list.table.getColumnModel().getColumn(1).getWidth();
            // Marking the column as being resized makes doLayout treat the change as a user drag,
            // and the second layout after clearing it shows whether the width holds.
            list.table.getTableHeader().setResizingColumn(column); // as a drag on its edge
            column.setWidth(width[0] + 40);
            list.table.doLayout();
            list.table.getTableHeader().setResizingColumn(null);
            list.table.doLayout();
            width[2] = column.getWidth();
            width[3] = list.table.getColumnModel().getColumn(1).getWidth();
            // Saved widths are indexed by the column's position in the list, found from its model
            // index.
            width[4] = list.getColumnWidths()[list.getColumnPosition(column.getModelIndex())];
        });
        assertEquals(width[0] + 40, width[2]);
        // The neighbouring column must keep its width, so the extra 40 pixels are not taken from
        // it.
        assertEquals(width[1], width[3]);
        assertEquals(width[2], width[4]);
    }

    @Test
    void newsItemOfAQuoteOpensItsPage() throws Exception {
        Desktop.start();
        Quote quote = new Quote("ZZNV");
        quote.data.setValue("news.title.0", "ZZNV headline");
        quote.data.setValue("news.url.0", "http://biz.yahoo.com/n/ZZNV/0.html");
        NewsView[] view = new NewsView[1];
        SwingUtilities.invokeAndWait(() -> view[0] = new NewsView(quote, 0));
        assertFalse(menus(view[0]).isEmpty());
        JEditorPane page = findPage(view[0].window);
        // The page loads after the window opens, so its text is polled.
        assertTrue(Desktop.waitFor(() -> page.getText().contains("Story about ZZNV")));
        SwingUtilities.invokeAndWait(() -> ((JFrame) view[0].window).dispose());
        // Disposing the window must remove it from the shared register of open windows.
        assertTrue(Desktop.waitFor(() -> !BaseWindow.instances.contains(view[0])));
    }

    @Test
    void copiedSymbolsArePastedIntoAnotherList() throws Exception {
        Desktop.start();
        ListTableModel list = ListTableModel.getActiveModel();
        ListTableModel other = new ListTableModel("Pasted");
        SwingUtilities.invokeAndWait(() -> {
            list.table.setRowSelectionInterval(0, 1);
            Main.mainWindow.new CopyAction().actionPerformed(EVENT);
            ListTableModel.setActiveModel(other);
            Main.mainWindow.new PasteAction().actionPerformed(EVENT);
            // Pasting twice still leaves 2 rows, so a symbol already in the list is not added
            // again.
            Main.mainWindow.new PasteAction().actionPerformed(EVENT);
            ListTableModel.setActiveModel(list);
        });
        assertEquals(2, other.getRowCount());
        assertTrue(other.getRows().contains(list.getValueAt(0, -1)));
        assertTrue(other.getRows().contains(list.getValueAt(1, -1)));
    }

    @Test
    void newListIsSelectedAndItsLastSymbolCanBeCutBeforeItIsDeleted() throws Exception {
        Desktop.start();
        JTabbedPane tabs = Main.mainWindow.getListTabs();
        ListTableModel shown = ListTableModel.getActiveModel();
        int count = tabs.getTabCount(), first = tabs.getSelectedIndex();
        ListTableModel tech = new ListTableModel("Tech");
        Quote quote = new Quote("ZZCT");
        // Turning off both confirmations keeps modal questions from blocking the event thread
        // inside invokeAndWait.
        Main.config.put("confirm.stock.delete", "false");
        Main.config.put("confirm.list.delete", "false");
        SwingUtilities.invokeAndWait(() -> {
            // what New List does once its name is answered
            Main.mainWindow.addList(tech);
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
        });
        // The tab change reaches the active model later, so it is polled.
        assertTrue(Desktop.waitFor(() -> ListTableModel.getActiveModel() == tech));
        SwingUtilities.invokeAndWait(() -> {
            tech.addRow(quote);
            tech.table.setRowSelectionInterval(0, 0);
            Main.mainWindow.new CutAction().actionPerformed(EVENT);
            Main.mainWindow.update(quote.data, "news.length");
        });
        assertEquals(0, tech.getRowCount());
        assertTrue(Main.mainWindow.getClipboard().contains(quote));
        JRadioButton week = (JRadioButton) find(Main.mainWindow.window,
                c -> c instanceof JRadioButton && "5 Day".equals(((JRadioButton) c).getText()));
        // Choosing a chart period must still be stored when the list has no quote to chart.
        SwingUtilities.invokeAndWait(week::doClick); // no quote to chart in the empty list
        assertEquals("2", Main.config.getProperty(Main.mainWindow.className + ".currentChart"));
        SwingUtilities.invokeAndWait(() -> {
            tech.addRow(quote);
            // A quote is added first so the list is deleted while it still holds a row.
            Main.mainWindow.new DeleteListAction().actionPerformed(EVENT);
        });
        assertEquals(count, tabs.getTabCount());
        // After deletion the tab count is back to what it was, and the active list is the one on
        // the last remaining tab.
        assertTrue(Desktop.waitFor(() -> ListTableModel.getActiveModel().name.equals(tabs.getTitleAt(count - 1))));
        assertEquals(0, tech.getRowCount());
        // Selects the original tab again so later tests use the list they expect.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(first));
        assertTrue(Desktop.waitFor(() -> ListTableModel.getActiveModel() == shown));
    }

    @Test
    void symbolLookupAddsTheChosenSymbolToTheList() throws Exception {
        Desktop.start();
        SymbolSearchDialog[] dialog = new SymbolSearchDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SymbolSearchDialog();
            dialog[0].getSymbolField().setText("Zylo Co");
            dialog[0].getSearchButton().doClick();
        });
        // The provider answers a search with two entries, the derived symbol and the same symbol
        // with B appended.
        assertTrue(Desktop.waitFor(() -> dialog[0].getResultList().getModel().getSize() == 2));
        SwingUtilities.invokeAndWait(() -> {
            dialog[0].getResultList().setSelectedIndex(0);
            dialog[0].getToListButton().doClick();
        });
        Quote chosen = (Quote) dialog[0].getResultList().getModel().getElementAt(0);
        // The symbol is the search text with non-alphanumerics removed, upper-cased and cut to
        // five characters: Zylo Co becomes ZYLOCO, then ZYLOC.
        assertEquals("ZYLOC", chosen.getSymbol());
        assertEquals("Zylo Co Incorporated", chosen.toString());
        assertTrue(ListTableModel.getActiveModel().getRows().contains(chosen));
        SwingUtilities.invokeAndWait(() -> {
            Component glass = dialog[0].getGlassPane();
            glass.setVisible(true); // as while a search runs
            Component cancel = find(dialog[0].window, c -> c instanceof javax.swing.JButton && "Cancel".equals(((javax.swing.JButton) c).getText()));
            // The click is aimed at the glass pane at the Cancel button's position, as a real
            // click would land while the pane is showing.
            java.awt.Point at = SwingUtilities.convertPoint(cancel, 5, 5, glass);
            glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false));
        });
        assertFalse(dialog[0].window.isDisplayable()); // Cancel with no search running closes
    }

    @Test
    void feedbackMailReachesTheMailServer() throws Exception {
        // Binding port 25 on the loopback address checks that it is free. If it is taken, the test
        // is skipped rather than failed.
        try (ServerSocket probe = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"))) {
        } catch (Exception portTaken) {
            Assumptions.assumeTrue(false, "port 25 is not free");
        }
        Desktop.start();
        File mailbox = Files.createTempFile("mail", ".txt").toFile();
        Thread server = new Thread(() -> {
            try {
                // The mail server is loaded by name through reflection and given the port and the
                // file to write mail to.
                Class.forName("SmtpStub").getMethod("main", String[].class)
                        .invoke(null, (Object) new String[] {"25", mailbox.getPath()});
            } catch (Exception e) { e.printStackTrace(); }
        });
        // A daemon thread does not keep the JVM alive after the tests end.
        server.setDaemon(true);
        server.start();
        // Points the program's mail sending at the local server.
        System.setProperty("mail.host", "127.0.0.1");
        MailWindow[] mail = new MailWindow[1];
        SwingUtilities.invokeAndWait(() -> mail[0] = new MailWindow());
        assertFalse(menus(mail[0]).isEmpty());
        mail[0].fromField.setText("me@example.org");
        mail[0].body.setText("The chart is late.");
        // Sending waits until the server accepts connections, so the message cannot be sent before
        // it listens.
        assertTrue(Desktop.waitFor(() -> {
            try (java.net.Socket listening = new java.net.Socket("127.0.0.1", 25)) { return true; } catch (Exception e) { return false; }
        }));
        mail[0].new SendAction().actionPerformed(EVENT);
        String[] received = {""};
        assertTrue(Desktop.waitFor(() -> {
            // The file may still be empty or partly written, so read errors are ignored and
            // reading is retried until the body appears.
            try { received[0] = new String(Files.readAllBytes(mailbox.toPath())); } catch (Exception e) {}
            return received[0].contains("The chart is late.");
        }), received[0]);
        assertTrue(received[0].contains("bugs@support.example"), received[0]);
    }

    @Test
    void helpLinkToAWebPageOpensThePage() throws Exception {
        Desktop.start();
        HelpFrame[] help = new HelpFrame[1];
        SwingUtilities.invokeAndWait(() -> help[0] = new HelpFrame());
        JEditorPane page = help[0].getContentView();
        assertTrue(Desktop.waitFor(() -> page.getText().contains("Select a Topic")));
        URL link = new URL("http://biz.yahoo.com/n/ZZHLP/0.html");
        // An ACTIVATED event is what a click on the link would fire.
        SwingUtilities.invokeAndWait(() -> page.fireHyperlinkUpdate(
                new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, link, link.toString())));
        // The page's text changing to the story shows the link was followed inside the help
        // window.
        assertTrue(Desktop.waitFor(() -> page.getText().contains("Story about ZZHLP")));
    }

    @Test
    void refreshNowKeepsTheRateAndAppletSwitchKeepsAFrameHost() throws Exception {
        Desktop.start();
        long rate = Main.refreshInterval;
        JMenuItem now = new JMenuItem();
        // Long.MIN_VALUE as the item's value asks for a refresh now, which must leave the stored
        // interval unchanged.
        now.putClientProperty("QGObject", Long.MIN_VALUE);
        SwingUtilities.invokeAndWait(() -> {
            Main.mainWindow.new UpdateAction().actionPerformed(new ActionEvent(now, 0, ""));
            // After the switch, the frame must still be showing and still contain the list tabs.
            Main.mainWindow.actionPerformed(new ActionEvent(now, 0, "applet-switch"));
        });
        assertEquals(rate, Main.refreshInterval);
        assertTrue(Main.mainWindow.window.isShowing());
        assertTrue(((JFrame) Main.mainWindow.window).getContentPane().isAncestorOf(Main.mainWindow.getListTabs()));
    }

    @Test
    void listTextHasEachRowOnceAndCancelledSaveWritesNothing() throws Exception {
        Desktop.start();
        ListTableModel list = new ListTableModel("Saved");
        list.addRow(new Quote("ZZS1"));
        list.addRow(new Quote("ZZS2"));
        // Splitting on the program's line separator yields one line for each row, in row order.
        String[] lines = QuoteUtils.toString(list).split(Main.lineSeparator);
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("ZZS1") && lines[1].contains("ZZS2"), lines[0] + lines[1]);
        SwingUtilities.invokeAndWait(() -> QuoteUtils.saveToFile(list)); // the dialog is closed unanswered
        // No file named after the list may appear when the save is not confirmed.
        assertFalse(new File(Main.dataDir, "Saved.txt").exists());
    }
}
