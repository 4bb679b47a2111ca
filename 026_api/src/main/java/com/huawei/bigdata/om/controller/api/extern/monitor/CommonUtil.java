/*
 * Static helpers for a monitor collector: finding .jar files in a directory, loading Properties
 * from a file path or a classpath resource, getting the host name through a shell command and the
 * local IP, subtracting numeric strings, checking free disk space and capitalising a word. All
 * fields are static final constants, so the methods share no mutable state. Most failures are
 * logged and turned into a fallback value (empty list, null, empty string, false or -1) rather
 * than thrown. The exception is loadPropertiesFromFile, which passes IOException from opening or
 * reading the file to its caller.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用工具类，里面放一些通用的对数据对象做处理的方法。
 */
public class CommonUtil {

	private static final Logger LOG = LoggerFactory.getLogger(CommonUtil.class);

    /**
     * 进程信息配置文件名称
     */
    public static final String PROCESS_CONFIG_FILE_NAME = "properties.properties";

    /**
     * 计算空间的除数
     */
    private static final long SPACE_UNIT = 1024;

    /**
     * 无效的long类型的值
     */
    private static final long INVALID_LONG_VALUE = (long) -1;

    /**
     * 无效的double类型的值
     */
    private static final double INVALID_DOUBLE_VALUE = (double) -1;

    /**
     * 命令行获取主机名
     */
    private static final String HOSTNAME_SHELL_CMD = "hostname";

    private static final String JAR_SUFFIX = ".jar";

    /**
     * Returned as is by getJarFileName; listJarFile filters only on JAR_SUFFIX, not on this name.
     */
    private static final String JAR_FILE_NAME = "monitorCollecter.jar";

    public static String getJarFileName(){
        return JAR_FILE_NAME;
    }

    /**
     * 获取指定路径下的.jar文件
     * @param jarPath 文件夹路径
     * @return jarFile list
     */
    public static List<File> listJarFile(String jarPath) {
        List<File> fileList = new ArrayList<File>();
        File dir = new File(jarPath);


        // listFiles returns null when the path is not a directory or cannot be read, and only that
        // case is logged as a bad path; a readable directory without jars also gives an empty
        // list.
        File[] fileArray = dir.listFiles();

        if (null == fileArray) {
        	LOG.error("listJarFile: The path is error. Path = " + FileUtil.getCanonicalPath(dir));
            return fileList;
        }

        for (File file : fileArray) {
            // Only regular files whose name ends exactly in lowercase ".jar" are kept;
            // subdirectories are not searched, and the order is whatever listFiles gives.
            if (file.isFile() && file.getName().endsWith(JAR_SUFFIX)) {
                fileList.add(file);
            }
        }
        if (fileList.isEmpty()) {
        	LOG.error("listJarFile: The path hasn't .jar file. Path = {}",  FileUtil.getCanonicalPath(dir));
            return fileList;
        }

        return fileList;
    }

    /**
     * 从文件中加载属性信息
     *
     * @param confDir 进程配置文件路径
     * @param fileName 进程配置文件名称
     * @return java.util.Properties
     */
    public static Properties loadPropertiesFromFile(String confDir, String fileName) throws IOException {
        // Null covers both empty arguments and a missing file, while a file that exists but cannot
        // be opened or parsed raises IOException to the caller.
        if (ValidateUtil.isEmpty(confDir, fileName)) {
            LOG.error("Load properities from file failed for parameters is empty.");
            return null;
        }
        Properties props = new Properties();
        // E.g. confDir "/opt/conf" and fileName "a.properties" give /opt/conf/a.properties on
        // Unix.
        String processInfo = confDir + File.separator + fileName;
        File processInfoFile = new File(processInfo);
        // 异常判断
        if (!processInfoFile.exists()) {
            LOG.warn(fileName + " doesn't exist.");
            return null;
        }

        // 读取配置文件信息
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(processInfoFile);
            props.load(fis);
        } finally {
            // Runs even when load throws, so the stream is released while the exception still
            // propagates.
            IOUtils.closeQuietly(fis);
        }

