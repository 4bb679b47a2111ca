package com.huawei.bigdata.om.web.model.monitor;

/**
 * A key figure shown as a link: its title and target.
 */
public class LinkValue
{
    private String title;

    private String url;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
