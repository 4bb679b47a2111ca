/*
 * Outcome of a patch pack registration: a success flag plus an error message text.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import lombok.Data;

import java.io.Serializable;

@Data
public class PatchPackRegisterResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorMsg;

    private boolean registerSuccess;
}