        return props;
    }

    /**
     * 获取本机的主机名
     */
    public static String getLocalHostName() {
        // ShellUtil returns "" on failure or non-zero exit, which comes out here as an empty host
        // name.
        String hostName = ShellUtil.getResult(HOSTNAME_SHELL_CMD);
        return replaceNewLine(hostName);
    }

    /**
     * 获取新的字符串, 去掉输入字符串中的\r\n, 去掉前后空格
     */
    public static String replaceNewLine(String oldStr){
        // NFKC first folds compatibility characters, such as full-width letters, into their plain
        // forms. Every CR and LF anywhere in the string is then removed, not just at the ends, and
        // outer whitespace is trimmed. For example, "host1\r\n" becomes "host1", and null or empty
        // input gives "".
        String replaceStr = "";
        if (StringUtils.isNotEmpty(oldStr)) {
            oldStr = Normalizer.normalize(oldStr, Normalizer.Form.NFKC);
            Pattern pattern = Pattern.compile("\r|\n");
            Matcher matcher = pattern.matcher(oldStr);
            replaceStr = matcher.replaceAll("");
        }

        return StringUtils.trim(replaceStr);
    }

    /**
     * 获取本机的IP地址
     */
    public static String getLocalHostIP() {
        try {
            // The address comes from resolving the machine's own host name; any failure is logged
            // and returns an empty string.
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostAddress();//获得本机IP
        } catch (Exception e) {
            LOG.error(e.getMessage(),e);
            return "";
        }
    }

    /**
     * 获取properities文件中所有的属性信息
     *
     * @param fileName 文件名称
     * @return Properties
     */
    public static Properties getProperitiesInfos(String fileName) {
        Properties prop = new Properties();
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Get properities informations failed for parameter is empty.");
            return prop;
        }

        // 取得配置文件默认路径的输入流
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            LOG.error("Get classLoader fail for classLoader == null");
            return prop;
        }

        // 读取配置文件
        InputStream fileInputStream = classLoader.getResourceAsStream(fileName);
        try {
            if (fileInputStream != null) {
                prop.load(fileInputStream);
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(),e);
            // Properties.load adds entries as it reads, so a mid-stream error returns whatever
            // entries were read before it.
            return prop;
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }

        return prop;
    }

    /**
     * Null only for an empty key or file name; a missing resource, a missing key or a blank value
     * all give "", and a found value is trimmed. Each call reloads the whole resource, so nothing
     * is cached.
     */
    public static String getProperties(String key, String fileName) {
        if (ValidateUtil.isEmpty(key, fileName)) {
            LOG.error("Get properities failed for parameter is empty.");
            return null;
        }

        Properties prop = getProperitiesInfos(fileName);
        if (prop == null){
            LOG.error("Get properities failed for result is null.");
            return null;
        }

        String value = prop.getProperty(key);

        if (value == null) {
            value = "";
        }

        return value.trim();
    }

    /**
     * 计算long类型差值
     * @param lastValue 最后的值
     * @param currentValue 当前的值
     */
    public static long getSubtractValueForLong(String lastValue, String currentValue) {
        // Both strings must parse as decimal longs; Long.valueOf rejects surrounding spaces, so "
        // 5" counts as invalid. The result is current minus last, e.g. last "100" and current
        // "250" give 150. A real difference of -1 comes back the same as the invalid marker.
        if (ValidateUtil.isEmpty(lastValue, currentValue)) {
            LOG.error("Caculate metric error for parameter is : lastValue = {}, currentValue = {}", lastValue, currentValue);
            return INVALID_LONG_VALUE;
        }

        long lastValueL = 0;
        long currentValueL = 0;
        try {
            lastValueL = Long.valueOf(lastValue);
            currentValueL = Long.valueOf(currentValue);
        } catch (NumberFormatException e) {
            LOG.error(e.getMessage(), e);
            return INVALID_LONG_VALUE;
        }
        return (currentValueL - lastValueL);
    }

    /**
     * 计算double类型差值
     * @param lastValue 最后的值
     * @param currentValue 当前的值
     */
    public static double getSubtractValueForDouble(String lastValue, String currentValue) {
        // Double.valueOf tolerates surrounding whitespace and forms such as "1e3". For example,
        // last "1.5" and current "4" give 2.5, and the invalid marker is -1.0.
        if (ValidateUtil.isEmpty(lastValue, currentValue)) {
            LOG.error("Caculate metric error for parameter is : lastValue = {}, currentValue = {}", lastValue, currentValue);
            return INVALID_DOUBLE_VALUE;
        }

        double lastValueD = 0;
        double currentValueD = 0;
        try {
            lastValueD = Double.valueOf(lastValue);
            currentValueD = Double.valueOf(currentValue);
        } catch (NumberFormatException e) {
            LOG.error(e.getMessage(),e);
            return INVALID_DOUBLE_VALUE;
        }
        return (currentValueD - lastValueD);
    }

    /**
     * 判断目录是否有足够空间
     * @param dir 目录路径
     * @param minSize 要检查的大小,单位是KB
     * @return true 如果目录里空间够，否则false
     */
    public static boolean validateDirSpace(String dir, long minSize) {
        // Non-positive sizes and empty paths are refused before the disk is queried, and an
        // IOException from the free-space query also gives false.
        if (minSize <= 0) {
            LOG.error("Verify disk directory failed, for size={}", minSize);
            return false;
        }
        if (StringUtils.isEmpty(dir)) {
            LOG.error("Verify disk directory failed, for directory={}", dir);
            return false;
        }

        // minSize is divided by 1024 with integer division, and the quotient must be strictly
        // below the free kilobytes reported for dir. E.g. 2048 becomes 2, so at least 3 KB must be
        // free; any minSize under 1024 becomes 0 and passes whenever any space is free.
        try {
            //计算指定磁盘的剩余空间
            long freeSize = FileSystemUtils.freeSpaceKb(dir);

            //如果剩余空间大于门限值返回true,否则返回false
            if (minSize / SPACE_UNIT < freeSize) {
                return true;
            } else {
                LOG.error("space inSufficient, dir={}", dir);
                return false;
            }
        } catch (IOException e) {
            LOG.error("IO Exception", e);
            return false;
        }
    }

    /**
     * 功能描述: 将字符串首字母大写
     * <br>
     *
     * @param s 要转化的字符串
     */
    public static String convert2FirstUpperCase(String s) {
        // Upper-cases only the first character and lower-cases the rest, both in the default
        // locale, e.g. "hDFS" becomes "Hdfs".
        if (StringUtils.isEmpty(s)) {
            LOG.warn("imput String is empty.");
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
