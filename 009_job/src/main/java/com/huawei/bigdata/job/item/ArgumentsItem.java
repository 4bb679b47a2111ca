/*
 * Holds the arguments item of a job property read from JSON and reports ItemType.ARGUMENTS; its
 * file-type list has no accessor.
 */
package com.huawei.bigdata.job.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.job.metadata.FilePathType;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArgumentsItem extends InputPropertyItem {

    @JsonProperty("available_file_type")
    List<FilePathType> availableFileType;

    @Override
    ItemType type() {
        return ItemType.ARGUMENTS;
    }
}
