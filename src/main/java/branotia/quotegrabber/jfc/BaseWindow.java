/*
 * Builds a Swing window's menu bar, tool bar, popup menus and status bar from a ResourceBundle
 * named by the menuResources field. Each item is tied to an Action looked up by name, or
 * to this object's actionPerformed when no Action matches. The constructor only picks the host (a
 * new JFrame or a given JApplet) and the default actions; initialize(flags) must then run to load
 * resources, register actions, restore geometry from Main.config and build the bars. The create
 * methods share the radioGroup field and the menuItems and components tables. Closing saves
 * geometry and bar visibility, and moveContentTo can move everything between a frame and an
 * applet.
 */
package branotia.quotegrabber.jfc;

import branotia.toolkit.jfc.res.KeymapInstaller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * The BaseWindow class is the common base of the application's
 * windows.  It builds the menu bar, tool bar, popup menus and
 * status bar from a resource bundle named after the subclass,
 * so that the hard-coded resources live in a separate file and
 * only the behavior is written here.  The window can live in a
 * JFrame or in a JApplet and remembers its geometry and the
 * visibility of its bars in the configuration.
 *
 * @see QuoteUtils
 * @see Main
 */

public abstract class BaseWindow
implements Observer, PreferenceKeys,
ActionListener, WindowListener, MouseListener, SwingConstants {

	/**
	 * Every constructed window is added here by the constructor and removed again in finalize.
	 */
	public static final Vector instances = new Vector();
	/**
	 * Bit flags for initialize, combined with OR; for example SHOW_TOOLBAR|SHOW_MENU is 9 and
	 * builds the menu and tool bar but no status bar.
	 */
	public static final int SHOW_TOOLBAR = 1;
	public static final int SHOW_STATUS = 4;
	public static final int SHOW_MENU = 8;

	static {
		// Runs once when the class loads, before any window exists, so the look and feel saved
		// under "look.and.feel" (or the system one) applies to every window; any failure is
		// printed and the class still loads.
		try {
			UIManager.setLookAndFeel(Main.config.getProperty("look.and.feel",
				UIManager.getSystemLookAndFeelClassName()));
			new KeymapInstaller();
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * The BaseWindow is not initialized upon construction,
	 * but rather when its initialize() is called.  Subclasses
	 * may override getActions() to add their own actions.
	 */

	protected void initialize(int flags) {
		try {
			// The bundle is the toolkit's menu bundle that menuResources names, so a window that
			// keeps "Reduced" loads "branotia.toolkit.jfc.res.ReducedMenuResources"; if loading
			// fails, resources stays null and the error is dropped.
			resources = ResourceBundle.getBundle(
				"branotia.toolkit.jfc.res." + menuResources + "Menu" + RESOURCES_SUFFIX);
		} catch (Exception e) {}

		// Actions come from the overridable getActions and are keyed by Action.NAME, so an action
		// whose name repeats an earlier one replaces it in actionsByName.
		Action a[] = getActions();

		for (int i=0; i < a.length; i++)
			actionsByName.put(a[i].getValue(Action.NAME), a[i]);

		// Popups are driven from these mouse events; only a JFrame gets the window listener,
		// because windowClosed is what saves geometry.
		window.addMouseListener(this);
		if (window instanceof JFrame)
			((JFrame)window).addWindowListener(this);

		((RootPaneContainer)window).getContentPane().setLayout(new BorderLayout());
		((RootPaneContainer)window).getRootPane().setBackground(Color.lightGray);

		String geo;
		// Saved geometry is used only while the window has no width yet. The format is "x:y:w:h",
		// e.g. "10:20:640:480"; a resizable frame takes all four numbers, while any other window
		// keeps the saved position with defaultSize. Without saved geometry the window goes to
		// 200,200 at defaultSize, and with no defaultSize the bounds are left alone.
		if (window.getBounds().width == 0 && (geo = Main.config.getProperty(className+".geometry")) != null) {
			String s[] = QuoteUtils.splitToArray(geo, ':');
			if (window instanceof JFrame && ((JFrame)window).isResizable())
				window.setBounds(QuoteUtils.clampToScreen(new Rectangle(
					Integer.parseInt(s[0]), Integer.parseInt(s[1]),
					Integer.parseInt(s[2]), Integer.parseInt(s[3]))));
			else if (defaultSize != null)
				window.setBounds(QuoteUtils.clampToScreen(new Rectangle(
					Integer.parseInt(s[0]), Integer.parseInt(s[1]),
					defaultSize.width, defaultSize.height)));
		} else if (defaultSize != null)
			window.setBounds(200, 200, defaultSize.width, defaultSize.height);

		JMenuItem item;

		// The menu bar is built before the bars because createToolBar, createStatusBar and the
		// lines below look up the "toolbar" and "status" menu items.
		if ((flags & SHOW_MENU) != 0) {
			if (window instanceof JFrame)
				((JFrame)window).setJMenuBar(createMenuBar());
			else
				((JApplet)window).setJMenuBar(createMenuBar());
		}

		if ((flags & SHOW_TOOLBAR) != 0)
			createToolBar();
		else if ((item = (JMenuItem)menuItems.get("toolbar")) != null) {
			item.setEnabled(false);
			item.setSelected(false);
		}

		if ((flags & SHOW_STATUS) != 0)
			createStatusBar();
		else if ((item = (JMenuItem)menuItems.get("status")) != null) {
			item.setEnabled(false);
			item.setSelected(false);
		}
		createPopupMenus();
		// contentPanel is the center area that subclasses fill and that moveContentTo carries to a
		// new host.
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		((RootPaneContainer)window).getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	protected void toggleComponent(JComponent c) {
		// Adds c only when it is neither in the content pane nor showing; only the tool bar and
		// status bar have a slot (north, south), so any other component is ignored here. A showing
		// c is removed, and validate lays the pane out again.
		if (!((RootPaneContainer)window).getContentPane().isAncestorOf(c) && !c.isShowing()) {
			if (c == toolBar)
				((RootPaneContainer)window).getContentPane().add(c, BorderLayout.NORTH);
			else if (c == statusBar)
				((RootPaneContainer)window).getContentPane().add(c, BorderLayout.SOUTH);
		} else if (c.isShowing())
			((RootPaneContainer)window).getContentPane().remove(c);
		window.validate();
	}

	/**
	 * Show a message in the left field of the status bar, if there
	 * is one.
	 *
	 * @param message The text to show.
	 */

	public void setStatusText(String message) {
		// statusLeft exists only after createStatusBar, so without a status bar this does nothing.
		if (statusBar != null && statusLeft != null)
			statusLeft.setText(message);
	}

	public void setIndicator(boolean f) {
		// iconLabel is created only by createStatusBar, so this needs a window built with
		// SHOW_STATUS.
		if (f)
			iconLabel.setIcon(QuoteUtils.keyIcon);
		else
			iconLabel.setIcon(null);
	}

	/**
	 * Get a named object from the properties (text) file.  If the
	 * object is not found, a null is returned.
	 *
	 * @param key The name of the object we want.
	 * @see #getResourceBytes(String)
	 * @see #getResourceString(String)
	 */

	protected Object getResourceObject(String key) {
		Object x = null;
		// A missing key yields null instead of an exception.
		try {
			x = resources.getObject(key);
		} catch (MissingResourceException e) {}
		return x;
	}

	/**
	 * Get a named string from the Properties (text) file.  If the
	 * string is not found, a null is returned.
	 *
	 * @param key The name of the string we want.
	 * @see #getResourceBytes(String)
	 * @see #getResourceObject(String)
	 */

	protected String getResourceString(String key) {
		String s = null;
		// Because the return sits in finally, any exception ends with s returned, which is null
		// unless getString already succeeded.
		try {
			if (resources != null)
				s = resources.getString(key);
		} catch (MissingResourceException e) {
		} catch (Exception e) {e.printStackTrace();}
		finally {
			return s;
		}
	}

	/**
	 * Get a named group of bytes from the Properties (text) file.
	 * If the key is not found, a null is returned.
	 * If found, the named file gets read and a byte array is
	 * filled with its contents.
	 *
	 * @param key The name of the bytes we want.
	 * @see #getResourceString(String)
	 * @see #getResourceObject(String)
	 */

	protected byte[] getResourceBytes(String key) {
		// The string value is a resource path read relative to the runtime class; a missing key
		// gives null, and a read failure is printed and also gives null.
		String file = getResourceString(key);
		if (file != null)
			try {
				return QuoteUtils.readAll(getClass().getResourceAsStream(file));
			} catch (Exception e) {e.printStackTrace();}
		return null;
	}

	protected void createPopupMenus() {
		// "popup" lists menu keys separated by whitespace, built in order, so "edit view" puts the
		// popup of menu "edit" at index 0; without the key popupMenus stays null.
		String arg = getResourceString("popup");
		if (arg != null) {
			StringTokenizer st = new StringTokenizer(arg);
			popupMenus = new JPopupMenu[st.countTokens()];
			for (int i=0; st.hasMoreTokens(); i++)
				popupMenus[i] = createMenu(st.nextToken()).getPopupMenu();
		}
	}

	/**
	 * Radio group shared while menus and tool bars are built; consecutive radio entries join one
	 * group, and a separator (or a plain tool bar button) sets it to null so the next radio entry
	 * starts a new group.
	 */
	ButtonGroup radioGroup;

	protected JMenu createMenu(String resource) {
		// Reads <resource>Label, Mnemonic and Action; the Action value becomes the default command
		// for items in this menu that name none of their own.
		String label = getResourceString(resource+"Label");
		String mnemonic = getResourceString(resource+"Mnemonic");
		String baseaction = getResourceString(resource+"Action");
		JMenu menu = new JMenu(label);

		if (mnemonic != null)
			menu.setMnemonic(mnemonic.charAt(0));

		// <resource>Menu must be a String[]; "-" adds a separator, an entry that has its own Menu
		// array becomes a submenu built recursively, and anything else becomes an item.
		String s[] = (String [])getResourceObject(resource+"Menu");
		for (int i=0; i < s.length; i++)
			if (s[i] == "-") {
				menu.addSeparator();
				radioGroup = null;
			} else if (getResourceObject(s[i]+"Menu") != null)
				menu.add(createMenu(s[i]));
			else
				menu.add(createMenuItem(s[i], baseaction));
		return menu;
	}

	protected JMenuItem createMenuItem(String key, String base) {
		String label = getResourceString(key+"Label");
		String accel = getResourceString(key+"Accelerator");
		String mnemo = getResourceString(key+"Mnemonic");
		JMenuItem mi = null;

		// The label's first characters choose the item kind: '+' checked box, '-' unchecked box,
		// '_' radio, "__" selected radio, anything else a plain item. A missing label becomes
		// "+key", a checked box titled with the key; "__Daily" gives a selected radio item
		// "Daily".
		if (label == null)
			label = '+' + key;
		switch (label.charAt(0)) {
		case '+':
			((JCheckBoxMenuItem)(mi = new JCheckBoxMenuItem(label.substring(1)))).setState(true);
			break;
		case '-':
			((JCheckBoxMenuItem)(mi = new JCheckBoxMenuItem(label.substring(1)))).setState(false);
			break;
		case '_':
			if (label.charAt(1) == '_') {
				(mi = new JRadioButtonMenuItem(label.substring(2))).setSelected(true);
			} else
				mi = new JRadioButtonMenuItem(label.substring(1));
			break;
		default:
			mi = new JMenuItem(label);
		}

		// The accelerator is Ctrl plus the first character of the resource string.
		if (accel != null)
			mi.setAccelerator(KeyStroke.getKeyStroke(accel.charAt(0),
				Event.CTRL_MASK, false));
		if (mnemo != null)
			mi.setMnemonic(mnemo.charAt(0));

		byte img[] = getResourceBytes(key+"Menuimage");
		if (img != null) {
			mi.setHorizontalTextPosition(JButton.RIGHT);
			mi.setIcon(new ImageIcon(img));
		}

		String action = getResourceString(key+"Action");

		// Command lookup order is the item's own Action, then the enclosing menu's Action, then
		// the key; key "save" with no "saveAction" inside a menu whose Action is "file-op" gets
		// "file-op".
		if (action == null && base != null)
			action = base;
		else if (action == null)
			action = key;

		mi.setActionCommand(action);

		Action a;
		// A matching Action receives the events and its later name and enabled changes are copied
		// to the item; otherwise this object's actionPerformed handles the command.
		if ((a = (Action)actionsByName.get(action)) != null) {
			mi.addActionListener(a);
			a.addPropertyChangeListener(new ActionChangedListener(mi));
			mi.setEnabled(a.isEnabled());
		} else
			mi.addActionListener(this);

		// The optional Object resource rides along as client property "QGObject", which
		// LookAndFeelAction reads as a Class.
		Object o = getResourceObject(key+"Object");

		if (o != null)
			mi.putClientProperty("QGObject", o);

		// Radio items join the current group, created on first use.
		if (label.charAt(0) == '_') {
			if (radioGroup == null)
				radioGroup = new ButtonGroup();
			radioGroup.add((JRadioButtonMenuItem)mi);
		}
		// Items are stored by resource key, which is how "toolbar" and "status" are found later.
		menuItems.put(key, mi);
		return mi;
	}

	/**
	 * Keeps one menu item in step with its Action: a NAME change sets the text, an "enabled"
	 * change sets the enabled state, and other properties are only printed.
	 */
	private class ActionChangedListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			System.out.println("ActionChangedListener.propertyChange():"+e);
			String name = e.getPropertyName();
			if (e.getPropertyName().equals(Action.NAME)) {
					String text = (String)e.getNewValue();
					menuItem.setText(text);
			} else if (name.equals("enabled"))
				menuItem.setEnabled(((Boolean)e.getNewValue()).booleanValue());
		}

		ActionChangedListener(JMenuItem m) {
			menuItem = m;
		}

		JMenuItem menuItem;
	}

	protected JMenuBar createMenuBar() {
		JMenuBar menubar = new JMenuBar();
		// "menubar" must be a String[] of menu keys in left-to-right order.
		String s[] = (String [])getResourceObject("menubar");
		for (int i=0; i < s.length; i++) {
			JMenu m = createMenu(s[i]);
			menubar.add(m);
		}
		return menubar;
	}

	/**
	 * Fallback for commands with no registered Action: anything starting with "print" prints,
	 * "exit" disposes a frame host, "applet-switch" moves the content, and other commands are only
	 * printed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().startsWith("print"))
			printContents();
		else if (e.getActionCommand().equals("exit")
		&& window instanceof JFrame)
			((JFrame)window).dispose();
		else if (e.getActionCommand().equals("applet-switch")) {
			// Moves into Main.applet only when the host's class is exactly JFrame and the program
			// runs as an applet; an applet host moves into a new JFrame, and a frame host of a
			// stand-alone run stays where it is.
			if (window.getClass() == JFrame.class && Main.isApplet())
				moveContentTo(Main.applet);
			else if (window instanceof JApplet)
				moveContentTo(new JFrame());
		} else
			System.out.println("USELESS EVENT:"+e.getActionCommand());
	}

	public void windowOpened(WindowEvent e) {}

	public void windowClosing(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {
		// A closed window is no longer hidden on quit, and the list no longer keeps it alive.
		instances.removeElement(this);
		// Saved in the same "x:y:w:h" form that initialize parses, with bar visibility as "true"
		// or "false" for createToolBar and createStatusBar to read back.
		Main.config.put(className+".geometry",
			window.getBounds().x+":"+window.getBounds().y+":"+
			window.getBounds().width+":"+window.getBounds().height);
		if (toolBar != null)
			Main.config.put(className+".toolbar",
				String.valueOf(((RootPaneContainer)window).getContentPane().isAncestorOf(toolBar)));
		if (statusBar != null)
			Main.config.put(className+".status",
				String.valueOf(((RootPaneContainer)window).getContentPane().isAncestorOf(statusBar)));
	}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}

	public void update(Observable o, Object a) {
		// Observer hook: String arguments go to the left status field and anything else is
		// ignored.
		if (a instanceof String)
			setStatusText((String)a);
	}

	protected void printContents() {
		// getPrintJob returns null when the user cancels the dialog, so nothing prints then;
		// otherwise the content pane is painted onto the page graphics, which are disposed before
		// the job ends.
		PrintJob pj = QuoteUtils.toolkit.getPrintJob(QuoteUtils.getFrame(window), "test", null);
		if (pj != null) {
			Graphics g = pj.getGraphics();
			if (g != null) {
				((RootPaneContainer)window).getContentPane().paint(g);
				g.dispose();
			}
			pj.end();
		}
	}

	protected void createToolBar() {
		// "toolbar" lists keys separated by whitespace and a missing key gives an empty bar; "-"
		// adds a separator and resets the radio group, a key whose Label is the empty string
		// becomes a text field, and any other key becomes a button.
		String names = getResourceString("toolbar");
		if (names == null)
			names = "";

		toolBar = new JToolBar();
		String curName;
		StringTokenizer st = new StringTokenizer(names);

		while (st.hasMoreTokens()) {
			curName = st.nextToken();
			if (curName.equals("-")) {
				toolBar.addSeparator();
				radioGroup = null;
			} else if (getResourceString(curName+"Label").equals(""))
				toolBar.add(createTextField(curName));
			else
				toolBar.add(createConfiguredButton(curName));
		}
		// The bar is attached only when the saved ".toolbar" value is "true" or absent; otherwise
		// it is built but left detached and its menu item unchecked.
		if ("true".equals(Main.config.getProperty(className+".toolbar", "true"))) {
			((RootPaneContainer)window).getContentPane().add(toolBar, BorderLayout.NORTH);
		} else
			((JMenuItem)menuItems.get("toolbar")).setSelected(false);
	}

	protected JTextField createTextField(String baseName) {
		JTextField tf = new JTextField();
		Object o = getResourceObject(baseName+"Object");
		if (o != null)
			tf.putClientProperty("QGObject", o);

		String width = getResourceString(baseName+"Width");
		String height = getResourceString(baseName+"Height");
		// Both Width and Height are needed; 80 and 20 fix minimum, preferred and maximum size at
		// 80x20 so the tool bar layout cannot stretch the field.
		if (height != null && width != null) {
			int wid = Integer.parseInt(width), ht = Integer.parseInt(height);
			tf.setMaximumSize(new Dimension(wid, ht));
			tf.setMinimumSize(new Dimension(wid, ht));
			tf.setPreferredSize(new Dimension(wid, ht));
		}

		String actionCommand = getResourceString(baseName+"Action");
		if (actionCommand == null)
			actionCommand = baseName;
		Action action = (Action)actionsByName.get(actionCommand);
		// With no Action for the command the field is disabled, since it would have no listener.
		if (action != null) {
			tf.setActionCommand(actionCommand);
			tf.addActionListener(action);
		} else
			tf.setEnabled(false);

		String tip = getResourceString(baseName+"Tooltip");
		if (tip != null)
			tf.setToolTipText(tip);
		components.put(baseName, tf);
		return tf;
	}

	private AbstractButton createButton(String aButtonName) {
		String label = getResourceString(aButtonName+"Label");
		byte buttonImage[] = getResourceBytes(aButtonName+"Image");
		// A '_' label makes a toggle button in the current radio group, and "__" clicks it so it
		// starts selected; a toggle shows only its image, never the label text. A plain button
		// shows its image, or its label when there is none.
		AbstractButton b; if (label.charAt(0) == '_') {
			if (radioGroup == null)
				radioGroup = new ButtonGroup();
			JToggleButton t = new JToggleButton();
			t.setAlignmentY(JButton.CENTER_ALIGNMENT);
			if (buttonImage != null)
				t.setIcon(new ImageIcon(buttonImage));
			if (label.charAt(1) == '_')
				t.doClick();
			b = t;
			(t.getModel()).setGroup(radioGroup);
		} else {
			JButton j = new JButton();
			radioGroup = null;
			if (buttonImage != null)
				j.setIcon(new ImageIcon(buttonImage));
			else
				j.setText(label);
			j.setAlignmentY(JButton.CENTER_ALIGNMENT);
			b = j;
		}
		return b;
	}

	/**
	 * Wraps createButton with tool bar settings (no focus on click, zero margin) and the same
	 * Object, Action and Tooltip lookups as createTextField; a button without an Action is
	 * disabled.
	 */
	protected AbstractButton createConfiguredButton(String baseName) {
		AbstractButton b = createButton(baseName);
		b.setRequestFocusEnabled(false);
		b.setMargin(new Insets(0,0,0,0));

		Object o = getResourceObject(baseName+"Object");
		if (o != null)
			b.putClientProperty("QGObject", o);

		String actionCommand = getResourceString(baseName+"Action");
		if (actionCommand == null)
			actionCommand = baseName;
		Action action = (Action)actionsByName.get(actionCommand);
		if (action != null) {
			b.setActionCommand(actionCommand);
			b.addActionListener(action);
		} else
			b.setEnabled(false);

		String tip = getResourceString(baseName+"Tooltip");
		if (tip != null)
			b.setToolTipText(tip);

		components.put(baseName, b);
		return b;
	}

	public Action[] getActions() {
		// By default the five actions made in the constructor.
		return actions;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		// The popup trigger is tested on both press and release because platforms differ on which
		// event carries it.
		if (e.isPopupTrigger())
			showPopup(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopup(e);
	}

	/**
	 * Hook that subclasses override, e.g. to show one of popupMenus.
	 */
	protected void showPopup(MouseEvent anEvent) {
		// no-op by default
	}

	private void createStatusBar() {
        // Four lowered-bevel labels in one row: the left one holds setStatusText text and the
        // last, iconLabel, holds the setIndicator icon.
        statusBar = new JPanel();
        statusBar.setLayout(new GridBagLayout());

        statusLeft = new JLabel();
        statusLeft.setBackground(statusBar.getBackground());
        statusLeft.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusLeft.setPreferredSize(new Dimension(50, 20));
        statusLeft.setFont(QuoteUtils.smallFont);
        QuoteUtils.addGridBagComponent(statusBar, statusLeft, 0, 0, 1, 1, 2, GridBagConstraints.WEST, 0.5, 0.5, 2, 2, 2, 1);

        statusCenter = new JLabel();
        statusCenter.setHorizontalAlignment(JLabel.CENTER);
        statusCenter.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusCenter.setPreferredSize(new Dimension(50, 20));
        QuoteUtils.addGridBagComponent(statusBar, statusCenter, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.CENTER, 0.0, 0.0, 2, 1, 2, 1);

        statusRight = new JLabel();
        statusRight.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusRight.setPreferredSize(new Dimension(50, 20));
        QuoteUtils.addGridBagComponent(statusBar, statusRight, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.CENTER, 0.0, 0.0, 2, 1, 2, 1);

		iconLabel = new JLabel();
		iconLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		iconLabel.setHorizontalAlignment(JLabel.CENTER);
		iconLabel.setVerticalAlignment(JLabel.CENTER);
		iconLabel.setBackground(statusBar.getBackground());
		iconLabel.setPreferredSize(new Dimension(50, 20));
		QuoteUtils.addGridBagComponent(statusBar, iconLabel, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.CENTER, 0.0, 0.0, 2, 1, 2, 2);

		// Same visibility rule as the tool bar, using the saved ".status" value.
		if ("true".equals(Main.config.getProperty(className+".status", "true")))
			((RootPaneContainer)window).getContentPane().add(statusBar, BorderLayout.SOUTH);
		else
			((JMenuItem)menuItems.get("status")).setSelected(false);
	}

	public void bringToFront() {
		if (window instanceof JFrame)
			((JFrame)window).toFront();
	}

	protected void setTitle(String s) {
		if (window instanceof JFrame)
			((JFrame)window).setTitle(s);
	}

	/**
	 * This only works on stand-alone (JFrame) windows.
	 */

	protected void closeWindow() {
		if (window instanceof JFrame)
			((JFrame)window).dispose();
	}

	/**
	 * Moves attached bars and contentPanel into the new host's content pane; a detached bar stays
	 * with the old host. Moving to an applet hands over the frame's menu bar and disposes the
	 * frame; moving to a frame hands over the applet's menu bar and copies its bounds. window then
	 * points at the new host and is shown.
	 */
	protected void moveContentTo(RootPaneContainer o) {
		Container oldCP = ((RootPaneContainer)window).getContentPane();
		Container newCP = o.getContentPane();

		if (oldCP.isAncestorOf(statusBar)) {
			oldCP.remove(statusBar);
			newCP.add(statusBar, BorderLayout.SOUTH);
		}

		if (oldCP.isAncestorOf(toolBar)) {
			oldCP.remove(toolBar);
			newCP.add(toolBar, BorderLayout.NORTH);
		}

		oldCP.remove(contentPanel);
		newCP.add(contentPanel, BorderLayout.CENTER);

		// If these are ever null, it could be a problem.
		if (o instanceof JApplet) {
			((JApplet)o).setJMenuBar(((JFrame)window).getJMenuBar());
			((JFrame)window).setJMenuBar(null);
			((JFrame)window).dispose();
		} else if (o instanceof JFrame) {
			((JFrame)o).setJMenuBar(((JApplet)window).getJMenuBar());
			((JApplet)window).setJMenuBar(null);
			((Container)o).setBounds(window.getBounds());
		}

		window.validate();
		window = (Container)o;
		window.setVisible(true);
		window.validate();
	}

    protected void finalize()  throws Throwable {
        System.out.println(className+" finalized");
        instances.removeElement(this);
        super.finalize();
    }

	public BaseWindow() {
		this(null);
	}

	public BaseWindow(JApplet applet) {
		// Actions are made first so getActions has them when initialize runs; DISPOSE_ON_CLOSE
		// makes closing fire windowClosed, which saves geometry.
		actions =
		new Action[] {
			new ToolbarAction(),
			new StatusAction(),
			new AboutAction(),
			new HelpAction(),
			new LookAndFeelAction(),
		};
		instances.addElement(this);
		if (applet != null)
			window = applet;
		else {
			window = new JFrame();
			((JFrame)window).setIconImage(QuoteUtils.portfolioIcon.getImage());
			((JFrame)window).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
	}

	/**
	 * The names passed to super in this and the other actions are the command strings that
	 * resources name in their Action entries.
	 */
	class ToolbarAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			toggleComponent(toolBar);
		}

		public ToolbarAction() {
			super("toolbar-toggle");
		}
	}

	class StatusAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			toggleComponent(statusBar);
		}

		public StatusAction() {
			super("status-toggle");
		}
	}

	class AboutAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			Main.showAbout(window);
		}

		public AboutAction() {
			super("about-message");
		}
	}

	class HelpAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			new HelpFrame();
		}

		public HelpAction() {
			super("view-help");
		}
	}

	class LookAndFeelAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// The source's "QGObject" must be a LookAndFeel Class; it is instantiated, only this
			// window's tree is updated, and the class name is saved for the static block to apply
			// on the next start.
			Class c = (Class)((JComponent)e.getSource()).getClientProperty("QGObject");
			try {
				UIManager.setLookAndFeel(((LookAndFeel)c.newInstance()));
				SwingUtilities.updateComponentTreeUI(window);
				Main.config.put("look.and.feel", c.getName());
			} catch (Exception ex) {ex.printStackTrace();}
		}

		public LookAndFeelAction() {
			super("look-and-feel");
		}
	}

	/**
	 * Prefix for this window's Main.config keys, e.g. "<class>.geometry".
	 */
	protected String className = getClass().getName();
	/**
	 * First part of the name of this window's menu bundle, set by subclasses before initialize.
	 */
	protected String menuResources = "Reduced";
	protected JPanel statusBar;
	protected JPanel contentPanel;
	protected JToolBar toolBar;
	protected JLabel iconLabel;
	JLabel statusLeft;
	JLabel statusCenter;
	JLabel statusRight;
	protected Container window;
	protected Action actions[];
	JPopupMenu popupMenus[];
	/**
	 * Set by subclasses before initialize; it sets the size whenever no usable saved geometry
	 * exists.
	 */
	protected Dimension defaultSize;
	protected final Hashtable menuItems = new Hashtable();
	protected final Hashtable actionsByName = new Hashtable();
	protected final Hashtable components = new Hashtable();
	protected ResourceBundle resources;
}
