/*
 * Stand-in for the WCC framework's root-key updater (outside code that no registry serves).
 */
package org.wcc.framework.util.encrypt;

import org.wcc.framework.AppRuntimeException;
import org.wcc.framework.log.AppLogger;

/**
 * Replaces the root key at once, around the calls of a RootKeyUpdateHandler.
 */
public final class RootKeyUpdater {
    private static final AppLogger LOG = AppLogger.getInstance(RootKeyUpdater.class);

    private RootKeyUpdater() {
    }

    /**
     * Loads the handler class by name, asks it before, renews the root key (the work key stays)
     * and tells it after.
     *
     * @return true when the root key was replaced and the handler agreed before and after
     */
    public static boolean updateImmediately(String handlerClassName) {
        RootKeyUpdateHandler handler;
        try {
            handler = (RootKeyUpdateHandler) Class.forName(handlerClassName, true,
                Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new AppRuntimeException("Cannot load the root key update handler " + handlerClassName, e);
        }
        // the current keys must be readable, else the work key would be lost
        KeyManager.workKey();
        if (!handler.doBeforeUpdate()) {
            LOG.warn("Root key update refused by {}.", handlerClassName);
            return false;
        }
        KeyManager.renewRootKey();
        LOG.info("Root key updated.");
        return handler.doAfterUpdate();
    }
}
