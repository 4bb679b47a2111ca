/*
 * Reads the first line of a plain-text version file and returns it trimmed. A missing file, an
 * empty first line or a read error gives null. The manager variants read VERSION under the
 * controller home's etc/om directory, and the product variant puts a fixed label and a space in
 * front of that version.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionFileReader {

    private static final Logger LOG = LoggerFactory.getLogger(VersionFileReader.class);

    /**
     * Built once when the class loads, so a later change to the controller home does not affect
     * this path.
     */
    private static final String VERSION_FILE = EnvUtil.getControllerHome() + File.separator + "etc" + File.separator + "om" + File.separator + "VERSION";

    private static final String FUSION_INSIGHT = "FusionInsight";

    // 根据版本文件路径获取软件版本号，例如：5.0.0.1
    public static String getVersion(String filePath) {
        if (!FileUtil.isExists(filePath)) {
            return null;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            // Only the first line counts; anything after it is ignored.
            String str = br.readLine();
            if (StringUtils.isEmpty(str)){
                return null;
            }
            return StringUtils.trim(str);
        } catch (Exception e) {
            LOG.error("Error occurred during read VERSION file.",e);
        } finally {
            IOUtils.closeQuietly(br);
        }
        return null;
    }

    public static String getManagerVersion(){
        return getVersion(VERSION_FILE);
    }

    /**
     * 获取产品软件版本号，例如：FusionInsight 5.0.0.1
     */
    public static String getManagerProductVersion(){
        return FUSION_INSIGHT + " " + getManagerVersion();
    }
}
