/*
 * Request body for deleting packs; it carries only a platform string.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class DeletePackRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String platform;
}
