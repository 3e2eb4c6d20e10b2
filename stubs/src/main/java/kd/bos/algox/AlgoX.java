/*
 * Stand-in for the host platform's algorithm engine entry point.
 */
package kd.bos.algox;

public class AlgoX {
    private AlgoX() {
    }

    public static JobSession createSession(String name) {
        // The host platform uses the session name for monitoring only; the stand-in does not keep it
        return new JobSession();
    }
}
