/*
 * Applet entry point: init passes itself to Main, which then runs in applet mode and skips the
 * file-based setup; start, stop and actionPerformed do nothing.
 */
package branotia.quotegrabber.jfc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;

public class QuoteApplet extends JApplet
        implements ActionListener {
    public QuoteApplet() {
    }

    public void init() {
        super.init();
        try {
            new Main(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void actionPerformed(ActionEvent e) {
    }

    public void start() {
    }

    public void stop() {
    }
}
