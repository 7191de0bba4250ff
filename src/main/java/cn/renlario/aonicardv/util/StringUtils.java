package cn.renlario.aonicardv.util;

/**
 * Plain string checks.
 */
public class StringUtils {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Whether the recorder's chip is an MStar one ("MSTAR").
     */
    public static boolean isMstar(String chip) {
        return chip != null && chip.trim().equalsIgnoreCase("MSTAR");
    }

    /**
     * Whether the text has at least one digit and at least one letter.
     */
    public static boolean isContainNumberAndLetter(String str) {
        if (str == null) {
            return false;
        }
        boolean hasNumber = false;
        boolean hasLetter = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                hasNumber = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            }
        }
        return hasNumber && hasLetter;
    }
}
