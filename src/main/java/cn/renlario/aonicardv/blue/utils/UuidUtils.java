package cn.renlario.aonicardv.blue.utils;

import java.util.Locale;

/**
 * UUIDs of the recorder's Bluetooth LE side.
 * <p>
 * The recorder's main service has the 16-bit UUID 0xFFF0. A 16-bit UUID stands for a full 128-bit
 * one on the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB, so the service is
 * 0000fff0-0000-1000-8000-00805f9b34fb.
 */
public class UuidUtils {

    /**
     * 16-bit UUID of the recorder's main service.
     */
    public static final String SERVICE_UUID_16 = "fff0";

    private static final String BASE_UUID_HEAD = "0000";
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

    /**
     * The recorder's main service UUID as a 128-bit UUID string, in lower case when lowerCase is
     * true, in upper case otherwise.
     */
    public static String uuid16To128(boolean lowerCase) {
        String uuid = BASE_UUID_HEAD + SERVICE_UUID_16 + BASE_UUID_TAIL;
        return lowerCase ? uuid.toLowerCase(Locale.US) : uuid.toUpperCase(Locale.US);
    }
}
