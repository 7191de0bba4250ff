/*
 * Stand-in for the native half of cn.renlario.httpcontrolutil.CarControl (the "CarControl" JNI library,
 * which is not in the tree and cannot be had): a Robolectric shadow of its native methods that does the
 * socket I/O with the recorder (see RecorderStandIn for the wire format) and calls back the Java side's
 * private static CallJava... methods from its own threads, as the native library does.
 */
package standin.recorder;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.renlario.httpcontrolutil.CarControl;

@Implements(CarControl.class)
public class ShadowCarControl {

    /** Command id of a thumbnail request, whose reply is a length-prefixed block instead of a line. */
    static final int MSG_ID_GET_FILE_THUMBNAIL = 0x0a;

    static final int CONNECT_TIMEOUT_MS = 3000;
    static final int COMMAND_TIMEOUT_MS = 15000;
    /** The heartbeat side sends a beat this often and gives the link up after HEART_TIMEOUT_MS of silence. */
    static final int HEART_INTERVAL_MS = 1000;
    static final int HEART_TIMEOUT_MS = 6000;

    private static final Object lock = new Object();
    private static HeartBeat heartBeat;
    private static String dataIp;
    private static int dataPort = -1;

    // ---- commands ----

    @Implementation
    protected static int SendCommand(String ip, int port, int msg_id, String param1, String param2, String param3,
                                     byte[] result_buffer, int result_buffer_len, int[] recv_result) {
        if (ip == null || port <= 0 || result_buffer == null) {
            return -1;
        }
        Socket socket = new Socket();
        try {
            bindToWifi(socket);
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(COMMAND_TIMEOUT_MS);
            JSONObject request = new JSONObject();
            request.put("msg_id", msg_id);
            request.put("param1", param1 == null ? JSONObject.NULL : param1);
            request.put("param2", param2 == null ? JSONObject.NULL : param2);
            request.put("param3", param3 == null ? JSONObject.NULL : param3);
            OutputStream out = socket.getOutputStream();
            out.write((request.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int limit = Math.min(result_buffer_len, result_buffer.length);
            int len;
            if (msg_id == MSG_ID_GET_FILE_THUMBNAIL) {
                int size = in.readInt();
                if (size <= 0) {
                    return -1;
                }
                len = readInto(in, result_buffer, Math.min(size, limit));
            } else {
                len = readLine(in, result_buffer, limit);
            }
            if (len <= 0) {
                return -1;
            }
            if (recv_result != null && recv_result.length > 0) {
                recv_result[0] = len;
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } catch (JSONException e) {
            return -1;
        } finally {
            closeQuietly(socket);
        }
    }

    private static int readInto(DataInputStream in, byte[] buffer, int count) throws IOException {
        int total = 0;
        while (total < count) {
            int n = in.read(buffer, total, count - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /** Reads one line (without its newline) into buffer; a reply longer than the buffer is cut. */
    private static int readLine(DataInputStream in, byte[] buffer, int limit) throws IOException {
        int total = 0;
        while (true) {
            int b = in.read();
            if (b < 0 || b == '\n') {
                break;
            }
            if (total < limit) {
                buffer[total++] = (byte) b;
            }
        }
        return total;
    }

    // ---- heartbeat ----

    @Implementation
    protected static int StartHeart(String ip, int port, String dataID, String dataBuffer) {
        if (ip == null || port <= 0) {
            return -1;
        }
        synchronized (lock) {
            if (heartBeat != null) {
                heartBeat.shutdown(false);
            }
            heartBeat = new HeartBeat(ip, port, dataID, dataBuffer);
            heartBeat.start();
        }
        return 0;
    }

    /** Ends the heartbeat link; a link that was up reports its disconnect, as a drop does. */
    @Implementation
    protected static int StopHeart() {
        synchronized (lock) {
            if (heartBeat != null) {
                heartBeat.shutdown(true);
                heartBeat = null;
            }
        }
        return 0;
    }

    /**
     * The heartbeat link: connects to ip:port, introduces itself with one line
     * {"type":"hello","id":dataID,"data":dataBuffer}, then sends {"type":"heartbeat"} every second and
     * reads the recorder's lines: {"type":"heartbeat"} beats and notifications {"type":..,"param":..}.
     * Connect OK once the recorder's first beat answers the hello, connect fail if the link cannot be opened
     * or ends before that, disconnect once when a link
     * that was up ends (dropped, silent for HEART_TIMEOUT_MS, or stopped).
     */
    private static class HeartBeat extends Thread {
        private final String ip;
        private final int port;
        private final String dataID;
        private final String dataBuffer;
        private final Socket socket = new Socket();
        private final AtomicBoolean stopped = new AtomicBoolean();
        private final AtomicBoolean ended = new AtomicBoolean();
        private volatile boolean report = true;

        HeartBeat(String ip, int port, String dataID, String dataBuffer) {
            super("CarControl-heartbeat");
            setDaemon(true);
            this.ip = ip;
            this.port = port;
            this.dataID = dataID;
            this.dataBuffer = dataBuffer;
        }

        /** report: whether the Java side hears of the end (not when a test resets). */
        void shutdown(boolean report) {
            this.report = report;
            stopped.set(true);
            closeQuietly(socket);
        }

        @Override
        public void run() {
            final OutputStream out;
            BufferedReader reader;
            try {
                bindToWifi(socket);
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                socket.setSoTimeout(HEART_TIMEOUT_MS);
                out = socket.getOutputStream();
                JSONObject hello = new JSONObject();
                hello.put("type", "hello");
                hello.put("id", dataID == null ? JSONObject.NULL : dataID);
                hello.put("data", dataBuffer == null ? JSONObject.NULL : dataBuffer);
                writeLine(out, hello.toString());
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // the recorder's first beat answers the hello once it has taken this phone on
                if (reader.readLine() == null) {
                    throw new IOException("closed before the first beat");
                }
            } catch (Exception e) {
                closeQuietly(socket);
                if (!stopped.get()) {
                    callJava("CallJavaHeartBeatConnectFail");
                }
                return;
            }
            if (stopped.get()) {
                closeQuietly(socket);
                return;
            }
            callJava("CallJavaHeartBeatConnectOk");
            Thread beater = new Thread("CarControl-heartbeat-send") {
                @Override
                public void run() {
                    while (!stopped.get()) {
                        try {
                            writeLine(out, "{\"type\":\"heartbeat\"}");
                            Thread.sleep(HEART_INTERVAL_MS);
                        } catch (Exception e) {
                            closeQuietly(socket);
                            return;
                        }
                    }
                }
            };
            beater.setDaemon(true);
            beater.start();
            try {
                String line;
                while (!stopped.get() && (line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    String type = null;
                    try {
                        type = new JSONObject(line).optString("type", null);
                    } catch (JSONException e) {
                        // handed on as it is: the Java side logs what it cannot parse
                    }
                    if ("heartbeat".equals(type)) {
                        continue;
                    }
                    callJavaNotification(line);
                }
            } catch (SocketTimeoutException e) {
                // silent too long: the link is gone
            } catch (IOException e) {
                // closed or reset
            }
            stopped.set(true);
            closeQuietly(socket);
            beater.interrupt();
            synchronized (lock) {
                if (heartBeat == this) {
                    heartBeat = null;
                }
            }
            if (report && ended.compareAndSet(false, true)) {
                callJava("CallJavaHeartBeatDisconnect");
            }
        }
    }

    private static synchronized void writeLine(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    // ---- GPS data ----

    /** Sets the address of the recorder's data port: the id is the recorder's IP, the value its port. */
    @Implementation
    protected static int SetDataParam(String dataID, int value) {
        synchronized (lock) {
            dataIp = dataID;
            dataPort = value;
        }
        return 0;
    }

    /** Sends one "GPS:<id>|<hex>" message to the data port as a line; returns the bytes sent or -1. */
    @Implementation
    protected static int SendData(String data, int length) {
        String ip;
        int port;
        synchronized (lock) {
            ip = dataIp;
            port = dataPort;
        }
        if (ip == null || port <= 0 || data == null) {
            return -1;
        }
        String message = data.length() > length && length >= 0 ? data.substring(0, length) : data;
        Socket socket = new Socket();
        try {
            bindToWifi(socket);
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            byte[] bytes = (message + "\n").getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
            return bytes.length - 1;
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(socket);
        }
    }

    // ---- calls into the Java side ----

    private static void callJava(String method) {
        try {
            ReflectionHelpers.callStaticMethod(CarControl.class, method);
        } catch (Throwable t) {
            // a callback that throws must not take the link thread down
        }
    }

    private static void callJavaNotification(String json) {
        try {
            ReflectionHelpers.callStaticMethod(CarControl.class, "CallJavaNotification",
                    ClassParameter.from(String.class, json));
        } catch (Throwable t) {
            // as above
        }
    }

    /**
     * Before connecting, the native library hands each socket's descriptor to the Java side to bind it
     * to the Wi-Fi network. Java does not give out a socket's descriptor number, so it is -1 here when it
     * cannot be read.
     */
    private static void bindToWifi(Socket socket) {
        int fd = descriptorOf(socket);
        try {
            ReflectionHelpers.callStaticMethod(CarControl.class, "CallBindSocketToWifiNetwork",
                    ClassParameter.from(int.class, fd));
        } catch (Throwable t) {
            // binding is best effort, as on the device
        }
    }

    /**
     * The socket's descriptor number, created now as the native library creates its socket before
     * connecting; -1 when the JVM does not open java.net and java.io to reflection
     * (--add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED).
     */
    private static int descriptorOf(Socket socket) {
        try {
            java.lang.reflect.Method getImpl = Socket.class.getDeclaredMethod("getImpl");
            getImpl.setAccessible(true);
            Object impl = getImpl.invoke(socket);
            java.lang.reflect.Method getFd = java.net.SocketImpl.class.getDeclaredMethod("getFileDescriptor");
            getFd.setAccessible(true);
            Object fileDescriptor = getFd.invoke(impl);
            if (fileDescriptor == null) {
                return -1;
            }
            java.lang.reflect.Field fd = java.io.FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            return fd.getInt(fileDescriptor);
        } catch (Throwable t) {
            return -1;
        }
    }

    static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Stops the heartbeat without telling the Java side, forgets the data address and clears
     * CarControl.IsConnected; call after each test (listed shadows get no @Resetter call).
     */
    public static void reset() {
        synchronized (lock) {
            if (heartBeat != null) {
                heartBeat.shutdown(false);
                heartBeat = null;
            }
            dataIp = null;
            dataPort = -1;
        }
        CarControl.IsConnected.set(false);
    }
}
