/*
 * Holds one boolean feature flag, enableAZUI, which stays false until its setter changes it.
 */
package com.huawei.bigdata.om.controller.api.model;

public class FeatureSwitch {

    private boolean enableAZUI = false;

    public boolean isEnableAZUI() {
        return enableAZUI;
    }

    public void setEnableAZUI(boolean enableAZUI) {
        this.enableAZUI = enableAZUI;
    }
}
