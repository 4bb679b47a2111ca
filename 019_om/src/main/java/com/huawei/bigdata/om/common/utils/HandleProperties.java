/*
 * Reads and edits key=value configuration files as plain text, so lines outside the edited keys
 * and their order are kept. Both putKeyValue variants read the whole file into a buffer first and
 * then call writeFile to overwrite the same path. addLines reads the file only to drop lines that
 * already exist, then calls writeFile in append mode. The two read methods load
 * java.util.Properties, from the classpath or from a file path, and copy the entries into a String
 * map that is empty rather than null when loading fails.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties文件操作类
 */
public class HandleProperties {
    private static final Logger LOG = LoggerFactory.getLogger(HandleProperties.class);

    private static final String NEWLINE = "\n";

    /**
     * Appended to each key so that a key matches only as a whole name before "="; "port" then
     * matches "port=80" but not "portal=1".
     */
    private static final String AMOUNT = "=";

    private static final String SYMBOL = "#";

    private static final int ONE = 1;

    /**
     * 替换 "=" 后的值
     *
     * @param dirPath 文件路径
     * @param property 待匹配前缀
     * @param value 值
     * @return 处理结果
     */
    public static boolean putKeyValue(String dirPath, String property, String value) {
        // The whole file is buffered because writeFile below truncates the same path before
        // writing.
        StringBuffer sb = new StringBuffer();
        try {
            property = property + AMOUNT;
            try (InputStreamReader fileReader = new InputStreamReader(new FileInputStream(dirPath), "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Every line that starts exactly with key= is replaced; leading spaces or a
                    // comment marker prevent a match. Unlike the map variant, a key with no
                    // matching line is not added.
                    if (line.startsWith(property)) {
                        line = property + value;
                    }
                    // readLine drops line terminators, so the rewritten file uses "\n" throughout
                    // and always ends with one.
                    sb.append(line + NEWLINE);
                }
            }
        } catch (FileNotFoundException e) {
            LOG.error("The file :'" + new File(dirPath).getName() + "' is not found. ");
            return false;
        } catch (IOException e) {
            LOG.error(dirPath + " IOException. ");
            return false;
        }
        return writeFile(dirPath, sb, false);
    }

