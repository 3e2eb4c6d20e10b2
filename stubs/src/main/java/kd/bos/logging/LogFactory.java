/*
 * Stand-in for the host platform's log factory.
 */
package kd.bos.logging;

public class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        return new Log(clazz.getName());
    }
}
