/*
 * Data settings of a backup category: type, format and whether the data can be selected;
 * BackupCategory copies all three.
 */
package com.huawei.bigdata.om.controller.api.common.backup.conf;

import java.io.Serializable;

public class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    /**
     * A comma-separated list, which BackupCategory splits into trimmed entries for its dataFormat.
     */
    private String format;

    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
