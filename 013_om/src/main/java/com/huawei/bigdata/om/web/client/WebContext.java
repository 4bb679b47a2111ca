package com.huawei.bigdata.om.web.client;

import javax.servlet.ServletContext;

import com.huawei.bigdata.om.client.spi.AbstractClientContextSPI;

/**
 * The web console's context for the controller client: the client settings, the signed-in
 * principal and locale (from the client context) and the servlet context of the web application.
 */
public class WebContext extends AbstractClientContextSPI
{
    private ServletContext servletContext;

    public ServletContext getServletContext()
    {
        return servletContext;
    }

    public void setServletContext(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }
}