    /**
     * 将sb内容储存到配置文件中
     *
     * @param dirPath 路径
     * @param sb 存储内容
     * @param isAppend 是否追加
     * @return 是否成功
     */
    public static boolean writeFile(String dirPath, StringBuffer sb, boolean isAppend) {
        try {
            // With isAppend false the file is truncated first; the text is always written as
            // UTF-8.
            try (OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(dirPath, isAppend),
                    "UTF-8")) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }
        } catch (IOException e) {
            LOG.error("Save file faild. ");
            return false;
        }
        return true;
    }

    /**
     * 追加文件中尚不存在的行
     *
     * @param dirPath 文件路径
     * @param needAddLines 待追加的内容列表
     * @return 处理结果
     */
    public static boolean addLines(String dirPath, List<String> needAddLines) {
        // 文件是否存在，若不存在，则尝试生成新的文件
        String normalizationFilePath = FileUtil.normalizationFilePath(dirPath);
        File file = new File(normalizationFilePath);
        boolean hasTrailingNewline = true;
        try {
            // A missing file is created empty so that the read below succeeds; if creation fails,
            // the method returns false.
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        LOG.error("create file fail.");
                        return false;
                    }
                } catch (IOException e) {
                    LOG.error("", e);
                    return false;
                }
            }

            try (InputStreamReader fileReader = new InputStreamReader(
                    new FileInputStream(normalizationFilePath), "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Matching entries are removed from the caller's own list, so that list is
                    // changed and must support removal. Each file line removes at most the first
                    // equal entry, so an entry listed twice but present once is still appended
                    // once. Both sides are trimmed before comparing.
                    Iterator<String> iterator = needAddLines.iterator();
                    while (iterator.hasNext()) {
                        String addLine = iterator.next();
                        if (null == addLine) {
                            continue;
                        } else if (line.trim().equals(addLine.trim())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // Checked after reading so the append step below knows whether it needs a separator.
            hasTrailingNewline = endsWithNewline(file);
        } catch (FileNotFoundException e) {
            LOG.error("The file :'" + new File(dirPath).getName() + "' is not found. ");
            return false;
        } catch (IOException e) {
            LOG.error(StringHelper.replaceBlank(dirPath) + " IOException. ");
            return false;
        }
        StringBuffer appendBuffer = new StringBuffer();
        // The remaining entries are appended in list order, and null entries are skipped.
        for (String addLine : needAddLines) {
            if (null != addLine) {
                appendBuffer.append(addLine + NEWLINE);
            }
        }
        // Example: if the file ends with "x=1" and no newline, adding ["y=2"] writes "\ny=2\n", so
        // y=2 does not join onto the x=1 line. An empty file counts as already ending in a
        // newline.
        if (!hasTrailingNewline && appendBuffer.length() > 0) {
            appendBuffer.insert(0, NEWLINE);
        }
        // Append mode leaves the existing content untouched.
        return writeFile(dirPath, appendBuffer, true);
    }

    /**
     * 读取配置文件，并将配置信息封装到Map<String,String><br/>
     *
     * @param propsName 文件名
     * @return prpsMap
     */
    public static Map<String, String> readProperties(String propsName) {
        Map<String, String> propsMap = new HashMap<>();
        Properties properties = new Properties();

        // When there is no class loader to search, an empty map is returned.
        if (null == HandleProperties.class.getClassLoader()) {
            return propsMap;
        }

        Map.Entry<Object, Object> propEntry = null;
        Iterator<Map.Entry<Object, Object>> propIter;
        try (InputStream inputStream = HandleProperties.class.getClassLoader().getResourceAsStream(propsName)) {
            // A missing resource gives a null stream; the Properties object then stays empty and
            // an empty map is returned without an error.
            if (null != inputStream) {
                properties.load(inputStream);
            }

            propIter = properties.entrySet().iterator();
            while (propIter.hasNext()) {
                propEntry = propIter.next();
                if (null != propEntry) {
                    String key = (String) propEntry.getKey();
                    String value = (String) propEntry.getValue();
                    propsMap.put(key, value);
                }
            }
        } catch (IllegalArgumentException e) {
            // If loading fails, the copy loop never runs, so the caller gets an empty map, never
            // null.
            LOG.error("The input stream contains a malformed Unicode escape sequence");
        } catch (FileNotFoundException e) {
            LOG.error("Could not find controller-private.properties...");
        } catch (IOException e) {
            LOG.error("Error reading controller-private.properties...");
        }

        return propsMap;
    }

    /**
     * 读取配置文件，并将配置信息封装到Map<String,String><br/>
     *
     * @param filePath 文件名
     * @return prpsMap
     */
    public static Map<String, String> readPropertiesByFilePath(String filePath) {
        Map<String, String> propsMap = new HashMap<>();
        Properties controllerProperties = new Properties();

        Map.Entry<Object, Object> propEntry = null;
        Iterator<Map.Entry<Object, Object>> propIter;
        // Any failure, including a missing file, is logged and yields an empty map; HaUtil's
        // static block depends on this result never being null.
        try (FileInputStream resourceAsStream = new FileInputStream(filePath)) {
            if (null != resourceAsStream) {
                controllerProperties.load(resourceAsStream);
            }

            propIter = controllerProperties.entrySet().iterator();
            while (propIter.hasNext()) {
                propEntry = propIter.next();
                if (null != propEntry) {
                    String key = (String) propEntry.getKey();
                    String value = (String) propEntry.getValue();
                    propsMap.put(key, value);
                }
            }
        } catch (Exception e) {
            LOG.error("Error load File...");
        }

        return propsMap;
    }

    /**
     * 将propsMap中的键值写入配置文件，文件中没有的键追加到末尾<br/>
     *
     * @param dirPath 文件名
     * @param propsMap prpsMap
     * @return 是否成功
     */
    public static boolean putKeyValue(String dirPath, Map<String, String> propsMap) {
        // Rewrites each line whose key is in the map, ignoring a leading comment marker, and then
        // appends the map keys that no line carries yet.
        StringBuffer outputText = new StringBuffer();
        try (InputStreamReader fileReader = new InputStreamReader(
                new FileInputStream(FileUtil.normalizationFilePath(dirPath)), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                for (Map.Entry<String, String> entry : propsMap.entrySet()) {
                    String property = entry.getKey();
                    String value = entry.getValue();
                    property = property + AMOUNT;
                    String tmpPro = property;
                    // If the key contains "#" anywhere, its first character is dropped only for
                    // matching. A key "#a" is therefore matched as "a=", while the line written
                    // keeps "#a=".
                    if (tmpPro.contains(SYMBOL)) {
                        tmpPro = tmpPro.substring(ONE);
                    }
                    String tmpLine = line;
                    // If the line starts with "#", its first character is dropped before
                    // comparing. So "#port=8080" with map {port: 9090} becomes the uncommented
                    // line "port=9090".
                    if (tmpLine.startsWith(SYMBOL)) {
                        tmpLine = tmpLine.substring(ONE);
                    }
                    if (tmpLine.startsWith(tmpPro)) {
                        // When several entries could match a line, the first one in the map's
                        // iteration order wins, and HashMap gives no fixed order.
                        line = property + value;
                        break;
                    }
                }
                outputText.append(line + NEWLINE);
            }

            // Example: a file "a=1\n#b=2" with map {b:5, c:7} becomes "a=1\nb=5\nc=7\n". Here b is
            // uncommented in place and c is appended. Appended keys follow the map's iteration
            // order.
            for (Map.Entry<String, String> entry : propsMap.entrySet()) {
                String property = entry.getKey();
                String value = entry.getValue();
                property = property + AMOUNT;
                // A key's presence is tested as a line start within the whole rewritten text.
                if (!(NEWLINE + outputText.toString()).contains(NEWLINE + property)) {
                    line = property + value;
                    outputText.append(line + NEWLINE);
                }
            }
        } catch (FileNotFoundException e) {
            LOG.error("The file :'" + new File(dirPath).getName() + "' is not found. ");
            return false;
        } catch (IOException e) {
            LOG.error("IOException is found.");
            return false;
        }
        // The file is overwritten only after the full read has succeeded, so a read error leaves
        // it unchanged.
        return writeFile(dirPath, outputText, false);
    }

    /**
     * An empty file counts as ending in a newline. Only the last byte is checked, for '\n' or
     * '\r'.
     */
    private static boolean endsWithNewline(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (raf.length() == 0) {
                return true;
            }
            raf.seek(raf.length() - 1);
            int last = raf.read();
            return last == '\n' || last == '\r';
        }
    }
}
