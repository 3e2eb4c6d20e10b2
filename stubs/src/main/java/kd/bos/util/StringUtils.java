/*
 * Stand-in for the host platform's string helpers.
 */
package kd.bos.util;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
