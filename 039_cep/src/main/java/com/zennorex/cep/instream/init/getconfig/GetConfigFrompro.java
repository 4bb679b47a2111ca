/*
 * Loads Java properties files from filesystem paths, either passed in directly or read from the
 * CepInitParaBean singleton for the database adapter and rule files. Every public method goes
 * through one private loader, which logs problems instead of throwing and returns null for a null
 * or empty path or a file that cannot be opened.
 */
package com.zennorex.cep.instream.init.getconfig;

import com.zennorex.cep.constances.CepInitParaBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.wcc.framework.log.AppLogger;

public final class GetConfigFrompro {

  private static AppLogger logger = AppLogger.getInstance(GetConfigFrompro.class);
  /**
   * Holds the result of the latest getDbAdapterJarConfigurePath call, and is null when that load
   * failed.
   */
  private static Properties dbAdapterJarPathConfig = null;

  private GetConfigFrompro() {

  }

  /**
   * A missing file makes the FileInputStream constructor throw FileNotFoundException, an
   * IOException, before properties is created, so null is returned. The stream is closed in
   * finally on both success and failure.
   */
  private static Properties getFileProperties(String propFileName) {
    if (null == propFileName || propFileName.isEmpty()) {
      logger.error("The propFileName is {}.", propFileName);
      return null;
    }
    Properties properties = null;
    InputStream fileStream = null;
    try {
      fileStream = new FileInputStream(new File(propFileName));
      properties = new Properties();
      properties.load(fileStream);
    } catch (IOException e) {
      logger.error("Reader IOException.");
    } finally {
      if (null != fileStream) {
        try {
          fileStream.close();
        } catch (IOException e) {
          logger.error("Close input stream error.");
        }
      }
    }
    return properties;
  }

  public static Properties getProperties(String filePath) {
    if (null == filePath || filePath.isEmpty()) {
      logger.error("getProperties parameter filePath is null!");
      return null;
    }
    return getFileProperties(filePath);
  }

  public static Properties getDbAdapterJarConfigurePath() {

    String dbAdapterPath = CepInitParaBean.getInstance().getDbAdapterFilePath();
    dbAdapterJarPathConfig = getFileProperties(dbAdapterPath);

    if (null == dbAdapterJarPathConfig) {
      logger.error("DbAdapterJarPath File not exist.");
    }
    return dbAdapterJarPathConfig;

  }

  /**
   * Unlike the adapter path method, this one does not log a null result itself; initConfig logs
   * it.
   */
  public static Properties getRtaConfigureFilePath() {
    String rtaConfigurePath = CepInitParaBean.getInstance().getRtaPropertyPath();
    return getFileProperties(rtaConfigurePath);
  }


}
