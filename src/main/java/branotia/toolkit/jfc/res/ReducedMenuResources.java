/*
 * Supplies the same menubar and toolbar entries as MainMenuResources, except that the file menu
 * list drops "open" and starts with "save". The open label, image and tooltip entries stay, and so
 * does the "open" token in the "toolbar" string, so that string still names open though the file
 * menu does not. Keys are formed the same way: a menu name plus "Menu" gives its item list, and an
 * item name plus Label, Image, Tooltip, Action, Accelerator or Mnemonic gives one property. A "-"
 * marks a separator.
 */
package branotia.toolkit.jfc.res;

import java.util.ListResourceBundle;

/**
 * A class representing some of the contents of a menubar.
 */
public class ReducedMenuResources extends ListResourceBundle {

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
     * Returns the static table itself for ListResourceBundle to index, so all instances see one
     * array. A change to the file menu here does not touch the other menu bundles, which each hold
     * their own table.
     */
    public Object[][] getContents() {
		return contents;
    }
}



// end of file
