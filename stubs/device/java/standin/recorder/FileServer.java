/*
 * Part of the recorder stand-in (a dash cam is a device, so it gets a plain stand-in): the recorder's HTTP file
 * server. GET/HEAD serve the SD card's files at their recorder path (/tmp/SD0/...), with byte ranges; a POST to
 * the OTA path (+ the file's MD5) takes a firmware upload (multipart form, one file) onto the card.
 */
package standin.recorder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class FileServer {

    interface UploadListener {
        /** A firmware file has landed on the card; md5 is the one named in the upload URL. */
        void onUploaded(File file, String md5);
    }

    private final SdCard sdCard;
    private final String otaPath;
    private final UploadListener uploadListener;
    private ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(new RecorderStandIn.Daemon("recorder-http"));

    FileServer(SdCard sdCard, String otaPath, UploadListener uploadListener) {
        this.sdCard = sdCard;
        this.otaPath = otaPath;
        this.uploadListener = uploadListener;
    }

    /** Listens on ip:port (0 for any free port); returns the port. */
    int start(InetAddress ip, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(ip, port));
        Thread accept = new RecorderStandIn.Daemon("recorder-http-accept").newThread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        });
        accept.start();
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** One request per connection: the answer says Connection: close. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(60000);
            InputStream in = socket.getInputStream();
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                respond(out, 400, "Bad Request", null);
                return;
            }
            String method = parts[0];
            String target = parts[1];
            int query = target.indexOf('?');
            String path = URLDecoder.decode(query >= 0 ? target.substring(0, query) : target, "UTF-8");
            if ("POST".equals(method) && path.startsWith(otaPath)) {
                upload(in, out, headers, path.substring(otaPath.length()));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                sendFile(out, path, headers.get("range"), "HEAD".equals(method));
            } else {
                respond(out, 405, "Method Not Allowed", null);
            }
            out.flush();
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void sendFile(OutputStream out, String path, String range, boolean headOnly) throws IOException {
        File f = sdCard.fileOf(path);
        if (f == null || !f.isFile()) {
            respond(out, 404, "Not Found", null);
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                if (se[0].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(se[1]));
                } else {
                    start = Long.parseLong(se[0]);
                    if (se.length > 1 && !se[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(se[1]));
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                partial = false;
                start = 0;
                end = length - 1;
            }
            if (partial && start >= length) {
                String h = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
                out.write(h.getBytes(StandardCharsets.US_ASCII));
                return;
            }
        }
        long count = end - start + 1;
        StringBuilder h = new StringBuilder();
        h.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        h.append("Content-Type: ").append(contentType(f.getName())).append("\r\n");
        h.append("Content-Length: ").append(count).append("\r\n");
        h.append("Accept-Ranges: bytes\r\n");
        if (partial) {
            h.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        }
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.US_ASCII));
        if (headOnly) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        try {
            raf.seek(start);
            byte[] buf = new byte[16384];
            long left = count;
            while (left > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        } finally {
            raf.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "text/plain; charset=utf-8";
    }

    /** The firmware upload: the multipart file part goes onto the card under its name without ".tmp". */
    private void upload(InputStream in, OutputStream out, Map<String, String> headers, String md5) throws IOException {
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            body = readChunked(in);
        } else {
            String length = headers.get("content-length");
            if (length == null) {
                respond(out, 411, "Length Required", null);
                return;
            }
            body = readFully(in, Integer.parseInt(length));
        }
        String contentType = headers.get("content-type");
        String boundary = null;
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
        }
        if (boundary == null) {
            respond(out, 400, "Bad Request", "{\"rval\":-1}");
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int partStart = indexOf(body, delimiter, 0);
        int headerEnd = partStart < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), partStart);
        int partEnd = headerEnd < 0 ? -1 : indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII), headerEnd + 4);
        if (partEnd < 0) {
            respond(out, 400, "Bad Request", "{\"rval\":-1}");
            return;
        }
        String partHeaders = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
        String name = "firmware.bin";
        int fn = partHeaders.indexOf("filename=\"");
        if (fn >= 0) {
            int close = partHeaders.indexOf('"', fn + 10);
            if (close > fn + 10) {
                name = partHeaders.substring(fn + 10, close);
            }
        }
        if (name.endsWith(".tmp")) {
            name = name.substring(0, name.length() - 4);
        }
        name = new File(name).getName();
        File target = new File(sdCard.getRoot(), name);
        FileOutputStream fo = new FileOutputStream(target);
        try {
            fo.write(body, headerEnd + 4, partEnd - (headerEnd + 4));
        } finally {
            fo.close();
        }
        if (uploadListener != null) {
            uploadListener.onUploaded(target, md5);
        }
        respond(out, 200, "OK", "{\"rval\":0}");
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

    private static void respond(OutputStream out, int code, String reason, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        String h = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + (body == null ? "" : "Content-Type: application/json\r\n")
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int total = 0;
        while (total < length) {
            int n = in.read(data, total, length - total);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            total += n;
        }
        return data;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                throw new IOException("body cut short");
            }
            int semi = sizeLine.indexOf(';');
            int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
            if (size == 0) {
                String trailer;
                while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                    // trailers are not used
                }
                return body.toByteArray();
            }
            body.write(readFully(in, size));
            readLine(in);
        }
    }

    static String md5Of(File f) throws IOException {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
