/*
 * Writes text to a file in UTF-8 and appends configuration lines that the file does not already
 * hold. addLines reads the existing file and strikes from the caller's list each entry that
 * matches a present line. It then hands the remaining entries to writeFile in append mode.
 */
package com.huawei.bigdata.distribution.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandleProperties {

    private static final Logger LOG = LoggerFactory.getLogger(HandleProperties.class);
    private static final String NEWLINE = "\n";


    /*
     * func :save the content to configuration file
     * @param dirPath configuration file path
     * @param sb content to write
     * @param isAppend whether to append to the existing file
     */
    public static boolean writeFile(String dirPath, StringBuffer sb, boolean isAppend) {
        OutputStreamWriter fw = null;
        try {
            // The flag chooses between appending and truncating; close errors are only logged, so
            // the method still returns true once the write and flush succeeded.
            fw = new OutputStreamWriter(new FileOutputStream(dirPath, isAppend), "UTF-8");
            fw.write(sb.toString());
            fw.flush();
        } catch (IOException e) {
            LOG.error("Save file faild. ", e);
            return false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    LOG.error("IO stream close faild. ", e);
                }
            }
        }
        return true;
    }


    /**
     * func : add lines that are not yet present into configuration file
     *
     * @param dirPath    dirPath configuration file path
     * @param needAddLines needAddLines
     */
    public static boolean addLines(String dirPath, List<String> needAddLines) {
        InputStreamReader fr = null;
        BufferedReader br = null;
        File file = new File(dirPath);
        try {
            // 判断文件是否存在，不存在则创建该文件
            if (!file.exists()) {
                try {
                    // A false result from createNewFile is only logged; if the file still does not
                    // exist, the read below fails and the method returns false.
                    if (!file.createNewFile()) {
                        LOG.error("Faild to create file: {}", file.getName());
                    }
                } catch (IOException e) {
                    LOG.error("createNewFile failed.", e);
                    return false;
                }
            }

            fr = new InputStreamReader(new FileInputStream(dirPath),"UTF-8");
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                for (String addLine : needAddLines) {
                    // Lines are compared after trimming both sides, and null entries are skipped;
                    // the caller's list is changed in place, so it must be modifiable.
                    if (null != addLine && line.trim().equals(addLine.trim())) {
                        // The break right after remove is needed because continuing the for-each
                        // over a just-changed list can throw ConcurrentModificationException; each
                        // file line removes at most one entry, so a value listed twice but present
                        // once is still appended once.
                        needAddLines.remove(addLine);
                        break;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            LOG.error("The file :'" + new File(dirPath).getName() + "' is not found. ");
            return false;
        } catch (IOException e) {
            LOG.error(dirPath + " IOException. ", e);
            return false;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                LOG.error("IO stream close faild. ", e);
            }
        }

        final StringBuffer appendBuffer = new StringBuffer();
        // Each remaining entry becomes one line ending in \n; with nothing left, an empty append
        // is made and true is returned.
        for (String addLine : needAddLines) {
            appendBuffer.append(addLine + NEWLINE);
        }
        return writeFile(dirPath, appendBuffer, true);
    }

}
