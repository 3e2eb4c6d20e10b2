/*
 * Stand-in for the host platform's log, over java.util.logging.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Only error logging here; the platform's log also has info.
 */
public class Log {
    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void error(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
