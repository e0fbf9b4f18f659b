/*
 * Tests the rules directly on objects the test builds. These are QuoteValue parsing and ordering,
 * the change direction that QuoteSet.setValue records, price alerts, and trade totals. They also
 * cover the waking of waiting fetchers by setRefreshRate, scheduling with no matching fetcher,
 * NumericField, and RowHeaderTable's row mapping and painting. The refresh-rate and scheduling
 * tests change BaseQuoteFetcher.pagesByType or Main settings, which stay shared by later tests
 * unless restored.
 */
package branotia.quotegrabber.jfc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** The rules that the table, the alerts, the portfolio summary and the refresh rest on. */
class RulesTest {
    @Test
    void quoteValuesParseAndCompareAsNumbers() {
        // Commas and % are removed and a leading + is dropped (1,234.50 gives 1234.5, +2.5% gives
        // 2.5); a slash sends the text to parseFraction (12 1/4 gives 12.25), and N/A fails there,
        // giving Float.MIN_VALUE.
        assertEquals(1234.5f, new QuoteValue("1,234.50", 0).getNumericValue());
        assertEquals(2.5f, new QuoteValue("+2.5%", 0).getNumericValue());
        assertEquals(12.25f, new QuoteValue("12 1/4", 0).getNumericValue());
        assertEquals(Float.MIN_VALUE, new QuoteValue("N/A", 0).getNumericValue());
        // Values compare by number, so 9 sorts before 10 even though the text 9 sorts after 10.
        assertTrue(new QuoteValue("9", 0).compareTo(new QuoteValue("10", 0)) < 0);
        QuoteSet set = new QuoteSet(1);
        set.setValue("Last", "10.5");
        // This value follows the one it replaces: 9.75 is below 10.5, so changeDirection is -1 and
        // the previous value is 10.5.
        set.setValue("Last", "9.75");
        QuoteValue last = (QuoteValue) set.getValue("Last");
        assertEquals(-1, last.changeDirection);
        assertEquals(10.5f, last.getPreviousValue());
    }

    @Test
    void alertFiresOnceWhenLastCrossesAndAllConditionsHold() {
        Quote quote = new Quote("ZZALRT");
        PriceAlert alert = new PriceAlert(quote);
        alert.setTriggerLast(10f);
        quote.data.setValue("Last", "9.5");
        // 9.5 to 9.8 stays under the trigger of 10; 9.8 to 10.2 crosses it and fires, and a second
        // check on the same value returns 0.
        quote.data.setValue("Last", "9.8");
        assertEquals(0, alert.check());
        quote.data.setValue("Last", "10.2");
        assertEquals(PriceAlert.FLAG_LAST, alert.check());
        assertEquals(0, alert.check());

        PriceAlert both = new PriceAlert(quote);
        both.setTriggerLast(10.1f);
        both.setTriggerVolume(5000);
        quote.data.setValue("Volume", "100");
        // Last at 10.2 is above 10.1, but Volume 100 is under 5000, so nothing fires; 6,000 parses
        // as 6000 and both flags come back together.
        assertEquals(0, both.check());
        quote.data.setValue("Volume", "6,000");
        assertEquals(PriceAlert.FLAG_LAST | PriceAlert.FLAG_VOLUME, both.check());
    }

    @Test
    void tradesGiveRealisedResultCostAndQuantity() {
        Quote quote = new Quote("ZZTRD");
        // Days 1 to 4 fix the order of the trades; the quantity is 3 + 1 - 2 - 5 = -3.
        Desktop.trade(quote, Trade.TYPE_BUY, 1, 3, 3);
        Desktop.trade(quote, Trade.TYPE_BUY, 2, 1, 4);
        Desktop.trade(quote, Trade.TYPE_SELL, 3, 2, 5);
        Desktop.trade(quote, Trade.TYPE_SELL, 4, 5, 6);
        assertEquals(9f, quote.realResult, 0.001f);
        assertEquals(6f, quote.cost, 0.001f);
        assertEquals(-3f, quote.quantity, 0.001f);
        // getTradesOfType ends with a blank entry, so the two sells give three rows and the last
        // one is not valid.
        Vector sells = quote.getTradesOfType(Trade.TYPE_SELL);
        assertEquals(3, sells.size());
        assertFalse(((Trade) sells.lastElement()).isValid());
    }

