/*
 * Static helpers for everyday file work: loading and storing Properties files, creating, copying
 * and deleting files and directory trees, zipping a folder, reading or rewriting whole text files,
 * parsing XML, and turning paths into NFKC-normalized canonical form. Most methods that change the
 * file system are static synchronized, so they run one at a time on the class lock within this
 * JVM. That lock is reentrant, which lets deleteDirectory call deleteFile and createFile call
 * createDir and isExists while holding it. Most failures are logged and reported as false, null or
 * an empty string. normalizationFile and normalizationFilePath throw instead.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件工具类
 * 
 */
public class FileUtil {
    /**
     * Most messages log only a file name (getName) rather than the full path.
     */
    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);

    /**
     * 加载properties文件
     * 
     * @param filePath properties 文件路径
     * @return Properties对象
     */
    public static synchronized Properties loadProperties(String filePath) {
        // Returns null both for a path ValidateUtil.isEmpty rejects and for any open or read
        // failure, so callers must null-check. An existing but empty file yields an empty
        // Properties, not null.
        if (ValidateUtil.isEmpty(filePath)) {
            return null;
        }
        Properties prop = new Properties();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(filePath), "UTF-8");
            prop.load(reader);
        } catch (FileNotFoundException e) {
            LOG.error("filepath is not exist.");
            return null;
        } catch (IOException e) {
            LOG.error("Read filePath error.");
            return null;
        } finally {
            // The reader is closed by hand. A close failure is only logged, and the loaded
            // Properties is still returned.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }
        return prop;
    }

    /**
     * 保存properties到文件
     *
     * @param prop properties对象
     * @param outputPath 文件路径
     * @return BOOLEAN, 成功返回true，失败返回false
     */
    public static synchronized boolean writeToProperties(Properties prop, String outputPath) {
        // Bad input is rejected before the stream opens, so an existing file is not truncated in
        // that case.
        if (null == prop || StringUtils.isBlank(outputPath)) {
            LOG.error("invalid input paras.");
            return false;
        }
        boolean ret = true;
        // Opening the stream truncates any existing file before store runs.
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            prop.store(out, null);
            // HaUtil.syncFile runs only after store succeeded. If it throws, false is returned
            // even though the file is already written.
            HaUtil.syncFile(outputPath);
        } catch (Exception e) {
            LOG.error("Cannot save properties to file, err msg is {}.", e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 删除文件
     * 
     * @param filePath 文件路径
     * @return 返回删除结果，true 删除成功，false删除失败
     */
    public static synchronized boolean deleteFile(String filePath) {
        if (ValidateUtil.isEmpty(filePath)) {
            LOG.error("Illegal filePath.");
            return false;
        }
        boolean ret = false;
        File file = new File(filePath);
        try {
            // The && short-circuits, so a missing file returns false without a delete attempt:
            // "not there" counts as failure. File.delete also refuses non-empty directories.
            ret = file.exists() && file.delete();
            if (!ret) {
                LOG.info("Delete file={} failed.", file.getName());
            }
        } catch (Exception e) {
            LOG.error("delete file={} exception", file.getName());
            ret = false;
        }
        return ret;
    }

    /**
     * 文件刷新
     * 
     * @param filePath 文件路径
     * @param prop 文件内容
     * @return true 刷新成功，false刷新失败
     */
    public static synchronized boolean refreshFile(String filePath, Properties prop) {
        if (ValidateUtil.isEmpty(filePath)) {
            return false;
        }

        // 如果文件存在，则清空文件
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            prop.store(out, null);
            HaUtil.syncFile(filePath);
        } catch (Exception e) {
            LOG.info("Exception is:{}", e);
            return false;
        }
        return true;
    }

    /**
     * Canonical form resolves "." and ".." segments and symbolic links. Null input and an
     * IOException both give "", so callers cannot tell the two apart.
     */
    public static String getCanonicalPath(File file){
        if (file != null){
            try {
                return file.getCanonicalPath();
            } catch (IOException ioe) {
                LOG.error("Fail to get path for file:{} ", StringHelper.replaceBlank(file.getName()));
                return "";
            }
        }
        return "";
    }

    /**
     * Same as getCanonicalPath, but the canonical result is NFKC-normalized afterwards.
     */
    public static String normalizationCanonicalPath(File file) {
        if (file != null) {
            try {
                return Normalizer.normalize(file.getCanonicalPath(), Normalizer.Form.NFKC);
            } catch (IOException ioe) {
                LOG.error("Fail to get path for file");
                return "";
            }
        }
        return "";
    }

    /**
     * Null input throws InnerErrorException. getCanonicalPath swallows its own IOException and
     * returns "", so that failure yields a File with an empty path rather than an exception.
     */
    public static File normalizationFile(File file) {
        if (file != null) {
            try {
                String normalCanonicalPath = Normalizer.normalize(getCanonicalPath(file), Normalizer.Form.NFKC);
                return new File(normalCanonicalPath);
            } catch (Exception ioe) {
                throw new InnerErrorException("Invalid file .");
            }
        }
        throw new InnerErrorException("Invalid file .");
    }


    /**
     * NFKC runs before canonicalization here, the reverse of normalizationCanonicalPath. For
     * example, fullwidth full stops (U+FF0E) become "..", which canonicalization then resolves.
     * Blank input returns "".
     */
    public static String normalizationFilePath(String input) {
        if (StringUtils.isBlank(input)) {
            return "";
        }
        try {
            File file = new File(Normalizer.normalize(input, Normalizer.Form.NFKC));
            return getCanonicalPath(file);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid file path .");
        }
    }

    /**
     * 创建目录
     * 
     * @param path 路径
     * @return true 创建成功，false创建失败。
     */
    public static synchronized boolean createDir(String path) {
        // mkdirs returns false when the directory already exists, so an existing directory reports
        // false. createFile checks isExists first for that reason.
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        boolean ret = false;
        File file = new File(path);
        try {
            ret = file.mkdirs();
        } catch (SecurityException e) {
            LOG.error("create dir exception, filename is {}.", file.getName());
        }
        return ret;
    }

    /**
     * 路径是否存在
     * 
     * @param path 路径
     * @return true 存在，false不存在。
     */
    public static boolean isExists(String path) {
        // Empty input and a SecurityException both report false, the same as "does not exist".
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        boolean ret = true;
        File file = new File(path);
        try {
            ret = file.exists();
        } catch (SecurityException e) {
            LOG.error("is exists exception, fileName is {}.", file.getName());
            ret = false;
        }
        return ret;
    }

    /**
     * 获取目录下所有文件
     * 
     * @param path 路径
     * @return 目录下文件列表
     */
    public static File[] getAllFilesInDir(String path) {
        // Returns null for an empty path, a missing path or a non-directory. An empty directory
        // gives an empty array. Entries include subdirectories.
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        File[] files = null;
        try {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                files = dir.listFiles();
            }
        } catch (Exception e) {
            LOG.error("get all files id dir exception.");
        }
        return files;
    }

    /**
     * 获取目录下最早创建的文件
     * 
     * @param path 路径
     * @return 目录下文件
     */
    public static File findOldestFile(String path) {
        // Picks the entry with the smallest lastModified, that is the modification time, not the
        // creation time. Subdirectories are candidates too. For times 300, 100, 100 in listing
        // order, the second entry wins because only a strictly smaller time replaces the current
        // pick.
        File[] fileList = getAllFilesInDir(path);
        if (null == fileList || 0 == fileList.length) {
            LOG.error("get files in dir failed.");
            return null;
        }
        // Starting at Long.MAX_VALUE makes the first entry become the initial candidate.
        long modifiedTime = Long.MAX_VALUE;
        File oldestFile = null;
        for (File file : fileList) {
            if (file.lastModified() < modifiedTime) {
                modifiedTime = file.lastModified();
                oldestFile = file;
            }
        }
        return oldestFile;
    }

    /**
     * Not synchronized and not input-checked. Paths.get runs before the try, so an invalid path
     * string throws to the caller instead of returning false.
     */
    public static boolean zipFiles(String path, String crfile) {
        Path folder = Paths.get(path);
        Path zipFilePath = Paths.get(crfile);
        try (FileOutputStream fos = new FileOutputStream(zipFilePath.toFile());
                ZipOutputStream zos = new ZipOutputStream(fos)) {
            // walkFileTree calls visitFile for files only. Empty directories get no entry. Entry
            // names are relative to the folder, e.g. folder /a and file /a/b/c.txt give "b/c.txt",
            // joined with the platform separator.
            Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    // Each entry must be opened, filled and closed in this order before the next
                    // putNextEntry.
                    zos.putNextEntry(new ZipEntry(folder.relativize(file).toString()));
                    Files.copy(file, zos);
                    zos.closeEntry();
                    return FileVisitResult.CONTINUE;
                }
            });
            // The streams close after this value is computed. A failure while finishing the zip on
            // close still reaches the catch and yields false.
            return true;
        } catch (Exception e) {
            LOG.error("zip file failed, e : ", e);
            return false;
        }
    }

    /**
     * 复制文件
     * 
     * @param srcPath 源文件路径
     * @param dstPath 目的文件路径
     * @return true成功，false失败
     */
    public static synchronized boolean copyFile(String srcPath, String dstPath) {
        // Paths are compared as plain strings, not canonical paths, so only identical spellings
        // take the early true return.
        if (StringUtils.isEmpty(srcPath) || StringUtils.isEmpty(dstPath)) {
            LOG.error("copy file failed: invalid parameter.");
            return false;
        }
        if (srcPath.equals(dstPath)) {
            LOG.warn("copy file src path is same with dst path.");
            return true;
        }

        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0;
            File oldfile = new File(srcPath);
            if (!oldfile.exists()) {
                LOG.error("copy file failed: srcFile not exists.");
                return false;
            }
            // Copies in fixed-size chunks until read returns -1. Any exception returns false, and
            // the destination may then hold partial content.
            inStream = new FileInputStream(srcPath); // 读入原文件
            fs = new FileOutputStream(dstPath);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            LOG.error("copy file exception.");
            return false;
        } finally {
            // Both streams are closed here even on the early false returns from the catch block.
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LOG.error("inStream close exception.");
                }
            }
            if (null != fs) {
                try {
                    fs.close();
                } catch (IOException e) {
                    LOG.error("fs close exception.");
                }
            }
        }
        return true;
    }

    /**
     * 删除目录及其子目录、文件
     * 
     * @param sPath 目录路径
     * @return true成功，false失败
     */
    public static synchronized boolean deleteDirectory(String sPath) {
        if (StringUtils.isEmpty(sPath)) {
            return false;
        }
        boolean flag = false;
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile() || Files.isSymbolicLink(files[i].toPath())) {
                flag = deleteFile(files[i].getAbsolutePath());
                // 如果删除失败，则跳出循环
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDirectory(getCanonicalPath(files[i]));
                // 如果删除失败，则跳出循环
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除指定目录下满足regex的文件
     *
     * @param sPath 目录路径
     * @return true成功，false失败
     */
    public static synchronized boolean deleteDirectorySpcFiles(String sPath, String specialStyle, int maxFileCount) {
        // Prunes files whose whole name matches the regex specialStyle, deleting the lowest-sorted
        // names until maxFileCount - 1 remain. Example: 5 matches with maxFileCount 3 gives
        // endIndex 2, so indices 0 to 2 are deleted and 2 remain. 2 matches give endIndex -1, so
        // nothing is deleted.
        boolean flag = true;
        File dirFile = new File(sPath);
        // 筛选出文件名满足regex的文件并按文件名排序
        File[] files = dirFile.listFiles();
        // String.matches needs the regex to match the entire file name, not just a part of it.
        List<File> toDeleteFiles = Arrays.stream(files).filter(x -> x.getName().matches(specialStyle)).collect(Collectors.toList());
        Collections.sort(toDeleteFiles, new Comparator<File>() {
            @Override
            public int compare(File preFile, File nextFile) {
                // Plain lexicographic name order. The oldest files come first only when names sort
                // by time, e.g. with fixed-width timestamps.
                return preFile.getName().compareTo(nextFile.getName());
            }
        });
        // 获取需要删除的文件的索引，比规定最大数量大1
        int endIndex = 0;
        if (toDeleteFiles.size() >= maxFileCount) {
            endIndex = toDeleteFiles.size() - maxFileCount;
        } else {
            endIndex = -1;
        }
        for (int i = 0; i <= endIndex; i++) {
            // 删除子文件
            if (toDeleteFiles.get(i).isFile()) {
                flag = deleteFile(toDeleteFiles.get(i).getAbsolutePath());
                // 如果删除失败，则跳出循环
                if (!flag) {
                    LOG.warn("delete spc files is failed.");
                    return flag;
                }
            }
        }
        return flag;
    }

    /**
     * 替换文件中的字符串
     *
     * @param fileName 文件名
     * @param oldRegStr 需要替换的字符串正则表达式
     * @param replaceStr 需要替换的字符串
     */
    public static void replaceFileStr(String fileName, String oldRegStr, String replaceStr) {
        // Reads the whole file into memory, applying replaceAll to each line separately, so a
        // pattern cannot match across lines. In replaceStr, $ and \ are treated as group
        // references and escapes.
        File file = new File(fileName);
        StringBuffer res = new StringBuffer();
        String line = null;
        //读文件
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"))) {
            LineIterator lineItr = new LineIterator(reader);
            while (lineItr.hasNext()) {
                line = lineItr.next();
                line = line.replaceAll(oldRegStr, replaceStr);
                res.append(line);
                // Every line, including the last, ends with the platform line separator, so the
                // original line endings are replaced.
                res.append(System.getProperty("line.separator"));
            }
        } catch (FileNotFoundException e) {
            LOG.error("File not found.");
            return;
        } catch (IOException e) {
            LOG.error("Error when read file. ", e);
            return;
        }
        // 写回文件
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"))) {
            writer.write(res.toString());
            writer.flush();
        } catch (IOException e) {
            LOG.error("Error when write file. ", e);
            return;
        }
    }

    /**
     * 创建文件
     * 
     * @param dir String 文件所在目录
     * @param fileName String 文件名
     * @return true成功，false失败
     */
    public static synchronized boolean createFile(String dir, String fileName) {
        // Creates the directory first when it is missing. Returns true if the file already exists.
        if (StringUtils.isEmpty(dir) || StringUtils.isEmpty(fileName)) {
            return false;
        }
        // 如果dir对应的文件不存在，则创建目录
        File dirObj = new File(dir);
        if (!isExists(dir)) {
            if (!createDir(dir)) {
                LOG.error("create dir exception.");
                return false;
            }
        }
        // 在目录下创建文件fileName
        boolean ret = false;
        // The file path is built from the canonical form of the directory.
        File file = new File(getCanonicalPath(dirObj) + File.separator + fileName);
        try {
            ret = file.exists() ? true : file.createNewFile();
        } catch (IOException e) {
            LOG.error("create file exception.");
            return ret;
        }
        return ret;
    }

    /**
     * 将内容写入文件中
     * 
     * @param dir String 目录
     * @param fileName String 文件名称
     * @param content String 要写的内容
     */
    public static synchronized void writeContentToFile(String dir, String fileName, String content) {
        // The result of createFile is ignored. PrintWriter(File) creates or truncates the file
        // anyway, encodes with the platform default charset, and println adds a trailing line
        // separator.
        File file = new File(dir + File.separator + fileName);
        if (!file.exists()) {
            createFile(dir, fileName);
        }
        // PrintWriter reports write errors only through checkError, never by throwing, so only a
        // failure to open is logged.
        try (PrintWriter writer = new PrintWriter(file)) {
            writer.println(content);
            writer.flush();
        } catch (FileNotFoundException e) {
            LOG.error("create file exception.");
        }

    }

    /**
     * 从配置文件中读取文件
     * 
     * @param dir String 目录
     * @param fileName String 文件名称
     * @return String 从文件中读取的字符串
     */
    public static String readContentFromFile(String dir, String fileName) {
        // Joins dir and fileName with the platform separator. NFKC normalization happens in the
        // single-argument overload.
        String filePath = dir + File.separator + fileName;
        return readContentFromFile(filePath);
    }

    /**
     * 读取文件内容
     * 
     * @param filePath 文件路径
     * @return 文件内容字符串
     */
    public static String readContentFromFile(String filePath) {

        // A missing file returns "", the same result as an empty file or a read error.
        File file = new File(Normalizer.normalize(filePath, Normalizer.Form.NFKC));
        if (!file.exists()) {
            return "";
        }
        Long fileLen = file.length();
        // The buffer is sized to the file length, read in one call, and decoded as UTF-8.
        byte[] fileContent = new byte[fileLen.intValue()];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(fileContent);
        } catch (FileNotFoundException e) {
            LOG.error("{} is not find", file.getName());
            return "";
        } catch (IOException e) {
            LOG.error("", e);
            return "";
        }
        try {
            return new String(fileContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("", e);
            return "";
        }
    }

    /**
     * 读取xml文件
     *
     * @param filePath xml文件路径
     * @return 根节点，读取失败返回null
     */
    public static Element readXmlFile(String filePath) {
        // The path is NFKC-normalized before opening.
        try (InputStream in = new FileInputStream(Normalizer.normalize(filePath, Normalizer.Form.NFKC))) {
            SAXReader saxReader = new SAXReader();
            // Any DOCTYPE makes parsing fail, and external entities are turned off. A document
            // with a DTD therefore returns null, as does a parser that rejects these features with
            // SAXException.
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            return saxReader.read(in).getRootElement();
        } catch (IOException | DocumentException | org.xml.sax.SAXException e) {
            // Only the file name is logged, via getFileName.
            LOG.error("Read xml file {} failed.", getFileName(filePath), e);
            return null;
        }
    }

    /**
     * Get the file name from a given file path.
     * 
     * @param filePath the given file path
     * @return String file name
     */
    public static String getFileName(String filePath) {
        // Blank input returns "". The path first passes through StringHelper.replaceBlank.
        if (StringUtils.isBlank(filePath)) {
            return "";
        }
        String replacePath = StringHelper.replaceBlank(filePath);
        try {
            File file = new File(Normalizer.normalize(replacePath, Normalizer.Form.NFKC));
            // File.getName returns the last name segment, e.g. "a.xml" for a path ending in
            // conf/a.xml. On an exception the replaceBlank result is returned unchanged.
            return file.getName();
        } catch (Exception e) {
            LOG.error("Invalid file path .");
            return replacePath;
        }
    }
}
