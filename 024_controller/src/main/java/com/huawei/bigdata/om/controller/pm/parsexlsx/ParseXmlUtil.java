/*
 * Two static helpers: one writes generated XML text to a file, replacing any existing content, and
 * the other copies bean properties between objects.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx;

import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseXmlUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ParseXmlUtil.class);


    /**
     * 将指标信息写入到文件中
     *
     * @param file       文件对象
     * @param xmlContent 待写入文件中的数据
     * @return 是否成功写入
     */
    public static boolean writeFile(File file, String xmlContent) {
        // An empty content is only logged; the method still goes on and writes it.
        if (ValidateUtil.isEmpty(xmlContent)) {
            LOG.error("The xmlContent is empty.");
        }
        PrintWriter printFile = null;
        FileOutputStream fos = null;
        try {
            // Creation failures are only logged. openOutputStream below creates parent directories
            // itself and throws IOException if the file still cannot be opened, which leads to the
            // false result.
            if (!file.exists()) {
                if (!file.getParentFile().mkdirs()) {
                    LOG.error("Failed to mkdir for {}.", file.getName());
                }
                if (!file.createNewFile()) {
                    LOG.error("Failed to create for {}.", file.getName());
                }
            }

            // 不需要追加写
            fos = FileUtils.openOutputStream(file);
            // The stream truncates rather than appends, and text is encoded as UTF-8.
            printFile = new PrintWriter(
                    new OutputStreamWriter(fos, "UTF-8"));

            printFile.println(xmlContent);
            // PrintWriter does not throw on write errors, so checkError is the only way to detect
            // a failed write here.
            if (printFile.checkError()) {
                LOG.error("Failed to write metricFile=" + file);
                return false;
            }

        } catch (IOException e) {
            // 若出现异常则算作写入失败
            LOG.error("IOException: metricFile=" + file + ", exception:" + e.getMessage());
            return false;
        }

        finally {
            // The finally block also runs on the false returns: it flushes, passes the stream to
            // SyncIOUtil.sync, and closes it quietly.
            if (null != printFile) {
                printFile.flush();
                SyncIOUtil.sync(fos);
                IOUtils.closeQuietly(printFile);
            }
        }

        return true;
    }


    /**
     * The first argument is the destination. Properties are copied by reference from orig, and
     * reflection failures are only logged, so des may be left partly filled.
     */
    public static void copyBean(Object des, Object orig) {
        try {
            // copyProperties doesn't deep copy
            PropertyUtils.copyProperties(des, orig);

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LOG.error("Failed to copy {} to {}.", orig, des);
        }
    }

}
