/*
 * Adds every .jar file under the web-application directories named in the context parameter
 * om.web.ui.components.libs to the web application's own class loader when the servlet context
 * starts. contextInitialized passes the context to loadExtJarFiles. That method splits the
 * parameter on commas and resolves each entry with getRealPath. It then walks each directory
 * recursively and gives each jar's URL to the class loader's protected addURL method, which
 * initAddMethod reaches through reflection. Nothing is undone when the context is destroyed.
 */
package com.huawei.bigdata.om.web.startup;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.catalina.loader.WebappClassLoaderBase;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtLibClassLoadListener implements ServletContextListener
{
    private final static Logger LOG = LoggerFactory.getLogger(ExtLibClassLoadListener.class);

    private static final String CONTEXT_PARAM_NAME_EXTLIBPATH = "om.web.ui.components.libs";

    private static Method initAddMethod()
    {
        try
        {
            // addURL is not public on WebappClassLoaderBase, so it is looked up reflectively and
            // made accessible; any failure becomes a RuntimeException that propagates out of
            // contextInitialized.
            Method add = WebappClassLoaderBase.class.getDeclaredMethod("addURL", new Class[] { URL.class });
            add.setAccessible(true);
            return add;
        }
        catch (Exception e)
        {
            LOG.error("initializing addUrl method failed.");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent event)
    {
        LOG.info("contextInitialized");
        ServletContext context = event.getServletContext();
        loadExtJarFiles(context);
    }

    @Override
    public void contextDestroyed(ServletContextEvent event)
    {
    }

    private synchronized void loadExtJarFiles(ServletContext context)
    {
        String extlibs = context.getInitParameter(CONTEXT_PARAM_NAME_EXTLIBPATH);
        // A missing or empty parameter means no extra jars, so the reflective lookup is never
        // attempted.
        if (extlibs == null || extlibs.length() == 0)
        {
            return;
        }

        Method addURL = initAddMethod();
        // The cast requires that this listener was loaded by a Tomcat web-application class
        // loader; any other loader causes a ClassCastException.
        WebappClassLoaderBase classloader = (WebappClassLoaderBase) this.getClass().getClassLoader();

        // Tokens are not trimmed, so "libs/a, libs/b" yields " libs/b" with a leading space as the
        // second path.
        StringTokenizer st = new StringTokenizer(extlibs, ",");
        while (st.hasMoreTokens())
        {
            String jarPath = st.nextToken();
            String jarRealPath = context.getRealPath(jarPath);

            File jarDir = new File(jarRealPath);
            if (!jarDir.exists())
            {
                continue;
            }

            // The true flag searches subdirectories too, so a jar at any depth below the directory
            // is added.
            Collection<File> jarFiles = FileUtils.listFiles(jarDir, new String[] { "jar" }, true);
            if (jarFiles == null)
            {
                continue;
            }

            for (File jarFile : jarFiles)
            {
                try
                {
                    addURL.invoke(classloader, jarFile.toURI().toURL());
                }
                catch (Exception e)
                {
                    // A jar that fails to load is only logged, and the loop goes on with the
                    // remaining jars.
                    LOG.error("Error occurred during load jar {}. Detailed reason:{}.", jarFile.getName(), e);
                }
            }
        }

    }
}
