/*
 * Base check data holding a conf string and an empty flag that starts true until setEmpty changes
 * it.
 */
package com.huawei.bigdata.om.controller.data.config.check;

public abstract class CheckData {
    protected String conf;
    protected boolean empty = true;

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
