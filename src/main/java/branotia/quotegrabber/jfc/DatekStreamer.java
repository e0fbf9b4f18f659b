/*
 * Keeps a streaming connection open while any quotes are queued, decoding binary records as they
 * arrive and writing their prices into each symbol's QuoteSet. The URL combines the configured
 * login, a hashed password and the superclass's source name, and promptCredentials can rewrite
 * those config entries when a 'D' record asks. run reads one code byte per record, then that
 * record's fields in a fixed order, then idles until more data arrives or quotes.size() changes,
 * which drops the connection and opens a new one.
 */
package branotia.quotegrabber.jfc;

import java.awt.Component;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DatekStreamer extends BaseQuoteFetcher implements QuoteUtils.DataSource {
    public String getSourceName() {
        // Login and password are read from Main.config on every call, so values saved by
        // promptCredentials appear in the next connection URL; the password goes through
        // PasswdHasher and the three parts are joined with plus signs.
        return "http://streamerdata.datek.com/DATA+" + Main.config.getProperty("datek.login") + "+"
                + QuoteUtils.PasswdHasher.hashPassword(Main.config.getProperty("datek.password")) + "+"
                + super.getSourceName();
    }

    /** Get external quotes asynchronously from the Datek streamer. */
    public DatekStreamer() {
        super(Quote.COUNTRY_US);
        // Counted in seconds, both for the read timeout and as the cap on the idle wait between
        // records.
        updateInterval = 20;
    }

    /** Reads the streamer reply and updates the quote sets as records arrive. */
    public synchronized void run() {
        // run is synchronized because the wait(1000) calls below need this object's monitor;
        // without it, wait throws IllegalMonitorStateException.
        try {
            // Each pass opens a fresh connection from a URL rebuilt from current state, and the
            // loop ends only once quotes is empty.
            while (quotes.size() > 0) {
                URLConnection connection = new URL(getSourceName()).openConnection();
                // With caching off, each connection reads live data from the server rather than a
                // stored reply.
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Streamer Display v1.9.9.3");
                // a stream that stays silent this long ends the read below, and it connects again
                connection.setReadTimeout(updateInterval * 1000);

                DataInputStream in = new DataInputStream(connection.getInputStream());

                // reconnect whenever the set of requested pages changes
                int connectCount = quotes.size();
                while ((connectCount == quotes.size()) && (quotes.size() > 0)) {
                    // Every record starts with one code byte; at the end of the stream, readByte
                    // throws EOFException, which leaves both loops for the catch.
                    final byte streamCode = in.readByte();
                    switch (streamCode) {
                        case 'D':
                            final String prompt = in.readUTF();
                            System.out.println("case 'D':" + prompt);
                            // The new credentials take effect only when getSourceName next builds
                            // a URL.
                            promptCredentials(Main.mainWindow.window);
                            break;
                        case 'M':
                            // An 'M' record holds a byte and two short strings; they are read so
                            // the stream stays aligned, and they are printed.
                            final byte s1 = in.readByte();
                            System.out.print("case M:" + s1);
                            final String s2 = QuoteUtils.readShortString(in);
                            System.out.print("s2:" + s2);
                            final String s3 = QuoteUtils.readShortString(in);
                            System.out.println("s3:" + s3);
                            break;
                        case 'S':
                            // An 'S' record is a symbol followed by fields in a fixed order; every
                            // field is read even when unused, because skipping one would misalign
                            // all later reads.
                            final String utfSymbol = in.readUTF();
                            long time = System.currentTimeMillis();
                            QuoteSet elementData = getField(utfSymbol.toUpperCase());

                            float last = in.readFloat();
                            elementData.setValue(COLUMN_LABELS[2], new Float(last), time);
                            float bidPrice = in.readFloat();
                            elementData.setValue(COLUMN_LABELS[3], new Float(bidPrice), time);
                            float askPrice = in.readFloat();
                            elementData.setValue(COLUMN_LABELS[1], new Float(askPrice), time);
                            float daysChange = in.readFloat();
                            elementData.setValue(COLUMN_LABELS[4], new Float(daysChange), time);

                            // Percentage form of daysChange against askPrice, e.g. askPrice 50 and
                            // daysChange 2 give (52 / 50 - 1) * 100 = 4.0; a zero askPrice yields
                            // 0 instead of a division by zero.
                            elementData.setValue(COLUMN_LABELS[0], new Float(askPrice == 0.0F ? 0.0F : ((askPrice + daysChange) / askPrice - 1.0F) * 100.0F), time);

                            final Integer bidShares = new Integer(in.readShort());
                            final Integer askShares = new Integer(in.readShort());
                            // Stored as one text cell, e.g. 5 and 10 become "5 × 10".
                            elementData.setValue(COLUMN_LABELS[10], bidShares + " \u00d7 " + askShares, time);

                            final byte unknown0 = in.readByte();
                            final byte high = in.readByte();
                            final long cents = in.readLong();
                            elementData.setValue(COLUMN_LABELS[5], new Integer((int) cents), time);

                            final Integer volume = new Integer(in.readShort());
                            final Float percentVar = new Float(in.readFloat());

                            // The mask turns the signed short into an unsigned value from 0 to
                            // 65535.
                            final int dateInMinutes = in.readShort() & 0xFFFF;
                            elementData.setValue(COLUMN_LABELS[6], new Date(dateInMinutes * 1000), time);
                            final Integer secClass = new Integer(in.readShort() & 0xFFFF);
                            final Float ytdLowNormal = new Float(in.readFloat());
                            elementData.setValue(COLUMN_LABELS[9], ytdLowNormal, time);
                            final Float ytdHighNormal = new Float(in.readFloat());
                            elementData.setValue(COLUMN_LABELS[8], ytdHighNormal, time);

                            final char exchangeCode = in.readChar();
                            final boolean isActive = in.readBoolean();
                            final boolean isNYSE = in.readBoolean();
                            final boolean isNasdaq = in.readBoolean();

                            Main.setStatus("Updating table data...");
                            // The set is marked changed before notifying, so the notification
                            // carries the updated set as its argument.
                            elementData.setChanged();
                            elementData.notifyObservers(elementData);
                            break;
                        case 'H':
                            break;
                        // For an unknown code only the code byte is consumed, so the bytes that
                        // follow are read as new record codes.
                        default:
                            System.out.println("Uncaught byte:" + streamCode + " " + (char) streamCode);
                    }
                    // Waits up to updateInterval seconds for more data while the symbols stay the
                    // same; the next read then throws at the end of the stream or after the read
                    // timeout, and handleError requeues the symbols.
                    for (int idle = 0; in.available() < 1 && idle < updateInterval && connectCount == quotes.size(); idle++)
                        wait(1000);
                }
                in.close();
            }
        } catch (Exception e) {
            handleError(e, this);
        } finally {
            // Also runs after the catch, so quotes is empty whenever run returns.
            quotes.clear();
        }
    }

    /**
     * Shows a modal OK/Cancel dialog prefilled from Main.config; only OK writes the login, the
     * password (converted from its char array) and the save choice back to the config, and the
     * return value tells the caller whether that happened.
     */
    public static boolean promptCredentials(final Component component) {
        final JTextField loginField = new JTextField(Main.config.getProperty("datek.login"));
        final JPasswordField passwordField = new JPasswordField(Main.config.getProperty("datek.password"));
        final JCheckBox save = new JCheckBox("Save login+password");

        final int okcancel = JOptionPane.showOptionDialog(component, new Object[]{"Enter your Datek login:", loginField, "Enter your Datek password:", passwordField, save}, "Datek Account Information", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        if (okcancel == JOptionPane.OK_OPTION) {
            Main.config.put("datek.login", loginField.getText());
            Main.config.put("datek.password", String.valueOf(passwordField.getPassword()));
            Main.config.put("datek.save", String.valueOf(save.isSelected()));
        }
        return okcancel == JOptionPane.OK_OPTION;
    }
}
