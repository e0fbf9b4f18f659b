/*
 * Windows look and feel that reports itself as supported on every platform. After the parent
 * defaults are installed, it points the file chooser and file view icon keys at Windows icon
 * images loaded as class resources.
 */
package branotia.quotegrabber.jfc;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import javax.swing.UIDefaults;

class IconLookAndFeel extends WindowsLookAndFeel {
    public boolean isSupportedLookAndFeel() {
        // Always true, so UIManager accepts this look and feel even outside Windows.
        return true;
    }

    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);

        // Alternating key and value pairs, the layout putDefaults expects; makeIcon defers loading
        // each image until it is first used.
        Object[] uiDefaults = {
            "FileChooser.newFolderIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/NewFolder.gif"),
        "FileChooser.upFolderIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/UpFolder.gif"),
        "FileChooser.homeFolderIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/HomeFolder.gif"),
        "FileChooser.detailsViewIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/DetailsView.gif"),
        "FileChooser.listViewIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/ListView.gif"),

        "FileView.directoryIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/Directory.gif"),
        "FileView.fileIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/File.gif"),
        "FileView.computerIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/Computer.gif"),
        "FileView.hardDriveIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/HardDrive.gif"),
        "FileView.floppyDriveIcon", makeIcon(getClass(), "/com/sun/java/swing/plaf/windows/icons/FloppyDrive.gif")
    };

        // Added after the parent defaults, so these entries override any with the same key.
        table.putDefaults(uiDefaults);
    }
}
