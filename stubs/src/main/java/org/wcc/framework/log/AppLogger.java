/*
 * Stand-in for the WCC framework's application logger (outside code that no registry serves).
 * It hands every call on to SLF4J, whose "{}" placeholders the callers use.
 */
package org.wcc.framework.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application logger: one per class or name, with debug, info, warn and error levels.
 */
public final class AppLogger {
    private final Logger logger;

    private AppLogger(Logger logger) {
        this.logger = logger;
    }

    public static AppLogger getInstance(Class<?> clazz) {
        return new AppLogger(LoggerFactory.getLogger(clazz));
    }

    public static AppLogger getInstance(String name) {
        return new AppLogger(LoggerFactory.getLogger(name));
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(Object message) {
        if (message instanceof Throwable) {
            logger.debug(String.valueOf(message), (Throwable) message);
        } else {
            logger.debug(String.valueOf(message));
        }
    }

    public void debug(Object message, Throwable t) {
        logger.debug(String.valueOf(message), t);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void info(Object message) {
        if (message instanceof Throwable) {
            logger.info(String.valueOf(message), (Throwable) message);
        } else {
            logger.info(String.valueOf(message));
        }
    }

    public void info(Object message, Throwable t) {
        logger.info(String.valueOf(message), t);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void warn(Object message) {
        if (message instanceof Throwable) {
            logger.warn(String.valueOf(message), (Throwable) message);
        } else {
            logger.warn(String.valueOf(message));
        }
    }

    public void warn(Object message, Throwable t) {
        logger.warn(String.valueOf(message), t);
    }

    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }

    public void error(Object message) {
        if (message instanceof Throwable) {
            logger.error(String.valueOf(message), (Throwable) message);
        } else {
            logger.error(String.valueOf(message));
        }
    }

    public void error(Object message, Throwable t) {
        logger.error(String.valueOf(message), t);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
