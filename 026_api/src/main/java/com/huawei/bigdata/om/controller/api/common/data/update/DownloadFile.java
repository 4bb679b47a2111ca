/*
 * Carries one file name for a download, with Lombok-generated accessors.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import java.io.Serializable;

@Data
public class DownloadFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;
}
