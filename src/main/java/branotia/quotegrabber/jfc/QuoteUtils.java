/*
 * Holds the program's shared helpers as static members of a class that cannot be instantiated. It
 * keeps display constants, icons loaded from /images while the class initializes, and number and
 * date formats, and it compiles its Perl5 patterns once in the static block. Network helpers read
 * whole responses through readAll, which can also report progress text to an optional Observer.
 * Other helpers turn table models into delimited text, parse and format fractions and elapsed
 * times, sort parallel arrays, rebase and average x/y series, and strip HTML down to text plus
 * anchor tags. The nested PasswdHasher computes a SHA-1 style digest in static state that each
 * hashPassword call resets.
 */
package branotia.quotegrabber.jfc;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class QuoteUtils implements PreferenceKeys {
	public static final Font smallFont = new Font("Dialog", Font.PLAIN, 10);
	public static final Color lightGrey = new Color(0xBBBBBB);
	public static final Color paletteColor1 = new Color(0xFF00008E);
	public static final Color upColor = new Color(0xFF3CB371);
	public static final Color paletteColor3 = new Color(0xFF7969EF);
	public static final Color downColor = new Color(0xCD2626);
	public static final Color darkHeaderColor = new Color(0xFF6959CF);
	public static final Color lightHeaderColor = new Color(0xFFC6CECE);
	public static final Color paletteColor7 = new Color(0xFF288A51);
	public static final Color paletteColor8 = new Color(0xFF39B271);
	public static final Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Icons load while the class initializes, and a missing resource leaves the field null because
	 * loadImageIcon catches the failure.
	 */
	public static final ImageIcon nullArrowIcon = loadImageIcon("null_arrow.gif");
	public static final ImageIcon upArrowIcon = loadImageIcon("haut_small.gif");
	public static final ImageIcon keyIcon = loadImageIcon("key.gif");
	public static final ImageIcon downArrowIcon = loadImageIcon("bas_small.gif");
	public static final ImageIcon portfolioIcon = loadImageIcon("portfolio.gif");
	public static final ImageIcon folderIcon = loadImageIcon("mini_folder.gif");
	public static final ImageIcon openBookIcon = loadImageIcon("open_book.gif");
	public static final ImageIcon closedBookIcon = loadImageIcon("closed_book.gif");
	public static final ImageIcon helpItemIcon = loadImageIcon("help_item.gif");
	public static Perl5Pattern cachedPattern1 = null;
	public static Perl5Pattern cachedPattern2 = null;
	public static final Perl5Compiler patternCompiler = new Perl5Compiler();
	/**
	 * The matcher keeps its last match, which decodeNumericEntities reads through getMatch, so
	 * every pattern helper here shares its state.
	 */
	public static final Perl5Matcher patternMatcher = new Perl5Matcher();
	static final DecimalFormat integerFormat = (DecimalFormat) NumberFormat
			.getInstance();
	static final DecimalFormat percentFormat = (DecimalFormat) NumberFormat
			.getPercentInstance();
	static final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
			.getInstance();
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss");
	public static final SimpleDateFormat hourMinuteAmPmFormat = new SimpleDateFormat(
			"hh:mma");
	public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"dd/MM/yy");
	public static final SimpleDateFormat slashTimeFormat = new SimpleDateFormat(
			"HH/mm/ss");
	public static final Perl5Substitution emptySubstitution = new Perl5Substitution(
			"", -1);
	public static final Perl5Substitution spaceSubstitution = new Perl5Substitution(
			" ", -1);
	public static final String quoteBaseUrl = "http://www.quoteprovider.example/quote/";

	public static final String formatFloat(float f) {
		return decimalFormat.format(f);
	}

	private QuoteUtils() {
	}

	/**
	 * Only a window whose left or top edge lies beyond four fifths of the screen is moved, to the
	 * screen's middle line, and width and height are kept. On a 1280x1024 screen, x = 1100 exceeds
	 * 1024 and becomes 640, while x = 900 stays.
	 */
	public static final Rectangle clampToScreen(Rectangle rc) {
		Dimension d = toolkit.getScreenSize();
		Rectangle rc2 = new Rectangle(rc.x, rc.y, rc.width, rc.height);

		if (rc.x > d.width * 4 / 5)
			rc2.x = d.width / 2;

		if (rc.y > d.height * 4 / 5)
			rc2.y = d.height / 2;

		return rc2;
	}

	/**
	 * Returns the full response body. When obs is given, it sees a contacting message, then byte
	 * counts from readAll followed by the host name, then an empty string once the read ends.
	 */
	public static final byte[] fetchUrlBytes(URL url, Observer obs)
			throws Exception {
		// when running as an applet, requests go through a proxy script on
		// the host that served the applet
		if (Main.isApplet()) {
			url = new URL(Main.applet.getDocumentBase(), "tools/nph-proxy.cgi?url="
					+ URLEncoder.encode(url.toString()));
		}

		URLConnection conn = url.openConnection();

		conn.setRequestProperty("User-Agent", USER_AGENT_STRING);

		// The stored value is sent after "Basic " as it is, so it must already be in the encoded
		// form that the Basic scheme expects.
		if (Main.config.containsKey("proxy.encodedProxyAuth"))
			conn.setRequestProperty("Proxy-Authorization", "Basic "
					+ Main.config.getProperty("proxy.encodedProxyAuth"));

		if (obs != null)
			obs.update(null, "Contacting host...");

		byte[] result = readAll(conn.getInputStream(), obs," from " + url.getHost());

		if (obs != null)
			obs.update(null, "");

		return result;
	}

	/**
	 * Unlike fetchUrlBytes, this calls obs without a null check, so callers must pass one. Any
	 * failure from Delegate.strFromSecureURL reaches the caller unchanged.
	 */
	public static final String fetchSecureUrlString(String url, Observer obs)
			throws Exception {
		try {
			obs.update(null, "Contacting host...");
			return Delegate.strFromSecureURL(url);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The container's layout must be a GridBagLayout, or the cast throws ClassCastException.
	 * Insets are set only when the paddings add up to more than zero, so all-zero padding keeps
	 * the default insets of GridBagConstraints.
	 */
	public static final void addGridBagComponent(Container c, Component comp,
			int gridx, int gridy, int gridwidth, int gridheight, int fill,
			int align, double weightx, double weighty, int paddingTop,
			int paddingLeft, int paddingBottom, int paddingRight) {
		GridBagConstraints l = new GridBagConstraints();

		l.gridx = gridx;
		l.gridy = gridy;
		l.gridwidth = gridwidth;
		l.gridheight = gridheight;
		l.fill = fill;
		l.anchor = align;
		l.weightx = weightx;
		l.weighty = weighty;

		if (paddingTop + paddingLeft + paddingBottom + paddingRight > 0)
			l.insets = new Insets(paddingTop, paddingLeft, paddingBottom,
					paddingRight);

		((GridBagLayout) c.getLayout()).setConstraints(comp, l);
		c.add(comp);
	}

	/**
	 * Sorts ascending in place by way of an array copy, so the elements must implement the nested
	 * Comparable interface.
	 */
	public static void sortVector(Vector v) {
		Object[] a = new Object[v.size()];

		v.copyInto(a);
		QuoteUtils.quickSort(a, null, 0, a.length - 1, true);

		for (int i = 0; i < a.length; i++)
			v.setElementAt(a[i], i);
	}

	/**
	 * Uses a Hoare-style partition around the middle element of a1[from_idx..to_idx], with both
	 * bounds inclusive, then recurses on each side. Each swap in a1 is repeated in a2 when a2 is
	 * non-null, so a2 stays aligned with the keys. When asc_flag is false, the sort is descending.
	 */
	public static void quickSort(Object[] a1, Object[] a2, int from_idx,
			int to_idx, boolean asc_flag) {
		if (a1.length <= 1)
			return;

		int x = from_idx;
		int y = to_idx;
		// Comparable here is the nested QuoteUtils.Comparable, which shadows java.lang.Comparable
		// inside this class.
		Comparable m = (Comparable) a1[(from_idx + to_idx) / 2];

		do {
			if (asc_flag) {
				while (x < to_idx && m.compareTo(a1[x]) > 0)
					x++;

				while (y > from_idx && m.compareTo(a1[y]) < 0)
					y--;
			} else {
				while (x < to_idx && m.compareTo(a1[x]) < 0)
					x++;

				while (y > from_idx && m.compareTo(a1[y]) > 0)
					y--;
			}

			if (x < y) {
				Object swap = a1[x];

				a1[x] = a1[y];
				a1[y] = swap;

				if (a2 != null) {
					swap = a2[x];
					a2[x] = a2[y];
					a2[y] = swap;
				}
			}

			// Stepping both indices past the swapped pair makes sure the scan advances, so the
			// do-while ends.
			if (x <= y) {
				x++;
				y--;
			}
		} while (x <= y);

		if (from_idx < y)
			quickSort(a1, a2, from_idx, y, asc_flag);

		if (x < to_idx)
			quickSort(a1, a2, x, to_idx, asc_flag);
	}

	/**
	 * The file's first serialized object must be a Vector, or the cast fails.
	 */
	public static final Vector readVectorFromFile(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		ObjectInputStream ois = new ObjectInputStream(fis);

		Vector result = (Vector) ois.readObject();
		ois.close();
		fis.close();

		return result;
	}

	/**
	 * Splits on space, hyphen, slash and underscore and keeps them as tokens, so "NEW york-city"
	 * becomes "New York-City". The delimiters pass through unchanged, and an empty input gives an
	 * empty string.
	 */
	public static final String toTitleCase(String s) {
		String result = "";

		StringTokenizer tokenizer = new StringTokenizer(s, " -/_", true);

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			result += token.substring(0, 1).toUpperCase()
					+ (token.length() > 1 ? token.substring(1).toLowerCase()
							: "");
		}

		return result.trim();
	}

	/**
	 * Every separator ends a field, so empty fields are kept: "a,,b" gives a, an empty field and
	 * b, and an empty string gives one empty field.
	 */
	public static final Vector splitToVector(String s, char separator) {
		char[] a = s.toCharArray();
		StringBuffer b = new StringBuffer();
		Vector result = new Vector();

		for (int i = 0; i < a.length; i++) {
			if (a[i] == separator) {
				result.addElement(b.toString());
				b.setLength(0);
			} else
				b.append(a[i]);
		}

		result.addElement(b.toString());
		return result;
	}

	public static final String[] splitToArray(String s, char separator) {
		Vector v = splitToVector(s, separator);
		String[] result = new String[v.size()];

		v.copyInto(result);
		return result;
	}

	/**
	 * StringTokenizer drops empty fields, so "1,,2" gives {1, 2}. A field that is not numeric
	 * throws NumberFormatException.
	 */
	public static final int[] parseIntArray(String s, char separator) {
		StringTokenizer tokenizer = new StringTokenizer(s, String
				.valueOf(separator));
		int[] result = new int[tokenizer.countTokens()];
		int i = 0;

		while (tokenizer.hasMoreTokens()) {
			result[i] = Integer.parseInt(tokenizer.nextToken());
			i++;
		}

		return result;
	}

	/**
	 * Fills the array in order from s, and any slot past the parsed values gets its own index. For
	 * example, length 4 with "7|9" gives {7, 9, 2, 3}.
	 */
	public static final void fillIntArray(int[] array, String s, char separator) {
		StringTokenizer tokenizer = new StringTokenizer(s, String
				.valueOf(separator));

		for (int i = 0; i < array.length; i++) {
			if (tokenizer.hasMoreTokens()) {
				array[i] = Integer.parseInt(tokenizer.nextToken());
			} else {
				array[i] = i;
			}
		}
	}

	/**
	 * Takes the floor of the base-2 log through natural logs, so 10 gives 3. Zero and negative
	 * numbers give -1.
	 */
	public static final int log2(int i) {
		return i <= 0 ? -1 : (int) (Math.log(i) / Math.log(2));
	}

	/**
	 * i & -i keeps only the lowest set bit, which equals i when just one bit is set: 8 passes,
	 * while 12 gives 4 and fails. Zero and Integer.MIN_VALUE also return true.
	 */
	public static final boolean isPowerOfTwo(int i) {
		return (i & -i) == i;
	}

	/**
	 * Reads from /images on the classpath. Any failure, a missing resource included, prints the
	 * stack trace and returns null.
	 */
	public static final ImageIcon loadImageIcon(String s) {
		ImageIcon icon = null;

		try {
			icon = new ImageIcon(readAll(Main.class.getResourceAsStream(
					"/images/" + s)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return icon;
	}

	public static final byte[] readAll(InputStream s) throws Exception {
		return readAll(s, null, null);
	}

	public static final byte[] readAll(InputStream s, Observer obs)
			throws Exception {
		return readAll(s, obs, "");
	}

	/**
	 * Reads to the end of the stream and then closes it, so the caller gives up the stream. A
	 * 700-byte stream first reads 512 bytes, then reads 188 at offset 512, and returns 700 bytes.
	 */
	public static final byte[] readAll(InputStream s, Observer obs, String msg)
			throws Exception {
		byte[] r = new byte[0];
		byte[] buf = new byte[512];
		int bytesRead;
		int totalBytes = 0;

		// buf holds the bytes read so far plus room for the next 512
		while ((bytesRead = s.read(buf, r.length, 512)) != -1) {
			r = new byte[r.length + bytesRead];
			System.arraycopy(buf, 0, r, 0, r.length);
			buf = new byte[r.length + 512];
			System.arraycopy(r, 0, buf, 0, r.length);
			// The progress message is the running total followed by msg, for example "read 512
			// bytes from host".
			if (obs != null)
				obs.update(null, "read " + (totalBytes += bytesRead) + " bytes" 
						+ msg);
		}

		s.close();
		return r;
	}

	/**
	 * Offers dataDir/<model name>.txt as the default target and writes toString(model) there.
	 * Write failures are only printed.
	 */
	public static final void saveToFile(ListTableModel model) {
		JFileChooser chooser = new JFileChooser(new File(Main.dataDir,
				model.name + ".txt"));

		// Cancel, or closing the dialog, writes nothing
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;

		String data = QuoteUtils.toString(model);

		if (chooser.getSelectedFile() == null)
			return;

		try {
			FileWriter writer = new FileWriter(chooser.getSelectedFile());

			writer.write(data, 0, data.length());
			writer.close();
		} catch (Exception e) {
			System.out.println("toFile:" + e);
		}
	}

	/**
	 * Row 0 is written like any other row, and rowToString also uses it to choose the columns.
	 */
	public static final String toString(ListTableModel model) {
		String h = "";
		int nr = model.getRowCount();
		int nc = model.getColumnCount();

		h += rowToString(model, 0, nc);

		// row 0 is already written above
		for (int i = 1; i < nr; i++) {
			h += rowToString(model, i, nc);
		}

		return h;
	}

	/**
	 * Writes row i's cells for those columns whose row 0 cell has non-empty text, each followed by
	 * Main.fieldSeparator. The last character, which is the trailing separator when that separator
	 * is one char, is then replaced by Main.lineSeparator.
	 */
	public static final String rowToString(ListTableModel m, int i, int nc) {
		String h = "";

		for (int col = 0; col < nc; col++) {
			Object s;

			// cells hold QuoteValues, written as their text
			if ((s = m.getValueAt(0, col)) != null && (!s.toString().equals("")))
				h += String.valueOf(m.getValueAt(i, col)) + Main.fieldSeparator;
		}

		return h.substring(0, h.length() - 1) + Main.lineSeparator;
	}

	/**
	 * Reads the whole file in 64-byte chunks. Any read failure returns null instead of an icon.
	 */
	public static final ImageIcon loadImageFromFile(File file) {
		InputStream is = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int bytesRead;
		byte[] buf = new byte[64];

		try {
			is = new FileInputStream(file);

			while ((bytesRead = is.read(buf)) != -1)
				os.write(buf, 0, bytesRead);

			is.close();
			os.close();
		} catch (Exception e) {
			return null;
		}

		return new ImageIcon(os.toByteArray());
	}

	/**
	 * The cell's renderer must be a DefaultTableCellRenderer. The color is set on the renderer
	 * object itself, so every cell drawn with that same renderer gets it.
	 */
	public static final void setCellForeground(JTable table, int rowIndex,
			int columnIndex, Color color) {
		((DefaultTableCellRenderer) table.getCellRenderer(rowIndex, columnIndex))
				.setForeground(color);
	}

	/**
	 * Sends input as a urlencoded form body and returns the response text. readLine strips the
	 * line ends and they are not put back, so the lines are joined with nothing between them.
	 */
	public static final String postFormData(String input, URL url)
			throws Exception {
		URLConnection conn = url.openConnection();

		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-length", Integer
				.toString(input.length()));

		OutputStream os = conn.getOutputStream();
		PrintWriter writer = new PrintWriter(os);

		writer.println(input);
		writer.close();
		os.close();

		BufferedReader reader = new BufferedReader(new InputStreamReader(conn
				.getInputStream()));
		String output = "", line;

		while ((line = reader.readLine()) != null) {
			output += line;
		}

		reader.close();
		return output;
	}

	/**
	 * Counts set bits by testing the low bit 64 times. The shift copies the sign bit, but the
	 * fixed number of passes checks each original bit once, so -1L gives 64.
	 */
	public static final int bitCount(long i) {
		int count = 0;

		for (int j = 0; j < 64; j++, i >>= 1)
			if ((i & 1) != 0)
				count++;

		return count;
	}

	/**
	 * Works like the long version over 32 bits, so 5 gives 2.
	 */
	public static final int bitCount(int i) {
		int count = 0;

		for (int j = 0; j < 32; j++, i >>= 1)
			if ((i & 1) != 0)
				count++;

		return count;
	}

	/**
	 * Compares with a[i].equals(o), so the elements must be non-null. Returns -1 when nothing
	 * matches.
	 */
	public static int indexOfObject(Object[] a, Object o) {
		for (int i = 0; i < a.length; i++)
			if (a[i].equals(o))
				return i;

		return -1;
	}

	/**
	 * Treats serie as interleaved x, y pairs and divides every y value (odd index) by serie[1] /
	 * 100 in place, so the first y becomes 100. For example, y values 50 and 75 become 100 and
	 * 150.
	 */
	public static final double[] rebaseSeries(double[] serie) {
		double inc = serie[1] / 100;

		for (int i = 1; i < serie.length; i += 2) {
			serie[i] /= inc;
		}

		return serie;
	}

	public static final double[] movingAverage(double[] serie, int nPeriods) {
		return movingAverage(serie, nPeriods, 2, 0);
	}

	/**
	 * For each pair from index range onward, outputs that pair's x and the mean of the nPeriods y
	 * values before it, not counting its own. With stride 2, offset 0, nPeriods 3 and ten values,
	 * range is 6 and currentY takes 6 and 8. The first output is the x at index 6 with the mean of
	 * serie[1], serie[3] and serie[5], and the result holds four doubles.
	 */
	public static final double[] movingAverage(double[] serie, int nPeriods,
			int stride, int offset) {
		double result = 0;
		int range = stride * nPeriods;
		int outCount = 0;
		double[] averages = new double[2 * serie.length / stride - 2 * nPeriods];

		// The loop's update clause resets result to zero after each output pair.
		for (int currentY = range; currentY < serie.length; currentY += stride, outCount += 2, result = 0) {
			for (int currentPeriod = 1 + offset; currentPeriod < range; currentPeriod += stride)
				result += serie[currentPeriod + currentY - range];

			averages[outCount] = serie[currentY];
			averages[outCount + 1] = (result / nPeriods);
		}

		return averages;
	}

	/**
	 * Climbs the parents to the top ancestor, which must be a Frame or the cast throws.
	 */
	public static final Frame getFrame(Component c) {
		while (c.getParent() != null)
			c = c.getParent();

		return (Frame) c;
	}

	public static final Action[] concatActions(Action[] a, Action[] b) {
		Action[] h = new Action[a.length + b.length];

		System.arraycopy(a, 0, h, 0, a.length);
		System.arraycopy(b, 0, h, a.length, b.length);
		return h;
	}

	/**
	 * Replaces each decimal &#NNN; entity with the char of that code, so "&#65;" becomes "A". The
	 * matcher walks the original input, so lengthDelta, the total shrinkage so far, maps its
	 * offsets into the edited string: after "&#65;", lengthDelta is 4.
	 */
	public static String decodeNumericEntities(String contents) {
		int lengthDelta = 0;
		PatternMatcherInput matchSource = new PatternMatcherInput(contents);

		while (patternMatcher.contains(matchSource, entityPattern)) {
			MatchResult result = patternMatcher.getMatch();
			int length = contents.length();

			contents = contents.substring(0, result.beginOffset(0)
					- lengthDelta)
					+ (char) Integer.parseInt(result.group(1))
					+ contents.substring(result.endOffset(0) - lengthDelta);

			lengthDelta += (length - contents.length());
			matchSource.setCurrentOffset(matchSource.getMatchEndOffset());
		}

		return contents;
	}

	/**
	 * These are compiled in the static block below, and they stay null if compilation fails,
	 * because that block only prints the exception.
	 */
	public static Perl5Pattern entityPattern;
	public static Perl5Pattern tagPattern;
	public static Perl5Pattern whitespacePattern;

	static {
		try {
			entityPattern = (Perl5Pattern) patternCompiler.compile("&#(\\d+);", Perl5Compiler.READ_ONLY_MASK);
			// Matches any tag whose first character after "<" or "</" is not 'a', so tags
			// beginning with 'a', anchors included, survive. It also matches named entities such
			// as &nbsp;, with or without the semicolon.
			tagPattern = (Perl5Pattern) patternCompiler.compile(
					"<(/[^a]|[^/a])[^<>]*>|&\\w+;?", Perl5Compiler.READ_ONLY_MASK
					| Perl5Compiler.SINGLELINE_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
			// Matches runs of spaces and tabs only, so line breaks are left as they are.
			whitespacePattern = (Perl5Pattern) patternCompiler.compile("[ \t]+", Perl5Compiler.READ_ONLY_MASK
					| Perl5Compiler.SINGLELINE_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For example, decimalFormat renders 1234.5 as 1,234.50, integerFormat renders 1234.6 as
		// 1,235, and percentFormat renders 0.05 as 05%, all with the default locale's symbols.
		decimalFormat.applyPattern("###,##0.00");
		integerFormat.applyPattern("###,##0");
		percentFormat.applyPattern("00%");
	}

	/**
	 * Joins the values with '|', so {1, 2, 3} gives "1|2|3".
	 */
	public static final String toString(int[] a) {
		String result = "";

		for (int i = 0; i < a.length; i++)
			result += a[i] + "|";

		return result.substring(0, result.length() - 1);
	}

	/**
	 * Math.max keeps an empty string empty instead of throwing.
	 */
	public static final String dropLastChar(String s) {
		return s.substring(0, Math.max(s.length() - 1, 0));
	}

	/**
	 * Strings under 16 chars hash every char with multiplier 37. Longer ones hash every (len /
	 * 8)th char with multiplier 39, so a 20-char string samples offsets 0, 2, ..., 18. Overflow
	 * wraps around.
	 */
	public static final int hashString(String s) {
		int h = 0;
		int off = 0;
		char val[] = new char[s.length()];

		int len = s.length();
		s.getChars(0, s.length(), val, 0);

		if (len < 16) {
			for (int i = len; i > 0; i--)
				h = (h * 37) + val[off++];
		} else {
			// only sample some characters
			int skip = len / 8;
			for (int i = len; i > 0; i -= skip, off += skip)
				h = (h * 39) + val[off];
		}

		return h;
	}

	/**
	 * Turns '+' into a space and %XX into the char with that hex code, so "%2F" gives '/'. The
	 * index skips the two hex digits inside the substring call, and a % with fewer than two chars
	 * after it throws.
	 */
	public static final String urlDecode(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		int l = s.length();
		int i = 0;

		while (i < l) {
			char c = s.charAt(i++);

			switch (c) {
			case '+':
				c = ' ';
				break;

			case '%':
				c = (char) Integer
						.parseInt(s.substring(i, i += 2), 16);
				break;
			}

			sb.append(c);
		}

		return new String(sb);
	}

  /**
   * A Runnable source of quotes that also accepts QuoteSets through addQuote and reports its name.
   */
  public interface DataSource extends Runnable {
    public void addQuote(QuoteSet qs);
    public String getSourceName();
  }

  /**
   * Reads length-prefixed text: one signed byte holding the count, then one byte per char. A zero
   * count returns null, not an empty string.
   */
  public static final String readShortString(DataInputStream dis) throws IOException {
    int count = dis.readByte();

    if (count == 0) 
      return null;

    char[] chars = new char[count];

    for (int i =0; i < count; i++)
      chars[i] = (char) dis.readByte();
    
    return new String(chars);
  }
  
	/**
	 * Converts milliseconds to HH:MM:SS with two-digit fields, and hours do not wrap at 24. For
	 * example, 3,725,000 ms gives 01:02:05.
	 */
	public static final String formatElapsed(long t) {
		int secs = (int) (t / 1000);
		int hours = secs / 3600;
		int minutes = (secs % 3600) / 60;

		secs %= 60;

		return (hours < 10 ? "0" : "") + hours + ':'
				+ (minutes < 10 ? "0" : "") + minutes + ':'
				+ (secs < 10 ? "0" : "") + secs;
	}

	public static interface DBContainer {
		public Object lookup(Object key);
		public Object store(Object key, Object value);
	}
	
	/**
	 * Shadows java.lang.Comparable within QuoteUtils, and quickSort and sortVector need elements
	 * of this type.
	 */
	public interface Comparable {
	  public int compareTo(Object obj);
	}
	
  /**
   * Parses "n/d" with an optional whole part before a space, so "1 3/4" gives 1.75. "-1 3/4" gives
   * -1.75 because the sign of the whole part is copied onto the numerator. A '+' anywhere drops
   * the first char, and "- " becomes a leading minus, so "- 1 1/2" gives -1.5. The input needs a
   * '/'.
   */
  public static final float parseFraction(String s) throws Exception {
		int idx;
		float wholePart = 0, numerator;

		if ((idx = s.indexOf('+')) != -1)
			s = s.substring(1);
		else if ((idx = s.indexOf("- ")) != -1)
			s = '-' + s.substring(2);

		s = s.trim();

		int i, slash;

		slash = s.indexOf('/');

		if ((i = s.indexOf(' ')) == -1)
			numerator = Float.valueOf(s.substring(0, slash));
		else {
			wholePart = Float.valueOf(s.substring(0, i));
			numerator = Float.valueOf(((wholePart < 0) ? "-" : "")
					+ s.substring(i + 1, slash));
		}

		return wholePart + numerator / Integer.parseInt(s.substring(slash + 1));
	}

	/**
	 * Writes the fractional part in 64ths, reduced by halving: 2.375 gives 24/64, then 3/8, so "2
	 * 3/8". A fraction of 1/64 or less prints the whole part alone. Any larger fraction makes i at
	 * least 1, so the halving loop ends. With a zero whole part only the sign is kept, so -0.5
	 * gives "-1/2".
	 */
	public static final String toFractionString(float f) {
		float frac = Math.abs(f - (int) f);

		if (!(frac != 0 && frac > .015625)) {
			return String.valueOf((int) f);
		} else {
			int i = (int) (frac / .015625), n = 64;

			while (i % 2 == 0) {
				i /= 2;
				n /= 2;
			}

			return (((int) f == 0) ? ((f < 0) ? "-" : "") : (int) f + " ") + i
					+ "/" + n;
		}
	}

	/**
	 * Stores under "Var_%" the "Var." value as a percentage of "Last", computed as ((last + var) /
	 * last - 1) * 100, so last 50 with Var. 2 gives 4. A missing field counts as 0, and a zero
	 * last stores 0.
	 */
	public static final void updateVariation(QuoteSet qs, long t) {
		float last = qs.hasValue("Last") ? ((QuoteValue) qs
				.getValue("Last")).getNumericValue() : 0;
		float pclose = qs.hasValue("Var.") ? ((QuoteValue) qs
				.getValue("Var.")).getNumericValue() : 0;

		qs.setValue("Var_%", new Float((last == 0) ? 0
				: (((last + pclose) / last - 1) * 100)), t);
	}

	/**
	 * Returns the earliest timestamp of field s across all sets, capped at startTime, or 0 as soon
	 * as any set lacks s. An empty table returns startTime.
	 */
	public static final long minValue(Hashtable h, String s, long startTime) {
		long minValue = startTime;
		Enumeration e = h.elements();

		while (e.hasMoreElements()) {
			QuoteSet qs = (QuoteSet) e.nextElement();

			if (!qs.hasValue(s))
				return 0;

			minValue = Math.min(minValue,
					((QuoteValue) qs.getValue(s)).timestamp);
		}

		return minValue;
	}

	/**
	 * Once it is added as a mouse-motion listener on the pane, it shows a hand cursor over text
	 * inside an anchor element and the default cursor elsewhere.
	 */
	public static class HyperlinkSensor extends MouseMotionAdapter {
		JEditorPane editorPane;
	
		public void mouseMoved(MouseEvent event) {
			int position = editorPane.viewToModel(new Point(event.getX(), event.getY()));
			Document doc = editorPane.getDocument();
		
			if (position >= 0) {
				// The class test is exact, so HTMLDocument subclasses leave the cursor unchanged,
				// as do points that map to no position.
				if (doc.getClass() == HTMLDocument.class) {
					if (((HTMLDocument) doc).getCharacterElement(position)
							.getAttributes().getAttribute(HTML.Tag.A) == null) 
						editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				  else 
				    editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
		}
	
		public HyperlinkSensor(JEditorPane pane) {
			editorPane = pane;
		}
	
	}

	/**
	 * Numeric entities are decoded last, so a '<' decoded from &#60; cannot be taken for a tag.
	 * Named entities are removed, not decoded.
	 */
	public static final String stripHtml(String html) {
		String text = Util.substitute(patternMatcher, tagPattern,
				emptySubstitution, html, Util.SUBSTITUTE_ALL);

		return decodeNumericEntities(Util.substitute(patternMatcher,
				whitespacePattern, spaceSubstitution, text, Util.SUBSTITUTE_ALL));
	}

  /**
   * Computes a SHA-1 style digest with the standard initial values and round constants. All
   * working state is static and is overwritten by each hashPassword call.
   */
  public final static class PasswdHasher {
  	private PasswdHasher() {	}
  
  	/**
  	 * A holds the running hash words, and X holds their starting values.
  	 */
  	static int[] A = new int[5];
  	static int[] X = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476,
  			0xc3d2e1f0 };
  	static int Block_words[];
  	static int W[] = new int[80];
  	static int a, b, c, d, e, Temp;
  
  	/*
  	 * Forms the input message into 16-word blocks for processing.
  	 */
  	public static void SHA_Pad(String Str) {
      // Keeps the low 8 bits of each char and packs four chars to a word, with the first in the
      // high byte. A 0x80 marker follows the message, and the bit length goes in the last word.
      // The block count is 1 + (bits + 64) / 512, so 10 chars give one 16-word block and 56 chars
      // give two.
      int Str_Length = Str.length();
      int Message_Length_Low = Str_Length * 8;
      int Padded_Length = 1 + (Message_Length_Low + 64) / 512;
      Block_words = new int[16 * Padded_Length];
  
  		for (int i = 0; i < Str_Length; i++) {
  			byte c = (byte) Str.charAt(i);
  			Block_words[i / 4] |= (c << ((3 - (i % 4)) * 8));
  		}
  
  		Block_words[Str_Length / 4] |= (0x80 << ((3 - (Str_Length % 4)) * 8));
  
  		Block_words[Block_words.length - 1] |= Message_Length_Low;
    }
  
  	/*
  	 * Rotates X left by n bits.
  	 */
  	public static int SHA_ROTL(int X, int n) {
  		return ((X << n) | (X >>> (32 - n)));
  	}
  
  	/*
  	 * Round function for step t.
  	 */
  	public static int f(int byte1, int byte2, int byte3, int t) {
  		// Uses choice for steps 0-19, parity for steps 20-39 and 60-79, and majority for steps
  		// 40-59.
  		if (t < 20)
  			return ((byte1 & byte2) | ((~byte1) & byte3));
  		else if (t < 40)
  			return (byte1 ^ byte2 ^ byte3);
  		else if (t < 60)
  			return ((byte1 & byte2) | (byte1 & byte3) | (byte2 & byte3));
  		else /* t < 80 */
  			return (byte1 ^ byte2 ^ byte3);
  	}
  
  	/*
  	 * Round constant Kt for step t.
  	 */
  	public static int K(int t) {
  		if (t < 20)
  			return (0x5a827999);
  		else if (t < 40)
  			return (0x6ed9eba1);
  		else if (t < 60)
  			return (0x8f1bbcdc);
  		else /* t < 80 */
  			return (0xca62c1d6);
  	}
  
  	/*
  	 * Runs the 80 rounds over one 16-word block. At each step: TEMP =
  	 * S(5,A) + f(t;B,C,D) + E + W(t) + K(t); E = D; D = C; C = S(30,B);
  	 * B = A; A = TEMP;
  	 */
  	public static void process(int block_id) {
  		int t;
  
  		// Prepare the message schedule:
  		for (t = 0; t < 16; t++)
  			W[t] = Block_words[block_id * 16 + t];
  
  		// Each later schedule word is the XOR of four earlier ones, rotated left by one bit.
  		for (t = 16; t < 80; t++) {
  			W[t] = SHA_ROTL((W[t - 3] ^ W[t - 8] ^ W[t - 14] ^ W[t - 16]), 1);
  		}
  
  		// initialize the working variables from the current hash values
  		a = A[0];
  		b = A[1];
  		c = A[2];
  		d = A[3];
  		e = A[4];
  
  		for (t = 0; t < 80; t++) {
  			Temp = SHA_ROTL(a, 5) + f(b, c, d, t) + e + W[t] + K(t);
  			e = d;
  			d = c;
  			c = SHA_ROTL(b, 30);
  			b = a;
  			a = Temp;
  		}
  
  		// add this block's result to the intermediate hash values
  		A[0] += a;
  		A[1] += b;
  		A[2] += c;
  		A[3] += d;
  		A[4] += e;
  	}
  
  	/**
  	 * The blocks must be processed in order, since each block adds into A for the next one.
  	 */
  	public static void process_all() {
  		int i;
  		for (i = 0; i < Block_words.length / 16; i++)
  			process(i);
  	}
  
  	/**
  	 * Produces eight uppercase hex digits, padded with zeros, so 255 gives 000000FF.
  	 */
  	public static String to_hex(int decimal_number) {
  		String zeros = "00000000";
  		String s2 = Integer.toHexString(decimal_number).toUpperCase();
  		return zeros.substring(0, 8 - s2.length()) + s2;
  	}
  
  	/**
  	 * Appends a fixed salt, resets A to X, then pads and processes the data. The result is the
  	 * five words as 40 hex chars.
  	 */
  	public static String hashPassword(String data) {
  		data += "PASSWORD_SALT_PLACEHOLDER" ;
  		for (int i = 0; i < 5; i++)
  			A[i] = X[i];
  		SHA_Pad(data);
  		process_all();
  		return to_hex(A[0]) + to_hex(A[1]) + to_hex(A[2]) + to_hex(A[3])
  				+ to_hex(A[4]);
  	}
  }
}
