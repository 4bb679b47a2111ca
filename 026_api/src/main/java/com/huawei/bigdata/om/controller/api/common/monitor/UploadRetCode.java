/*
 * Pairs six result codes with a success flag fixed at construction; only UPLOAD_SUCCESS and
 * RENAME_SUCCESS are true.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

public enum UploadRetCode {
    CONNECTION_FAILURE(false),

    CREATE_DIRS_FAILURE(false),

    UPLOAD_SUCCESS(true),

    UPLOAD_FAILURE(false),

    RENAME_FAILURE(false),

    RENAME_SUCCESS(true);

    private boolean success;

    private UploadRetCode(boolean success)
    {
        this.success = success;
    }

    public boolean isSuccess()
    {
        return success;
    }
}
