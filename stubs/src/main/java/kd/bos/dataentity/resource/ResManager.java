/*
 * Stand-in for the host platform's resource manager: this stand-in has no translations, so every
 * text is its plain default.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
