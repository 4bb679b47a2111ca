// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

/**
 * The callbacks an application registers with the licence SDK.
 */
public class LicenseManagerCallbacks {
    private LicGetMachineEsnCallback getMachineEsnCallback;

    private LicIOReadCallBack iOReadCallback;

    private LicIOWriteCallback iOWriteCallback;

    private LicNodeStateNotifyCallback nodeStateNotifyCallback;

    public LicGetMachineEsnCallback getGetMachineEsnCallback() {
        return getMachineEsnCallback;
    }

    public void setGetMachineEsnCallback(LicGetMachineEsnCallback getMachineEsnCallback) {
        this.getMachineEsnCallback = getMachineEsnCallback;
    }

    public LicIOReadCallBack getIOReadCallback() {
        return iOReadCallback;
    }

    public void setIOReadCallback(LicIOReadCallBack iOReadCallback) {
        this.iOReadCallback = iOReadCallback;
    }

    public LicIOWriteCallback getIOWriteCallback() {
        return iOWriteCallback;
    }

    public void setIOWriteCallback(LicIOWriteCallback iOWriteCallback) {
        this.iOWriteCallback = iOWriteCallback;
    }

    public LicNodeStateNotifyCallback getNodeStateNotifyCallback() {
        return nodeStateNotifyCallback;
    }

    public void setNodeStateNotifyCallback(LicNodeStateNotifyCallback nodeStateNotifyCallback) {
        this.nodeStateNotifyCallback = nodeStateNotifyCallback;
    }
}
