/*
 * Static helpers that pass a status message on to the main window and declare a native routine
 * that downloads a secure URL and returns it as a string.
 */
package branotia.quotegrabber.jfc;

/**
 * This class acts as a delegate class for dispatching
 * status information and native functions.
 */
class Delegate {
    /** Issues a status update to the system via the GUI */
    public static void setStatus(String text) {
        Main.mainWindow.setStatusText(text);
    }

    static final Class valueClass = QuoteValue.class;

    /** Native download of the specified secure URL, returned as a string */
    public static final native String strFromSecureURL(String str);
}
