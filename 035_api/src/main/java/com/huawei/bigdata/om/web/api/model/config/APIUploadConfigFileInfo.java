/*
 * Describes an uploaded configuration file by its name and an MD5 string, both defaulting to empty
 * strings. Two instances are equal only when the name and the digest both match, so the same name
 * with different content counts as a different file.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

public class APIUploadConfigFileInfo {
    @ApiModelProperty("文件名称")
    private String fileName = "";

    @ApiModelProperty("文件MD5值")
    private String fileMds = "";

    public String getFileName() {
        return fileName;
    }

    public String getFileMds() {
        return fileMds;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileMds(String fileMds) {
        this.fileMds = fileMds;
    }

    /**
     * A field set to null matches only another null, never the default empty string.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof APIUploadConfigFileInfo)) return false;
        final APIUploadConfigFileInfo other = (APIUploadConfigFileInfo) o;
        // Checking canEqual on the other side keeps equality symmetric for subclasses.
        if (!other.canEqual((java.lang.Object) this)) return false;
        final java.lang.Object this$fileName = this.getFileName();
        final java.lang.Object other$fileName = other.getFileName();
        if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName)) return false;
        final java.lang.Object this$fileMds = this.getFileMds();
        final java.lang.Object other$fileMds = other.getFileMds();
        if (this$fileMds == null ? other$fileMds != null : !this$fileMds.equals(other$fileMds)) return false;
        return true;
    }

    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof APIUploadConfigFileInfo;
    }

    /**
     * Combines the two hashes as (59 + nameHash) * 59 + digestHash, using 43 in place of a null
     * field's hash.
     */
    @java.lang.Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $fileName = this.getFileName();
        result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
        final java.lang.Object $fileMds = this.getFileMds();
        result = result * PRIME + ($fileMds == null ? 43 : $fileMds.hashCode());
        return result;
    }

    /**
     * Prints the digest along with the name, so logs show both.
     */
    @java.lang.Override
    public java.lang.String toString() {
        return "APIUploadConfigFileInfo(fileName=" + this.getFileName() + ", fileMds=" + this.getFileMds() + ")";
    }
}
