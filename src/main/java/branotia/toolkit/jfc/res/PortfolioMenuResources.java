/*
 * Supplies list resource bundle entries for a menubar whose first menu is labelled "Portfolio",
 * keyed like the other menu bundles. "menubar" names the menus, a menu name plus "Menu" lists its
 * items, an item name plus a suffix gives one property, and "-" separates groups. Beyond
 * MainMenuResources it adds two file-menu items, chart_news_panel and full_table_panel, in their
 * own separated group before exit. Both share the action name "toggle-view" and the accelerator
 * "J", and they differ in their Object entries, Integer 1 and Integer 2. The class also implements
 * PreferenceKeys, so that interface's members are inherited here.
 */
package branotia.toolkit.jfc.res;

import branotia.quotegrabber.jfc.PreferenceKeys;

import java.util.ListResourceBundle;

/**
 * A class representing some of the contents of a menubar.
 */
public class PortfolioMenuResources extends ListResourceBundle
							implements PreferenceKeys {

	/**
	 * The data of the ListResourceBundle.  Because ListResourceBundle
	 * provides a handleGetObject that extracts values from this table,
	 * the getContents method must return a table with the resources.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
        {"toolbar",           "open save - cut copy paste"},

		// LOCALIZE THIS
        {"menubar",           new String[] {
			"file",
			"edit",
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

        {"fileLabel",           "Portfolio"},
        {"fileMnemonic",        "f"},

        {"openLabel",           "Open"},
        {"openImage",           "/images/open.gif"},
        {"openTooltip",         "Open a file"},

        {"saveLabel",           "Save"},
        {"saveImage",           "/images/save.gif"},
        {"saveTooltip",         "Save to a file"},

        {"chart_news_panelLabel",           "_Results/Chart View"},
        {"chart_news_panelImage",           "/images/graph01.gif"},
        {"chart_news_panelTooltip",         "Results/Chart View"},
        {"chart_news_panelObject",          new Integer(1)},
        {"chart_news_panelAction",          "toggle-view"},
        {"chart_news_panelAccelerator",     "J"},

        {"full_table_panelLabel",           "__Trade/Alert View"},
        {"full_table_panelImage",           "/images/list.gif"},
        {"full_table_panelTooltip",         "Trade/Alert View"},
        {"full_table_panelObject",          new Integer(2)},
        {"full_table_panelAction",          "toggle-view"},
        {"full_table_panelAccelerator",     "J"},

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

        // help menu
        {"helpMenu",           new String[] {
			"topics",
			"-",
			"about"
		}},

        {"helpLabel",           "Help"},
        {"topicsLabel",         "Topics"},

        {"aboutLabel",          "About..."},
        {"aboutAction",         "about-message"},

    };

    /**
     * ListResourceBundle reads this table to build its lookup, and the static array is returned
     * uncopied, so all instances share it. Lookups with the Object suffix return an Integer rather
     * than a String; for example, "full_table_panelObject" yields 2. ResourceBundle.getString on
     * those keys therefore throws ClassCastException, so getObject is needed to read them.
     */
    public Object[][] getContents() {
		return contents;
    }
}



// end of file