    @Test
    void lowerRefreshRateWakesWaitingFetchersAndHigherDoesNot() throws Exception {
        CurrencyRates fetcher = new CurrencyRates();
        // The list for type 12 is replaced by one that holds only this fetcher.
        BaseQuoteFetcher.pagesByType[12] = new Vector();
        BaseQuoteFetcher.pagesByType[12].addElement(fetcher);
        Main.refreshInterval = 60000;
        Thread waiting = new Thread(() -> {
            synchronized (fetcher) {
                // Waits on the fetcher's own monitor, so only a notify on that fetcher can wake it
                // before the 30 second timeout.
                try { fetcher.wait(30000); } catch (InterruptedException e) {}
            }
        });
        waiting.start();
        while (waiting.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
        // Raising the interval from 60000 to 120000 must not wake the thread, which is still
        // waiting after one second.
        BaseQuoteFetcher.setRefreshRate(120000);
        waiting.join(1000);
        assertTrue(waiting.isAlive());
        // Lowering it to 10000 must wake the thread long before its timeout.
        BaseQuoteFetcher.setRefreshRate(10000);
        waiting.join(5000);
        assertFalse(waiting.isAlive());
        assertEquals(10000, Main.refreshInterval);
        // The new rate is also stored in Main.config as the string refresh.delay.
        assertEquals("10000", Main.config.getProperty("refresh.delay"));
    }

    @Test
    void quoteWithNoFetcherForItsProviderIsNotScheduled() {
        String provider = Main.provider;
        Main.provider = "Other";
        try {
            QuoteSet set = new QuoteSet(11);
            set.setValue("Symbol", "ZZNONE");
            // No fetcher matches the provider Other, and scheduleQuote must not put a null entry
            // into the list for type 11.
            BaseQuoteFetcher.scheduleQuote(set);
            assertFalse(BaseQuoteFetcher.pagesByType[11].contains(null));
        } finally {
            Main.provider = provider;
        }
    }

    @Test
    void emptyNumericFieldReadsAsZero() {
        NumericField field = new NumericField();
        // A new field has no text and reads as 0; 2 1/2 reads as 2.5.
        assertEquals(0f, field.getValue());
        field.setText("2 1/2");
        assertEquals(2.5f, field.getValue());
    }

    @Test
    void rowHeaderTableKeepsOneEntryPerRowAndPaintsEveryRowInTheClip() {
        DefaultTableModel model = new DefaultTableModel(5, 2);
        RowHeaderTable table = new RowHeaderTable(model);
        table.rebuildRows(); // as its scroll pane does
        List<Integer> painted = new ArrayList<>();
        JLabel cell = new JLabel();
        // The renderer records each row index it is asked for, showing which rows get painted.
        table.setDefaultRenderer(Object.class, (t, value, selected, focus, row, column) -> {
            painted.add(row);
            return cell;
        });
        table.getRowModel().getColumn(4).setWidth(100); // a tall last row
        // The preferred size includes the taller last row.
        table.setSize(table.getPreferredSize());
        Graphics g = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setClip(0, 20, 100, 40); // rows 1 to 3
        table.getUI().paint(g, table);
        assertTrue(painted.contains(1) && painted.contains(2) && painted.contains(3), painted.toString());
        // Model row 4 stays view row 4.
        assertEquals(4, table.modelRowToView(4));

        JTableHeader header = table.getRowHeader(); // its entries have no renderer of their own
        header.setSize(header.getPreferredSize());
        // Painting the header must succeed even though its entries have no renderer.
        header.paint(g);

        model.insertRow(2, new Object[] {"a", "b"});
        // Inserting at row 2 makes 6 rows, so the row model needs 6 entries, and each row must map
        // to its view row and back to itself.
        assertEquals(6, table.getRowModel().getColumnCount());
        for (int row = 0; row < 6; row++)
            assertEquals(row, table.rowIndexToModel(table.modelRowToView(row)));
    }
}
