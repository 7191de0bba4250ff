package cn.renlario.aonicardv.util.ui;

import java.util.Locale;

/**
 * Address helpers for reaching the recorder on its Wi-Fi.
 */
public class IpUtil {

    /**
     * The subnet prefix of an IPv4 address up to and including its last dot: "192.168.1.35"
     * gives "192.168.1.". "" for no address ("0.0.0.0", empty, or not dotted IPv4).
     */
    public static String getContainsIp(String ip) {
        if (ip == null) {
            return "";
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4 || ip.trim().equals("0.0.0.0")) {
            return "";
        }
        for (String part : parts) {
            if (part.isEmpty() || !part.matches("[0-9]{1,3}")) {
                return "";
            }
        }
        return parts[0] + "." + parts[1] + "." + parts[2] + ".";
    }

    /**
     * Whether the recorder model is built on a HiSilicon (Huawei) chip: its name starts with "HI"
     * (e.g. "HI3556"), the way Novatek models start with "NT".
     */
    public static boolean isHuaweiChip(String model) {
        return model != null && model.trim().toUpperCase(Locale.US).startsWith("HI");
    }
}
