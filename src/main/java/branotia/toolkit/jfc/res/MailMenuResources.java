/*
 * Supplies list resource bundle entries for a menubar whose first menu is labelled "Mail", keyed
 * like the other menu bundles. "menubar" names the menus, a menu name plus "Menu" lists its items,
 * and an item name plus Label, Image, Tooltip, Action, Accelerator or Mnemonic gives one property,
 * with "-" as separator. Compared with MainMenuResources it adds a "send" item, first in both the
 * file menu and the toolbar string, and sets the file menu's mnemonic to "m". It also gives open,
 * save and send Action entries: open-file, save-file and send-message. The menu is still keyed
 * "file", so "fileMenu" and "fileLabel" remain the lookup keys.
 */
package branotia.toolkit.jfc.res;

import java.util.ListResourceBundle;

/**
 * A class representing some of the contents of a menubar.
 */
public class MailMenuResources extends ListResourceBundle {

	/**
	 * The data of the ListResourceBundle.  Because ListResourceBundle
	 * provides a handleGetObject that extracts values from this table,
	 * the getContents method must return a table with the resources.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
        {"toolbar",           "send - open save - cut copy paste"},

		// LOCALIZE THIS
        {"menubar",           new String[] {
			"file",
			"edit",
			"help"	
        }},

		// LOCALIZE THIS
		{"fileMenu",           new String[] {
			"send",
			"open",
			"save",
			"-",
			"toolbar",
			"status",
			"-",
			"exit"	
        }},

        {"fileLabel",           "Mail"},
        {"fileMnemonic",        "m"},

        {"openLabel",           "Open"},
        {"openImage",           "/images/open.gif"},
        {"openTooltip",         "open a previously saved message"},
        {"openAction",          "open-file"},

        {"saveLabel",           "Save"},
        {"saveImage",           "/images/save.gif"},
        {"saveTooltip",         "save message text for later use"},
        {"saveAction",          "save-file"},

        {"sendLabel",           "Send"},
        {"sendImage",           "/images/mail.gif"},
        {"sendTooltip",         "send mail now"},
        {"sendAction",          "send-message"},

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
     * Hands ListResourceBundle the static table itself, uncopied, so every instance shares it. The
     * toolbar string "send - open save - cut copy paste" splits into three groups at its two
     * separators. Each of its tokens has Label, Image and Tooltip keys in this table.
     */
    public Object[][] getContents() {
		return contents;
    }
}



// end of file
