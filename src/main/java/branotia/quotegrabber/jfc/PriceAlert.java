/*
 * Holds one alert on a quote with up to four thresholds: last price, bid, percentage variation and
 * volume, each enabled by a bit in flag. check compares the quote's current field values with the
 * enabled thresholds and fires only when all of them hold at once, after which the alert stays
 * triggered. lookup and store expose the thresholds as table cells keyed by the label strings.
 * save and the Properties constructor write and read the thresholds under a key prefix.
 */
package branotia.quotegrabber.jfc;

import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

// price alert on a quote, triggered by last price, bid, variation or volume
public class PriceAlert implements QuoteUtils.DBContainer, Cloneable, PreferenceKeys
{
    /**
     * Bit values combined in flag; check builds its result mask from the same bits.
     */
    static final int FLAG_LAST   = 1; // check last price
    static final int FLAG_VAR    = 2; // check variation
    static final int FLAG_VOLUME = 4; // check volume
    static final int FLAG_BID    = 8; // check bid
    
    /**
     * Row 0 holds the column labels, used as identity keys by lookup and store. Row 1 holds the
     * matching input hints.
     */
    static final String[][] labelsAndHints = {
        {"Label",      "Date",    "Last",                     "Bid",                    "Var.",                                        "Volume" },
        {"",           "",        "Enter the trigger price",  "Enter the trigger bid",  "Enter the maximum variation - positive or negative", "Enter the alert volume" }
    };
    private final Quote q;
    public int flag = 0;        // type of conditions
    float triggerLast;          // last price
    float triggerVar;           // variation
    float triggerBid;           // bid price
    int triggerVolume;          // volume
    boolean triggered = false;
    String comment = "";
    Date date = new Date();
    String dateText = QuoteUtils.isoDateFormat.format(date);
    
    public void setDate(String s) throws ParseException
    {
        date = QuoteUtils.isoDateFormat.parse(s);
        dateText = QuoteUtils.isoDateFormat.format(date);
    }
    
    /**
     * A zero value leaves flag unchanged, so it neither enables nor clears that condition. Each
     * setter also passes this alert to the quote's addEntry.
     */
    public void setTriggerLast(float f)
    {
        triggerLast = f;
        if (triggerLast != 0)
            flag |= FLAG_LAST;
        q.addEntry(this);
    }

    public void setTriggerBid(float f)
    {
        triggerBid = f;
        if (triggerBid != 0)
            flag |= FLAG_BID;
        q.addEntry(this);
    }

    public void setTriggerVar(float f)
    {
        triggerVar = f;
        if (triggerVar != 0)
            flag |= FLAG_VAR;
        q.addEntry(this);
    }

    public void setTriggerVolume(int f)
    {
        triggerVolume = f;
        if (triggerVolume != 0)
            flag |= FLAG_VOLUME;
        q.addEntry(this);
    }

    protected int check()
    {
        int result = 0;
        // Returns 0 without checking once the alert has triggered or when no quote is attached.
        if (!triggered && q != null) {
            if ((flag & FLAG_LAST) != 0) {
                // A missing field or a failed read is swallowed, leaving that bit unset so the
                // alert cannot fire.
                try {
                    QuoteValue last = (QuoteValue)q.getField("Last");
                    float newLast = last.getNumericValue();
                    float oldLast = last.getPreviousValue();
                    // Fires when Last reaches or crosses triggerLast between the previous and
                    // current value, in either direction. With triggerLast = 10, a move from 9.5
                    // to 10.2 or from 10.5 to 9.8 sets the bit.
                    if ((oldLast >= triggerLast && newLast <= triggerLast) || 
                        (oldLast <= triggerLast && newLast >= triggerLast))
                        result |= FLAG_LAST;
                } catch (Exception e) {}
            }
            if ((flag & FLAG_BID) != 0) {
                try {
                    QuoteValue bid = (QuoteValue)q.getField("Bid");
                    float newBid = bid.getNumericValue();
                    // Bid fires when it is at or below triggerBid.
                    if (newBid <= triggerBid)
                        result |= FLAG_BID;
                } catch (Exception e) {}
            }
            if ((flag & FLAG_VAR) != 0) {
                try {
                    QuoteValue var = (QuoteValue)q.getField("Var_%");
                    float newVar = var.getNumericValue();
                    // The sign of triggerVar sets the direction. triggerVar = -3 fires when Var_%
                    // is -3 or lower; triggerVar = 3 fires when it is 3 or higher.
                    if ((triggerVar > 0 && newVar >= triggerVar) || (triggerVar < 0 && newVar <= triggerVar))
                        result |= FLAG_VAR;
                } catch (Exception e) {}
            }
            if ((flag & FLAG_VOLUME) != 0) {
                try {
                    QuoteValue vol = (QuoteValue)q.getField("Volume");
                    float newVol = vol.getNumericValue();
                    if (newVol >= triggerVolume)
                        result |= FLAG_VOLUME;
                } catch (Exception e) { e.printStackTrace(); }
            }
        } else
            return 0;
        // Every enabled condition must hold. With flag = 5 (last and volume) and only volume met,
        // result is 4 and 0 is returned. A flag of 0 matches an empty result, which marks the
        // alert triggered while still returning 0.
        if (result == flag) {
            triggered = true;
            return result;
        } else
            return 0;
    }
    
