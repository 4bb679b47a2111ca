/*
 * Holds the file selection item of a job and reports ItemType.FILE, with the storage kinds (OBS or
 * HDFS) given under available_file_type.
 */
package com.huawei.bigdata.job.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.job.metadata.FilePathType;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileSelectItem extends InputPropertyItem {

    @JsonProperty("available_file_type")
    List<FilePathType> availableFileType;

    /**
     * The public no-argument constructor gives Jackson a way to create the object before it fills
     * the fields.
     */
    public FileSelectItem() {
    }

    public List<FilePathType> getAvailableFileType() {
        return availableFileType;
    }

    public void setAvailableFileType(List<FilePathType> availableFileType) {
        this.availableFileType = availableFileType;
    }

    @Override
    ItemType type() {
        return ItemType.FILE;
    }
}
