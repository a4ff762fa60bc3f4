/*
 * Minimal SMTP receiver (a stand-in, not the app's code) for the app's reset mail: listens on
 * 127.0.0.1:25 (smtp.163.com in stubs/hosts), takes any login (AUTH PLAIN or LOGIN), delivers
 * nothing and keeps every message it is sent, headers and body as received, so a test can read
 * the reset link. Started by ReplacementServer, which hands it the list.
 */
package com.raltazo.iweight.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SmtpReceiver implements Runnable {
    public static final int PORT = 25;

    private final ServerSocket socket;
    private final List<String> messages;

    private SmtpReceiver(ServerSocket socket, List<String> messages) {
        this.socket = socket;
        this.messages = messages;
    }

    /** Listens on the address's port 25; each message received is added to messages. */
    public static SmtpReceiver start(InetAddress address, List<String> messages) throws IOException {
        SmtpReceiver receiver = new SmtpReceiver(new ServerSocket(PORT, 50, address), messages);
        Thread thread = new Thread(receiver, "smtp-receiver");
        thread.setDaemon(true);
        thread.start();
        return receiver;
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                session(new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)),
                        new PrintWriter(client.getOutputStream(), true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void session(BufferedReader in, PrintWriter out) throws IOException {
        reply(out, "220 localhost ESMTP");
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.toUpperCase();
            if (command.startsWith("EHLO")) {
                reply(out, "250-localhost\r\n250 AUTH PLAIN LOGIN");
            } else if (command.equals("AUTH LOGIN")) {
                reply(out, "334 VXNlcm5hbWU6");
                in.readLine();
                reply(out, "334 UGFzc3dvcmQ6");
                in.readLine();
                reply(out, "235 Authenticated");
            } else if (command.equals("AUTH PLAIN")) {
                reply(out, "334 ");
                in.readLine();
                reply(out, "235 Authenticated");
            } else if (command.startsWith("AUTH")) {
                reply(out, "235 Authenticated");
            } else if (command.equals("DATA")) {
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                for (String l; (l = in.readLine()) != null && !l.equals("."); ) {
                    data.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
                }
                messages.add(data.toString());
                reply(out, "250 OK");
            } else if (command.startsWith("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else if (command.startsWith("HELO") || command.startsWith("MAIL") || command.startsWith("RCPT")
                    || command.startsWith("RSET") || command.startsWith("NOOP")) {
                reply(out, "250 OK");
            } else {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
