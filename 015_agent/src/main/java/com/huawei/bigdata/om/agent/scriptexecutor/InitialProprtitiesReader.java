/*
 * Loads a classpath resource into a Properties object. It uses the thread's context class loader
 * and falls back to Configuration's loader when that is null. A missing resource returns null and
 * is logged, while read failures throw IOException. The stream is closed in finally either way.
 */
package com.huawei.bigdata.om.agent.scriptexecutor;

import com.huawei.bigdata.om.controller.api.common.conf.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialProprtitiesReader
{
  private static final Logger LOG = LoggerFactory.getLogger(InitialProprtitiesReader.class);

  public static Properties getProperitiesInfos(String strConfDir) throws IOException
  {
    LOG.debug("Metric collector read properities file.");
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    if (classLoader == null) {
      classLoader = Configuration.class.getClassLoader();
    }

    InputStream in = classLoader.getResourceAsStream(strConfDir);
    if(null == in) {
      LOG.error("Can not get the MetricInfo,and strConfDir={}", strConfDir);
      return null;
    }

    Properties info = new Properties();
    try {
      info.load(in);
    } finally {
      // Closing in finally releases the stream even when load throws, and any error while closing
      // is swallowed.
      IOUtils.closeQuietly(in);
    }
    return info;
  }
}
