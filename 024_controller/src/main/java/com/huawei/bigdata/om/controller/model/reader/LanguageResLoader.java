/*
 * Loads every language resource file from a component's "lan" subfolder into a map, from a
 * language tag to its key-value Properties. The tag is taken from the file name by a regular
 * expression. Files that fail to load, or whose names do not match, are skipped with a log
 * message. A missing folder or an I/O failure becomes a StackLoadException.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LanguageResLoader extends BaseDefLoader<Map<String, Properties>> {
    private static final Logger LOG = LoggerFactory.getLogger(LanguageResLoader.class);

    /**
     * The pattern is used with find(), so it need not match the whole name, and the group is
     * greedy. For "res_en-US.properties" the group is "en-US"; for "res_en_old.properties" it is
     * "en_old".
     */
    private static final String REGEX = "res_(.+).properties";

    private static final Pattern LAN_RES_FILE_NAME_PATTERN = Pattern.compile(REGEX);

    @Override
    public Map<String, Properties> load(File componentDirectory) throws StackLoadException {
        validateDefFolder(componentDirectory);
        // language对应的key-value集合. 如en-EN key:value
        Map<String, Properties> languageProperties = new HashMap<>();
        // Fills the map in place. If the folder holds no files the list is null, and the method
        // returns an empty map rather than failing.
        initStringPropertiesMap(componentDirectory, languageProperties);
        return languageProperties;
    }

    /**
     *  初始化lan文件夹下所有国际化文件中的key-value集合
     */
    private void initStringPropertiesMap(File componentDirectory, Map<String, Properties> languageProperties)
            throws StackLoadException {
        // lan文件夹
        File languageResFolder = FileUtils.getFile(componentDirectory, "lan");
        if (languageResFolder == null || !languageResFolder.isDirectory()) {
            throw new StackLoadException(OMErrorCode.LANGUAGE_RESOURCE_NOT_EXIST);
        }
        // language properties资源文件列表
        File[] languageResFiles = null;
        String langResFolderPath = "";
        try {
            langResFolderPath = languageResFolder.getCanonicalPath();
            // Canonical paths can throw IOException. That is caught below and reported as
            // LANGUAGE_RESOURCE_NOT_EXIST, the same code used for a missing folder.
            languageResFiles = FileUtil.getAllFilesInDir(languageResFolder.getCanonicalPath());
            if (null == languageResFiles) {
                LOG.warn("There is no language properties files under folder {}.", langResFolderPath);
                return;
            }
            for (File resFile : languageResFiles) {
                // 国际化资源文件全路径
                String propertyPath = resFile.getCanonicalPath();
                // key-value map集合
                Properties langResPropVals = FileUtil.loadProperties(propertyPath);
                // One unreadable file does not stop the others from loading.
                if (null == langResPropVals) {
                    LOG.warn("Error occurred when load language properties {}.", propertyPath);
                    continue;
                }
                // 国际化语言类型
                String languageResType = getLanguageType(resFile.getName());
                // Files whose name yields no tag are dropped. Two files with the same tag leave
                // only the one read last.
                if(StringUtils.isNotEmpty(languageResType)){
                    languageProperties.put(languageResType, langResPropVals);
                    LOG.debug("load language property file {} successfully.", propertyPath);
                }
            }
        } catch (IOException e) {
            LOG.error("Error occurred when get {} language properties files.", langResFolderPath);
            throw new StackLoadException(OMErrorCode.LANGUAGE_RESOURCE_NOT_EXIST, e);
        }
    }

    /**
     *  从国际化properties文件名中截取语言类型字符串
     */
    private String getLanguageType(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Input fileName is empty. Return null.");
            return null;
        }
        // Returns null for empty or non-matching names. The caller treats that as "skip this
        // file".
        Matcher matcher = LAN_RES_FILE_NAME_PATTERN.matcher(fileName);
        if (matcher.find()) {
            return matcher.group(1);
        }
        LOG.error("Input fileName {} is illegal. Return null.",fileName);
        return null;
    }
}
