/*
 * Writes configuration groups as XML files into a directory and patches single values of an
 * existing XML file in place. create hands the whole group map to XMLUtils.writeMapToXML.
 * updateLive reads the existing file into a map with XMLUtils.xmlToMap and changes only the
 * entries whose values differ. updateFile then writes a temp file and swaps it in through
 * XMLUtils.effectTempFile, with retries. filterSensitive works on XML text alone and masks values
 * by name.
 */
package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericXMLConfigurer implements Configurer {
    private static final Logger LOG = LoggerFactory.getLogger(GenericXMLConfigurer.class);

    // The max number of retries for effect temp file.
    private static final int MAX_RETRY_NUM = 3;

    // The wait time for retry rename file operation.
    private static final int RETRY_INTERVAL = 10 * 1000;

    @Override
    public void update(ConfigGroup config) throws IOException {
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        if (null == config) {
            LOG.error("config is null.");
            return;
        }
       
        String configFileName = config.getName();
        if (StringUtils.isEmpty(configFileName)) {
            LOG.error("file name of config group is null.");
            return;
        }
        Map<String, Map<String, String>> configMap = config.getConfig();
        // File.getName keeps only the last path element after trimming, so a group named "
        // conf/hdfs-site.xml " is written as hdfs-site.xml directly under confDir.
        String fileName = new File(configFileName.trim()).getName();
        XMLUtils.writeMapToXML(configMap, new File(confDir + File.separator + fileName));
    }

    @Override
    public void setArgs(Map<String, Value> args) {
    }

    /**
     * Masks values in XML text. The line right after a line that holds only "<name>X</name>",
     * indented or not, for a listed X, becomes a masked value line; a name and value on one line do
     * not match. Every output line, the last included, ends with the platform line separator.
     */
    public String filterSensitive(String content, List<String> configNames) {
        List<String> targets = new ArrayList<>(0);
        for (String configName : configNames) {
            targets.add("<name>" + configName + "</name>");
        }
        // Splitting uses only the platform line separator, so text with other line endings stays
        // one line and matches no target; String.split also drops trailing empty lines.
        String[] contentStrs = content.split(System.lineSeparator());
        StringBuilder sb = new StringBuilder(0);
        // Set when the previous output line was a target name line; the next line is then replaced
        // rather than copied, and it is never checked as a name itself.
        boolean flag = false;
        for (String line : contentStrs) {
            if (flag) {
                sb.append("<value>*********</value>").append(System.lineSeparator());
                flag = false;
            } else {
                sb.append(line).append(System.lineSeparator());
                // Example: with names ["password"], the lines "  <name>password</name>" and "
                // <value>x</value>" come out as the name line unchanged and
                // "<value>*********</value>" without the original indentation.
                if (targets.contains(line.trim())) {
                    flag = true;
                }
            }
        }
        return sb.toString();
    }

    @Override
    public boolean supportSingleItemUpdate() {
        return true;
    }

    @Override
    public void updateLive(ConfigGroup configGroup, File confDir, Map<String, String> liveParamMap) throws Exception {
        if (null == configGroup) {
            LOG.error("config is null.");
            return;
        }
        
        String configFileName = configGroup.getName();
        if (StringUtils.isEmpty(configFileName)) {
            LOG.error("file name of config group is null.");
            return;
        }
        // Only the part after the last slash is kept, so "etc/core-site.xml" becomes
        // core-site.xml; other separators stay in the name.
        if (configFileName.contains("/")) {
            configFileName = StringUtils.substringAfterLast(configFileName, "/");
        }
        //得到文件。
        File targetFile = new File(confDir.getCanonicalPath() + File.separator + configFileName);
        // A missing file ends the call with an info log; nothing is created.
        if (!targetFile.exists()) {
            LOG.info("conf file {} is not exist. can not updata live param if file.", configFileName);
            return;
        }
        //读取文件到Map。
        Map<String, Map<String, String>> fileConfigMap = XMLUtils.xmlToMap(targetFile); 
        // An empty map from xmlToMap is taken as a failed read and stops the call before any
        // write.
        if (fileConfigMap.isEmpty()) {
            LOG.error("xml flie {} to map faild.", configFileName);
            return;
        }
        //检查更新
        String name = null;
        String valueInConfig = null;
        String valueInFile = null;
        int updateParmCount = 0;
        // Each live parameter is matched by name to an entry of the file map; blank names and
        // names not in the file are skipped, so updateLive never adds entries.
        for (Map.Entry<String, String> entry : liveParamMap.entrySet()) {
            if (StringUtils.isBlank(entry.getKey())) {
                continue;
            }
            name = entry.getKey();
            if (!fileConfigMap.containsKey(name)) {
                LOG.error("config {} is not exist in file.", name);
                continue;
            }
            valueInConfig = entry.getValue();
            valueInFile = fileConfigMap.get(name).get("value"); 
            // StringUtils.equals treats two nulls as equal, so only a real change counts; the new
            // value goes into the parsed map in place, keeping the entry's other fields.
            if (!StringUtils.equals(valueInConfig, valueInFile)) {
                LOG.info("update {} from {} to {}.", name, valueInFile, valueInConfig);
                fileConfigMap.get(name).put("value", valueInConfig);
                updateParmCount++;
            }
        }
        // The file is rewritten only when at least one value changed, so a call with no changes
        // leaves it untouched.
        if (updateParmCount > 0) {
            updateFile(confDir, configFileName, targetFile, fileConfigMap);
        }
    }

    /**
     * Write config to temp file then rename it to destination file. Retry operation
     * if result is false.
     */
    private void updateFile(File confDir, String configFileName, File targetFile, Map<String, Map<String, String>> fileConfigMap) throws IOException {
        //使用参数配置更新xml
        String tempFileName = new StringBuilder("temp_").append(configFileName).toString();
        // The temp file sits next to the target in confDir, named "temp_" plus the target name,
        // e.g. temp_core-site.xml.
        File tempFile = new File(confDir.getCanonicalPath() + File.separator + tempFileName);
        XMLUtils.writeMapToXML(fileConfigMap, new File(confDir + File.separator + tempFileName));
        
        // Write temp file to target conf file.
        boolean effected = false;
        // An absent or empty temp file skips every rename attempt and falls through to the
        // IOException below.
        if(tempFile.exists() && tempFile.length() > 0) {
            int i = 0;
            // With i running from 0 to MAX_RETRY_NUM inclusive, effectTempFile is tried up to four
            // times; each false result or exception is followed by a 10-second sleep, the last one
            // included.
            while (i <= MAX_RETRY_NUM) {
                try {
                    if(XMLUtils.effectTempFile(tempFile.getCanonicalPath(), targetFile.getCanonicalPath())) {
                        effected = true;
                        break;
                    } else {
                        LOG.error("Rename the temporary file to target file failed, sleep {}ms then try.", RETRY_INTERVAL);
                        sleep();
                    }
                } catch (Exception e) {
                    LOG.error("Rename the temporary file to target file failed in genericXMLConfigurer.", e);
                    sleep();
                }
                i++;
            }
        }
        // Success needs a successful rename and an existing non-empty target, which returns normally;
        // otherwise an IOException is thrown.
        if (effected && targetFile.exists() && targetFile.length() != 0L) {
            return;
        } else {
            String errorInfo = new StringBuilder("update live config file ").append(configFileName).append(" faild.").toString();
            LOG.error(errorInfo);
            throw new IOException(errorInfo);
        }
    }

    /**
     * An interrupt is logged and the interrupt status is restored, and the retry loop carries on.
     */
    private void sleep() {
        try {
            // Once the interrupt status is restored, later Thread.sleep calls in the retry loop
            // throw at once, so the remaining attempts run without waiting.
            Thread.sleep(RETRY_INTERVAL);
        } catch (InterruptedException e) {
            LOG.error("Sleep interrupt exception:", e);
            Thread.currentThread().interrupt();
        }
    }

}
