package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to add external jars to the system class loader.
 *
 */
public class ExtClasspathLoader
{
    private static final Logger LOG = LoggerFactory.getLogger(ExtClasspathLoader.class);
    
    /**
     * Resolved once at class load. If the reflective lookup fails, the RuntimeException makes
     * class initialisation fail, so the class cannot be used.
     */
    private static Method addURL = initAddMethod();  
    
    /**
     * Requires a system class loader that is a URLClassLoader. Otherwise class initialisation
     * throws ClassCastException.
     */
    private static URLClassLoader classloader = (URLClassLoader)ClassLoader.getSystemClassLoader();  
    
    private static Method initAddMethod() {
        try {
            Method add = URLClassLoader.class.getDeclaredMethod("addURL",new Class[] { URL.class });
            add.setAccessible(true);
            return add;
        } catch (Exception e) {
            LOG.error("initializing addUrl method failed.");
            throw new RuntimeException(e);
        }
    }
    
    /**
     * The function responds to loading jar based classloader.
     * 
     * @param filepath
     *            the path of external jar
     * @return success or not of loading jar.
     */
    public static boolean loadClasspath(String filepath) {
        // Only a null or nonexistent path returns false. true is returned even if no jar was found
        // or some failed to load.
        if (null == filepath) {
            LOG.error("Load class error , for filepath is null");
            return false;
        }
        
        File file = new File(filepath);
        
        if (!file.exists()) {
            LOG.error("Load class error , for {} not exist", filepath);
            return false;
        }
        
        loopFiles(file);
        
        return true;
    }
    
    /**
     * Responds to loop to find jar in the given file path.
     * 
     * @param file
     *            given file or direcotry.
     */
    private static void loopFiles(File file) {
        // Recurses into subdirectories at any depth. Directory order decides the order jars are
        // added.
        if (file.isDirectory()) {
            File[] tmps = file.listFiles();  
            if (null == tmps) {
                LOG.error("Load class error , for {} can not be listed", FileUtil.getCanonicalPath(file));
                return;
            }
            
            for (File tmp : tmps) {  
                loopFiles(tmp);  
            }  
        } else if (FileUtil.getCanonicalPath(file).endsWith(".jar") || FileUtil.getCanonicalPath(file).endsWith(".zip")) {
            initAddURL(file);
        }
    }
    
    /**
     * The method responds to load the jar file by reflection method.
     * 
     * @param file
     *            load jar or zip(spi)
     */
    private static void initAddURL(File file) {
        try {
            // A failure is logged at info level and skipped, and the remaining files are still
            // loaded.
            addURL.invoke(classloader, file.toURI().toURL());
            LOG.info("Load jar {} success.", FileUtil.getCanonicalPath(file));
        } catch (IllegalArgumentException e) {
            LOG.info("Load jar error, for ", e);
        } catch (MalformedURLException e) {
            LOG.info("Load jar error, for ", e);
        } catch (IllegalAccessException e) {
            LOG.info("Load jar error, for ", e);
        } catch (InvocationTargetException e) {
            LOG.info("Load jar error, for ", e);
        }
    }
}
