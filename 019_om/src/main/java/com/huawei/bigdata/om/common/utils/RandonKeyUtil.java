/*
 * Reads the current symmetric key from a file whose path comes from an environment variable, and
 * logs then returns null on each failure.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对称随机密钥工具类
 *
 */
public class RandonKeyUtil {
    private static final Logger LOG = LoggerFactory.getLogger(RandonKeyUtil.class);

    /**
     * oms和agent中的密钥文件路径
     */
    private static final String CONTROLLER_RANDON_KEY_FILE = "OMS_KEY_PATH";

    private static final String AGENT_RANDON_KEY_FILE = "AGENT_KEY_PATH";

    /**
     * 获取当前的对称密钥，密钥文件路径取自环境变量OMS_KEY_PATH，为空时取AGENT_KEY_PATH。</br>
     * 读取文件第一行"key=value"中的value。</br>
     *
     * @return 当前的密钥值
     */
    public static String getRandonKey() {
        String randonKeyFile = System.getenv(CONTROLLER_RANDON_KEY_FILE);
        // OMS_KEY_PATH takes precedence; AGENT_KEY_PATH is consulted only when the first is unset
        // or empty.
        randonKeyFile = ValidateUtil.isEmpty(randonKeyFile) ? System.getenv(AGENT_RANDON_KEY_FILE) : randonKeyFile;
        if (ValidateUtil.isEmpty(randonKeyFile)) {
            LOG.error("Randon key is not exsit.");
            return null;
        }

        String[] randonKeyString = null;
        try (
                BufferedReader randonKeyReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(randonKeyFile), "UTF-8"))) {
            LineIterator lineItr = new LineIterator(randonKeyReader);
            // Only the first line matters; the try-with-resources closes the reader, and with it
            // the file.
            String randonKey = lineItr.hasNext() ? lineItr.next() : null;
            if (ValidateUtil.isEmpty(randonKey)) {
                LOG.error("Randon key is empty.");
                return null;
            }
            // Requires exactly one '='. "k= abc " splits into two parts and returns "abc" after
            // trimming. "k=a=b" has three parts and yields null, and so does "k=", because split
            // drops the trailing empty part and leaves one.
            randonKeyString = randonKey.split("=");
            if (randonKeyString.length != 2) {
                LOG.error("Randon key is empty.");
                return null;
            }
        } catch (FileNotFoundException e) {
            LOG.error("Randon key is not exsit.");
            return null;
        } catch (IOException e) {
            LOG.error("Exception read randon key.", e);
            return null;
        }
        return randonKeyString[1].trim();
    }
}
