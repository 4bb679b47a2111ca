/*
 * Rewrites selected key=value lines of a text configuration file in place and passes plain reading
 * to the common HandleProperties utility. putKeyValue rebuilds the whole file in memory, replacing
 * matching lines, and writes it back only when reading succeeded.
 */
package com.huawei.bigdata.om.controller.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HandleProperties operation tool class
 */
public class HandleProperties {

    private static final Logger LOG = LoggerFactory.getLogger(HandleProperties.class);

    private static final String NEWLINE = "\n";

    private static final String AMOUNT = "=";

    /**
     * @param dirPath file path
     * @param propsMap Pending collection of key-value update of the configuration file
     * @return true if the file was written
     */
    public static boolean putKeyValue(String dirPath, Map<String, String> propsMap) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();

        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(dirPath), "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is tested against every entry, and a match needs the exact prefix key
                // plus "=". For key port with value 8080, "port=80" becomes "port=8080", while
                // "portal=1" and " port=80" with a leading space stay unchanged.
                for (Map.Entry<String, String> entry : propsMap.entrySet()) {
                    String value = entry.getValue();
                    String property = entry.getKey() + AMOUNT;
                    if (line.startsWith(property)) {
                        line = property + value;
                    }
                }
                // Lines are rejoined with "\n" whatever separator the file used, and keys absent
                // from the file are not appended.
                sb.append(line + NEWLINE);
            }
        } catch (FileNotFoundException e) {
            // Read failures return false before writeFile runs, so the file on disk is left as it
            // was.
            LOG.error("The file :'" + new File(dirPath).getName() + "' is not found. ");
            return false;

        } catch (IOException e) {
            LOG.error("IOException is found.");
            return false;

        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                LOG.error("IO stream close faild. ");
            }
        }
        return com.huawei.bigdata.om.common.utils.HandleProperties.writeFile(dirPath, sb, false);
    }

    /**
     * read the configuration file
     * @param propsName: the configuration file name
     * @return props: KV form configuration
     */
    public static Map<String, String> readProperties(String propsName) {
        return com.huawei.bigdata.om.common.utils.HandleProperties.readProperties(propsName);
    }

}
