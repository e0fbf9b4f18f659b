/*
 * Supplies, as a list resource bundle, the entries that describe a menubar with file, edit and
 * help menus plus a toolbar. The "menubar" value lists the menu names, and a menu name plus "Menu"
 * gives that menu's item list. An item name plus a suffix such as Label, Image, Tooltip, Action,
 * Accelerator or Mnemonic gives one of its properties, so "cut" leads to "cutLabel", "cutAction"
 * and "cutAccelerator". A "-" in an item list or in the space-separated "toolbar" string marks a
 * separator. Here open, save and exit have no Action entry, and editAction is set on the edit menu
 * itself.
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
     * ListResourceBundle calls this to build its key lookup. The static array is returned as is,
     * not copied, so every instance of the bundle reads the same table.
     */
    public Object[][] getContents() {
		return contents;
    }
}



// end of file
