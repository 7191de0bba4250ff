/*
 * Stand-in for the video upload server that VideoShareActivity names (a remote service, not reachable here): an
 * HTTP server on a 127.0.0.x address (the host name is mapped to it with -Djdk.net.hosts.file=) that takes the
 * multipart upload HttpFileUpload sends, keeps each file, answers with the JSON the app reads
 * ({"rval":0,"video_url":..,"thumb_url":..,"md5":..}) and serves the kept files and their first frames.
 * failNext(n) makes it answer the next n uploads with 503, as a busy server does.
 * Alone: java -cp <test class path> standin.upload.UploadStandIn [address] [port]
 */
package standin.upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadStandIn {

    public static final String DEFAULT_ADDRESS = "127.0.0.29";
    public static final int DEFAULT_PORT = 80;

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** One upload as it arrived: the form field's name, the file's name, its bytes, and the answer given. */
    public static class Upload {
        public final String fieldName;
        public final String fileName;
        public final byte[] content;
        public final int status;

        Upload(String fieldName, String fileName, byte[] content, int status) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.content = content;
            this.status = status;
        }
    }

    private final String address;
    private final int port;
    private final File storeDir;
    private final List<Upload> uploads = new ArrayList<>();
    private int failures;
    private HttpServer server;

    public UploadStandIn(String address, int port) throws IOException {
        this.address = address;
        this.port = port;
        this.storeDir = Files.createTempDirectory("upload-standin").toFile();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 16);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "upload-standin");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleUpload(exchange);
            }
        });
        server.createContext("/video/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleGet(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The next count uploads are answered with 503. */
    public synchronized void failNext(int count) {
        failures = count;
    }

    public synchronized List<Upload> getUploads() {
        return Collections.unmodifiableList(new ArrayList<>(uploads));
    }

    private String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : address + ":" + port);
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            send(exchange, 400, "text/plain", "multipart form expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Upload part = firstFilePart(body, boundary.group(1));
        if (part == null) {
            send(exchange, 400, "text/plain", "no file in the form".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            if (failures > 0) {
                failures--;
                uploads.add(new Upload(part.fieldName, part.fileName, part.content, 503));
                send(exchange, 503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
                return;
            }
            uploads.add(new Upload(part.fieldName, part.fileName, part.content, 200));
        }
        String stored = System.nanoTime() + "_" + new File(part.fileName).getName();
        File video = new File(storeDir, stored);
        Files.write(video.toPath(), part.content);
        String videoUrl = baseUrl(exchange) + "/video/" + stored;
        StringBuilder json = new StringBuilder("{\"rval\":0,\"video_url\":\"").append(videoUrl).append('"');
        if (firstFrame(video, new File(storeDir, stored + ".jpg"))) {
            json.append(",\"thumb_url\":\"").append(videoUrl).append(".jpg\"");
        }
        json.append(",\"md5\":\"").append(md5(part.content)).append("\"}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleGet(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/video/".length());
        File file = new File(storeDir, new File(name).getName());
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".jpg") ? "image/jpeg" : "video/mp4", Files.readAllBytes(file.toPath()));
    }

    /** The first part of the form that carries a file name. */
    private static Upload firstFilePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILENAME.matcher(headers);
            if (fileName.find()) {
                byte[] content = new byte[next - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                return new Upload(name.find() ? name.group(1) : "", fileName.group(1), content, 0);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The video's first frame as a JPEG, made with the machine's ffmpeg; false when it has none. */
    private static boolean firstFrame(File video, File jpeg) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", video.getPath(),
                    "-frames:v", "1", jpeg.getPath()).redirectErrorStream(true).start();
            readAll(process.getInputStream());
            return process.waitFor() == 0 && jpeg.length() > 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        UploadStandIn standIn = new UploadStandIn(address, port);
        standIn.start();
        System.out.println("upload stand-in on http://" + address + ":" + port + "/upload, files in " + standIn.storeDir);
    }
}
