/*
 * Stand-in for the host platform's algorithm engine entry point.
 */
package kd.bos.algox;

public class AlgoX {
    private AlgoX() {
    }

    public static JobSession createSession(String name) {
        // 会话名只用于宿主平台的监控，替身不保留它
        return new JobSession();
    }
}
