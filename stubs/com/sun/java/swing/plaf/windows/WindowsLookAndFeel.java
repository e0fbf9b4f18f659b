/*
 * Stand-in for the Windows-only JDK class com.sun.java.swing.plaf.windows.WindowsLookAndFeel,
 * which other JDK builds lack. It is the plain Metal look and feel and adds nothing.
 */
package com.sun.java.swing.plaf.windows;

public class WindowsLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel {
}
