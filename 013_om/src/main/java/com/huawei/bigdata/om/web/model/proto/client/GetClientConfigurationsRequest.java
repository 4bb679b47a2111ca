package com.huawei.bigdata.om.web.model.proto.client;

import java.util.List;

/**
 * What client package to build: the services, the platform, configuration only or the full
 * client, whether to keep it on the server (and where) or send it to a remote host.
 */
public class GetClientConfigurationsRequest
{
    private List<String> serviceNames;

    private String platform;

    private String clientPath;

    private boolean onlyConfig;

    private boolean onlyCreate;

    private boolean downloadToRemote;

    public List<String> getServiceNames()
    {
        return serviceNames;
    }

    public void setServiceNames(List<String> serviceNames)
    {
        this.serviceNames = serviceNames;
    }

    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public String getClientPath()
    {
        return clientPath;
    }

    public void setClientPath(String clientPath)
    {
        this.clientPath = clientPath;
    }

    public boolean isOnlyConfig()
    {
        return onlyConfig;
    }

    public void setOnlyConfig(boolean onlyConfig)
    {
        this.onlyConfig = onlyConfig;
    }

    public boolean isOnlyCreate()
    {
        return onlyCreate;
    }

    public void setOnlyCreate(boolean onlyCreate)
    {
        this.onlyCreate = onlyCreate;
    }

    public boolean isDownloadToRemote()
    {
        return downloadToRemote;
    }

    public void setDownloadToRemote(boolean downloadToRemote)
    {
        this.downloadToRemote = downloadToRemote;
    }
}
