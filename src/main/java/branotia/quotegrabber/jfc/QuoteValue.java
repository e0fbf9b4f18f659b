/*
 * One value of a quote set as a provider delivered it: a string from a page, or a number or date
 * from a stream. getNumericValue reads it as a number (commas, signs, % and fractions such as
 * "12 1/4" allowed) and gives Float.MIN_VALUE for text that is no number, which the table cell
 * renderer centres. A value that replaces an older one of the same key remembers the older number
 * and whether the new one went up (changeDirection 1), down (-1) or stayed (0), for the arrows,
 * colours and price alerts. Values are ordered by number, or by text when either is no number.
 */
package branotia.quotegrabber.jfc;

import java.text.DateFormat;
import java.util.Date;

public class QuoteValue implements QuoteUtils.Comparable
{
	final Object value;
	/** Time of the update that delivered the value, 0 when unknown. */
	public long timestamp;
	public int changeDirection = 0;
	private final float numericValue;
	private float previousValue;

	public QuoteValue(Object value, long timestamp)
	{
		this.value = value;
		this.timestamp = timestamp;
		numericValue = parse(value);
		previousValue = numericValue;
	}

	/** Keeps the number of the value this one replaces and the direction of the change. */
	void follow(QuoteValue older)
	{
		if (older == null || older.numericValue == Float.MIN_VALUE || numericValue == Float.MIN_VALUE)
			return;
		previousValue = older.numericValue;
		changeDirection = (numericValue > previousValue) ? 1 : (numericValue < previousValue) ? -1 : 0;
	}

	private static float parse(Object o)
	{
		if (o instanceof Number)
			return ((Number) o).floatValue();
		String s = String.valueOf(o).replace(",", "").replace("%", "").trim();
		try {
			if (s.indexOf('/') != -1)
				return QuoteUtils.parseFraction(s);
			return Float.parseFloat(s.startsWith("+") ? s.substring(1) : s);
		} catch (Exception e) {
			return Float.MIN_VALUE;
		}
	}

	public float getNumericValue()
	{
		return numericValue;
	}

	public float getPreviousValue()
	{
		return previousValue;
	}

	/** A value older than two refresh intervals is stale; one of unknown time is not. */
	public boolean isStale()
	{
		return timestamp > 0 && System.currentTimeMillis() - timestamp > 2 * Main.refreshInterval;
	}

	/** The text as delivered; a number that came as such is shown as a fraction. */
	public String getRawText()
	{
		if (value instanceof Float || value instanceof Double)
			return QuoteUtils.toFractionString(numericValue);
		return toString();
	}

	public String toString()
	{
		if (value instanceof Float || value instanceof Double
		    || (value instanceof String && ((String) value).indexOf('/') != -1 && numericValue != Float.MIN_VALUE))
			return QuoteUtils.decimalFormat.format(numericValue);
		if (value instanceof Date)
			return DateFormat.getTimeInstance(DateFormat.SHORT).format((Date) value);
		return String.valueOf(value);
	}

	public int compareTo(Object o)
	{
		QuoteValue other = (QuoteValue) o;
		if (other == null)
			return 1;
		if (numericValue == Float.MIN_VALUE || other.numericValue == Float.MIN_VALUE)
			return toString().compareTo(other.toString());
		return Float.compare(numericValue, other.numericValue);
	}
}
