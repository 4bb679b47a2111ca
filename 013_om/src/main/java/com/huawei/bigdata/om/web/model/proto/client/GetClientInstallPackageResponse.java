package com.huawei.bigdata.om.web.model.proto.client;

/**
 * The client package that was built: its file name and the address of the server that holds it.
 */
public class GetClientInstallPackageResponse
{
    private String fileName;

    private String serverIp;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getServerIp()
    {
        return serverIp;
    }

    public void setServerIp(String serverIp)
    {
        this.serverIp = serverIp;
    }
}
