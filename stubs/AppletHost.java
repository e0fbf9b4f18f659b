/*
 * Stand-in for the browser's applet host, which these machines lack. It does the host's part
 * only: creates the QuoteApplet, puts it in a frame, gives it a document base and an applet
 * context, and calls init() and start(). showDocument prints the address and target it is asked
 * to open. The document base (first argument, default http://127.0.0.1:8089/) is where the applet
 * mode sends its requests through the host's proxy script.
 *
 * Start: java --add-exports java.base/sun.net.smtp=ALL-UNNAMED -cp <classes> AppletHost [base]
 */
import branotia.quotegrabber.jfc.QuoteApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {
    final URL base;
    final QuoteApplet applet = new QuoteApplet();

    AppletHost(URL base) {
        this.base = base;
    }

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost(new URL(args.length > 0 ? args[0] : "http://127.0.0.1:8089/"));
        host.applet.setStub(host);
        JFrame frame = new JFrame("QuoteApplet");
        frame.add(host.applet);
        frame.setSize(400, 120);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
        host.applet.init();
        host.applet.start();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " in " + target); }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
