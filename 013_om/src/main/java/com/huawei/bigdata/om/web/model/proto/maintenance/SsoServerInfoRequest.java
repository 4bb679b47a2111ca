/*
 * Carries the single sign-on settings a caller submits: mode, address, port, and login and logout
 * addresses, all as text and null until set. The fields match those of SsoServerInfoResponse, but
 * there is no conversion between the two classes.
 */
package com.huawei.bigdata.om.web.model.proto.maintenance;

/**
 * The single sign-on server to use: mode, address, port and its login and logout addresses.
 */
public class SsoServerInfoRequest
{
    private String mode;

    private String ssoIp;

    /**
     * The port is kept as a String, so it is not range-checked here.
     */
    private String ssoPort;

    private String loginUrl;

    private String logoutUrl;

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getSsoIp()
    {
        return ssoIp;
    }

    public void setSsoIp(String ssoIp)
    {
        this.ssoIp = ssoIp;
    }

    public String getSsoPort()
    {
        return ssoPort;
    }

    public void setSsoPort(String ssoPort)
    {
        this.ssoPort = ssoPort;
    }

    public String getLoginUrl()
    {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl)
    {
        this.loginUrl = loginUrl;
    }

    public String getLogoutUrl()
    {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl)
    {
        this.logoutUrl = logoutUrl;
    }
}
