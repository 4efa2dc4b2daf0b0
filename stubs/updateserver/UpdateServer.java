/*
 * Stand-in for the app's update server (a server that cannot be had). It serves a folder of this machine on
 * 127.0.0.1 only: GET /version answers the newest version's description, GET /<apk> the APK file itself.
 * The folder holds version.properties (version, message, force = 1 for a forced update, apk = the APK's file
 * name) and that APK; the APK's size and MD5 are worked out from the file at each request.
 * Run: java -cp target/classes updateserver.UpdateServer <folder> [port]; the app's setting update_server_url
 * (res/values/strings_i4.xml) names http://127.0.0.1:<port>/.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;

import magic.IoUtils;
import magic.Md5Utils;

public class UpdateServer {

    private final File folder;
    private final HttpServer server;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, exchange.getRequestURI().getPath().substring(1));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Update server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String name) throws IOException {
        Properties version = new Properties();
        File description = new File(folder, "version.properties");
        if (description.isFile()) {
            InputStream in = new FileInputStream(description);
            try {
                version.load(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        File apk = new File(folder, version.getProperty("apk", "update.apk"));
        if (!description.isFile() || !apk.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else if (name.equals("version")) {
            Properties info = new Properties();
            info.setProperty("version", version.getProperty("version", ""));
            info.setProperty("message", version.getProperty("message", ""));
            info.setProperty("force", version.getProperty("force", "0"));
            info.setProperty("apk", apk.getName());
            info.setProperty("size", String.valueOf(apk.length()));
            info.setProperty("md5", Md5Utils.getFileMd5(apk));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            info.store(bytes, null);
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
        } else if (name.equals(apk.getName())) {
            exchange.sendResponseHeaders(200, apk.length());
            InputStream in = new FileInputStream(apk);
            try {
                IoUtils.copy(in, exchange.getResponseBody());
            } finally {
                IoUtils.closeQuietly(in);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }
}
