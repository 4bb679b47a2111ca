/*
 * Path settings that hold a maximum copy count and a target path, with hand-written accessors that
 * do no checks. The count starts at zero and the path as an empty string.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

public class APIBackupPathBase {
    /**
     * 最大备份数
     */
    @ApiModelProperty(value = "最大备份数")
    private int maxCopies;

    public void setMaxCopies(int maxCopies) {
        this.maxCopies = maxCopies;
    }

    public int getMaxCopies() {
        return maxCopies;
    }

    /**
     * 目的端路径
     */
    @ApiModelProperty(value = "目的端路径")
    private String targetPath = "";

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