    /**
     * Shallow copy: the clone shares the same Quote and Date objects.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    public String toString()
    {
        // An alert with no condition set shows as New Alert; otherwise it is labelled by its
        // position from the quote's indexOfEntry.
        return (flag == 0) ? "New Alert" : ("Alert (" + q.indexOfEntry(this) + ")");
    }

    public Object lookup(Object col)
    {
        // Columns are matched by reference, so keys must be these String objects; equal string
        // literals qualify because literals are interned. A threshold whose bit is unset reads as
        // null.
        if (col == labelsAndHints[0][0])
            return toString();
        else if (col == labelsAndHints[0][1])
            return dateText;
        else if (col == labelsAndHints[0][2] && (flag & FLAG_LAST) != 0)
            return new Float(triggerLast);
        else if (col == labelsAndHints[0][3] && (flag & FLAG_BID) != 0)
            return new Float(triggerBid);
        else if (col == labelsAndHints[0][4] && (flag & FLAG_VAR) != 0)
            return new Float(triggerVar);
        else if (col == labelsAndHints[0][5] && (flag & FLAG_VOLUME) != 0)
            return new Integer(triggerVolume);
        else
            return null;
    }

    public Object store(Object col, Object val)
    {
        // val must be a Float for the last, bid and variation columns and an Integer for volume,
        // or the cast throws ClassCastException. The Label and Date columns are not writable and
        // return null.
        if (val == null)
            return null;
        else if (col == labelsAndHints[0][2]) {
            setTriggerLast(((Float)val).floatValue());
            return Boolean.TRUE;
        } else if (col == labelsAndHints[0][3]) {
            setTriggerBid(((Float)val).floatValue());
            return Boolean.TRUE;
        } else if (col == labelsAndHints[0][4]) {
            setTriggerVar(((Float)val).floatValue());
            return Boolean.TRUE;
        } else if (col == labelsAndHints[0][5]) {
            setTriggerVolume(((Integer)val).intValue());
            return Boolean.TRUE;
        }
        else
            System.out.println("WRONG Alert.put(" + col + ", " + val + ")");
        return null;
    }
    
    public void save(Properties config, String prefix)
    {
        // Writes all four thresholds, zeros included. flag is not stored, because the setters
        // rebuild it from nonzero values on load.
        config.put(prefix + "last",
                   Float.toString(triggerLast));
        config.put(prefix + "var",
                   Float.toString(triggerVar));
        config.put(prefix + "bid",
                   Float.toString(triggerBid));
        config.put(prefix + "vol",
                   Integer.toString(triggerVolume));
    }
    
    public PriceAlert(Quote quote)
    {
        q = quote;
    }

    public PriceAlert(Quote quote, Properties config, String prefix)
    {
        this(quote);
        // Each key must be present: a missing value makes the Float or Integer parse throw.
        setTriggerLast(new Float(config.getProperty(prefix + "last")).floatValue());
        setTriggerBid(new Float(config.getProperty(prefix + "bid")).floatValue());
        setTriggerVar(new Float(config.getProperty(prefix + "var")).floatValue());
        setTriggerVolume(Integer.parseInt(config.getProperty(prefix + "vol")));
    }
}
