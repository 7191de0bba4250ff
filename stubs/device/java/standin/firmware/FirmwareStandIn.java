/*
 * Stand-in for the firmware update server that RecorderSettingActivity and FirmwareUpdateDialog name
 * (https://api.firmware-host.example/cardv/static/default/ota/<model>/..., a remote service, not reachable here): an
 * HTTPS server on a 127.0.0.x address (the host name is mapped to it with -Djdk.net.hosts.file=) serving, per model,
 * the config.json the update check reads and the firmware files it names. Its certificate is self-signed for
 * api.firmware-host.example (firmware-host.p12 beside this file, password "standin"); firmware-trust.p12 holds that
 * certificate alone and is the trust store runs and tests give the JVM (-Djavax.net.ssl.trustStore=), so the code's
 * https URL stays as it is. It keeps the paths asked for, so a run can read them back.
 * Alone: java -cp <test class path> standin.firmware.FirmwareStandIn <model> <version> <build time> <firmware file>
 *        [address] [port]   (from the project folder)
 */
package standin.firmware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FirmwareStandIn {

    public static final String HOST = "api.firmware-host.example";
    public static final String DEFAULT_ADDRESS = "127.0.0.31";
    public static final int DEFAULT_PORT = 443;
    public static final String OTA_PATH = "/cardv/static/default/ota/";
    /** Relative to the project folder, where runs and tests start. */
    public static final String KEY_STORE = "stubs/device/java/standin/firmware/firmware-host.p12";
    private static final char[] PASSWORD = "standin".toCharArray();

    private final String address;
    private final int port;
    /** "<model>/<file name>" to the bytes served. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpsServer server;

    public FirmwareStandIn(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public FirmwareStandIn start() throws IOException {
        SSLContext ssl;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(KEY_STORE);
            try {
                keyStore.load(in, PASSWORD);
            } finally {
                in.close();
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + KEY_STORE + ": " + e, e);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "firmware-standin");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.createContext(OTA_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleGet(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Offers firmware for the model: the file under its name and the model's config.json describing it
     * (model, version, build_time "yyyy-MM-dd HH:mm:ss", firmware_name, firmware_md5 of the content, upgrade_log).
     */
    public void publish(String model, String version, String buildTime, String firmwareName, byte[] content,
                        String upgradeLog) {
        try {
            JSONObject config = new JSONObject();
            config.put("model", model);
            config.put("version", version);
            config.put("build_time", buildTime);
            config.put("firmware_name", firmwareName);
            config.put("firmware_md5", md5(content));
            config.put("upgrade_log", upgradeLog);
            putFile(model, "config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        putFile(model, firmwareName, content);
    }

    /** Serves content as the model's file name, in place of what was there (e.g. a file changed after publishing). */
    public synchronized void putFile(String model, String name, byte[] content) {
        files.put(model + "/" + name, content.clone());
    }

    /** The paths asked for, in order. */
    public synchronized List<String> getRequests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    private void handleGet(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        synchronized (this) {
            requests.add(path);
            body = files.get(path.substring(OTA_PATH.length()));
        }
        if (!"GET".equals(exchange.getRequestMethod()) || body == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: FirmwareStandIn <model> <version> <build time> <firmware file> [address] [port]");
            System.exit(2);
        }
        File firmware = new File(args[3]);
        String address = args.length > 4 ? args[4] : DEFAULT_ADDRESS;
        int port = args.length > 5 ? Integer.parseInt(args[5]) : DEFAULT_PORT;
        FirmwareStandIn standIn = new FirmwareStandIn(address, port);
        standIn.publish(args[0], args[1], args[2], firmware.getName(), Files.readAllBytes(firmware.toPath()), "");
        standIn.start();
        System.out.println("firmware stand-in on https://" + address + ":" + port + OTA_PATH + args[0] + "/config.json"
                + " (" + HOST + ")");
    }
}
