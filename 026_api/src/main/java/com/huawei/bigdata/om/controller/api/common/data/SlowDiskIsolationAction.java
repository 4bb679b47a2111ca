package com.huawei.bigdata.om.controller.api.common.data;

/**
 * What to do with a slow disk: start the isolation check, detach the disk or attach it again; the
 * name is the action text of the request.
 */
public enum SlowDiskIsolationAction {
    START("start"), DETACH("detach"), ATTACH("attach");

    private final String name;

    SlowDiskIsolationAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
