/*
 * Reads XML files into JAXB-annotated objects; xmlToConfig builds on xmlToObject and turns its
 * failures into a logged null.
 */
package com.huawei.bigdata.common.util;

import com.huawei.bigdata.common.util.bean.Config;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAXB reading of the executor's XML files.
 */
public final class XMLUtils {
    private static final Logger LOG = LoggerFactory.getLogger(XMLUtils.class);

    private XMLUtils() {
    }

    /**
     * Builds a new JAXBContext on each call; type must be a class that JAXB can bind as the file's
     * root element.
     */
    public static Object xmlToObject(File file, Class<?> type) throws JAXBException {
        return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(file);
    }

    /**
     * A servicebroker.xml or config.xml: a list of property name/value pairs.
     */
    public static Config xmlToConfig(String path) {
        try {
            return (Config) xmlToObject(new File(path), Config.class);
        } catch (JAXBException | IllegalArgumentException e) {
            LOG.error("Read {} failed: {}", path, e.getMessage());
            // Callers get null on a parse failure and must check for it before reading properties.
            return null;
        }
    }
}
