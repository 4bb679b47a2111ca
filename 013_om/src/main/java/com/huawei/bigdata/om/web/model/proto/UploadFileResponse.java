package com.huawei.bigdata.om.web.model.proto;

/**
 * A configuration file that was uploaded: its path under the configuration folder and its
 * SHA-256 digest.
 */
public class UploadFileResponse
{
    private String fileName;

    private String fileMds;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileMds()
    {
        return fileMds;
    }

    public void setFileMds(String fileMds)
    {
        this.fileMds = fileMds;
    }
}
