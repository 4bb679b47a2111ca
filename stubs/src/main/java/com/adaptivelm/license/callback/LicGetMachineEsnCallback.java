// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

/**
 * Asks the application for the ESN of this machine.
 */
public interface LicGetMachineEsnCallback {
    String esn();
}
