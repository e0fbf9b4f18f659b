/*
 * Represents one security: its symbol and country, the user's trades and price alerts, and
 * position figures derived from the trades. Each quote attaches to a QuoteSet kept in
 * Main.portfolios under its qualified symbol, so quotes with the same symbol and country share
 * market data, and field lookups try that shared data before the computed table. recalculate
 * replays the trades into quantity, average cost and realised and potential results. update
 * refreshes the price-dependent results when the shared data reports a new set, notifies this
 * quote's own observers and then runs the alerts.
 */
package branotia.quotegrabber.jfc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Quote extends Observable implements Cloneable, QuoteUtils.Comparable, Observer, PreferenceKeys
{
	static final long serialVersionUID = -2248418238452848963L;
	
	/**
	 * Country indexes double as positions in countryCodes, so each constant must stay aligned with
	 * its code.
	 */
	static final int COUNTRY_AU = 0;
	static final int COUNTRY_CA = 1;
	static final int COUNTRY_CH = 2;
	static final int COUNTRY_DE = 3;
	static final int COUNTRY_ES = 4;
	static final int COUNTRY_FR = 5;
	static final int COUNTRY_IT = 6;
	static final int COUNTRY_NO = 7;
	static final int COUNTRY_NZ = 8;
	static final int COUNTRY_SE = 9;
	static final int COUNTRY_UK = 10;
	static final int COUNTRY_US = 11;
	static final int COUNTRY_FX = 12;
	
	static final String[] countryCodes =
		{"au", "ca", "ch", "de", "es", "fr", "it", "no", "nz", "se", "uk", "us", "fx"};


	// Parses the symbol of the given quote: sets its country and strips a
	// known country suffix from the symbol (and from the display name if equal)
	private static void parseSymbol(Quote quote)
	{
		// The symbol must be non-empty, as the no-dot branch reads its first character. The search
		// uses the last dot, so for bhp.au the suffix AU matches index 0, country becomes
		// COUNTRY_AU and the symbol becomes BHP.
		quote.symbol = quote.symbol.toUpperCase().trim();
		int dot;
		if ((dot = quote.symbol.lastIndexOf('.')) != -1)
		{
			String endpiece = quote.symbol.substring(dot + 1).toUpperCase();
			for (int i = 0; i < countryCodes.length; i++)
			{
				if (endpiece.equalsIgnoreCase(countryCodes[i]))
				{
					quote.country = i;
					String secsymbol = quote.symbol.substring(0, dot);
					// The display name is only shortened when it equals the full symbol ignoring
					// case, so a custom display name survives.
					if (quote.symbol.equalsIgnoreCase(quote.displayName))
						quote.displayName = secsymbol;
					quote.symbol = secsymbol;
					return;
				}
			}
			// These suffixes set Canada but stay in the symbol, so RY.TO qualifies as RY.TO.ca.
			if (endpiece.equals("M") || endpiece.equals("TO") || endpiece.equals("VC"))
				quote.country = COUNTRY_CA;
		}
		else
		{
			// Check if it starts with a digit, and assume in that case
			// that we're dealing with an european paper
			if (Character.isDigit(quote.symbol.charAt(0)))
				quote.country = COUNTRY_FR;
			else
				quote.country = COUNTRY_US;
		}
	}


	private String displayName;

	private String symbol;

	/**
	 * Vector containing the transactions (requires calculations)
	 */
	private final Vector trades = new Vector();

	/**
	 * Alerts
	 */
	private final Vector alerts = new Vector();

	/**
	 * Some calculated values
	 */
	float quantity = 0.0F;

	/**
	 * Profit already realised by cutting or reversing the position, accumulated by recalculate.
	 */
	float realResult = 0.0F;

	/**
	 * Unrealised result: (last price - average cost) * quantity.
	 */
	float potResult = 0.0F;

	/**
	 * Average cost per unit of the open position.
	 */
	float cost = 0.0F;

	/**
	 * Shared quote data and the country index of the quote
	 */
	protected QuoteSet data;
	/**
	 * Defaults to US; parseSymbol overwrites it during construction.
	 */
	protected int country = COUNTRY_US;
	
	/**
	 * Variables containing information computated from the trades and the data.
	 */
	private final Hashtable computed = new Hashtable();

	/**
	 * Runs every alert's check and shows one modal warning per set bit, in the order last, bid,
	 * variation, volume; for example a result of 9 (1 | 8) shows the Last and Bid dialogs.
	 */
	public void showAlerts()
	{
		PriceAlert pa;
		String message = "";
		for (Enumeration e = alerts.elements(); e.hasMoreElements();)
		{
			pa = (PriceAlert) e.nextElement();
			// check() returns a bit mask of PriceAlert's FLAG_ values
			int res;
			if (((res = pa.check()) & PriceAlert.FLAG_LAST) != 0)
				JOptionPane.showMessageDialog(null,
				                              displayName + ": " + pa.triggerLast +
				                              " Last triggered.",
				                              "Alert", JOptionPane.WARNING_MESSAGE);
			if ((res & PriceAlert.FLAG_BID) != 0)
				JOptionPane.showMessageDialog(null,
				                              displayName + ": " + pa.triggerBid +
				                              " Bid triggered.",
				                              "Alert", JOptionPane.WARNING_MESSAGE);
			if ((res & PriceAlert.FLAG_VAR) != 0)
				JOptionPane.showMessageDialog(null,
				                              displayName + ": " + pa.triggerVar +
				                              " maximum variation triggered.",
				                              "Alert", JOptionPane.WARNING_MESSAGE);
			if ((res & PriceAlert.FLAG_VOLUME) != 0)
				JOptionPane.showMessageDialog(null,
				                              displayName + ": " + pa.triggerVolume +
				                              " maximum volume exceeded.",
				                              "Alert", JOptionPane.WARNING_MESSAGE);
		}
	}


	// Adds an alert or a trade (depending on the object)
	public boolean addEntry(Object o)
	{
		// Entries equal to one already held are not added twice, but a trade always triggers
		// recalculate; objects of other types are ignored, and the result is true in every case.
		if (o instanceof Trade)
		{
			if (!trades.contains(o))
				trades.addElement(o);
			recalculate();
		}
		else if (o instanceof PriceAlert)
		{
			if (!alerts.contains(o))
				alerts.addElement(o);
		}
		return true;
	}


	// Removes an alert or a trade (depending on the object)
	public boolean removeEntry(Object o)
	{
		// Returns false only when a trade or alert is absent; any other object returns true
		// without changes.
		if (o instanceof Trade)
		{
			if (!trades.contains(o))
				return false;
			trades.removeElement(o);
			recalculate();
		}
		else if (o instanceof PriceAlert)
		{
			if (!alerts.contains(o))
				return false;
			alerts.removeElement(o);
		}
		return true;
	}


	/**
	 * For a trade, returns its position among trades of the same type, matched by identity: with
	 * trade types 0, 1, 0 the third trade gives 1. Anything not found, or not a trade or alert,
	 * gives -1.
	 */
	public int indexOfEntry(Object o)
	{
		if (o instanceof PriceAlert)
			return alerts.indexOf(o);
		else if (o instanceof Trade)
		{
			int tradeType = ((Trade) o).type;
			int count = -1;
			Trade t;
			for (int i = 0, s = trades.size(); i < s; i++)
			{
				t = (Trade) trades.elementAt(i);
				if (t.type == tradeType)
				{
					count++;
					if (t == o)
						return count;
				}
			}
			return -1;
		}
		return -1;
	}


	/**
	 * Keeps trades whose type equals the argument, then appends a new Trade for that value as an
	 * extra row.
	 */
	public Vector getTradesOfType(int tradeType)
	{
		Vector filtered = new Vector();
		Trade t = null;
		for (int i = 0, s = trades.size(); i < s; i++)
		{
			t = (Trade) trades.elementAt(i);
			if (t.type == tradeType)
				filtered.addElement(t);
		}
		filtered.addElement(new Trade(this, tradeType));
		return filtered;
	}


	public Vector getAlertRows()
	{
		// Shallow clone, so the extra PriceAlert row is added to the copy and never to alerts
		// itself.
		Vector res = (Vector) alerts.clone();
		res.addElement(new PriceAlert(this));
		return res;
	}


	// Recalculates the quote after one of the component trades has been updated.
	private void recalculate()
	{
		// Rebuilds the position from scratch on each call, which is why quantity, realised result
		// and cost are reset first.
		quantity = 0.0F;
		realResult = 0.0F;
		cost = 0.0F;
		Trade t;
		// Trades are sorted in place before being replayed, since the average cost depends on
		// their order.
		QuoteUtils.sortVector(trades);
		for (int i = 0; i < trades.size(); i++)
		{
			t = (Trade) trades.elementAt(i);
			// only buys, sells and splits affect the position
			if (((1 << t.type) & ((1 << Trade.TYPE_BUY) | (1 << Trade.TYPE_SELL)
					| (1 << Trade.TYPE_STOCK_SPLIT))) != 0)
			{
				// Worked example: buy 3 at 3 gives cost 3; buy 1 at 4 gives cost (9 + 4) / 4 =
				// 3.25 and quantity 4; sell -2 at 5 cuts, adding -2 * (3.25 - 5) = 3.5; sell -5 at
				// 6 reverses, adding 2 * (6 - 3.25) = 5.5, leaving realResult 9, cost 6 and
				// quantity -3.
				if (Math.abs(t.quantity) > Math.abs(quantity) &&
				    Math.abs(t.quantity) > Math.abs(quantity + t.quantity))
				{
					// Case #4: Multiplier is changing sign. Previous quantity decreases, new quantity increases.
					// Calculate result of the 'old' trade
					realResult += quantity * (t.price - cost);
					// After a reversal the leftover quantity is a new position opened at this
					// trade's price.
					cost = t.price;
				}
				else if (Math.abs(quantity + t.quantity) < Math.abs(quantity))
				{
					// Case #3: Cutting position.
					// Update the multiplier & result, leaving cost unchanged
					// (if we assume sign(t.quantity) == sign(quantity) then the
					// negative signs cancel out)
					realResult += t.quantity * (cost - t.price);
				}
				else
				{
					// Case #1 and #2: Increasing position, e.g. for a long position:
					// Bottom line: If I buy 3 stocks at $3 and 1 at $4, it's the
					// same as buying 4 at $3.25. current position size is used
					// as the multiplier
					cost = (cost * quantity + t.price * t.quantity) / (t.quantity + quantity);
				}
				// accumulate quantity so that we can cancel it out
				// or take it into account for the next trades)
				quantity += t.quantity;
			}
		}
		// Potential result: difference between last price and cost, times quantity
		QuoteValue lastval = (QuoteValue) getField("Last");
		// A missing Last value counts as 0, making the potential result -cost * quantity.
		potResult = ((lastval != null) ? lastval.getNumericValue() : 0.0F) - cost;
		potResult *= quantity;
		// Update all the values
		computed.put("Quantity", new QuoteValue(QuoteUtils.integerFormat.format(quantity), data.lastUpdate));
		computed.put("Cost", new QuoteValue((cost > 0.0F) ? QuoteUtils.decimalFormat.format(cost) : "", data.lastUpdate));
		computed.put("Capital", new QuoteValue(QuoteUtils.integerFormat.format(cost * quantity), data.lastUpdate));
		computed.put("Real_Result", new QuoteValue(QuoteUtils.integerFormat.format(realResult), data.lastUpdate));
		computed.put("Pot_Result", new QuoteValue(QuoteUtils.integerFormat.format(potResult), data.lastUpdate));
		computed.put("Result", new QuoteValue(QuoteUtils.integerFormat.format(realResult + potResult), data.lastUpdate));
	}


	public void update(Observable o, Object arg)
	{
		// Only notifications carrying a QuoteSet are handled; other arguments are ignored.
		if (arg instanceof QuoteSet)
		{
			// Update values that aren't already up to date.
			QuoteValue lastval = (QuoteValue) data.getValue("Last");
			// Results are refreshed here only when Last has moved, and are stamped with 0 instead
			// of an update time.
			if (lastval != null && lastval.changeDirection != 0)
			{
				computed.put("Pot_Result", new QuoteValue(QuoteUtils.integerFormat.format((lastval.getNumericValue() - cost) * quantity), 0L));
				computed.put("Result", new QuoteValue(QuoteUtils.integerFormat.format(realResult + (lastval.getNumericValue() - cost) * quantity), 0L));
			}
			// java.util.Observable skips notifyObservers unless setChanged was called first;
			// observers receive this quote, and alerts run after them.
			setChanged();
			notifyObservers(this);
			showAlerts();
		}
	}


	// Returns the display name
	public String toString()
	{
		return displayName;
	}

	public int getCountry()
	{
		return country;
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public String getLabel()
	{
		// Assumes a Description field exists, which the constructor stores in the shared data.
		String descr = ((QuoteValue) getField("Description")).toString();
		String ctry = "";
		// With default settings the label is "[us] " plus the title-cased description, or the
		// symbol when the description equals it.
		if ("true".equals(Main.config.getProperty("display.country.extension", "true")))
			ctry = "[" + countryCodes[country] + "] ";
		if (!"true".equals(Main.config.getProperty("display.only.symbol", "false")) &&
		    !symbol.equalsIgnoreCase(descr))
			return ctry + QuoteUtils.toTitleCase(descr);
		else
			return ctry + symbol;
	}

	// Orders quotes by country
	public int compareTo(Object o)
	{
		// Compares country only, so two quotes from the same country compare as equal here.
		Quote another = (Quote) o;
		if (this.country < another.country)
			return -1;
		else if (this.country > another.country)
			return 1;
		else
			return 0;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public String getQualifiedSymbol()
	{
		// For symbol BHP in country 0 this gives BHP.au; equals and hashCode both use it, so
		// display names don't affect identity.
		return symbol + '.' + countryCodes[country];
	}

	public boolean hasField(String id)
	{
		if (data.hasValue(id))
			return true;
		else if (computed.containsKey(id))
			return true;
		else
			return false;
	}

	public Object getField(String id)
	{
		// A shared data value wins over a computed value with the same id.
		if (data.hasValue(id))
			return data.getValue(id);
		else if (computed.containsKey(id))
			return computed.get(id);
		else
			return null;
	}

	public final static int indexOfCountry(String name)
	{
		// Case-insensitive; an unknown code returns -1.
		for (int i = 0; i < countryCodes.length; i++)
			if (name.equalsIgnoreCase(countryCodes[i]))
				return i;
		return -1;
	}

	public void saveProperties(Properties p, String prefix)
	{
		// Entries are numbered from 0 under prefix + alert|i| and trade|i|, the same pattern the
		// loading constructor scans until the first missing index.
		int len = alerts.size();
		for (int i = 0; i < len; i++)
			((PriceAlert) alerts.elementAt(i)).save(p, prefix + "alert|" + i + "|");
		len = trades.size();
		for (int i = 0; i < len; i++)
			((Trade) trades.elementAt(i)).save(p, prefix + "trade|" + i + "|");
	}

	protected void finalize() throws Throwable
	{
		// Detaches this quote from the shared data when it is collected.
		data.deleteObserver(this);
		if (data.countObservers() < 1)
			Main.portfolios.remove(data);
	}

	public boolean equals(Object o)
	{
		if (o instanceof Quote)
			return this.getQualifiedSymbol().equals(((Quote) o).getQualifiedSymbol());
		else
			return false;
	}


	public int hashCode()
	{
		return this.getQualifiedSymbol().hashCode();
	}

	public Quote(String symbol, Properties config, String base)
	{
		// The quote itself gets the decoded symbol, while the config keys below use the symbol as
		// passed.
		this(QuoteUtils.urlDecode(symbol));

		// Alerts
		String idx = base + symbol + "|alert|";
		// Reads alerts at indexes 0, 1, ... while a |last key exists, so the first gap ends the
		// load; a failing entry is printed and skipped. Each PriceAlert receives this quote, and
		// the result is not kept here.
		for (int i = 0; config.containsKey(idx + i + "|last"); i++)
		{
			try
			{
				new PriceAlert(this, config, idx + i + "|");
			}
			catch (Exception e)
			{ e.printStackTrace(); }
		}
		// Trades
		idx = base + symbol + "|trade|";
		// Trades load the same way, keyed on |date.
		for (int i = 0; config.containsKey(idx + i + "|date"); i++)
		{
			try
			{
				new Trade(this, config, idx + i + "|");
			}
			catch (Exception e)
			{ e.printStackTrace(); }
		}
	}

	public Quote(String symbol)
	{
		// The symbol doubles as the display name.
		this(symbol, symbol);
	}

	public Quote(String symbol, String description)
	{
		// Initialize quote identifiers. Additional quotes with the same symbol but
		// different display names are substantively the same quote.
		this.displayName = description;
		this.symbol = symbol;
		// parseSymbol must run before the lookup below, since the qualified symbol depends on the
		// stripped symbol and country.
		parseSymbol(this);
		// Attach to an existing portfolio (shared between subscribers)
		// or else create and add a new one
		data = (QuoteSet) Main.portfolios.get(getQualifiedSymbol());
		// The first quote for a qualified symbol creates and registers the shared set and later
		// ones reuse it; data must be set before recalculate, which reads it.
		if (data == null)
			Main.portfolios.put(getQualifiedSymbol(), data = new QuoteSet(country));
		data.setValue("Description", this.displayName);
		data.setValue("Symbol", this.symbol);
        // Splits calculations
        recalculate();
    }
}
