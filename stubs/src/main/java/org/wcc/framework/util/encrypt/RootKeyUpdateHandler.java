/*
 * Stand-in for the WCC framework's root-key update hook (outside code that no registry serves).
 */
package org.wcc.framework.util.encrypt;

/**
 * Called around a root key update; false from doBeforeUpdate stops the update.
 */
public interface RootKeyUpdateHandler {
    boolean doBeforeUpdate();

    boolean doAfterUpdate();
}
