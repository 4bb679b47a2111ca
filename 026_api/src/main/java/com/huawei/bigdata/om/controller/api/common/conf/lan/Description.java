package com.huawei.bigdata.om.controller.api.common.conf.lan;

import java.io.Serializable;

/**
 * One localizable message: the resource id and the arguments put into its text.
 */
public class Description implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String resID;

    private final Object[] args;

    public Description(String resID, Object... args) {
        this.resID = resID;
        this.args = args;
    }

    public String getResID() {
        return resID;
    }

    public Object[] getArgs() {
        return args;
    }
}
