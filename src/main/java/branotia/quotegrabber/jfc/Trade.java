/*
 * Represents one portfolio entry belonging to a Quote, of one of six kinds: buy, sell, dividend,
 * fee, split or cash. Values arrive by field name through store and go to setters that fix their
 * sign by kind. Each setter then calls commitIfValid, which checks that the kind's required values
 * are nonzero and, if so, hands the trade to its Quote with addEntry and marks it valid. lookup
 * serves values by field name, returning null for zero. save writes the state to Properties under
 * keys prefixed by an id, and the Properties constructor reads it back through the same setters.
 * Trades are ordered by date alone.
 */
package branotia.quotegrabber.jfc;

import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

import javax.swing.JOptionPane;

public class Trade implements QuoteUtils.DBContainer, QuoteUtils.Comparable,
        Cloneable {
    /**
     * These values index TYPE_NAMES and FIELD_NAMES, and they serve as bit positions in the kind
     * tests below.
     */
    public static final int TYPE_BUY = 0, TYPE_SELL = 1, TYPE_DIVIDEND = 2,
            TYPE_MISC_FEE = 3, TYPE_STOCK_SPLIT = 4, TYPE_CASH = 5;

    public static final String TYPE_NAMES[] = { "Buy", "Sell", "Dividend",
            "Misc. Fee", "Stock Split", "Cash" };

    public static final String FIELD_NAMES[][] = {
            { "Label", "Date", "Quantity", "Price", "Commission" },
            { "Label", "Date", "Quantity", "Price", "Commission" },
            { "Label", "Date", "Amount" }, { "Label", "Date", "Amount" },
            { "Label", "Date", "Quantity" }, { "Label", "Date", "Amount" } };

    public static final String FIELD_DESCRIPTIONS[][] = {
            { "", "Modify the date of the purchase",
                    "Enter the number of shares purchased",
                    "Enter the purchase price", "Enter the trade commission" },
            { "", "Modify the date of the sale",
                    "Enter the number of shares sold",
                    "Enter the sale price", "Enter the trade commission" },
            { "", "Modify the dividend's date", "Enter the amount received" },
            { "", "Modify the fee's date", "Enter the fee amount" },
            { "", "Modify the stock split's date",
                    "Enter the number of shares received" } };

    /**
     * Zero means not entered. lookup returns null for zero, and commitIfValid treats zero as
     * missing.
     */
    float price = 0f, amount = 0f, quantity = 0f;

    Date date = new Date();

    private Quote model;

    /**
     * With -1, 1 << type shifts by 31 in Java, which matches none of the kind masks, so no sign
     * rule or validity test applies.
     */
    protected int type = -1;

    String dateText;

    private boolean valid = false;

    public void setDate(final Date newDate) {
        this.date = newDate;
        this.dateText = QuoteUtils.isoDateFormat.format(date);
    }

    public void setDate(final String newDateText) throws ParseException {
        // parse runs before any assignment, so if it throws, both date and dateText keep their old
        // values.
        date = QuoteUtils.isoDateFormat.parse(newDateText);
        dateText = newDateText;
    }

    public boolean setQuantity(final float quant) {
        // Buys and splits keep a positive count and sells become negative. For example, 100 or
        // -100 on a sell is stored as -100.
        quantity = Math.abs(quant);
        if (((1 << type) & ((1 << TYPE_BUY) | (1 << TYPE_STOCK_SPLIT))) != 0) {
            ;
        } else if (((1 << type) & (1 << TYPE_SELL)) != 0) {
            quantity = -quantity;
        }
        return commitIfValid();
    }

    public boolean setPrice(final float pp) {
        price = pp;
        return commitIfValid();
    }

    public boolean setAmount(final float pa) {
        // Buys, sells and fees are stored as outflows (negative); dividends and cash are stored as
        // positive. For example, 9.95 on a buy is stored as -9.95.
        amount = Math.abs(pa);
        if (((1 << type) & ((1 << TYPE_BUY) | (1 << TYPE_SELL) | (1 << TYPE_MISC_FEE))) != 0) {
            amount = -amount;
        } else if (((1 << type) & ((1 << TYPE_DIVIDEND) | (1 << TYPE_CASH))) != 0) {
            ;
        }
        return commitIfValid();
    }

    private boolean commitIfValid() {
        // Buys and sells need both quantity and price; dividends, fees and cash need an amount;
        // splits need a quantity. addEntry is called on every successful check, not just the first
        // one.
        if ((((1 << type) & ((1 << TYPE_BUY) | (1 << TYPE_SELL))) != 0
                && quantity != 0f && price != 0f)
                || (((1 << type) & ((1 << TYPE_DIVIDEND) | (1 << TYPE_MISC_FEE) | (1 << TYPE_CASH))) != 0 && amount != 0f)
                || (((1 << type) & (1 << TYPE_STOCK_SPLIT)) != 0 && quantity != 0f)) {
            model.addEntry(this);
            valid = true;
            return true;
        }
        valid = false;
        return false;
    }

    public boolean isValid() {
        return valid;
    }

    public Quote getModel() {
        return model;
    }

    public String toString() {
        if (!isValid()) {
            // The label shows the entry's position in the Quote only after the trade has become
            // valid.
            return "New " + TYPE_NAMES[type];
        } else {
            return TYPE_NAMES[type] + " ("
                    + model.indexOfEntry(this) + ")";
        }
    }

    public int compareTo(final Object o) {
        Date tradeDate = ((Trade) o).date;
        if (date.after(tradeDate)) {
            return 1;
        } else if (date.before(tradeDate)) {
            return -1;
        } else {
            return 0;
        }
    }

    public Object lookup(final Object name) {
        // Names are compared by reference, so callers must pass the FIELD_NAMES strings (or
        // identical interned literals). Commission and Amount both map to amount, and sign is
        // dropped for display.
        if (name == FIELD_NAMES[0][0]) {
            return toString();
        } else if (name == FIELD_NAMES[0][1]) {
            return dateText;
        } else if (name == FIELD_NAMES[0][2]) {
            return (quantity == 0f) ? null : (new Float(Math.abs(quantity)));
        } else if (name == FIELD_NAMES[0][3]) {
            return (price == 0f) ? null : (new Float(price));
        } else if ((name == FIELD_NAMES[0][4]) || (name == FIELD_NAMES[2][2])) {
            return (amount == 0f) ? null : (new Float(Math.abs(amount)));
        } else {
            System.out.println("Trade.get(" + name + ") returning null");
            return null;
        }
    }

    public Object store(final Object name, final Object value) {
        lookup(name);
        // A null value changes nothing and returns null.
        if (value == null) {
            return null;
        } else if (name == FIELD_NAMES[0][1]) {
            try {
                setDate((String) value);
            } catch (java.text.ParseException e) {
                JOptionPane.showMessageDialog(Main.mainWindow.window,
                        "Please enter the date as YYYY-MM-DD",
                        "Date Format Error", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        } else if (name == FIELD_NAMES[0][2]) {
            // Each setter returns a Boolean saying whether the trade is now valid.
            return new Boolean(setQuantity(((Float) value).floatValue()));
        } else if (name == FIELD_NAMES[0][3]) {
            return new Boolean(setPrice(((Float) value).floatValue()));
        } else if ((name == FIELD_NAMES[0][4]) || (name == FIELD_NAMES[2][2])) {
            return new Boolean(setAmount(((Float) value).floatValue()));
        } else {
            System.out.println("setValueAt() shouldn't be there 2");
            return null;
        }
    }

    public void save(final java.util.Properties props, final String id) {
        props.put(id + "type", Integer.toString(type));
        // The date is stored as epoch milliseconds, and numbers are stored with their sign.
        props.put(id + "date", Long.toString(date.getTime()));
        props.put(id + "price", Float.toString(price));
        props.put(id + "amount", Float.toString(amount));
        props.put(id + "quant", Float.toString(quantity));
    }

    public Trade(final Quote portfolio, final int pType) {
        super();
        this.model = portfolio;
        this.type = pType;
        // The date defaults to the time of construction.
        this.dateText = QuoteUtils.isoDateFormat.format(date);
    }

    public Trade(final Quote portfolio, final java.util.Properties props,
            final String id) {
        this(portfolio, Integer.parseInt(props.getProperty(id + "type")));
        // Each setter runs commitIfValid, so a complete stored trade registers with the Quote
        // during construction. Because the setters reapply the sign rule, a stored sign comes back
        // the same.
        setDate(new Date(Long.parseLong(props.getProperty(id + "date"))));
        setPrice((new Float(props.getProperty(id + "price"))).floatValue());
        setQuantity((new Float(props.getProperty(id + "quant"))).floatValue());
        setAmount((new Float(props.getProperty(id + "amount"))).floatValue());
    }
}
