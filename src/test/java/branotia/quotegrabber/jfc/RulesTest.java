package branotia.quotegrabber.jfc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The rules that the table, the alerts, the portfolio summary and the refresh rest on. */
class RulesTest {
    @Test
    void quoteValuesParseAndCompareAsNumbers() {
        assertEquals(1234.5f, new QuoteValue("1,234.50", 0).getNumericValue());
        assertEquals(2.5f, new QuoteValue("+2.5%", 0).getNumericValue());
        assertEquals(12.25f, new QuoteValue("12 1/4", 0).getNumericValue());
        assertEquals(Float.MIN_VALUE, new QuoteValue("N/A", 0).getNumericValue());
        assertTrue(new QuoteValue("9", 0).compareTo(new QuoteValue("10", 0)) < 0);
        QuoteSet set = new QuoteSet(1);
        set.setValue("Last", "10.5");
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
        quote.data.setValue("Last", "9.8");
        assertEquals(0, alert.check());
        quote.data.setValue("Last", "10.2");
        assertEquals(PriceAlert.FLAG_LAST, alert.check());
        assertEquals(0, alert.check());

        PriceAlert both = new PriceAlert(quote);
        both.setTriggerLast(10.1f);
        both.setTriggerVolume(5000);
        quote.data.setValue("Volume", "100");
        assertEquals(0, both.check());
        quote.data.setValue("Volume", "6,000");
        assertEquals(PriceAlert.FLAG_LAST | PriceAlert.FLAG_VOLUME, both.check());
    }

    @Test
    void tradesGiveRealisedResultCostAndQuantity() {
        Quote quote = new Quote("ZZTRD");
        Desktop.trade(quote, Trade.TYPE_BUY, 1, 3, 3);
        Desktop.trade(quote, Trade.TYPE_BUY, 2, 1, 4);
        Desktop.trade(quote, Trade.TYPE_SELL, 3, 2, 5);
        Desktop.trade(quote, Trade.TYPE_SELL, 4, 5, 6);
        assertEquals(9f, quote.realResult, 0.001f);
        assertEquals(6f, quote.cost, 0.001f);
        assertEquals(-3f, quote.quantity, 0.001f);
        Vector sells = quote.getTradesForCountry(Trade.TYPE_SELL);
        assertEquals(3, sells.size());
        assertFalse(((Trade) sells.lastElement()).isValid());
    }

    @Test
    void lowerRefreshRateWakesWaitingFetchersAndHigherDoesNot() throws Exception {
        CurrencyRates fetcher = new CurrencyRates();
        BaseQuoteFetcher.pagesByType[12] = new Vector();
        BaseQuoteFetcher.pagesByType[12].addElement(fetcher);
        Main.refreshInterval = 60000;
        Thread waiting = new Thread(() -> {
            synchronized (fetcher) {
                try { fetcher.wait(30000); } catch (InterruptedException e) {}
            }
        });
        waiting.start();
        while (waiting.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
        BaseQuoteFetcher.setRefreshRate(120000);
        waiting.join(1000);
        assertTrue(waiting.isAlive());
        BaseQuoteFetcher.setRefreshRate(10000);
        waiting.join(5000);
        assertFalse(waiting.isAlive());
        assertEquals(10000, Main.refreshInterval);
        assertEquals("10000", Main.config.getProperty("refresh.delay"));
    }
}
