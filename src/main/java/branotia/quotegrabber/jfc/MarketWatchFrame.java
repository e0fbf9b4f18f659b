/*
 * Builds the main window of the quote program: one tab per stock list, each showing a
 * ListTableModel's table, plus an optional chart and news area, and the actions that edit lists,
 * switch providers and set options. Construction runs initialize, which loads the lists from
 * list.dat or from built-in defaults and lays out the panels. It then runs syncMenuItems, which
 * copies saved settings from Main.config into the static masks and the menu check marks. The
 * static colour, arrow and fraction settings are read by QGCellRenderer whenever its own mask is
 * negative, and ConfigAction changes them and repaints the active table. Cut, copy and paste share
 * one Vector clipboard, and closing the window saves the view, the tab and the list layout, then
 * quits.
 */
package branotia.quotegrabber.jfc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import java.util.Base64;

/**
 * Main market watch window: tabbed stock lists with a chart panel and a news panel.
 */

public class MarketWatchFrame extends BaseWindow
        implements WindowListener, ActionListener, Observer, MouseListener {

    // Column bit masks controlling colouring, arrows and fraction display
    static int colorPlacement = 31;
    /**
     * Bit n of a placement mask turns the effect on for table column n, because QGCellRenderer
     * tests (1 << column) & mask. With 12, bits 2 and 3 are set, so only columns 2 and 3 get
     * arrows. colorPlacement above works the same way for change colours. syncMenuItems and
     * ConfigAction overwrite both masks from the arrow.placement and color.placement settings.
     */
    static int arrowPlacement = 12;
    /**
     * When true, columns whose bit is set in fractionColumns show QuoteValue.getRawText() instead
     * of toString(); only renderers with textMode -1 consult it.
     */
    static boolean displayFractions;
    /**
     * Column mask for raw-text display, tested the same way as the placement masks.
     */
    static int fractionColumns = 31518;
    /**
     * Each row pairs a radio-button label with a period code. The code becomes chartPeriod, is
     * saved under className + ".currentChart", and is the suffix of the cached chart file name.
     * The last row is the default when no period is saved.
     */
    final static Object[][] CHART_PERIODS = {
            {"Intra-day", new Integer(0)},
            {"5 Day", new Integer(2)},
            {"1 Year", new Integer(5)},
    };

    private final JLabel chartLabel = new JLabel();
    ListSelectionListener selectionListener;
    private final JList newsList = new JList();
    /**
     * 1 shows the chart and news panels beside the lists and 2 hides them; the value is saved
     * under className + ".infoView" on close.
     */
    private int viewMode = 1;
    Action refreshAction;
    Action removeAction;
    Action exportAction;
    /**
     * Shared by CutAction, CopyAction and PasteAction; each cut or copy empties it first, so it
     * holds only the last batch.
     */
    private final Vector clipboard = new Vector();
    private SymbolSearchDialog symbolLookupWindow;
    protected ForexWatchWindow forexWatchWindow;
    protected PortfolioFrame portfolioWindow;
    private MailWindow feedbackWindow;
    protected QuoteSet quoteSource;
    /**
     * Stays -1 until initialize finds a radio button matching the saved or default period, or the
     * user picks one.
     */
    int chartPeriod = -1;
    private final JTabbedPane listTabs = new JTabbedPane();
    private final JPanel chartPanel = new JPanel(new BorderLayout());
    private final JPanel newsPanel = new JPanel(new BorderLayout());

    public void initialize(int flags) {
        // className is also the prefix of every per-window config key this class reads and writes
        // (infoView, currentChart, currentList).
        defaultSize = new Dimension(757, 464);

        className = "mw";
        menuResources = "Main";

        super.initialize(flags);

        AbstractButton component;
        // In an applet the lists always come from the built-in defaults, and an extra toggle
        // button sends "applet-switch", which actionPerformed passes on to the base class.
        if (Main.isApplet()) {
            component = new JToggleButton("Extract Applet");
            component.addActionListener(this);
            component.setActionCommand("applet-switch");
            toolBar.addSeparator();
            toolBar.add(component);

            loadDefaultLists();
        } else
            try {
                // Otherwise the "lists" property of list.dat in Main.dataDir names the lists,
                // separated by '|'. Each name is handed, together with the whole Properties
                // object, to ListTableModel to rebuild that list, so "Dow30|Europe" yields two
                // tabs in that order.
                Properties config = new Properties();
                FileInputStream in = new FileInputStream(new File(Main.dataDir, "list.dat"));
                config.load(in);
                in.close();
                StringTokenizer tokens = new StringTokenizer(config.getProperty("lists", ""), "|");
                while (tokens.hasMoreTokens()) {
                    ListTableModel newModel = new ListTableModel(tokens.nextToken(), config);
                    addListTab(newModel);
                }
            } catch (Exception e) {
                System.out.println("initFromFile:" + e);
                loadDefaultLists();
            }

        contentPanel.setLayout(new GridBagLayout());

        setTitle(Main.getVersionName() + ": MarketWatch");

        chartPanel.setBorder(BorderFactory.createTitledBorder("Charts"));

        newsPanel.setBorder(BorderFactory.createTitledBorder("News"));

        chartPanel.setMinimumSize(new Dimension(225, 150));
        chartPanel.setPreferredSize(new Dimension(225, 150));

        newsPanel.setMinimumSize(new Dimension(500, 150));
        newsPanel.setPreferredSize(new Dimension(500, 150));

        QuoteUtils.addGridBagComponent(contentPanel, listTabs, 0, 0,
                GridBagConstraints.REMAINDER, 2, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST,
                0.5D, 0.5D, 2, 2, 2, 2);

        QuoteUtils.addGridBagComponent(contentPanel, chartPanel, 0,
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST,
                0.0D, 0D, 2, 2, 2, 2);

        QuoteUtils.addGridBagComponent(contentPanel, newsPanel,
                GridBagConstraints.RELATIVE, 2,
                GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE,
                GridBagConstraints.SOUTHWEST,
                0.0D, 0D, 2, 2, 2, 2);

        // The saved view mode is applied only after the chart and news panels have been placed,
        // because mode 2 removes them again. A non-numeric saved value throws
        // NumberFormatException here.
        setViewMode(Integer.parseInt(Main.config.getProperty(className + ".infoView", String.valueOf(1))));

        JScrollPane newsScroller = new JScrollPane(newsList);

        newsPanel.add(newsScroller, BorderLayout.CENTER);

        newsList.setBackground(Color.white);
        newsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        chartLabel.setFont(QuoteUtils.smallFont);
        chartLabel.setHorizontalAlignment(SwingConstants.CENTER);
        chartLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        chartPanel.add(chartLabel);

        JPanel container = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        chartPanel.add(container, BorderLayout.SOUTH);

        ButtonGroup buttonGroup = new ButtonGroup();

        // One radio button per CHART_PERIODS row, all in one ButtonGroup so that only one period
        // is selected at a time.
        for (int i = 0; i < CHART_PERIODS.length; i++) {
            JRadioButton button =
                    new JRadioButton((String) CHART_PERIODS[i][0]);
            final Integer period = (Integer) CHART_PERIODS[i][1];
            container.add(button);
            button.setFont(QuoteUtils.smallFont);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // A click stores the period and registers this frame as an Observer on the
                    // selected quote's data, so a later "QGChart" notification reaches update. It
                    // then redraws from the cache and saves the choice. With no quote selected
                    // only the choice is stored and saved.
                    chartPeriod = period;
                    Quote selected = ListTableModel.getSelectedPosition();
                    if (selected != null) {
                        selected.data.addObserver(MarketWatchFrame.this);
                        updateChart();
                    }

                    Main.config.put(className + ".currentChart", period.toString());
                }
            });

            buttonGroup.add(button);

            // The saved period, or the last row's period when none is saved, selects its button at
            // startup. setSelected fires no ActionEvent, so at startup only chartPeriod is set and
            // no observer is added.
            if (period.toString().equals(Main.config.getProperty(className + ".currentChart", CHART_PERIODS[CHART_PERIODS.length - 1][1].toString()))) {
                button.setSelected(true);
                chartPeriod = period.intValue();
            }
        }
    }

    /**
     * Mode 1 re-adds the chart and news panels and mode 2 removes them. The check marks on both
     * the menu items and the toolbar buttons follow the mode, and validate lays the window out
     * again. The lookups need "chart_news_panel" and "full_table_panel" entries in menuItems and
     * components. Any other mode removes the panels and clears all four marks.
     */
    protected void setViewMode(int mode) {
        viewMode = mode;

        ((JMenuItem) (menuItems.get("chart_news_panel"))).setSelected(viewMode == 1);
        ((JMenuItem) (menuItems.get("full_table_panel"))).setSelected(viewMode == 2);
        ((AbstractButton) (components.get("chart_news_panel"))).setSelected(viewMode == 1);
        ((AbstractButton) (components.get("full_table_panel"))).setSelected(viewMode == 2);

        if (viewMode == 1) {
            contentPanel.add(chartPanel);
            contentPanel.add(newsPanel);
        } else {
            contentPanel.remove(chartPanel);
            contentPanel.remove(newsPanel);
        }
        window.validate();
    }

    /**
     * Builds one tab: the model's table inside a scroll pane, this frame as the table's
     * MouseListener, and a NewsSelectionListener on its selection model. The three scroll-pane
     * corners get header-styled ColumnHeaderRenderer labels so they match the column header, and
     * the upper-left one is captioned "Description".
     */
    private void addListTab(ListTableModel newList) {
        JScrollPane listScroller = new JScrollPane(newList.table);

        newList.table.addMouseListener(this);

        ListSelectionModel tableSelection = newList.table.getSelectionModel();
        tableSelection.addListSelectionListener(new NewsSelectionListener(this, tableSelection,
                newList));

        listTabs.addTab(newList.name, QuoteUtils.folderIcon, listScroller);

        JLabel blank = new ColumnHeaderRenderer(newList.table, Color.white, QuoteUtils.darkHeaderColor);
        blank.setText("Description");

        listScroller.setCorner(JScrollPane.UPPER_LEFT_CORNER, blank);

        listScroller.setCorner(JScrollPane.LOWER_LEFT_CORNER, new ColumnHeaderRenderer(newList.table,
                Color.black, QuoteUtils.lightHeaderColor));

        listScroller.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new ColumnHeaderRenderer(newList.table,
                Color.white, QuoteUtils.darkHeaderColor));
    }

    public void update(Observable quoteSource, Object change) {
        // On "news.length" the active model's selected row is deselected and then reselected.
        // Selection listeners on that table, such as the NewsSelectionListener from addListTab,
        // therefore see a change for the same row. An empty list has no row to reselect.
        if (change == "news.length") {
            ListTableModel activeList = ListTableModel.getActiveModel();
            if (activeList.getRowCount() > 0) {
                activeList.table.removeRowSelectionInterval(activeList.selectedRow, activeList.selectedRow);
                activeList.table.setRowSelectionInterval(activeList.selectedRow, activeList.selectedRow);
            }
        } else if (change == "QGChart") {
            updateChart();
        } else super.update(quoteSource, change);
    }

    protected void showPopup(MouseEvent ev) {
        // Always shows the first popup menu, at the mouse position within the component that
        // received the event.
        popupMenus[0].show(ev.getComponent(), ev.getX(), ev.getY());
    }

    public void windowIconified(WindowEvent ev) {}

    public void windowDeiconified(WindowEvent ev) {}

    /**
     * Outside an applet the chart is read from a cache file named after the selected quote's
     * qualified symbol plus "." plus chartPeriod, so period 5 gives the suffix ".5". If the file
     * exists it becomes the label's icon and the text is cleared; otherwise placeholder text is
     * shown. In an applet, or with no quote selected, the label is not touched.
     */
    protected void updateChart() {
        Quote quote = ListTableModel.getSelectedPosition();
        if (!Main.isApplet() && quote != null) {
            File cacheEntry = new File(Main.cacheDir, quote.getQualifiedSymbol() + "." + chartPeriod);
            if (cacheEntry.exists()) {
                chartLabel.setIcon(QuoteUtils.loadImageFromFile(cacheEntry));
                chartLabel.setText(null);
            } else {
                chartLabel.setIcon(null);
                chartLabel.setText("Updating chart for " + quote + "...");
                DataSourceTask.registerTask(quote.data, this, chartPeriod);
            }
        }
    }

    /**
     * Stores the view mode and the selected tab index in Main.config and writes the list layout to
     * list.dat. This happens before the base close handling and Main.quit, so the values are in
     * place when the program exits.
     */
    public void windowClosed(WindowEvent ev) {
        Main.config.put(className + ".infoView", String.valueOf(viewMode));
        Main.config.put(className + ".currentList", Integer.toString(listTabs.getSelectedIndex()));
        ListTableModel.saveLayout("list.dat");
        super.windowClosed(ev);
        Main.quit();
    }

    /**
     * Three built-in lists, each row a Quote built from a symbol with a country suffix and a
     * display label. They are used in applet mode and whenever list.dat cannot be read.
     */
    private void loadDefaultLists() {
        ListTableModel model1 = new ListTableModel("Dow30");
        model1.addRow(new Quote("AA.us", "AA"));
        model1.addRow(new Quote("ALD.us", "ALD"));
        model1.addRow(new Quote("AXP.us", "AXP"));
        model1.addRow(new Quote("BA.us", "BA"));
        model1.addRow(new Quote("C.us", "C"));
        model1.addRow(new Quote("CAT.us", "CAT"));
        model1.addRow(new Quote("CHV.us", "CHV"));
        model1.addRow(new Quote("DD.us", "DD"));
        model1.addRow(new Quote("DIS.us", "DIS"));
        model1.addRow(new Quote("EK.us", "EK"));
        model1.addRow(new Quote("GE.us", "GE"));
        model1.addRow(new Quote("GM.us", "GM"));
        model1.addRow(new Quote("GT.us", "GT"));
        model1.addRow(new Quote("HWP.us", "HWP"));
        model1.addRow(new Quote("IBM.us", "IBM"));
        model1.addRow(new Quote("IP.us", "IP"));
        model1.addRow(new Quote("JNJ.us", "JNJ"));
        model1.addRow(new Quote("JPM.us", "JPM"));
        model1.addRow(new Quote("KO.us", "KO"));
        model1.addRow(new Quote("MCD.us", "MCD"));
        model1.addRow(new Quote("MMM.us", "MMM"));
        model1.addRow(new Quote("MO.us", "MO"));
        model1.addRow(new Quote("MRK.us", "MRK"));
        model1.addRow(new Quote("PG.us", "PG"));
        model1.addRow(new Quote("S.us", "S"));
        model1.addRow(new Quote("T.us", "T"));
        model1.addRow(new Quote("UK.us", "UK"));
        model1.addRow(new Quote("UTX.us", "UTX"));
        model1.addRow(new Quote("WMT.us", "WMT"));
        model1.addRow(new Quote("XON.us", "XON"));
        addListTab(model1);

        ListTableModel model2 = new ListTableModel("Example");
        model2.addRow(new Quote("ASTM.us", "Aastrom Bioscience"));
        model2.addRow(new Quote("CUBE.us", "C-Cube"));
        model2.addRow(new Quote("DELL.us", "Dell Computer"));
        model2.addRow(new Quote("EGRP.us", "E-Trade Group"));
        model2.addRow(new Quote("EBAY.us", "eBay inc"));
        model2.addRow(new Quote("MSFT.us", "Microsoft"));
        model2.addRow(new Quote("SUNW.us", "Sun Microsystems"));
        model2.addRow(new Quote("WPNE.us", "White Pine Software"));
        addListTab(model2);

        ListTableModel model3 = new ListTableModel("Europe");
        model3.addRow(new Quote("12126.fr", "Michelin"));
        model3.addRow(new Quote("723600.de", "Siemens AG"));
        model3.addRow(new Quote("766400.de", "VolksWagen AG"));
        model3.addRow(new Quote("BAY.uk", "British Airways"));
        addListTab(model3);
    }

    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

        // For "forex-watch" commands, a forex window that is still showing is brought to the
        // front. A new one is created only if none exists or the old one is no longer showing.
        // Every other command goes to the base class. FeedbackAction, SymbolLookupAction and
        // PortfolioAction use the same reuse pattern.
        if (command.startsWith("forex-watch")) {
            if ((forexWatchWindow != null) && forexWatchWindow.window.isShowing()) {
                if (forexWatchWindow.window.isShowing()) {
                    forexWatchWindow.bringToFront();
                }
            } else forexWatchWindow = new ForexWatchWindow();
        } else super.actionPerformed(ev);
    }

    public Action[] getActions() {
        // The base class's actions are combined with this frame's own through
        // QuoteUtils.concatActions. Each own action is an AbstractAction created under a fixed
        // name such as "update-rate", and new instances are made on every call.
        Action[] ownActions =
                {
                        new UpdateAction(),
                        new ToggleViewAction(),
                        new AddEntryAction(),
                        new AddListAction(),
                        new DeleteListAction(),
                        new DuplicateListAction(),
                        new SelectProviderAction(),
                        new ChartAction(),
                        new PortfolioAction(),
                        new ConfigAction(),
                        new CutAction(),
                        new CopyAction(),
                        new PasteAction(),
                        new ProxyConfAction(),
                        new SocksConfAction(),
                        new RegisterAction(),
                        new SymbolLookupAction(),
                        new FeedbackAction(),
                        new VisibleColumnAction()
                };

        return QuoteUtils.concatActions(actions, ownActions);
    }

    /**
     * The refresh delay and the display masks are read first, keeping Main.refreshInterval and the
     * current static values when a key is missing. Then each checkbox or radio menu item is
     * matched against its QGObject client property. The first test in a fixed order that matches
     * decides whether it is checked. Finally the saved list tab is selected.
     */
    private void syncMenuItems() {
        Long refreshRate = new Long(Main.refreshInterval);
        if (Main.config.containsKey("refresh.delay")) {
            refreshRate = new Long(Main.config.getProperty("refresh.delay"));
        }
        if (Main.config.containsKey("color.placement")) {
            colorPlacement = Integer.parseInt(Main.config.getProperty("color.placement"));
        }
        if (Main.config.containsKey("arrow.placement")) {
            arrowPlacement = Integer.parseInt(Main.config.getProperty("arrow.placement"));
        }
        if (Main.config.containsKey("display.fractions")) {
            displayFractions = "true".equals(Main.config.getProperty("display.fractions"));
        }
        Enumeration toSelect = menuItems.elements();
        while (toSelect.hasMoreElements()) {
            Object clientObject = null;
            JMenuItem menuItem = (JMenuItem) toSelect.nextElement();
            // The class match uses getClass() ==, so subclasses of those menu item types are
            // skipped.
            if ((menuItem.getClass() == JCheckBoxMenuItem.class) ||
                    (menuItem.getClass() == JRadioButtonMenuItem.class)) {
                // An item whose QGObject equals the delay Long is checked and also applies that
                // rate to BaseQuoteFetcher. Provider items are matched by their text.
                // Look-and-feel items carry a Class whose name is compared with the saved
                // look.and.feel, or with the system look and feel when none is saved.
                if (refreshRate.equals(menuItem.getClientProperty("QGObject"))) {
                    menuItem.setSelected(true);
                    BaseQuoteFetcher.setRefreshRate(refreshRate.intValue());
                } else if (Main.provider.equals(menuItem.getText())) {
                    menuItem.setSelected(true);
                } else if ((clientObject = menuItem.getClientProperty("QGObject")) instanceof Class) {
                    if (Main.config.getProperty("look.and.feel", UIManager.getSystemLookAndFeelClassName()).equals(((Class) clientObject).getName())) {
                        menuItem.setSelected(true);
                    }
                } else if ("confirm.stock.delete".equals(menuItem.getClientProperty("QGObject"))) {
                    // Each confirm or display flag uses the default shown here when no setting
                    // exists: true for the confirmations and country extension, false for the
                    // others.
                    menuItem.setSelected("true".equals(Main.config.getProperty("confirm.stock.delete", "true")));
                } else if ("confirm.list.delete".equals(menuItem.getClientProperty("QGObject"))) {
                    menuItem.setSelected("true".equals(Main.config.getProperty("confirm.list.delete", "true")));
                } else if ("display.country.extension".equals(menuItem.getClientProperty("QGObject"))) {
                    menuItem.setSelected("true".equals(Main.config.getProperty("display.country.extension", "true")));
                } else if ("display.only.symbol".equals(menuItem.getClientProperty("QGObject"))) {
                    menuItem.setSelected("true".equals(Main.config.getProperty("display.only.symbol", "false")));
                } else if (((clientObject = menuItem.getClientProperty("QGObject")) instanceof String) &&
                        ((String) clientObject).startsWith("arrow.placement")) {
                    // Items tagged "arrow.placement.<n>" or "color.placement.<n>" carry a bit
                    // value after the last dot. "arrow.placement.4" with arrowPlacement 12 gives
                    // 12 & 4 = 4, so it is checked, while ".1" gives 0 and stays unchecked.
                    String numberString = (String) clientObject;
                    int number = Integer.parseInt(numberString.substring(numberString.lastIndexOf('.') + 1));
                    menuItem.setSelected((arrowPlacement & number) != 0);
                } else if (((clientObject = menuItem.getClientProperty("QGObject")) instanceof String) &&
                        ((String) clientObject).startsWith("color.placement")) {
                    String numberString = (String) clientObject;
                    int number = Integer.parseInt(numberString.substring(numberString.lastIndexOf('.') + 1));
                    menuItem.setSelected((colorPlacement & number) != 0);
                } else if ("display.fractions".equals(menuItem.getClientProperty("QGObject"))) {
                    menuItem.setSelected("true".equals(Main.config.getProperty("display.fractions", "false")));
                }
            }
        }
        int currentList = Integer.parseInt(Main.config.getProperty(className + ".currentList", "0"));
        // The saved tab index is clamped to the last tab, so a saved 5 with three tabs selects
        // index 2.
        currentList = Math.min(currentList, listTabs.getTabCount() - 1);
        listTabs.setSelectedIndex(currentList);
    }

    JList getNewsList() {
        return newsList;
    }

    MailWindow getFeedbackWindow() {
        return feedbackWindow;
    }

    void setFeedbackWindow(MailWindow feedbackWindow) {
        this.feedbackWindow = feedbackWindow;
    }

    SymbolSearchDialog getSymbolLookupWindow() {
        return symbolLookupWindow;
    }

    void setSymbolLookupWindow(SymbolSearchDialog symbolLookupWindow) {
        this.symbolLookupWindow = symbolLookupWindow;
    }

    void addList(ListTableModel newModel) {
        addListTab(newModel);
    }

    JTabbedPane getListTabs() {
        return listTabs;
    }

    Vector getClipboard() {
        return clipboard;
    }

    /**
     * Renders QuoteValue cells right-aligned, with an optional change colour and arrow icon. A
     * negative colorMask or arrowMask makes the renderer use the shared colorPlacement or
     * arrowPlacement. textMode -1 shows the value's text, 0 shows its numeric value, and any other
     * mode leaves whatever text was last set.
     */
    static protected class QGCellRenderer extends DefaultTableCellRenderer {
        int colorMask = -1;
        int arrowMask = -1;
        int textMode = -1;

        private Color foregroundOverride;
        private Color backgroundOverride;

        public QGCellRenderer() {
            this(-1, -1);
        }

        public QGCellRenderer(int colorMask, int arrowMask) {
            this(colorMask, arrowMask, -1);
        }

        public QGCellRenderer(int colorMask, int arrowMask, int textMode) {
            this.textMode = textMode;
            this.colorMask = colorMask;
            this.arrowMask = arrowMask;

            setHorizontalAlignment(SwingConstants.RIGHT);
            setHorizontalTextPosition(SwingConstants.LEADING);
            setIconTextGap(2);
        }

        public Component getTableCellRendererComponent(JTable table, Object dataValue,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {

            // Each flag tests the bit numbered by the column. Column 3 against arrowPlacement 12
            // gives 8 & 12 = 8, so arrows are on.
            boolean arrowEnabled = ((1 << column) & (arrowMask >= 0 ? arrowMask : arrowPlacement)) != 0;
            boolean colorEnabled = ((1 << column) & (colorMask >= 0 ? colorMask : colorPlacement)) != 0;

            QuoteValue value = (QuoteValue) dataValue;

            // A numeric value of exactly Float.MIN_VALUE is only centred. A null or stale value is
            // drawn grey, right-aligned and with no icon.
            if ((value != null) && (value.getNumericValue() == Float.MIN_VALUE)) {
                setHorizontalAlignment(SwingConstants.CENTER);
            } else if ((value == null) || value.isStale()) {
                setHorizontalAlignment(SwingConstants.RIGHT);
                setForeground(Color.gray);
                setIcon(null);
            } else {
                setHorizontalAlignment(SwingConstants.RIGHT);
                // changeDirection 1 and -1 pick the up and down palette colours and arrows. Any
                // other direction gives black text and, where arrows are on, the neutral arrow
                // icon.
                if (colorEnabled && (value.changeDirection == 1)) {
                    setForeground(QuoteUtils.upColor);
                } else if (colorEnabled && (value.changeDirection == -1)) {
                    setForeground(QuoteUtils.downColor);
                } else {
                    setForeground(Color.black);
                }

                if (arrowEnabled && (value.changeDirection == 1)) {
                    setIcon(QuoteUtils.upArrowIcon);
                } else if (arrowEnabled && (value.changeDirection == -1)) {
                    setIcon(QuoteUtils.downArrowIcon);
                } else if (arrowEnabled) {
                    setIcon(QuoteUtils.nullArrowIcon);
                } else {
                    setIcon(null);
                }
            }

            if (textMode == -1) {
                if (displayFractions &&
                        ((1 << column) & fractionColumns) != 0) {
                    setText((dataValue == null)
                            ? ""
                            : ((QuoteValue) dataValue).getRawText());
                } else {
                    setText((dataValue == null) ? "" : dataValue.toString());
                }
            } else if (textMode == 0 && dataValue instanceof QuoteValue) {
                setText((dataValue == null)
                        ? ""
                        : String.valueOf(((QuoteValue) dataValue).getNumericValue()));
            }
            // The selection and table colours go through super.setForeground and
            // super.setBackground, so they are not recorded as overrides. Colours set through this
            // class's own setters, including the grey and palette colours above, are recorded and
            // then win over the table's colours for unselected rows.
            if (isSelected) {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                super.setForeground((foregroundOverride != null)
                        ? foregroundOverride
                        : table.getForeground());
                super.setBackground((backgroundOverride != null)
                        ? backgroundOverride
                        : table.getBackground());
            }

            // Font, border and focus colours are taken from the table and UIManager on every call.
            // A focused editable cell takes the look and feel's focus colours over the selection
            // colours.
            setFont(table.getFont());

            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                if (table.isCellEditable(row, column)) {
                    super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    super.setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else {
                setBorder(DefaultTableCellRenderer.noFocusBorder);
            }

            return this;
        }

        // Remember explicitly set colours so they take precedence over the table's colours

        public void setForeground(Color newForeground) {
            super.setForeground(newForeground);
            this.foregroundOverride = newForeground;
        }

        public void setBackground(Color newBackground) {
            super.setBackground(newBackground);
            this.backgroundOverride = newBackground;
        }
    }

    /**
     * Draws a label styled as a column header with the given colours; addListTab uses it for the
     * scroll-pane corners. The style is applied in the constructor, on every render and after each
     * look-and-feel change.
     */
    static protected class ColumnHeaderRenderer extends DefaultTableCellRenderer {
        JTable table;
        Color headerForeground;
        Color headerBackground;

        public ColumnHeaderRenderer(JTable table, Color fg, Color bg) {
            this(table, fg, bg, SwingConstants.CENTER, null);
        }

        public ColumnHeaderRenderer(JTable table, Color fg, Color bg, int justification, Dimension fixedSize) {
            this.table = table;
            this.headerForeground = fg;
            this.headerBackground = bg;
            if (fixedSize != null) {
                setPreferredSize(fixedSize);
            }

            setHorizontalAlignment(justification);
            applyHeaderStyle(this.table);
        }

        public Component getTableCellRendererComponent(JTable table, Object dataValue,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            applyHeaderStyle(table);

            setText((dataValue == null) ? "" : dataValue.toString());

            return this;
        }

        protected void applyHeaderStyle(JTable targetTable) {
            // The null check is needed because the JLabel constructor calls updateUI, and so this
            // method, before the table field is assigned. Colours and font are applied only when
            // the table has a header; the border is set in every case.
            if (targetTable != null) {
                JTableHeader header = targetTable.getTableHeader();
                if (header != null) {
                    setForeground(headerForeground);
                    setBackground(headerBackground);
                    setFont(header.getFont());
                }
            }

            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        public void updateUI() {
            // super.updateUI resets colours and border to the look and feel's values, so the
            // header style is applied again afterwards.
            super.updateUI();

            applyHeaderStyle(table);
        }
    }

    /**
     * List cell renderer for a row header. A Quote shows its label, any other object shows its
     * toString(), and null shows empty text, all in the table header's foreground and font over
     * the given background. setOpaque(true) is required because a JLabel does not paint its
     * background otherwise.
     */
    static protected class RowHeaderRenderer extends JLabel implements ListCellRenderer {

        JTable table;
        Color headerBackground;

        public RowHeaderRenderer(JTable table, Color background) {
            this.table = table;
            this.headerBackground = background;
            setOpaque(true);
            applyHeaderStyle(this.table);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {

            applyHeaderStyle(table);
            if (value == null) {
                setText("");
            } else if (value instanceof Quote) {
                setText(((Quote) value).getLabel());
            } else {
                setText(value.toString());
            }

            return this;
        }

        private void applyHeaderStyle(JTable targetTable) {
            // Guards against the null table during the JLabel constructor's updateUI call, which
            // runs before the field is set.
            if (targetTable != null) {
                JTableHeader header = targetTable.getTableHeader();
                if (header != null) {
                    setForeground(header.getForeground());
                    setBackground(headerBackground);
                    setFont(header.getFont());
                }
            }

            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        public void updateUI() {
            super.updateUI();

            applyHeaderStyle(table);
        }
    }

    class VisibleColumnAction extends AbstractAction {

        public VisibleColumnAction() {
            super("visible-column");
        }

        public void actionPerformed(ActionEvent ev) {
            JMenuItem selectedItem = (JMenuItem) ev.getSource();
            ListTableModel currentList = ListTableModel.getActiveModel();
        }
    }

    class FeedbackAction extends AbstractAction {

        public FeedbackAction() {
            super("send-feedback");
        }

        public void actionPerformed(ActionEvent ev) {
            // Only a window that is still showing is reused; a closed one is replaced by a new
            // MailWindow.
            if ((getFeedbackWindow() != null) && getFeedbackWindow().window.isShowing()) {
                if (getFeedbackWindow().window.isShowing()) {
                    getFeedbackWindow().bringToFront();
                }
            } else setFeedbackWindow(new MailWindow());
        }
    }

    class SymbolLookupAction extends AbstractAction {

        public SymbolLookupAction() {
            super("symbol-lookup");
        }

        public void actionPerformed(ActionEvent ev) {
            // Same reuse rule as FeedbackAction: only a showing search dialog is brought forward,
            // and otherwise a new one is made.
            if ((getSymbolLookupWindow() != null) && getSymbolLookupWindow().window.isShowing()) {
                if (getSymbolLookupWindow().window.isShowing()) {
                    getSymbolLookupWindow().bringToFront();
                }
            } else setSymbolLookupWindow(new SymbolSearchDialog());
        }
    }

    class UpdateAction extends AbstractAction {

        public UpdateAction() {
            super("update-rate");
        }

        public void actionPerformed(ActionEvent ev) {
            // The new interval comes from the source component's QGObject client property, a Long
            // handed to BaseQuoteFetcher.setRefreshRate; Long.MIN_VALUE refreshes once and keeps
            // the rate.
            long newUpdateInterval = ((Long) (((JComponent) ev.getSource()).getClientProperty("QGObject"))).longValue();
            if (newUpdateInterval == Long.MIN_VALUE) {
                long currentRate = Main.refreshInterval;
                BaseQuoteFetcher.setRefreshRate(newUpdateInterval);
                BaseQuoteFetcher.setRefreshRate(currentRate);
            } else BaseQuoteFetcher.setRefreshRate(newUpdateInterval);
        }
    }

    class ToggleViewAction extends AbstractAction {

        public ToggleViewAction() {
            super("toggle-view");
        }

        public void actionPerformed(ActionEvent ev) {
            // The source's QGObject Integer is the view mode, 1 or 2, handed to setViewMode.
            setViewMode(((Integer) (((JComponent) ev.getSource()).getClientProperty("QGObject"))).intValue());
        }
    }

    class AddEntryAction extends AbstractAction {

        public AddEntryAction() {
            super("add-entry");
        }

        public void actionPerformed(ActionEvent ev) {
            String retval = null;
            JComponent source = (JComponent) ev.getSource();
            // When the source is a JTextField its text is taken and the field cleared. From any
            // other source a dialog asks, and Cancel (null) adds nothing.
            if (source instanceof JTextField) {
                retval = ((JTextField) source).getText();
                ((JTextField) source).setText(null);
            } else {
                retval = JOptionPane.showInputDialog(window,
                        "Enter tickers symbols:",
                        "New Stocks",
                        JOptionPane.QUESTION_MESSAGE);
                if (retval == null) {
                    return;
                }
            }
            // Tokens split on spaces, tabs, commas and semicolons each become a Quote in the
            // active list. "IBM, GE;KO" adds three rows, and blank input adds none.
            StringTokenizer tickers = new
                    StringTokenizer(retval, " \t,;");
            while (tickers.hasMoreTokens()) {
                ListTableModel.getActiveModel().addRow(new
                        Quote(tickers.nextToken()));
            }
        }
    }

    class AddListAction extends AbstractAction {
        public AddListAction() {
            super("add-list");
        }

        public void actionPerformed(ActionEvent ev) {
            String retval = JOptionPane.showInputDialog(window,
                    "Enter new list name:",
                    "New List",
                    JOptionPane.QUESTION_MESSAGE);
            // Cancel adds nothing. Any other answer, even an empty name, creates a list, and the
            // new tab, which is always last, is selected.
            if (retval == null) {
                return;
            }
            addList(new ListTableModel(retval));
            getListTabs().setSelectedIndex(getListTabs().getTabCount() - 1);
        }
    }

    class DeleteListAction extends AbstractAction {
        public DeleteListAction() {
            super("delete-list");
        }

        public void actionPerformed(ActionEvent ev) {
            ListTableModel doomedModel = ListTableModel.getActiveModel();
            // The confirmation is skipped only when confirm.list.delete is exactly "false"; an
            // absent key still asks.
            if ("false".equals(Main.config.getProperty("confirm.list.delete")) ||
                    JOptionPane.showConfirmDialog(window, "Confirm deletion of " +
                            "list " + doomedModel.name + "?", "Delete List",
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE) ==
                            JOptionPane.OK_OPTION) {
                getListTabs().removeTabAt(getListTabs().getSelectedIndex());

                doomedModel.finalize();
                doomedModel = null;

                // When the last tab is removed, AddListAction runs with a null event, which its
                // handler never reads, to ask for a new list. Cancelling that prompt leaves no
                // tabs.
                if (getListTabs().getTabCount() == 0) {
                    new AddListAction().actionPerformed(null);
                }
            }
        }
    }

    class DuplicateListAction extends AbstractAction {
        public DuplicateListAction() {
            super("duplicate-list");
        }

        public void actionPerformed(ActionEvent ev) {
            // The dialog title shows the active model's toString().
            String retval = JOptionPane.showInputDialog(window,
                    "Enter duplicate list name:",
                    "Duplicating " + ListTableModel.getActiveModel() + " List",
                    JOptionPane.QUESTION_MESSAGE);
            if (retval == null) {
                return;
            }

            try {
                ListTableModel currentModel = ListTableModel.getActiveModel();
                ListTableModel duplicateModel = new ListTableModel(retval);

                // Every row of the active list is cloned. Column -1 yields the row's Quote, so the
                // copy holds distinct Quote objects. Any exception is printed and no list is
                // added.
                for (int i = 0, rowCount = currentModel.getRowCount(); i < rowCount; i++) {
                    duplicateModel.addRow((Quote) ((Quote) currentModel.getValueAt(i, -1)).clone());
                }

                addList(duplicateModel);
                getListTabs().setSelectedIndex(getListTabs().getTabCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class SelectProviderAction extends AbstractAction {
        public SelectProviderAction() {
            super("select-provider");
        }

        public void actionPerformed(ActionEvent ev) {
            // The menu text names the provider. For the provider matched by the prefix test, the
            // credential prompt runs if either the login or the password key is missing. The
            // switch happens only when both values are non-empty afterwards. The other provider
            // needs an exact text match, and any other text leaves Main.provider and
            // quote.provider unchanged.
            JMenuItem source = (JMenuItem) ev.getSource();
            String selectedItem = source.getText();
            if (selectedItem.startsWith("Datek")) {
                if (!Main.config.containsKey("datek.login") ||
                        !Main.config.containsKey("datek.password")) {
                    DatekStreamer.promptCredentials(window);
                }
                if (!Main.config.getProperty("datek.login", "").equals("") &&
                        !Main.config.getProperty("datek.password", "").equals("")) {
                    Main.provider = selectedItem;
                    Main.config.put("quote.provider", selectedItem);
                }
            } else {
                if (selectedItem.equals("Yahoo")) {
                    Main.provider = selectedItem;
                    Main.config.put("quote.provider", selectedItem);
                }
            }

            // Every QuoteSet in Main.portfolios gets lastUpdate 0 before
            // BaseQuoteFetcher.refresh(), even when the provider did not change.
            Enumeration refreshAll = Main.portfolios.elements();
            while (refreshAll.hasMoreElements()) {
                ((QuoteSet) refreshAll.nextElement()).lastUpdate = 0;
            }
            BaseQuoteFetcher.refresh();
        }
    }

    class ChartAction extends AbstractAction {
        public ChartAction() {
            super("stock-charts");
        }

        public void actionPerformed(ActionEvent ev) {
            // The source's QGObject Integer is passed to ChartWindow as the period; nothing opens
            // when no quote is selected.
            Integer period = (Integer) ((JComponent) ev.getSource()).getClientProperty("QGObject");
            Quote toChart = ListTableModel.getSelectedPosition();
            if (toChart != null) {
                new ChartWindow(toChart, period);
            }
        }
    }

    class PortfolioAction extends AbstractAction {
        public PortfolioAction() {
            super("view-portfolio");
        }

        public void actionPerformed(ActionEvent ev) {
            // The PortfolioFrame is built on the list that is active when it is created; a window
            // that is still showing is reused as it is.
            if ((portfolioWindow != null) && portfolioWindow.window.isShowing()) {
                if (portfolioWindow.window.isShowing()) {
                    portfolioWindow.bringToFront();
                }
            } else portfolioWindow = new PortfolioFrame(ListTableModel.getActiveModel());
        }
    }

    class ConfigAction extends AbstractAction {
        public ConfigAction() {
            super("configuration-option");
        }

        public void actionPerformed(ActionEvent ev) {
            JMenuItem source = (JMenuItem) ev.getSource();
            String action = (String) source.getClientProperty("QGObject");
            // Option items are handled by their QGObject key. For keys starting with "XORgroup",
            // every other config key with the same prefix before the first dot is removed, so only
            // the chosen one remains: choosing "XORgroup1.b" drops "XORgroup1.a".
            if (action.startsWith("XORgroup")) {
                String partition = action.substring(0, action.indexOf('.'));
                Enumeration removables = Main.config.keys();
                while (removables.hasMoreElements()) {
                    String candidate = (String) removables.nextElement();
                    if (candidate.startsWith(partition) && !candidate.equals(action)) {
                        Main.config.remove(candidate);
                    }
                }
            }
            String actionSuffix = action.substring(action.lastIndexOf('.') + 1);
            String partition = action.substring(0, action.lastIndexOf('.'));
            // A key whose part after the last dot starts with a digit toggles that bit in the
            // setting named by the rest. Other keys store "true" or "false" under the full key.
            if (Character.isDigit(actionSuffix.charAt(0))) {
                // Unchecking "color.placement.8" with color.placement at 31 stores 31 & ~8 = 23,
                // and checking it again stores 23 | 8 = 31. A missing setting starts from the mask
                // in effect, which is the default until a setting has been read.
                int placementNumber = Integer.parseInt(actionSuffix);
                int placementConfig = Integer.parseInt(Main.config.getProperty(partition, String.valueOf(
                        partition.equals("arrow.placement") ? arrowPlacement : colorPlacement)));
                if (source.isSelected()) {
                    Main.config.put(partition, String.valueOf(placementConfig | placementNumber));
                } else {
                    Main.config.put(partition, String.valueOf(placementConfig & ~placementNumber));
                }
            } else {
                Main.config.put(action, String.valueOf(source.isSelected()));
            }

            // The shared statics are refreshed from the new setting and the active table and its
            // row header are repainted so the change shows at once.
            if (partition.equals("color.placement")) {
                colorPlacement = Integer.parseInt(Main.config.getProperty("color.placement"));
            } else if (partition.equals("arrow.placement")) {
                arrowPlacement = Integer.parseInt(Main.config.getProperty("arrow.placement"));
            } else if (action.equals("display.fractions")) {
                displayFractions = source.isSelected();
            }
            ListTableModel.getActiveModel().table.repaint();
            ListTableModel.getActiveModel().table.getRowHeader().repaint();
        }
    }

    class CutAction extends AbstractAction {
        public CutAction() {
            super("cut-to-clipboard");
        }

        public void actionPerformed(ActionEvent ev) {
            ListTableModel model = ListTableModel.getActiveModel();
            // Rows are visited from the last selected to the first, because getSelectedRows is
            // ascending and removing a later row never shifts the earlier indices still to be
            // read. Each row is confirmed unless confirm.stock.delete is "false", then removed by
            // Quote object. Declined rows are neither removed nor put on the clipboard.
            int[] selectedRows = model.table.getSelectedRows();
            getClipboard().setSize(0);
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                int selection = selectedRows[i];
                Quote toCut;
                if ((selection != -1) &&
                        ((toCut = (Quote) model.getValueAt(selectedRows[i], -1)) != null)) {
                    if ("false".equals(Main.config.getProperty("confirm.stock.delete")) ||
                            JOptionPane.showConfirmDialog(window, "Confirm deletion of " +
                                    toCut + "?", "Delete Entry",
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE) ==
                                    JOptionPane.OK_OPTION) {
                        getClipboard().addElement(model.removeRow(toCut));
                    }
                }
            }
        }
    }

    class CopyAction extends AbstractAction {
        public CopyAction() {
            super("copy-to-clipboard");
        }

        public void actionPerformed(ActionEvent ev) {
            ListTableModel model = ListTableModel.getActiveModel();
            // Copy stores the same Quote objects, not clones, in reverse selection order, which is
            // the order a cut leaves.
            int[] selectedRows = model.table.getSelectedRows();
            getClipboard().setSize(0);
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                Quote toCopy = (Quote) model.getValueAt(selectedRows[i], -1);
                getClipboard().addElement(toCopy);
            }
        }
    }

    class PasteAction extends AbstractAction {
        public PasteAction() {
            super("paste-from-clipboard");
        }

        public void actionPerformed(ActionEvent ev) {
            // Appends each clipboard Quote to the active list in clipboard order. The clipboard is
            // not emptied, so the same batch can be pasted again.
            ListTableModel model = ListTableModel.getActiveModel();
            Enumeration clipContents = getClipboard().elements();
            while (clipContents.hasMoreElements()) {
                model.addRow((Quote) clipContents.nextElement());
            }
        }
    }

    class ProxyConfAction extends AbstractAction {
        public ProxyConfAction() {
            super("proxy-configuration");
        }

        public void actionPerformed(ActionEvent ev) {
            JTextComponent host = new JTextField(Main.config.getProperty("System.http.proxyHost"));
            // The port field shows "80" when no proxy port is saved.
            JTextComponent port = new JTextField(Main.config.getProperty("System.http.proxyPort", "80"));
            JTextComponent login = new JTextField(Main.config.getProperty("proxy.login"));
            JPasswordField password = new JPasswordField(Main.config.getProperty("proxy.password"));
            AbstractButton enabled = new JCheckBox("Use Proxy (disables " +
                    "SOCKS)", null,
                    "true".equals(Main.config.getProperty("System.proxySet")));
            Object[] contents = {
                    "Proxy Host", host,
                    "Proxy Port", port,
                    "Proxy Login", login,
                    "Proxy Password", password,
                    enabled,
            };
            int result = JOptionPane.showOptionDialog(window,
                    contents,
                    "Proxy Configuration",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null);
            if (result == JOptionPane.OK_OPTION) {
                // Host and port are stored as typed, while login and password are trimmed.
                // proxy.encodedProxyAuth holds the Base64 form of "login:password", the HTTP Basic
                // credential layout, only when both are non-empty; otherwise it is removed.
                // Main.applySystemProperties is called after the config is updated.
                Main.config.put("System.http.proxyHost", host.getText());
                Main.config.put("System.http.proxyPort", port.getText());
                String proxyLogin = login.getText().trim();
                String proxyPassword = String.valueOf(password.getPassword()).trim();

                Main.config.put("proxy.login", proxyLogin);
                Main.config.put("proxy.password", proxyPassword);
                if ((proxyLogin.length() <= 0) || (proxyPassword.length() <= 0)) {
                    Main.config.remove("proxy.encodedProxyAuth");
                } else
                    Main.config.put("proxy.encodedProxyAuth",
                            Base64.getEncoder().encodeToString((proxyLogin + ':' + proxyPassword).getBytes()));

                Main.config.put("System.proxySet", String.valueOf(enabled.isSelected()));
                Main.applySystemProperties();
            }
        }
    }

    class SocksConfAction extends AbstractAction {
        public SocksConfAction() {
            super("socks-configuration");
        }

        public void actionPerformed(ActionEvent ev) {
            JTextComponent host = new JTextField(Main.config.getProperty("System.socksProxyHost"));
            // The port field shows "1080" when no SOCKS port is saved. The host, the port and the
            // enable flag as "true" or "false" are stored only on OK, then
            // Main.applySystemProperties is called.
            JTextComponent port = new JTextField(Main.config.getProperty("System.socksProxyPort", "1080"));
            AbstractButton enabled = new JCheckBox("Use SOCKS (disables " +
                    "proxy)", null,
                    "true".equals(Main.config.getProperty("System.socksProxySet")));
            Object[] contents = {"SOCKS Host", host,
                                 "SOCKS Port", port,
                                 enabled,
            };
            int result = JOptionPane.showOptionDialog(window,
                    contents,
                    "SOCKS Configuration",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null);
            if (result == JOptionPane.OK_OPTION) {
                Main.config.put("System.socksProxyHost", host.getText());
                Main.config.put("System.socksProxyPort", port.getText());
                Main.config.put("System.socksProxySet", String.valueOf(enabled.isSelected()));
                Main.applySystemProperties();
            }
        }
    }

    class RegisterAction extends AbstractAction {
        public RegisterAction() {
            super("register-qg");
        }

        public void actionPerformed(ActionEvent ev) {
            // The fields are prefilled with the saved name, e-mail and key, so a failed attempt
            // can be corrected rather than retyped.
            JTextComponent name = new JTextField(Main.config.getProperty("user.name"));
            JTextComponent email = new JTextField(Main.config.getProperty("user.e-mail"));
            JTextComponent regKey = new JTextField(Main.config.getProperty("user.regkey"));
            Object[] contents = {"Enter your name, e-mail address\n"
                    + "and the license key you received\n"
                    + "in your registration confirmation.\n"
                    + "(http://vendor.example/quote/ to register)\n "
                    + "", "Name:", name,
                    "E-mail:", email,
                    "Registration Key:", regKey,
            };
            int result;
            // Keep asking until the registration succeeds or the user gives up
            while (JOptionPane.showOptionDialog(window,
                    contents,
                    "Registration",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    null,
                    null) == JOptionPane.OK_OPTION) {
                // Each OK saves the three values before checking them, so they persist even when
                // Main.checkRegistration fails. On success a thank-you message is shown, the title
                // is reset and the method returns.
                Main.config.put("user.name", name.getText());
                Main.config.put("user.e-mail", email.getText());
                Main.config.put("user.regkey", regKey.getText());
                Main.applySystemProperties();
                if (Main.checkRegistration()) {
                    JOptionPane.showMessageDialog(window,
                            "Thank you for purchasing the " +
                                    "QuoteGrabber!",
                            "Registration Approved",
                            JOptionPane.INFORMATION_MESSAGE);
                    setTitle(Main.getVersionName() + ": Market Watch");
                    return;
                }

                result = JOptionPane.showConfirmDialog(window,
                        new String[]
                                {"The information you entered does " +
                                 "not match.",
                                 "Please enter the information " +
                                 "exactly as",
                                 "received in the confirmation " +
                                 "message.",
                                 "",
                                 "Re-enter information?"},
                        "Registration Failed", JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                // On failure, No ends the loop. Yes, or closing the error prompt, shows the form
                // again. Cancel on the form ends the loop without touching the title.
                if (result == JOptionPane.NO_OPTION) {
                    setTitle(Main.getVersionName() + ": Market Watch");
                    return;
                }
            }
        }
    }

    /**
     * The order matters: initialize builds the tabs and menus, and syncMenuItems needs both, the
     * menu items for the check marks and the tab count for clamping. Only then is the window
     * shown.
     */
    public MarketWatchFrame(Main parent) {
        super(Main.applet);
        initialize(SHOW_MENU | SHOW_TOOLBAR | SHOW_STATUS);
        syncMenuItems();
        window.setVisible(true);
    }
}
