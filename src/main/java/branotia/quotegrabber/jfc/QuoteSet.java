/*
 * The market data of one symbol (or one currency), shared by every Quote of that symbol through
 * Main.portfolios: named QuoteValues such as Symbol, Description, Last or news.title.0, the quote
 * type (the country index that picks the fetcher), and the time of the last update. A Quote that
 * observes the set has it fetched; fetchers set values, mark the set changed and notify its
 * observers. writeTo stores the values in the properties form that Main writes to global.dat, and
 * initialize reads them back under the same prefix.
 */
package branotia.quotegrabber.jfc;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

public class QuoteSet extends Observable
{
	public int type;
	public long lastUpdate = 0;
	private final Hashtable values = new Hashtable();

	public QuoteSet(int type)
	{
		this.type = type;
	}

	public boolean hasValue(String key)
	{
		return values.containsKey(key);
	}

	public Object getValue(String key)
	{
		return values.get(key);
	}

	public void setValue(String key, Object value)
	{
		setValue(key, value, lastUpdate);
	}

	/** Binary data (a chart image) is kept as it is; anything else becomes a QuoteValue. */
	public void setValue(String key, Object value, long time)
	{
		if (value instanceof byte[]) {
			values.put(key, value);
			return;
		}
		QuoteValue newValue = new QuoteValue(value, time);
		Object older = values.get(key);
		if (older instanceof QuoteValue)
			newValue.follow((QuoteValue) older);
		values.put(key, newValue);
	}

	/** A Quote that subscribes puts the set on the fetcher of its type. */
	public void addObserver(Observer o)
	{
		super.addObserver(o);
		if (o instanceof Quote)
			BaseQuoteFetcher.scheduleQuote(this);
	}

	/** When the last subscriber leaves, the set is no longer fetched. */
	public void deleteObserver(Observer o)
	{
		super.deleteObserver(o);
		if (o instanceof Quote && countObservers() == 0)
			BaseQuoteFetcher.removeQuote(this);
	}

	/** Public, so that the fetchers can mark the set changed before they notify. */
	public synchronized void setChanged()
	{
		super.setChanged();
	}

	/** Values read back carry the time 1, so they show as stale until the next update. */
	public void initialize(Properties p, String prefix)
	{
		for (Enumeration e = p.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix))
				setValue(key.substring(prefix.length()), p.getProperty(key), 1L);
		}
	}

	public void writeTo(StringBuffer out, String prefix)
	{
		Properties p = new Properties();
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (values.get(key) instanceof QuoteValue)
				p.put(prefix + key, String.valueOf(((QuoteValue) values.get(key)).value));
		}
		StringWriter text = new StringWriter();
		try {
			p.store(text, null);
		} catch (java.io.IOException cannotHappen) {}
		// drop the date comment that store writes first
		out.append(text.toString().substring(text.toString().indexOf('\n') + 1));
	}

	/** The symbol, which is the key the fetchers hold the set under. */
	public String toString()
	{
		return String.valueOf(values.get("Symbol"));
	}
}
