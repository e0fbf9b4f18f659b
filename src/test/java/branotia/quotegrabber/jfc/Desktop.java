package branotia.quotegrabber.jfc;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;

/** Starts the provider stand-in and the program once per test JVM, with a fresh home folder. */
class Desktop {
    static final List<String> dialogs = new Vector<>();

    static synchronized void start() throws Exception {
        if (Main.mainWindow != null) return;
        int port;
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        Class.forName("ProviderStub").getMethod("start", int.class).invoke(null, port);
        File home = Files.createTempDirectory("qghome").toFile();
        new File(home, Main.DATA_DIR_NAME).mkdirs();
        try (FileWriter w = new FileWriter(new File(home, Main.DATA_DIR_NAME + "/config.rc"))) {
            w.write("System.http.proxyHost=127.0.0.1\nSystem.http.proxyPort=" + port + "\nSystem.proxySet=true\n");
        }
        System.setProperty("user.home", home.getPath());
        Thread closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        dialogs.add(((JDialog) w).getTitle());
                        w.dispose();
                    }
                try { Thread.sleep(200); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
        new Main(null);
    }

    /** Enters a complete buy or sell on the quote, dated the given day after the epoch. */
    static void trade(Quote quote, int type, int day, float quantity, float price) {
        Trade t = new Trade(quote, type);
        t.setDate(new java.util.Date(day * 86400000L));
        t.setQuantity(quantity);
        t.setPrice(price);
    }

    /** Runs the fetcher on a daemon thread, as the program starts a fetcher's worker. */
    static Thread daemon(Runnable fetcher) {
        Thread worker = new Thread(fetcher);
        worker.setDaemon(true);
        worker.start();
        return worker;
    }

    /** Waits up to 20 seconds for the condition, read on the event thread that changes the windows. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        boolean[] met = new boolean[1];
        for (int i = 0; i < 200 && !met[0]; i++) {
            javax.swing.SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (!met[0]) Thread.sleep(100);
        }
        return met[0];
    }
}
