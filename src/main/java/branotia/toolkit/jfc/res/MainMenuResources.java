/*
 * Supplies, as a list resource bundle, the entries that describe a menubar with file, edit and
 * help menus plus a toolbar. The "menubar" value lists the menu names, and a menu name plus "Menu"
 * gives that menu's item list. An item name plus a suffix such as Label, Image, Tooltip, Action,
 * Accelerator or Mnemonic gives one of its properties, so "cut" leads to "cutLabel", "cutAction"
 * and "cutAccelerator". A "-" in an item list or in the space-separated "toolbar" string marks a
 * separator. Here open, save and exit have no Action entry, and editAction is set on the edit menu
 * itself. The list, quotes and options menus, the view items and the popup hold the actions of the
 * market watch window, whose bundle this is.
 */
package branotia.toolkit.jfc.res;

import java.util.ListResourceBundle;

/**
 * A class representing some of the contents of a menubar.
 */
public class MainMenuResources extends ListResourceBundle {

	/**
	 * The data of the ListResourceBundle.  Because ListResourceBundle
	 * provides a handleGetObject that extracts values from this table,
	 * the getContents method must return a table with the resources.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
        {"toolbar",           "open save - cut copy paste - chart_news_panel full_table_panel"},

        {"popup",             "list"},

		// LOCALIZE THIS
        {"menubar",           new String[] {
			"file",
			"edit",
			"list",
			"quotes",
			"options",
			"help"	
        }},

		// LOCALIZE THIS
		{"fileMenu",           new String[] {
			"open",
			"save",
			"-",
			"toolbar",
			"status",
			"-",
			"chart_news_panel",
			"full_table_panel",
			"-",
			"exit"	
        }},

        {"fileLabel",           "File"},
        {"fileMnemonic",        "f"},

        {"openLabel",           "Open"},
        {"openImage",           "/images/open.gif"},
        {"openTooltip",         "Open a file"},

        {"saveLabel",           "Save"},
        {"saveImage",           "/images/save.gif"},
        {"saveTooltip",         "Save to a file"},

        {"chart_news_panelLabel",           "_Chart/News View"},
        {"chart_news_panelImage",           "/images/graph01.gif"},
        {"chart_news_panelTooltip",         "Chart/News View"},
        {"chart_news_panelObject",          new Integer(1)},
        {"chart_news_panelAction",          "toggle-view"},

        {"full_table_panelLabel",           "_Full Table View"},
        {"full_table_panelImage",           "/images/list.gif"},
        {"full_table_panelTooltip",         "Full Table View"},
        {"full_table_panelObject",          new Integer(2)},
        {"full_table_panelAction",          "toggle-view"},

        {"toolbarLabel",        "+Toolbar"},
        {"toolbarAction",       "toolbar-toggle"},
        {"toolbarAccelerator",  "T"},
        
		{"statusLabel",        	"+Status Bar"},
        {"statusAction",       	"status-toggle"},
        {"statusAccelerator",  	"S"},
        
		{"exitLabel",           "Exit"},
        {"exitMnemonic",        "x"},
        {"exitAccelerator",     "Q"},
        
        // edit menu
        {"editMenu",           new String[] {
			"cut",
			"copy",
			"paste"
		}},

        {"editLabel",           "Edit"},
        {"editMnemonic",        "e"},
        {"editAction",          "close"},
        
        {"cutLabel",            "Cut"},
        {"cutImage",            "/images/cut.gif"},
        {"cutTooltip",          "Move selection to clipboard"},
        {"cutAction",           "cut-to-clipboard"},
        {"cutAccelerator",      "X"},
        
        {"copyLabel",           "Copy"},
        {"copyImage",           "/images/copy.gif"},
        {"copyTooltip",         "Copy selection to clipboard"},
        {"copyAction",          "copy-to-clipboard"},
        {"copyAccelerator",     "C"},

        {"pasteLabel",          "Paste"},
        {"pasteImage",          "/images/paste.gif"},
        {"pasteTooltip",        "Paste clipboard to selection"},
        {"pasteAction",         "paste-from-clipboard"},
        {"pasteAccelerator",    "V"},

        // list menu
        {"listMenu",           new String[] {
			"add_entry",
			"symbol_lookup",
			"-",
			"add_list",
			"duplicate_list",
			"delete_list",
			"-",
			"portfolio",
			"forex"
		}},

        {"listLabel",           "List"},
        {"listMnemonic",        "l"},
        {"add_entryLabel",      "Add Symbol..."},
        {"add_entryAction",     "add-entry"},
        {"symbol_lookupLabel",  "Symbol Lookup..."},
        {"symbol_lookupAction", "symbol-lookup"},
        {"add_listLabel",       "New List..."},
        {"add_listAction",      "add-list"},
        {"duplicate_listLabel", "Duplicate List..."},
        {"duplicate_listAction","duplicate-list"},
        {"delete_listLabel",    "Delete List"},
        {"delete_listAction",   "delete-list"},
        {"portfolioLabel",      "Portfolio..."},
        {"portfolioAction",     "view-portfolio"},
        {"forexLabel",          "Forex Watch..."},
        {"forexAction",         "forex-watch"},

        // quotes menu: charts, refresh rate and provider
        {"quotesMenu",          new String[] {
			"charts",
			"rate",
			"provider"
		}},

        {"quotesLabel",         "Quotes"},
        {"quotesMnemonic",      "q"},
        {"chartsMenu",          new String[] {"chart_day", "chart_week", "chart_year"}},
        {"chartsLabel",         "Charts"},
        {"chartsAction",        "stock-charts"},
        {"chart_dayLabel",      "Intra-day"},
        {"chart_dayObject",     new Integer(1)},
        {"chart_weekLabel",     "5 Day"},
        {"chart_weekObject",    new Integer(3)},
        {"chart_yearLabel",     "1 Year"},
        {"chart_yearObject",    new Integer(6)},
        {"rateMenu",            new String[] {"rate_1", "rate_5", "rate_15", "rate_60"}},
        {"rateLabel",           "Refresh Rate"},
        {"rateAction",          "update-rate"},
        {"rate_1Label",         "_1 minute"},
        {"rate_1Object",        new Long(60000)},
        {"rate_5Label",         "_5 minutes"},
        {"rate_5Object",        new Long(300000)},
        {"rate_15Label",        "_15 minutes"},
        {"rate_15Object",       new Long(900000)},
        {"rate_60Label",        "_1 hour"},
        {"rate_60Object",       new Long(3600000)},
        {"providerMenu",        new String[] {"yahoo", "datek"}},
        {"providerLabel",       "Provider"},
        {"providerAction",      "select-provider"},
        {"yahooLabel",          "_Yahoo"},
        {"datekLabel",          "_Datek (RT)"},

        // options menu
        {"optionsMenu",         new String[] {
			"confirm_stock",
			"confirm_list",
			"country_extension",
			"only_symbol",
			"fractions",
			"arrows",
			"colors",
			"-",
			"proxy",
			"socks",
			"-",
			"look"
		}},

        {"optionsLabel",        "Options"},
        {"optionsMnemonic",     "o"},
        {"optionsAction",       "configuration-option"},
        {"confirm_stockLabel",  "-Confirm Symbol Delete"},
        {"confirm_stockObject", "confirm.stock.delete"},
        {"confirm_listLabel",   "-Confirm List Delete"},
        {"confirm_listObject",  "confirm.list.delete"},
        {"country_extensionLabel",  "-Show Country"},
        {"country_extensionObject", "display.country.extension"},
        {"only_symbolLabel",    "-Show Only Symbols"},
        {"only_symbolObject",   "display.only.symbol"},
        {"fractionsLabel",      "-Show Fractions"},
        {"fractionsObject",     "display.fractions"},
        {"arrowsMenu",          new String[] {"arrow_1", "arrow_2", "arrow_4", "arrow_8", "arrow_16"}},
        {"arrowsLabel",         "Arrows"},
        {"arrowsAction",        "configuration-option"},
        {"colorsMenu",          new String[] {"color_1", "color_2", "color_4", "color_8", "color_16"}},
        {"colorsLabel",         "Colours"},
        {"colorsAction",        "configuration-option"},
        {"arrow_1Label",        "-Var_%"},
        {"arrow_1Object",       "arrow.placement.1"},
        {"arrow_2Label",        "-Last"},
        {"arrow_2Object",       "arrow.placement.2"},
        {"arrow_4Label",        "-Bid"},
        {"arrow_4Object",       "arrow.placement.4"},
        {"arrow_8Label",        "-Ask"},
        {"arrow_8Object",       "arrow.placement.8"},
        {"arrow_16Label",       "-Var."},
        {"arrow_16Object",      "arrow.placement.16"},
        {"color_1Label",        "-Var_%"},
        {"color_1Object",       "color.placement.1"},
        {"color_2Label",        "-Last"},
        {"color_2Object",       "color.placement.2"},
        {"color_4Label",        "-Bid"},
        {"color_4Object",       "color.placement.4"},
        {"color_8Label",        "-Ask"},
        {"color_8Object",       "color.placement.8"},
        {"color_16Label",       "-Var."},
        {"color_16Object",      "color.placement.16"},
        {"proxyLabel",          "Proxy..."},
        {"proxyAction",         "proxy-configuration"},
        {"socksLabel",          "SOCKS..."},
        {"socksAction",         "socks-configuration"},
        {"lookMenu",            new String[] {"metal", "nimbus"}},
        {"lookLabel",           "Look and Feel"},
        {"lookAction",          "look-and-feel"},
        {"metalLabel",          "_Metal"},
        {"metalObject",         javax.swing.plaf.metal.MetalLookAndFeel.class},
        {"nimbusLabel",         "_Nimbus"},
        {"nimbusObject",        javax.swing.plaf.nimbus.NimbusLookAndFeel.class},

        // help menu
        {"helpMenu",           new String[] {
			"topics",
			"feedback",
			"register",
			"-",
			"about"
		}},
        {"topicsAction",        "view-help"},
        {"feedbackLabel",       "Send Feedback..."},
        {"feedbackAction",      "send-feedback"},
        {"registerLabel",       "Register..."},
        {"registerAction",      "register-qg"},

        {"helpLabel",           "Help"},
        {"topicsLabel",         "Topics"},

        {"aboutLabel",          "About..."},
        {"aboutAction",         "about-message"},

    };

    /**
     * ListResourceBundle calls this to build its key lookup. The static array is returned as is,
     * not copied, so every instance of the bundle reads the same table.
     */
    public Object[][] getContents() {
		return contents;
    }
}



// end of file
