// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

/**
 * Tells the application that the licence state of this node changed.
 */
public interface LicNodeStateNotifyCallback {
    void stateNotify(long oldState, long newState);
}
