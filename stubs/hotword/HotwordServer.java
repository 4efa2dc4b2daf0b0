/*
 * Stand-in for the hotword feed server (a remote service that can't be had): serves the hot searches, a JSON
 * array of {"title", "keyword"} kept in a file, over HTTP on the loopback address. Point the app's setting
 * "hotword_url" (HotwordProvider.KEY_FEED_URL) at the URL that start() returns.
 */
package hotword;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HotwordServer {

    private final File feed;
    private ServerSocket socket;

    public HotwordServer(File feed) {
        this.feed = feed;
    }

    /** Starts serving on a free loopback port; returns the feed's URL. */
    public String start() throws IOException {
        socket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "HotwordServer");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/hotwords";
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                // The request itself is not needed: every path answers with the feed as it is now.
                client.getInputStream().read(new byte[4096]);
                byte[] body = Files.readAllBytes(feed.toPath());
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed by stop(), or a client that went away
            }
        }
    }
}
