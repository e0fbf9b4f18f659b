/*
 * Checks the started program and the files it saves. It covers the main window and menu bar, and
 * the proxy moved from config.rc into the system properties. It also covers the rewrite of
 * config.rc by saveState, and a list and its QuoteSet values round-tripped through list.dat and
 * global.dat. The registration test does not call Desktop.start.
 */
package branotia.quotegrabber.jfc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The start, saving on quit, and the saved list round trip. */
class ProgramTest {
    @Test
    void startShowsMarketWatchAndSaveWritesConfig() throws Exception {
        Desktop.start();
        assertTrue(Main.mainWindow.window.isShowing());
        assertTrue(((javax.swing.JFrame) Main.mainWindow.window).getJMenuBar().getMenuCount() > 0);
        // Desktop's closer thread records the title of each dialog it finds showing and then
        // disposes it.
        assertTrue(Desktop.dialogs.contains("Unregistered Shareware Version"));
        // config.rc holds System.http.proxyHost, and the program sets it as the system property
        // http.proxyHost, without the System. prefix.
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        File config = new File(Main.dataDir, "config.rc");
        // Deleting the file first means the values checked below can only come from this
        // saveState.
        config.delete();
        int held = Main.portfolios.size();
        Main.saveState();
        assertEquals(held, Main.portfolios.size());
        Properties saved = new Properties();
        saved.load(new FileInputStream(config));
        assertEquals("127.0.0.1", saved.getProperty("System.http.proxyHost"));
    }

    @Test
    void savedListIsRestored() throws Exception {
        Desktop.start();
        ListTableModel list = ListTableModel.getActiveModel();
        Quote first = (Quote) list.getRows().elementAt(0), second = (Quote) list.getRows().elementAt(1);
        // A buy of 10 at 100, so the first quote's quantity can be checked after the reload.
        Trade buy = new Trade(first, Trade.TYPE_BUY);
        buy.setQuantity(10);
        buy.setPrice(100);
        first.data.setValue("Memo", "123.50"); // a value no fetcher overwrites
        // The layout goes to list.dat and the set values go to global.dat; both are read back
        // below.
        ListTableModel.saveLayout("list.dat");
        Main.saveState();

        // Clearing portfolios makes the restored model create new sets instead of reusing the live
        // ones.
        Main.portfolios.clear();
        Properties layout = new Properties();
        layout.load(new FileInputStream(new File(Main.dataDir, "list.dat")));
        // lists holds list names separated by '|', and the first one is rebuilt.
        ListTableModel restored = new ListTableModel(layout.getProperty("lists").split("\\|")[0], layout);
        Properties dat = new Properties();
        dat.load(new FileInputStream(new File(Main.dataDir, "global.dat")));
        // global.dat keys are the URL-encoded qualified symbol, then '|', then the value name;
        // initialize strips that prefix.
        String key = first.getQualifiedSymbol();
        ((QuoteSet) Main.portfolios.get(key)).initialize(dat, java.net.URLEncoder.encode(key) + "|");

        assertEquals(list.getRowCount(), restored.getRowCount());
        Quote back = (Quote) restored.getRows().elementAt(0);
        assertEquals(key, back.getQualifiedSymbol());
        assertEquals(10f, back.quantity);
        assertEquals(123.5f, ((QuoteValue) back.getField("Memo")).getNumericValue());
        assertEquals(second.getQualifiedSymbol(), ((Quote) restored.getRows().elementAt(1)).getQualifiedSymbol());
    }

    @Test
    void registrationRefusesAWrongKey() {
        // A wrong number, a key that is not a number, and empty input are each refused, and the
        // program stays unregistered.
        assertFalse(Main.checkRegistration("me@example.org", "Me", "12345"));
        assertFalse(Main.checkRegistration("me@example.org", "Me", "not a number"));
        assertFalse(Main.checkRegistration("", "", ""));
        assertFalse(Main.isRegistered());
    }
}
