/*
 * Supplies list resource bundle entries for a menubar whose first menu is named "news" rather than
 * "file". Its item list, label and mnemonic are therefore read from "newsMenu", "newsLabel" and
 * "newsMnemonic". The rest follows the other menu bundles: a menu name plus "Menu" lists items, an
 * item name plus Label, Image, Tooltip, Action, Accelerator or Mnemonic gives one property, and
 * "-" is a separator. Unlike them it has no "toolbar" key, and the open item is labelled "Go
 * To..." while keeping the open image and tooltip.
 */
package branotia.toolkit.jfc.res;

import java.util.ListResourceBundle;

/**
 * A class representing some of the contents of a menubar.
 */
public class NewsMenuResources extends ListResourceBundle {

	/**
	 * The data of the ListResourceBundle.  Because ListResourceBundle
	 * provides a handleGetObject that extracts values from this table,
	 * the getContents method must return a table with the resources.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
        {"menubar",           new String[] {
			"news",
			"edit",
			"help"	
        }},

		// LOCALIZE THIS
		{"newsMenu",           new String[] {
			"open",
			"save",
			"-",
			"toolbar",
			"status",
			"-",
			"exit"	
        }},

        {"newsLabel",           "News"},
        {"newsMnemonic",        "f"},

        {"openLabel",           "Go To..."},
        {"openImage",           "/images/open.gif"},
        {"openTooltip",         "Open a file"},

        {"saveLabel",           "Save"},
        {"saveImage",           "/images/save.gif"},
        {"saveTooltip",         "Save to a file"},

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
     * Returns the static table itself for ListResourceBundle to index, shared by every instance. A
     * lookup of "toolbar" finds nothing here, so getObject then throws MissingResourceException
     * unless a parent bundle supplies the key.
     */
    public Object[][] getContents() {
		return contents;
    }
}



// end of file
