/*
 * Deprecated table of log view request outcomes. Each constant pairs a numeric code with an
 * English message: 0 marks success, and 1000 to 1010 mark failures. These cover request
 * parameters, job state, and log download, compression, upload or lookup.
 */
package com.huawei.bigdata.executor.config;

@Deprecated
public enum ReturnCode {
    LOGVIEW_REQUEST_SUCCESS(0, "Request success"),

    LOGVIEW_REQUEST_ERROR_NO_INNERID(1000, "Request params error, no innerId"),

    LOGVIEW_REQUEST_ERROR_NO_UID(1001, "Request params error, no uid"),

    LOGVIEW_REQUEST_ERROR_EXCEED_LIMIT(1002, "Request exceeds the limit, please close other log window"),

    LOGVIEW_REQUEST_ERROR_UID_ILLEGAL(1003, "Request params error, uid is illegal"),

    LOGVIEW_ERROR_JOB_NOT_EXIST_OR_FINISHED(1004, "Request failed, job does not exist or has finished"),

    LOGVIEW_ERROR_JOB_FINISHED(1005, "Request failed, job has finished"),

    LOGVIEW_ERROR_JOB_LOGFILE_NOT_EXIST(1006,
        "Download failed, log not found, may be job is starting or has finished"),

    LOGVIEW_ERROR_JOB_LOGFILE_ZIP_FAILED(1007, "Download failed, log compression failed"),

    LOGVIEW_ERROR_JOB_LOGFILE_NOT_EXIST_INHDFS(1008,
        "Download failed, log file not found in hdfs /tmp/histlogs/, may be deleted"),

    LOGVIEW_ERROR_JOBLOG_FILESIZE_EXCEEDLIMIT(1009, "Upload failed, log file size exceed file size limit"),

    LOGVIEW_ERROR_GET_JOB_LOG_FILE_FAILED(1010,
        "Download failed, get log file failed, may be hdfs remoteException");

    /**
     * Set once by the constructor and read only through the getters. No two constants share a
     * code, though the enum does not check this.
     */
    private int code;

    private String msg;

    ReturnCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
