/*
 * Stand-in for the dash cam ("recorder") that the app drives over Wi-Fi: a device, so a plain stand-in. It keeps an
 * SD-card folder (SdCard) and its settings, answers the commands of CarControl.CommandType from that state, keeps
 * the heartbeat link and pushes notifications on it, takes GPS data, and serves its files over HTTP (FileServer).
 * ShadowCarControl (the replacement of the native CarControl library) is the app's side of this wire.
 *
 * Wire format (all on the address the stand-in listens on, 127.0.0.1 by default):
 *  - commands, port 80: one connection per command. Request: one JSON line
 *    {"msg_id":N,"param1":..,"param2":..,"param3":..} (absent parameters are null). Reply: one JSON line
 *    {"msg_id":N,"rval":R,"type":..,"param":..,"event_param":..} (0x01 adds the device-info keys), except for the
 *    thumbnail command 0x0a, answered by a 4-byte big-endian length and that many bytes
 *    "type|path|size|resolution|time[|fps|duration]" + "," + image (length 0: no such file).
 *  - heartbeat, port 3333: the phone sends {"type":"hello","id":..,"data":..} then {"type":"heartbeat"} lines; the
 *    recorder answers the hello with a first beat, then sends {"type":"heartbeat"} every second and notifications
 *    {"type":..,"param":..}. Either side gives
 *    the link up after 6 s of silence.
 *  - GPS data, port 9999: lines "GPS:<id>|<hex>" (four hex digits per UTF-16 char), kept as they come.
 *  - files, HTTP on the port reported as file_server_port (8080 by default): GET/HEAD /tmp/SD0/...;
 *    POST /upload/<MD5> takes a firmware file (its MD5 is checked by command 0x16).
 *
 * Run alone: java -cp <test class path> standin.recorder.RecorderStandIn <sd-dir> [ip] [hisilicon] [rear]
 * then type commands on stdin (help lists them).
 */
