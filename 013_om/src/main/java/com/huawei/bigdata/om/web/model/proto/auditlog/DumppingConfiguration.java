/*
 * Holds every dump setting as a string, the switch and the port included, so parsing and
 * validation happen wherever the values are used; the class itself stores and returns them
 * unchanged.
 */
package com.huawei.bigdata.om.web.model.proto.auditlog;

/**
 * Where audit logs are dumped: switch, date, FTP or SFTP server, account, public key and path.
 */
public class DumppingConfiguration
{
    /**
     * A string rather than a boolean, so any text is accepted.
     */
    private String enable;

    /**
     * No date format is imposed here.
     */
    private String date;

    /**
     * Free text; nothing here limits it to the two protocols.
     */
    private String mode;

    private String ftpIp;

    /**
     * A string, so a non-numeric or out-of-range port is stored without complaint.
     */
    private String ftpPort;

    private String ftpUsername;

    private String ftpPassword;

    private String ftpServicePublicKey;

    /**
     * Stored as given; nothing here checks or normalizes the path.
     */
    private String savePath;

    public String getEnable()
    {
        return enable;
    }

    public void setEnable(String enable)
    {
        this.enable = enable;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getFtpIp()
    {
        return ftpIp;
    }

    public void setFtpIp(String ftpIp)
    {
        this.ftpIp = ftpIp;
    }

    public String getFtpPort()
    {
        return ftpPort;
    }

    public void setFtpPort(String ftpPort)
    {
        this.ftpPort = ftpPort;
    }

    public String getFtpUsername()
    {
        return ftpUsername;
    }

    public void setFtpUsername(String ftpUsername)
    {
        this.ftpUsername = ftpUsername;
    }

    public String getFtpPassword()
    {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword)
    {
        this.ftpPassword = ftpPassword;
    }

    public String getFtpServicePublicKey()
    {
        return ftpServicePublicKey;
    }

    public void setFtpServicePublicKey(String ftpServicePublicKey)
    {
        this.ftpServicePublicKey = ftpServicePublicKey;
    }

    public String getSavePath()
    {
        return savePath;
    }

    public void setSavePath(String savePath)
    {
        this.savePath = savePath;
    }
}
