package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of a path configuration value: the separator of a value that lists several paths.
 */
public class PathData extends CheckData {
    protected String separator;

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