package standin.recorder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecorderStandIn {

    public static final int COMMAND_PORT = 80;
    public static final int HEART_PORT = 3333;
    public static final int DATA_PORT = 9999;
    public static final int FILE_PORT = 8080;
    public static final String OTA_PATH = "/upload/";

    /** Photo thumbnails must fit the app's photo thumbnail buffer (32 KiB). */
    static final int PHOTO_THUMB_MAX = 32 * 1024;
    static final int HEART_INTERVAL_MS = 1000;
    static final int HEART_TIMEOUT_MS = 6000;

    // rval values the app tells apart
    public static final int RVAL_OK = 0;
    public static final int RVAL_FAIL = -1;
    public static final int RVAL_NO_SD_CARD = -31;
    public static final int RVAL_SD_CARD_ERROR = -32;
    public static final int RVAL_SD_CARD_NOT_FORMATTED = -44;

    static final int MSG_TAKE_PHOTO = 0x02;
    static final int MSG_RECORD_SHORT_VIDEO = 0x03;
    static final int MSG_FORMAT_TFCARD = 0x04;
    static final int MSG_DEFAULT_SETTING = 0x05;
    static final int MSG_GET_ALL_SETTINGS = 0x06;
    static final int MSG_GET_SETTING_ITEM_VALUE = 0x07;
    static final int MSG_SET_SETTING_ITEM_VALUE = 0x08;
    static final int MSG_GET_FILE_LIST = 0x09;
    static final int MSG_GET_FILE_THUMBNAIL = 0x0a;
    static final int MSG_DELETE_FILE = 0x0b;
    static final int MSG_START_RTSP = 0x0d;
    static final int MSG_MODIFY_WIFI_SETTING = 0x12;
    static final int MSG_GET_SD_LAST_SPACE = 0x13;
    static final int MSG_GET_WIFI_PASSWD = 0x14;
    static final int MSG_GET_RECORD_STATUS = 0x15;
    static final int MSG_VERIFY_FILE = 0x16;
    static final int MSG_STOP_RTSP = 0x17;
    static final int MSG_GET_DEV_CONNECT_STR_INFO = 0x19;
    static final int MSG_GET_DEV_STATUS_INFO = 0x01;

    /** One setting: its value and its choices (null for free values; multi: a comma list of choices). */
    static class Setting {
        final String key;
        final String defaultValue;
        final List<String> options;
        final boolean multi;
        String value;

        Setting(String key, String defaultValue, boolean multi, String... options) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.multi = multi;
            this.options = options.length == 0 ? null : Collections.unmodifiableList(Arrays.asList(options));
            this.value = defaultValue;
        }

        boolean accepts(String v) {
            if (v == null) {
                return false;
            }
            if (options == null) {
                return true;
            }
            if (multi) {
                if (v.isEmpty()) {
                    return true;
                }
                for (String part : v.split(",")) {
                    if (!options.contains(part)) {
                        return false;
                    }
                }
                return true;
            }
            return options.contains(v);
        }
    }

    /** The recorder's settings with their factory values; keys and options as in util/ui/CarSettingGuiHandler. */
    static List<Setting> factorySettings(boolean rear) {
        List<Setting> list = new ArrayList<Setting>();
        list.add(new Setting("resolution", "1080P30FPS", false,
                "1440P30FPS", "1296P30FPS", "1080P60FPS", "1080P30FPS", "720P30FPS"));
        if (rear) {
            list.add(new Setting("screen_display", "both", false, "front", "rear", "both"));
        }
        list.add(new Setting("loop_recording", "3min", false, "1min", "3min", "5min"));
        list.add(new Setting("mic", "on", false, "on", "off"));
        list.add(new Setting("beep_sound", "on", false, "on", "off"));
        list.add(new Setting("volume", "medium", false, "off", "low", "medium", "high"));
        list.add(new Setting("time", "auto", false, "auto", "manual"));
        list.add(new Setting("ev", "0.0", false,
                "-2.0", "-1.5", "-1.0", "-0.5", "0.0", "+0.5", "+1.0", "+1.5", "+2.0"));
        list.add(new Setting("stamp", "date,time", true, "date", "time", "gps", "logo", "speed", "driver_id"));
        list.add(new Setting("driver_id", "", false));
        list.add(new Setting("language", "English", false,
                "English", "German", "French", "Spanish", "Italian", "Japan", "ChineseSimple"));
        list.add(new Setting("lcd_auto_off", "1min", false, "off", "30sec", "1min", "3min"));
        list.add(new Setting("auto_power_off", "off", false, "off", "1min", "3min", "5min"));
        list.add(new Setting("flicker", "50hz", false, "auto", "50hz", "60hz"));
        list.add(new Setting("image_quality", "fine", false, "sfine", "fine", "normal"));
        list.add(new Setting("time_format", "YYYY/MM/DD", false, "YYYY/MM/DD", "MM/DD/YYYY", "DD/MM/YYYY"));
        list.add(new Setting("speed_unit", "km/h", false, "km/h", "mph"));
        list.add(new Setting("gps", "on", false, "on", "off"));
        list.add(new Setting("rec_led", "on", false, "on", "off"));
        list.add(new Setting("format_remind", "30days", false, "15days", "30days", "60days", "off"));
        list.add(new Setting("gsensor", "medium", false, "off", "low", "medium", "high"));
        list.add(new Setting("parking_mode", "off", false, "off", "slow_recording", "motion_detect"));
        list.add(new Setting("tired_tip", "2h", false, "off", "30m", "1h", "2h", "3h", "4h"));
        list.add(new Setting("wifi_auto", "on", false, "on", "off"));
        list.add(new Setting("edog_types", "static_camera,mobile_camera", true, "static_camera", "mobile_camera",
                "traffic_light", "police_post", "kcc", "off", "redlight_check"));
        return list;
    }

    /** Threads of the stand-in are daemons, so a forgotten stop() never holds the JVM. */
    static class Daemon implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        Daemon(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }

    /** A phone on the heartbeat link. */
    private class Phone {
        final Socket socket;
        final String id;
        final OutputStream out;

        Phone(Socket socket, String id) throws IOException {
            this.socket = socket;
            this.id = id;
            this.out = socket.getOutputStream();
        }

        synchronized boolean send(String line) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            synchronized (phones) {
                phones.remove(this);
            }
        }
    }

    // ---- configuration, set before start() ----
    private final File sdDir;
    private final String ip;
    private int commandPort = COMMAND_PORT;
    private int heartPort = HEART_PORT;
    private int dataPort = DATA_PORT;
    private int filePort = FILE_PORT;
    private boolean hisilicon;
    private String fwVersion = "1.0.0";
    private String buildTime = "2024-05-01 10:00:00";
    private int shortVideoSeconds = 10;
    private int onlinePlay = 1;

    // ---- state ----
    private final SdCard sdCard;
    private List<Setting> settings;
    private boolean rear;
    private String wifiSsid;
    private String wifiPassword = "12345678";
    private long clockOffset;
    private boolean sdCardPresent = true;
    private int sdCardFault = RVAL_OK;
    private boolean normalRecording = true;
    private long normalRecordingSince;
    private long eventStart;
    private int eventSeconds;
    private boolean shortVideoRunning;
    private boolean streaming = true;
    private File firmwareFile;
    private String firmwareUrlMd5;
    private final List<Phone> phones = new ArrayList<Phone>();
    private final List<String> gpsData = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    // ---- servers ----
    private ServerSocket commandServer;
    private ServerSocket heartServer;
    private ServerSocket dataServer;
    private FileServer fileServer;
    private ExecutorService workers;
    private ScheduledExecutorService timer;
    private volatile boolean running;

    /** A recorder keeping its card in sdDir, listening on ip (an address of 127.0.0.0/8, e.g. "127.0.0.1"). */
    public RecorderStandIn(File sdDir, String ip) {
        this.sdDir = sdDir;
        this.ip = ip;
        this.sdCard = new SdCard(sdDir);
    }

    /** Reports a HiSilicon chip (model "HI..."), which makes the app open its HiSilicon live screen. */
    public RecorderStandIn setHiSilicon(boolean hisilicon) {
        this.hisilicon = hisilicon;
        return this;
    }

    /** Ports of commands, heartbeat, GPS data and files (0 for the file server: any free port). */
    public RecorderStandIn setPorts(int commandPort, int heartPort, int dataPort, int filePort) {
        this.commandPort = commandPort;
        this.heartPort = heartPort;
        this.dataPort = dataPort;
        this.filePort = filePort;
        return this;
    }

    public RecorderStandIn setFirmware(String fwVersion, String buildTime) {
        this.fwVersion = fwVersion;
        this.buildTime = buildTime;
        return this;
    }

    /** Whether the app may play the card's clips over HTTP (online_play of the device info; on by default). */
    public RecorderStandIn setOnlinePlay(boolean onlinePlay) {
        this.onlinePlay = onlinePlay ? 1 : 0;
        return this;
    }

    /** Length of the short videos of command 0x03 (10 s by default, the app's progress bar). */
    public RecorderStandIn setShortVideoSeconds(int seconds) {
        this.shortVideoSeconds = seconds;
        return this;
    }

    public String getModel() {
        return hisilicon ? "HI3556-DV" : "DV-100";
    }

    public String getChip() {
        return hisilicon ? "HISILICON" : "GENERIC";
    }

    public String getSerialNumber() {
        return hisilicon ? "HI3556000001" : "DV100000001";
    }

    /** Opens the card (filling an empty one with a few clips and photos) and starts listening. */
    public synchronized RecorderStandIn start() throws IOException {
        if (running) {
            return this;
        }
        if (settings == null) {
            settings = factorySettings(rear);
        }
        if (wifiSsid == null) {
            wifiSsid = getModel() + "-" + getSerialNumber().substring(getSerialNumber().length() - 4);
        }
        if (sdCard.prepare()) {
            fillCard();
        }
        InetAddress address = InetAddress.getByName(ip);
        workers = Executors.newCachedThreadPool(new Daemon("recorder"));
        timer = Executors.newSingleThreadScheduledExecutor(new Daemon("recorder-timer"));
        try {
            commandServer = listen(address, commandPort);
            heartServer = listen(address, heartPort);
            dataServer = listen(address, dataPort);
            fileServer = new FileServer(sdCard, OTA_PATH, new FileServer.UploadListener() {
                @Override
                public void onUploaded(File file, String md5) {
                    synchronized (RecorderStandIn.this) {
                        firmwareFile = file;
                        firmwareUrlMd5 = md5;
                    }
                }
            });
            filePort = fileServer.start(address, filePort);
        } catch (IOException e) {
            running = true;
            stop();
            throw e;
        }
        running = true;
        normalRecordingSince = now();
        acceptLoop(commandServer, new Handler() {
            @Override
            public void handle(Socket socket) {
                serveCommand(socket);
            }
        });
        acceptLoop(heartServer, new Handler() {
            @Override
            public void handle(Socket socket) {
                serveHeartbeat(socket);
            }
        });
        acceptLoop(dataServer, new Handler() {
            @Override
            public void handle(Socket socket) {
                serveData(socket);
            }
        });
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                for (Phone phone : phonesNow()) {
                    phone.send("{\"type\":\"heartbeat\"}");
                }
            }
        }, HEART_INTERVAL_MS, HEART_INTERVAL_MS, TimeUnit.MILLISECONDS);
        return this;
    }

    /** Closes every socket; phones on the heartbeat link see it drop. */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        closeQuietly(commandServer);
        closeQuietly(heartServer);
        closeQuietly(dataServer);
        if (fileServer != null) {
            fileServer.stop();
        }
        for (Phone phone : phonesNow()) {
            phone.close();
        }
        if (timer != null) {
            timer.shutdownNow();
        }
        if (workers != null) {
            workers.shutdownNow();
        }
    }

    public boolean isRunning() {
        return running;
    }

    private static ServerSocket listen(InetAddress address, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        return server;
    }

    private interface Handler {
        void handle(Socket socket);
    }

    private void acceptLoop(final ServerSocket server, final Handler handler) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        workers.execute(new Runnable() {
                            @Override
                            public void run() {
                                handler.handle(socket);
                            }
                        });
                    } catch (IOException e) {
                        // closed
                    } catch (java.util.concurrent.RejectedExecutionException e) {
                        return;
                    }
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** The recorder's clock: the wall clock moved by the last time the app set. */
    public synchronized long now() {
        // new Date() reads the wall clock even where the caller's System.currentTimeMillis is a test clock
        return new Date().getTime() + clockOffset;
    }

    private void fillCard() throws IOException {
        long now = now();
        boolean mic = "on".equals(settingValue("mic"));
        boolean gps = "on".equals(settingValue("gps"));
        sdCard.recordClip(SdCard.NORMAL_DIR, now - 2 * 3600 * 1000L, 3, mic, gps);
        sdCard.recordClip(SdCard.NORMAL_DIR, now - 3600 * 1000L, 3, mic, gps);
        sdCard.recordClip(SdCard.NORMAL_DIR, now - 10 * 60 * 1000L, 2, mic, gps);
        sdCard.recordClip(SdCard.EVENT_DIR, now - 30 * 60 * 1000L, 2, mic, gps);
        sdCard.takePhoto(now - 45 * 60 * 1000L);
        sdCard.takePhoto(now - 5 * 60 * 1000L);
    }

    // ---- commands ----

    private void serveCommand(Socket socket) {
        try {
            socket.setSoTimeout(15000);
            String line = readLine(socket.getInputStream(), 64 * 1024);
            if (line == null || line.trim().isEmpty()) {
                return;
            }
            JSONObject request = new JSONObject(line);
            commands.add(line);
            int msgId = request.getInt("msg_id");
            String p1 = optParam(request, "param1");
            String p2 = optParam(request, "param2");
            String p3 = optParam(request, "param3");
            OutputStream out = socket.getOutputStream();
            if (msgId == MSG_GET_FILE_THUMBNAIL) {
                byte[] block = null;
                synchronized (this) {
                    if (sdCardPresent) {
                        block = sdCard.thumbnail(p1, p1 != null && p1.endsWith(".MP4") ? Integer.MAX_VALUE : PHOTO_THUMB_MAX);
                    }
                }
                DataOutputStream data = new DataOutputStream(out);
                data.writeInt(block == null ? 0 : block.length);
                if (block != null) {
                    data.write(block);
                }
                data.flush();
            } else {
                JSONObject reply = handle(msgId, p1, p2, p3);
                out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the phone went away
        } catch (JSONException e) {
            // not a request: no reply
        } finally {
            closeQuietly(socket);
        }
    }

    private static String optParam(JSONObject o, String name) {
        return o.isNull(name) ? null : o.optString(name, null);
    }

    /** The reply to one command, from the recorder's state. */
    JSONObject handle(int msgId, String p1, String p2, String p3) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("msg_id", msgId);
        reply.put("rval", RVAL_OK);
        switch (msgId) {
            case MSG_GET_DEV_STATUS_INFO:
                deviceInfo(reply);
                break;
            case MSG_GET_DEV_CONNECT_STR_INFO:
                reply.put("rval", connectInfo(p1));
                break;
            case MSG_GET_WIFI_PASSWD:
                synchronized (this) {
                    reply.put("param", wifiPassword);
                }
                break;
            case MSG_GET_ALL_SETTINGS:
                reply.put("param", allSettings());
                break;
            case MSG_GET_SETTING_ITEM_VALUE: {
                Setting s = setting(p1);
                if (s == null) {
                    reply.put("rval", RVAL_FAIL);
                } else {
                    reply.put("type", s.key);
                    synchronized (this) {
                        reply.put("param", s.value);
                    }
                }
                break;
            }
            case MSG_SET_SETTING_ITEM_VALUE:
                reply.put("type", p1);
                reply.put("rval", setSetting(p1, p2));
                reply.put("param", settingValue(p1));
                break;
            case MSG_DEFAULT_SETTING:
                synchronized (this) {
                    settings = factorySettings(rear);
                }
                break;
            case MSG_GET_FILE_LIST:
                reply.put("type", p1);
                fileList(reply, p1);
                break;
            case MSG_DELETE_FILE:
                reply.put("type", p1);
                reply.put("rval", delete(p1, p2));
                break;
            case MSG_TAKE_PHOTO:
                takePhoto(reply);
                break;
            case MSG_RECORD_SHORT_VIDEO:
                reply.put("rval", startShortVideo());
                break;
            case MSG_FORMAT_TFCARD:
                synchronized (this) {
                    if (!sdCardPresent) {
                        reply.put("rval", RVAL_NO_SD_CARD);
                    } else {
                        sdCard.format();
                        sdCardFault = RVAL_OK;
                    }
                }
                break;
            case MSG_GET_SD_LAST_SPACE:
                synchronized (this) {
                    if (!sdCardPresent) {
                        reply.put("rval", RVAL_NO_SD_CARD);
                    } else {
                        reply.put("param", sdSpace());
                    }
                }
                break;
            case MSG_MODIFY_WIFI_SETTING:
                reply.put("rval", modifyWifi(p1, p2));
                break;
            case MSG_GET_RECORD_STATUS:
                synchronized (this) {
                    reply.put("param", normalRecording ? "on" : "off");
                    if (eventSeconds > 0) {
                        long elapsed = (now() - eventStart) / 1000;
                        reply.put("event_param", Math.min(elapsed, eventSeconds) + "," + eventSeconds);
                    }
                }
                break;
            case MSG_VERIFY_FILE:
                reply.put("rval", verify(p1));
                break;
            case MSG_START_RTSP:
                synchronized (this) {
                    streaming = true;
                }
                break;
            case MSG_STOP_RTSP:
                synchronized (this) {
                    streaming = false;
                }
                break;
            default:
                reply.put("rval", RVAL_FAIL);
                break;
        }
        return reply;
    }

    private synchronized void deviceInfo(JSONObject reply) throws JSONException {
        reply.put("brand", "StandIn");
        reply.put("model", getModel());
        reply.put("chip", getChip());
        reply.put("fw_ver", fwVersion);
        reply.put("sn", getSerialNumber());
        reply.put("build_time", buildTime);
        reply.put("rtsp_url", "rtsp://" + ip + "/live/front");
        reply.put("rear_rtsp_url", rear ? "rtsp://" + ip + "/live/rear" : "");
        reply.put("rear", rear ? "1" : "0");
        reply.put("file_server_port", String.valueOf(filePort));
        reply.put("online_play", onlinePlay);
        reply.put("support_gps", 1);
        reply.put("have_gps", "on".equals(valueOf("gps")) ? 1 : 0);
        reply.put("get_thumb_on_rec", 1);
        reply.put("ota_path", OTA_PATH);
    }

    /**
     * Connect info (type "0": may this phone connect?): 1 while at most one phone holds the heartbeat link, 0 when
     * another one holds it too; type "2" forces it: the other phones are told to disconnect, and 1 is returned.
     */
    private int connectInfo(String type) {
        List<Phone> now = phonesNow();
        if (now.size() <= 1) {
            return 1;
        }
        if ("2".equals(type)) {
            for (int i = 0; i < now.size() - 1; i++) {
                Phone other = now.get(i);
                other.send(notification("disconnect", ""));
                other.close();
            }
            return 1;
        }
        if ("0".equals(type)) {
            return 0;
        }
        return RVAL_FAIL;
    }

    private synchronized JSONArray allSettings() throws JSONException {
        JSONArray array = new JSONArray();
        for (Setting s : settings) {
            JSONObject item = new JSONObject();
            item.put("key", s.key);
            item.put("value", s.value);
            if (s.options != null) {
                item.put("options", new JSONArray(s.options));
            }
            array.put(item);
        }
        return array;
    }

    private synchronized Setting setting(String key) {
        if (key == null) {
            return null;
        }
        for (Setting s : settings) {
            if (s.key.equals(key)) {
                return s;
            }
        }
        return null;
    }

    private synchronized String valueOf(String key) {
        Setting s = setting(key);
        return s == null ? null : s.value;
    }

    /**
     * Sets one item. "time" takes "auto|manual[,yyyy-MM-dd_HH:mm:ss]": the mode is kept and the clock set.
     */
    private synchronized int setSetting(String key, String value) {
        Setting s = setting(key);
        if (s == null || value == null) {
            return RVAL_FAIL;
        }
        if ("time".equals(key)) {
            String[] parts = value.split(",", 2);
            if (!s.accepts(parts[0])) {
                return RVAL_FAIL;
            }
            if (parts.length == 2) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
                    f.setLenient(false);
                    clockOffset = f.parse(parts[1]).getTime() - new Date().getTime();
                } catch (ParseException e) {
                    return RVAL_FAIL;
                }
            }
            s.value = parts[0];
            return RVAL_OK;
        }
        if (!s.accepts(value)) {
            return RVAL_FAIL;
        }
        s.value = value;
        return RVAL_OK;
    }

    private void fileList(JSONObject reply, String type) throws JSONException {
        String dir = SdCard.dirOfType(type);
        synchronized (this) {
            if (!sdCardPresent) {
                reply.put("rval", RVAL_NO_SD_CARD);
                return;
            }
        }
        if (dir == null) {
            reply.put("rval", RVAL_FAIL);
            return;
        }
        JSONArray files = new JSONArray();
        for (File f : sdCard.list(dir)) {
            JSONObject item = new JSONObject();
            item.put("path", SdCard.devicePath(dir, f));
            files.put(item);
        }
        reply.put("param", files);
    }

    /** Deletes the comma-separated recorder paths of one type; -1 if any was not there. */
    private int delete(String type, String paths) {
        String dir = SdCard.dirOfType(type);
        synchronized (this) {
            if (!sdCardPresent) {
                return RVAL_NO_SD_CARD;
            }
        }
        if (dir == null || paths == null || paths.isEmpty()) {
            return RVAL_FAIL;
        }
        int rval = RVAL_OK;
        for (String path : paths.split(",")) {
            File f = sdCard.fileOf(path.trim());
            if (f == null || !f.getParentFile().getName().equals(dir) || !sdCard.delete(f)) {
                rval = RVAL_FAIL;
            }
        }
        return rval;
    }

    private void takePhoto(JSONObject reply) throws JSONException {
        synchronized (this) {
            if (!sdCardPresent) {
                reply.put("rval", RVAL_NO_SD_CARD);
                return;
            }
            if (sdCardFault < 0) {
                reply.put("rval", sdCardFault);
                return;
            }
        }
        // A photo the phone asks for is told in the reply alone: take_photo_start/end announce
        // one taken on the recorder itself.
        try {
            File photo = sdCard.takePhoto(now());
            reply.put("param", SdCard.devicePath(SdCard.PHOTO_DIR, photo));
        } catch (IOException e) {
            reply.put("rval", RVAL_FAIL);
        }
    }

    /** Starts a short video: small_video_start now, the clip in EVENT and small_video_end when it is done. */
    private int startShortVideo() {
        final long start;
        final boolean mic;
        final boolean gps;
        final int seconds;
        synchronized (this) {
            if (!sdCardPresent) {
                return RVAL_NO_SD_CARD;
            }
            if (sdCardFault < 0) {
                return sdCardFault;
            }
            if (shortVideoRunning) {
                return RVAL_FAIL;
            }
            shortVideoRunning = true;
            start = now();
            mic = "on".equals(valueOf("mic"));
            gps = "on".equals(valueOf("gps"));
            seconds = shortVideoSeconds;
        }
        pushNotification("small_video_start", "");
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                String path = "";
                try {
                    path = SdCard.devicePath(SdCard.EVENT_DIR, sdCard.recordClip(SdCard.EVENT_DIR, start, seconds, mic, gps));
                } catch (IOException e) {
                    // the end is told all the same, with no file
                }
                synchronized (RecorderStandIn.this) {
                    shortVideoRunning = false;
                }
                pushNotification("small_video_end", path);
            }
        }, seconds, TimeUnit.SECONDS);
        return RVAL_OK;
    }

    private String sdSpace() {
        long used = sdCard.usedBytes();
        long total = sdCardTotalBytes();
        double gb = 1024.0 * 1024.0 * 1024.0;
        return String.format(Locale.US, "%.2fG/%.2fG", Math.max(0, total - used) / gb, total / gb);
    }

    /** A 32 GB card as formatted (29.72 GiB), or the disk's own size when that is smaller. */
    private long sdCardTotalBytes() {
        long card = 31914983424L;
        long disk = sdDir.getTotalSpace();
        return disk > 0 ? Math.min(card, disk) : card;
    }

    private synchronized int modifyWifi(String ssid, String password) {
        if (ssid == null || ssid.isEmpty() || ssid.length() > 32) {
            return RVAL_FAIL;
        }
        if (password != null && (password.length() < 8 || password.length() > 63)) {
            return RVAL_FAIL;
        }
        wifiSsid = ssid;
        if (password != null) {
            wifiPassword = password;
        }
        return RVAL_OK;
    }

    private int verify(String md5) {
        File f;
        synchronized (this) {
            f = firmwareFile;
        }
        if (f == null || md5 == null || !f.isFile()) {
            return RVAL_FAIL;
        }
        try {
            return FileServer.md5Of(f).equalsIgnoreCase(md5) ? RVAL_OK : RVAL_FAIL;
        } catch (IOException e) {
            return RVAL_FAIL;
        }
    }

    // ---- heartbeat ----

    private void serveHeartbeat(Socket socket) {
        Phone phone = null;
        try {
            socket.setSoTimeout(HEART_TIMEOUT_MS);
            InputStream in = socket.getInputStream();
            String hello = readLine(in, 4096);
            if (hello == null) {
                closeQuietly(socket);
                return;
            }
            String id = null;
            try {
                JSONObject o = new JSONObject(hello);
                id = o.isNull("id") ? null : o.optString("id", null);
            } catch (JSONException e) {
                // a phone that does not introduce itself is still served
            }
            phone = new Phone(socket, id);
            synchronized (phones) {
                phones.add(phone);
            }
            // the first beat answers the hello: the phone counts as connected from here on
            phone.send("{\"type\":\"heartbeat\"}");
            // every line from the phone (its beats) keeps the link; silence for HEART_TIMEOUT_MS ends it
            while (readLine(in, 4096) != null) {
                // nothing to do with a beat
            }
        } catch (SocketTimeoutException e) {
            // the phone fell silent
        } catch (IOException e) {
            // closed
        } finally {
            if (phone != null) {
                phone.close();
            } else {
                closeQuietly(socket);
            }
        }
    }

    private List<Phone> phonesNow() {
        synchronized (phones) {
            return new ArrayList<Phone>(phones);
        }
    }

    private static String notification(String type, String param) {
        try {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("param", param == null ? "" : param);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends a notification {"type":type,"param":param} to every phone on the heartbeat link. */
    public void pushNotification(String type, String param) {
        String line = notification(type, param);
        for (Phone phone : phonesNow()) {
            phone.send(line);
        }
    }

    /** Tells every phone to disconnect ("disconnect" notification) and drops their links. */
    public void disconnectPhones() {
        String line = notification("disconnect", "");
        for (Phone phone : phonesNow()) {
            phone.send(line);
            phone.close();
        }
    }

    public int getPhoneCount() {
        return phonesNow().size();
    }

    /** Ids the phones on the heartbeat link introduced themselves with. */
    public List<String> getPhoneIds() {
        List<String> ids = new ArrayList<String>();
        for (Phone phone : phonesNow()) {
            ids.add(phone.id);
        }
        return ids;
    }

    // ---- GPS data ----

    private void serveData(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            String line;
            while ((line = readLine(in, 1024 * 1024)) != null) {
                if (!line.isEmpty()) {
                    gpsData.add(decodeGps(line));
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            closeQuietly(socket);
        }
    }

    /** "GPS:<id>|<hex>" to "<id>|<text>"; other lines are kept as they are. */
    static String decodeGps(String line) {
        if (!line.startsWith("GPS:") || line.indexOf('|') < 0) {
            return line;
        }
        int bar = line.indexOf('|');
        String hex = line.substring(bar + 1);
        if (hex.length() % 4 != 0) {
            return line;
        }
        StringBuilder text = new StringBuilder();
        try {
            for (int i = 0; i < hex.length(); i += 4) {
                text.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
            }
        } catch (NumberFormatException e) {
            return line;
        }
        return line.substring(4, bar) + "|" + text;
    }

    /** GPS data received on the data port, each as "<id>|<text>". */
    public List<String> getReceivedGpsData() {
        synchronized (gpsData) {
            return new ArrayList<String>(gpsData);
        }
    }

    // ---- things that happen on the recorder itself ----

    /** An event (e.g. a knock): event_record_start with its length, then the clip in EVENT and event_record_end. */
    public void triggerEvent(final int seconds) {
        final long start;
        final boolean mic;
        final boolean gps;
        synchronized (this) {
            if (eventSeconds > 0 || seconds <= 0) {
                return;
            }
            start = now();
            eventStart = start;
            eventSeconds = seconds;
            mic = "on".equals(valueOf("mic"));
            gps = "on".equals(valueOf("gps"));
        }
        pushNotification("event_record_start", String.valueOf(seconds));
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                String path = "";
                try {
                    path = SdCard.devicePath(SdCard.EVENT_DIR, sdCard.recordClip(SdCard.EVENT_DIR, start, seconds, mic, gps));
                } catch (IOException e) {
                    // told all the same, with no file
                }
                synchronized (RecorderStandIn.this) {
                    eventSeconds = 0;
                }
                pushNotification("event_record_end", path);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    /** Starts or stops normal recording; a stop leaves the clip recorded so far (up to 3 s of it) in REC. */
    public void setNormalRecording(boolean on) throws IOException {
        long since;
        boolean mic;
        boolean gps;
        synchronized (this) {
            if (normalRecording == on) {
                return;
            }
            normalRecording = on;
            since = normalRecordingSince;
            normalRecordingSince = now();
            mic = "on".equals(valueOf("mic"));
            gps = "on".equals(valueOf("gps"));
        }
        if (on) {
            pushNotification("normal_record_start", "");
        } else {
            int seconds = (int) Math.max(1, Math.min(3, (now() - since) / 1000));
            sdCard.recordClip(SdCard.NORMAL_DIR, since, seconds, mic, gps);
            pushNotification("normal_record_end", "");
        }
    }

    /** Plugs the rear camera in or out ("in"/"out" notifications); the settings gain or lose screen_display. */
    public void setRear(boolean present) {
        synchronized (this) {
            if (rear == present) {
                return;
            }
            rear = present;
            if (settings != null) {
                List<Setting> fresh = factorySettings(rear);
                for (Setting s : fresh) {
                    Setting old = setting(s.key);
                    if (old != null) {
                        s.value = old.value;
                    }
                }
                settings = fresh;
            }
        }
        if (running) {
            pushNotification(present ? "in" : "out", "");
        }
    }

    /** Takes the SD card out (commands that need it answer -31) or puts it back. */
    public synchronized void setSdCardPresent(boolean present) {
        sdCardPresent = present;
    }

    /**
     * A card that is in but cannot be recorded on: photos and short videos answer this rval (-32 a card error, -44 a
     * new card the recorder has not formatted, another negative value another fault) until the card is formatted
     * (0x04); 0 is a good card.
     */
    public synchronized void setSdCardFault(int rval) {
        sdCardFault = rval;
    }

    // ---- reading the state back ----

    public SdCard getSdCard() {
        return sdCard;
    }

    /** Recorder paths (/tmp/SD0/...) of one type ("normal", "event", "photo"), newest first. */
    public List<String> listFiles(String type) {
        String dir = SdCard.dirOfType(type);
        List<String> paths = new ArrayList<String>();
        if (dir != null) {
            for (File f : sdCard.list(dir)) {
                paths.add(SdCard.devicePath(dir, f));
            }
        }
        return paths;
    }

    public synchronized String settingValue(String key) {
        if (settings == null) {
            settings = factorySettings(rear);
        }
        return valueOf(key);
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    public synchronized boolean isNormalRecording() {
        return normalRecording;
    }

    public synchronized boolean isStreaming() {
        return streaming;
    }

    /** The last firmware file uploaded, and the MD5 its upload URL named. */
    public synchronized File getFirmwareFile() {
        return firmwareFile;
    }

    public synchronized String getFirmwareUrlMd5() {
        return firmwareUrlMd5;
    }

    public String getIp() {
        return ip;
    }

    public int getFilePort() {
        return filePort;
    }

    /** Every command request received, as its JSON line. */
    public List<String> getReceivedCommands() {
        synchronized (commands) {
            return new ArrayList<String>(commands);
        }
    }

    static String readLine(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                break;
            }
            if (line.size() < limit) {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    // ---- alone ----

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: RecorderStandIn <sd-dir> [ip, default 127.0.0.1] [hisilicon] [rear]");
            System.exit(2);
        }
        List<String> flags = Arrays.asList(args);
        String ip = args.length > 1 && !"hisilicon".equals(args[1]) && !"rear".equals(args[1]) ? args[1] : "127.0.0.1";
        final RecorderStandIn recorder = new RecorderStandIn(new File(args[0]), ip)
                .setHiSilicon(flags.contains("hisilicon"));
        if (flags.contains("rear")) {
            recorder.setRear(true);
        }
        recorder.start();
        System.out.println("recorder " + recorder.getModel() + " (" + recorder.getChip() + ") on " + ip
                + ": commands " + recorder.commandPort + ", heartbeat " + recorder.heartPort + ", GPS data "
                + recorder.dataPort + ", files http://" + ip + ":" + recorder.getFilePort() + SdCard.DEVICE_ROOT
                + ", card " + recorder.getSdCard().getRoot().getAbsolutePath()
                + ", Wi-Fi " + recorder.getWifiSsid() + " / " + recorder.getWifiPassword());
        System.out.println("type help for commands");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if ("help".equals(w[0])) {
                    System.out.println("event <seconds> | record on|off | rear on|off | card in|out | "
                            + "notify <type> [param] | disconnect | phones | gps | quit");
                } else if ("event".equals(w[0]) && w.length > 1) {
                    recorder.triggerEvent(Integer.parseInt(w[1]));
                } else if ("record".equals(w[0]) && w.length > 1) {
                    recorder.setNormalRecording("on".equals(w[1]));
                } else if ("rear".equals(w[0]) && w.length > 1) {
                    recorder.setRear("on".equals(w[1]));
                } else if ("card".equals(w[0]) && w.length > 1) {
                    recorder.setSdCardPresent("in".equals(w[1]));
                } else if ("notify".equals(w[0]) && w.length > 1) {
                    recorder.pushNotification(w[1], w.length > 2 ? w[2] : "");
                } else if ("disconnect".equals(w[0])) {
                    recorder.disconnectPhones();
                } else if ("phones".equals(w[0])) {
                    System.out.println(recorder.getPhoneIds());
                } else if ("gps".equals(w[0])) {
                    System.out.println(recorder.getReceivedGpsData());
                } else if ("quit".equals(w[0])) {
                    break;
                } else if (!w[0].isEmpty()) {
                    System.out.println("? (help)");
                }
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
        }
        recorder.stop();
    }
}
