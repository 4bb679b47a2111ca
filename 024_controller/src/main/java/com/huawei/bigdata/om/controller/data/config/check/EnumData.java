package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of an enumerated configuration value: the values it may take, and the separator of a value that lists several.
 */
public class EnumData extends CheckData {
    protected String separator;

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
