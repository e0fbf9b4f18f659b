/*
 * Starts the program either standalone or inside an applet. In standalone mode it prepares the
 * data and cache folders under the user's home, loads config.rc, checks registration, builds the
 * main window and restores saved portfolios from global.dat. The static fields are state shared
 * with the other classes: config holds preferences, portfolios maps names to QuoteSet objects and
 * mainWindow receives status text. The constructor must set applet, which isApplet tests, before
 * initialize runs. saveState writes global.dat and config.rc back, and quit hides every window,
 * saves and, outside an applet, exits.
 */
package branotia.quotegrabber.jfc;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class Main implements PreferenceKeys, ActionListener {
    static final int FIELD_COUNT = 5;
    static String lastError = "", lastMessage = "";

    /**
     * In applet mode every file step is skipped, so dataDir stays null and no config or portfolio
     * file is read; only the window and the encoded titles are set up.
     */
    public void initialize() throws Exception {
        if (isApplet()) System.out.println("I am an Applet!");
        else {
            // Check for Data Directory - if it doesn't exist, create it
            dataDir = new File(System.getProperty("user.home"), DATA_DIR_NAME);
            // mkdirs also creates missing parent folders, so the cache folder below can then be
            // made inside this one.
            if (!dataDir.exists()) dataDir.mkdirs();

            cacheDir = new File(dataDir, "cache");
            if (!cacheDir.exists()) cacheDir.mkdirs();

            // restore basic config options (eg: data provider)
            File cfgFile = new File(dataDir, "config.rc");
            if (cfgFile.exists() && cfgFile.canRead()) {
                FileInputStream in = new FileInputStream(cfgFile);
                config.load(in);
                in.close();
            }

            lineSeparator = System.getProperty("line.separator", "\n");
            // A provider stored under quote.provider replaces the default; when the key is absent
            // the current static value is kept.
            provider = config.getProperty("quote.provider", provider);
            // Runs before the window is built, so getVersionName and the shareware notice below
            // already see the result.
            checkRegistration();
        }

        // Built before saved portfolios are restored; the registration notice below uses its
        // window as parent.
        mainWindow = new MarketWatchFrame(this);

        // URL-encode the column labels
        for (int i = 0; i < COLUMN_LABELS.length; i++) {
            // URLEncoder.encode turns spaces into '+' and escapes other reserved characters, e.g.
            // "Prev Close" becomes "Prev+Close".
            COLUMN_TITLES[i] = URLEncoder.encode(COLUMN_LABELS[i]);
        }

        // URL-encode the currency names
        for (int i = 0; i < CURRENCY_NAMES.length; i++)
            CURRENCY_TITLES[i] = URLEncoder.encode(CURRENCY_NAMES[i]);

        // restore saved portfolios
        if (!isApplet()) {
            File datFile = new File(dataDir, "global.dat");
            if (datFile.exists() && datFile.canRead()) {
                Properties datFields = new Properties();
                FileInputStream in = new FileInputStream(datFile);
                datFields.load(in);
                in.close();

                // Each portfolio already in the table gets the loaded properties together with a
                // prefix made of its URL-encoded name plus '|'.
                for (Enumeration e = portfolios.keys(); e.hasMoreElements(); ) {
                    String portfolioName = (String) e.nextElement();
                    QuoteSet quoteData = (QuoteSet) portfolios.get(portfolioName);
                    quoteData.initialize(datFields, URLEncoder.encode(portfolioName) + "|");
                }

                for (int i = 0; i < CURRENCY_NAMES.length; i++) {
                    // One currency set per currency name, stored under the upper-cased name plus
                    // ".fx"; e.g. a name "usd" gives the key "USD.fx" and the prefix "USD.fx|".
                    String portfolioName = CURRENCY_NAMES[i].toUpperCase() + ".fx";
                    QuoteSet quoteData = new QuoteSet(Quote.COUNTRY_FX);
                    quoteData.initialize(datFields, URLEncoder.encode(CURRENCY_NAMES[i].toUpperCase()) + ".fx|");
                    portfolios.put(portfolioName, quoteData);
                }
            }

            // Shown only in standalone mode, after the restore, whenever the key check did not
            // pass.
            if (!isRegistered()) {
                JOptionPane.showMessageDialog(
                        mainWindow.window,
                        "You are using a shareware version of the QuoteGrabber\n" +
                                "which can only save one portfolio between sessions\n" +
                                "To upgrade to a fully-functional version please visit\n" +
                                "http://www.quotesoft.example/quote/registration.html\n" +
                                "to purchase a personal license.",
                        "Unregistered Shareware Version",
                        JOptionPane.INFORMATION_MESSAGE);
            }

            // Runs last, so the config entries loaded above are copied into the JVM system
            // properties.
            applySystemProperties();
        }
    }

    // Dispatcher for menu and toolbar action
    public void actionPerformed(ActionEvent evt) {
        String actionName = evt.getActionCommand();

        // "Quit" ends the program; a "timeout" command carries the timed-out Thread as its event
        // source, and that thread is interrupted; other commands are ignored.
        if ("Quit".equals(actionName))
            quit();
        else if ("timeout".equals(evt.getActionCommand())) {
            // Interrupt the timed-out thread
            Thread t = (Thread) evt.getSource();
            // interrupt only sets the flag or wakes a blocked wait; the thread itself has to react
            // in order to stop its work.
            t.interrupt();
        }
    }

    public static void saveState() {
        saveState(null);
    }

    /**
     * Serialises each portfolio into one buffer, keyed with its URL-encoded name plus '|', the
     * same prefix that initialize hands back when reading.
     */
    public static void saveState(String portfolio) {
        if (isApplet()) return;

        StringBuffer out = new StringBuffer();
        for (Enumeration e = portfolios.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            QuoteSet quoteData = (QuoteSet) portfolios.get(name);
            quoteData.writeTo(out, URLEncoder.encode(name) + "|");
        }

        try {
            // Write out the extended dataFile
            FileOutputStream out2 =
                    new FileOutputStream(new File(dataDir, "global.dat"));
            // getBytes uses the platform default charset.
            out2.write(out.toString().getBytes());
            out2.close();

            // The version name becomes the header comment of the saved properties file.
            FileOutputStream out3 = new FileOutputStream(new File(dataDir, "config.rc"));
            config.save(out3, getVersionName());
            out3.close();
        } catch (Exception e) {
            // A write failure is only printed and is not reported to the caller.
            e.printStackTrace();
        }
    }

    public static void setStatus(String txt) {
        // the fetchers may report before the constructor has set mainWindow
        if (mainWindow != null)
            mainWindow.setStatusText(txt);
    }

    /**
     * Windows are hidden from the last to the first and then state is saved; the finally block
     * exits even if saving threw, except when running as an applet.
     */
    protected static final void quit() {
        try {
            // Hide all frames and dialogs
            for (int i = BaseWindow.instances.size() - 1; i >= 0; i--) {
                ((BaseWindow) BaseWindow.instances.elementAt(i)).window.setVisible(false);
            }

            saveState();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isApplet()) {
                System.exit(0);
            }
        }
    }

    public static final void showAbout(Component parentRef) {
        JOptionPane.showMessageDialog(
                parentRef,
                getVersionName() +
                        (isRegistered() ? "\nLicensed to " + config.getProperty("user.name", "") + "\n" : "") +
                        "\nQuoteSoft Ltd." +
                        "\nHome page: http://www.quotesoft.example/quote/" +
                        "\nE-mail: qg@quotesoft.example",
                "About The QuoteGrabber",
                JOptionPane.INFORMATION_MESSAGE,
                QuoteUtils.portfolioIcon);
    }

    public final static String getVersionName() {
        // For example, an unregistered copy shows VERSION followed by " <unregistered>".
        return VERSION + (registered ? "" : " <unregistered>");
    }

    /**
     * Reads the e-mail, name and key from config; a missing entry becomes blank, which makes the
     * check fail.
     */
    protected static final boolean checkRegistration() {
        return checkRegistration(
                config.getProperty("user.e-mail", ""),
                config.getProperty("user.name", ""),
                config.getProperty("user.regkey", ""));
    }

    /** Checks the registration key against the hash of e-mail and name */
    protected static final boolean checkRegistration(String EMail, String regName, String regKey) {
        String in = EMail.trim().toLowerCase() + ' ' + regName.trim().toLowerCase() + ' ' + -2248418238452848963L;

        try {
            // Registered only when all three fields are non-empty and the key, parsed as a decimal
            // int, equals QuoteUtils.hashString of the input; a non-numeric key throws and the
            // method returns false.
            registered = !regKey.equals("") && !EMail.equals("") && !regName.equals("") &&
                    QuoteUtils.hashString(in) == Integer.parseInt(regKey.trim());
        } catch (Exception e) {
            System.out.println("reg:" + e);
            return false;
        }

        return registered;
    }

    /**
     * Config keys starting with "System." are copied into the JVM properties without that prefix,
     * e.g. System.http.proxyHost=h becomes http.proxyHost=h; entries with blank values are dropped
     * from config.
     */
    protected static void applySystemProperties() {
        // Duplicate Elements from config which have system scope ("System.....")
        // into properties table which is later passed to System.setProperties().
        // Note - all system properties must begin with "System." prefix.
        Properties systemProps = System.getProperties();
        for (Enumeration e = config.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = config.getProperty(key);

            // Remove property if its value is blank
            if (value.trim().equals("")) {
                config.remove(key);
                continue;
            }

            // if it's not a system property skip it
            if (!(key.startsWith("System."))) continue;

            // add key without "System." prefix to the System props
            key = key.substring(key.indexOf('.') + 1);
            if (value.trim().length() == 0)
                systemProps.remove(key);
            else
                systemProps.put(key, value);
        }

        // Apply these properties to the System properties
        System.setProperties(systemProps);
    }

    // *****************************************************************************************
    // Static Variables
    public static File dataDir, cacheDir;

    /**
     * Folder name created directly under the user's home directory.
     */
    public final static String DATA_DIR_NAME = ".QuoteGrabber2";

    // proxy stuff
    static final String proxyUrl = "tools/nph-proxy.cgi?url=";

    static String lineSeparator = "\n";
    static char fieldSeparator = ';';

    // Quote stuff
    static final Hashtable portfolios = new Hashtable();
    final static String demoPath = "/tools/env_demo.cgi";
    static final String newsUrl = "http://biz.yahoo.com/n/";
    /**
     * Milliseconds; one minute to start with.
     */
    static long refreshInterval = ONE_MINUTE_MS;

    private static final Stack history = new Stack();
    static String provider = "Yahoo";

    // ----- Configuration options
    static final Properties config = new Properties();

    /**
     * Set only by checkRegistration; read by isRegistered and getVersionName.
     */
    private static boolean registered = false;
    public static final String VERSION = "QuoteGrabber-2.0-BETA7";
    public static boolean verbose = false;

    static MarketWatchFrame mainWindow;
    /**
     * Non-null only when QuoteApplet starts the program; isApplet tests exactly this.
     */
    static JApplet applet = null;

    public static final boolean isRegistered() {
        return registered;
    }

    public static final boolean isApplet() {
        return applet != null;
    }

    public static void main(String[] args) {
        try {
            // Standalone start: a null applet selects the file-based mode.
            new Main(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static applet field is set before initialize so that its isApplet checks see the right
     * mode.
     */
    public Main(JApplet applet) throws Exception {
        Main.applet = applet;
        this.initialize();
    }
}
