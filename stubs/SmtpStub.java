/*
 * Local stand-in for the mail server that the feedback window sends through (sun.net.smtp
 * SmtpClient falls back to the mail.host setting, then to localhost, on port 25). It listens on
 * 127.0.0.1 only, answers the SMTP commands that client sends, and prints each message it
 * receives; with a file argument it also appends the message there.
 *
 * Start: java stubs/SmtpStub.java [port] [file]   (default port 25)
 */
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SmtpStub {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 25, 5,
                InetAddress.getByName("127.0.0.1"));
        System.out.println("SmtpStub listening on 127.0.0.1:" + server.getLocalPort());
        while (true)
            try (Socket s = server.accept()) {
                String message = session(s);
                System.out.println(message);
                if (args.length > 1)
                    try (FileWriter out = new FileWriter(args[1], true)) { out.write(message + "\n"); }
            }
    }

    static String session(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        PrintWriter out = new PrintWriter(s.getOutputStream());
        StringBuilder message = new StringBuilder();
        reply(out, "220 127.0.0.1 SMTP stand-in");
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.toUpperCase();
            if (command.startsWith("DATA")) {
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                while ((line = in.readLine()) != null && !line.equals("."))
                    message.append(line.startsWith("..") ? line.substring(1) : line).append('\n');
            } else if (command.startsWith("QUIT")) {
                reply(out, "221 Bye");
                break;
            } else if (command.startsWith("MAIL") || command.startsWith("RCPT"))
                message.append(line).append('\n');
            reply(out, "250 OK");
        }
        return message.toString();
    }

    static void reply(PrintWriter out, String line) {
        out.print(line + "\r\n");
        out.flush();
    }
}
