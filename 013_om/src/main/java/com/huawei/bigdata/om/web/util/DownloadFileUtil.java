/*
 * Streams server-side files to HTTP clients as attachments and removes the temporary files left
 * behind. The String-based downloadFile checks the export name and the path, then passes a File to
 * the File-based overload, which sets the headers and copies the bytes. The synchronized
 * four-argument form wraps this: it turns a false result into an InternalServerException and, only
 * on success, removes the temporary file or its whole parent directory.
 * cleanVerboseClientTempFiles is a separate pass. It first deletes matching files older than three
 * hours, then deletes files in name order beyond a count of ten.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件下载工具
 *
 */
public class DownloadFileUtil {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadFileUtil.class);

    /**
     * Size of the buffer used for each read when copying a file into the response.
     */
    private static final int CONSTANTS_BYTES = 1024;

    private static final String UNDERLINE = "_";

    private static final String POINT = ".";

    /**
     * Age limit for client temp files in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000, that is
     * three hours.
     */
    private static final long TEMP_CLIENTFILE_OUTOFDATE_TIME = 3 * 60 * 60 * 1000L;

    /**
     * Maximum number of files left in the temp directory after the expiry pass. Files that
     * sort first beyond this count are deleted.
     */
    private static final long MAX_TEMP_FILE_NUM = 10;

    /**
     * 创建目录
     *
     * @param path 目录路径
     * @return boolean
     */
    public static boolean createDir(String path) {
        File file = new File(path);
        // mkdirs also returns false when the directory already exists, so an existing directory is
        // accepted as well.
        if (!file.mkdirs() && !file.isDirectory()) {
            LOG.error("Failed to create dir.");
            return false;
        }
        return true;
    }

    /**
     * 删除目录及文件
     *
     * @param sPath 目录路径
     * @return boolean
     */
    public static boolean deleteDirectory(String sPath) {
        return FileUtil.deleteDirectory(sPath);
    }

    /**
     * 删除文件
     *
     * @param sPath 文件路径
     * @return boolean
     */
    public static boolean deleteFile(String sPath) {
        File file = new File(sPath);
        // Returns false without deleting for a missing path or a directory; a SecurityException
        // from delete is logged and also reported as false.
        if (file.isFile() && file.exists()) {
            try {
                return file.delete();
            } catch (SecurityException e) {
                LOG.error(e.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 压缩文件
     *
     * @param path 路径
     * @param crfile crfile
     * @return boolean
     */
    public static boolean zipFiles(String path, String crfile) {
        return FileUtil.zipFiles(path, crfile);
    }

    /**
     * 下载文件，失败时抛出InternalServerException，返回错误码。
     *
     * @param webResponse webResponse
     * @param exportfile exportfile
     * @param exportName exportName
     * @param delDir delDir
     * @return boolean
     */
    public static synchronized boolean downloadFile(HttpServletResponse webResponse, String exportfile,
        String exportName, boolean delDir) {
        // The method is synchronized on the class, so downloads through this entry point run one
        // at a time.
        boolean isSuccess = DownloadFileUtil.downloadFile(webResponse, exportfile, exportName);
        if (!isSuccess) {
            // Throwing here skips the cleanup below, so a failed download leaves the temporary
            // file in place.
            throw new InternalServerException("09-5000006", "RESID_OM_API_MONITOR_0023");
        }
        deleteDownloadTmpFile(delDir, exportfile);

        return isSuccess;
    }

    /**
     * deleteDownloadTmpFile
     *
     * @param delDir boolean
     * @param tmpFile String
     */
    public static void deleteDownloadTmpFile(boolean delDir, String tmpFile) {
        File file = new File(tmpFile);
        String fileDir = "";
        // With delDir true, the parent directory of tmpFile is removed with everything in it, so
        // tmpFile must sit in a directory that holds nothing else worth keeping.
        if (delDir) {
            // 取文件所在的目录
            if (null != file && null != file.getParent()) {
                fileDir = file.getParent();
            }
        }
        // 如果下载的是一个临时目录的话，删除整个目录；
        // 如果下载的是单个文件的话，只删除目标文件
        if (delDir) {
            deleteDirectory(fileDir);
        } else {
            deleteFile(tmpFile);
        }
    }

    /**
     * 下载文件
     *
     * @param webResponse 下载response
     * @param exportfile 下载的文件名
     * @param exportName 导出名字
     * @return boolean
     */
    public static boolean downloadFile(HttpServletResponse webResponse, String exportfile, String exportName) {
        // A rejected export name returns false before any header is written.
        if (!ValidateUtil.checkFileName(exportName)) {
            LOG.error("User download file name contains illegal characters, exportName={}", exportName);
            return false;
        }
        File file = new File(exportfile);
        // Both the shared path check and the canonical-path check must pass; on failure only a
        // zero Content-Length header is set and no body is written.
        if (!ValidateUtil.checkFilepath(exportfile) || !checkFilePath(file)) {
            webResponse.addHeader("Content-Length", "0");
            return false;
        }

        return downloadFile(webResponse, file, exportName);
    }

    private static void packResponse(HttpServletResponse webResponse, File file, String exportName) {
        // Content-Length comes from the file size read at this moment; exportName is placed
        // verbatim between quotes in Content-Disposition.
        webResponse.addHeader("Content-Length", String.valueOf(file.length()));
        webResponse.addHeader("Content-Disposition", "attachment;filename=\"" + exportName + "\"");
        webResponse.setContentType("application/x-download");
        webResponse.setHeader("Cache-Control", "no-cache,no-store");
        webResponse.setHeader("Pragma", "no-cache");
    }

    /**
     * 下载文件
     *
     * @param webResponse 下载response
     * @param file 要下载的file
     * @param exportName 下载的文件名
     * @return boolean
     */
    public static boolean downloadFile(HttpServletResponse webResponse, File file, String exportName) {
        int index;
        byte[] fileBytes = new byte[CONSTANTS_BYTES];
        FileInputStream fileStream = null;
        ServletOutputStream stream = null;

        try {
            // The input stream is opened before any header is set, so a missing or unreadable file
            // fails with an exception and leaves the response headers untouched.
            fileStream = new FileInputStream(FileUtil.normalizationFile(file));
            packResponse(webResponse, file, exportName);
            stream = webResponse.getOutputStream();
            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
            // is written as soon as it is read.
            while ((index = fileStream.read(fileBytes)) > 0) {
                stream.write(fileBytes, 0, index);
            }
        } catch (SocketException e) {
            // A SocketException during the copy is logged as an interrupted download, apart from
            // other errors; both cases return false.
            LOG.error("Download is interrupted.", e);
            return false;
        } catch (Exception e) {
            LOG.error("Download exception.", e);
            return false;
        } finally {
            // Streams are closed in the finally block on both success and failure; the output
            // stream is flushed first so buffered bytes reach the client, and each close failure
            // is only logged.
            if (null != fileStream) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    LOG.error("Close download exception.");
                }
            }
            if (null != stream) {
                try {
                    stream.flush();
                } catch (IOException e) {
                    LOG.error("Close download exception.");
                }

                try {
                    stream.close();
                } catch (IOException e) {
                    LOG.error("Close download exception.");
                }
            }
        }

        return true;
    }

    private static boolean checkFilePath(File exportfile) {
        try {
            // Resolving the canonical path removes ".." segments and symbolic links before the
            // check. Example: "/x/Manager/../etc/f" resolves to "/x/etc/f" and is rejected because
            // it no longer contains "Manager".
            String canonicalPath = exportfile.getCanonicalPath();
            LOG.info("CanonicalPath is: {}", exportfile.getCanonicalPath());
            // The rule is a plain substring test: any canonical path containing "Manager" anywhere
            // passes.
            if (!canonicalPath.contains("Manager")) {
                LOG.error("User download file path is not in web directory.");
                return false;
            }
            return true;
        } catch (IOException e1) {
            LOG.error("User download file path Path is not legitimate.");
            return false;
        } catch (SecurityException secEx) {
            LOG.error("Security Exception.");
            return false;
        }
    }

    /**
     * 清理过期/无效的日志压缩文件
     *
     * @param tempDir 日志路径
     * @param fileMark 文件标识
     * @param filePrefix 文件前缀
     */
    public static void cleanVerboseClientTempFiles(String tempDir, String fileMark, String filePrefix) {
        if (StringUtils.isEmpty(tempDir) || StringUtils.isEmpty(fileMark) || StringUtils.isEmpty(filePrefix)) {
            LOG.error("cleanVerboseClientTempFiles failed, tempDir fileMark or filePrefix is empty, " + "fileMark = {}, filePrefix = {}.", fileMark, filePrefix);
            return;
        }
        // tempDir is joined to "temp" without a separator, so it must end with one. For example,
        // tempDir "/srv/om/" and fileMark "log" give "/srv/om/temp/log" where the separator is
        // "/". The result is NFKC-normalized.
        tempDir = Normalizer.normalize(String.format(Locale.ENGLISH, tempDir + "temp%s%s", File.separator, fileMark), Normalizer.Form.NFKC);
        File tempRootFile = new File(tempDir);
        long currentTimeMillis = System.currentTimeMillis();
        // listFiles returns null when the directory is missing or cannot be read, which ends the
        // cleanup.
        File[] files = tempRootFile.listFiles();
        if (null == files) {
            LOG.error("list files error.");
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(filePrefix)) {
                // The timestamp is the text after the last underscore, in yyyy-MM-dd-HH-mm-ss
                // form. parse ignores trailing text such as an extension. A matching name with
                // no parsable timestamp is logged and skipped.
                String fileTime = name.substring(name.lastIndexOf(UNDERLINE) + 1);
                long oldTime;
                try {
                    // The pattern is parsed in the JVM's default time zone, and the result is
                    // compared with the current time captured once before the loop.
                    oldTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(fileTime).getTime();
                } catch (ParseException e) {
                    LOG.warn("client temp files is invalid.", e);
                    continue;
                }
                // A file is expired when its timestamp is more than three hours before
                // currentTimeMillis; directories with a matching name are never deleted.
                if (oldTime < currentTimeMillis - TEMP_CLIENTFILE_OUTOFDATE_TIME) {
                    if (file.isFile()) {
                        deleteFile(FileUtil.getCanonicalPath(file));
                    }
                }
            }
        }

        // The directory is listed again so the count reflects the deletions above; this count
        // includes every file, not only those starting with filePrefix.
        File[] deleteEndFiles = tempRootFile.listFiles();
        List<File> fileList = new ArrayList<File>();
        for (File deleteEndFile : deleteEndFiles) {
            if (deleteEndFile.isFile()) {
                fileList.add(deleteEndFile);
            }
        }
        // 校验是否大于10个
        if (fileList.size() > MAX_TEMP_FILE_NUM) {
            // Only files are counted and sorted, so the oldest names come first.
            orderFileByName(fileList);
            // 取头部比较老的文件删除，总是保持10个数量
            for (int i = 0; i < fileList.size() - MAX_TEMP_FILE_NUM; i++) {
                // With 13 files, i runs 0, 1 and 2, so the three first names are deleted and 10
                // remain.
                if (fileList.get(i).isFile()) {
                    deleteFile(FileUtil.getCanonicalPath(fileList.get(i)));
                }
            }
        }
    }

    /**
     * 根据名称排序
     *
     * @param fileList 文件列表
     */
    public static void orderFileByName(List<File> fileList) {
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Directories sort ahead of files; otherwise names compare by String.compareTo,
                // which is case-sensitive and goes character by character.
                if (file1.isDirectory() && file2.isFile()) {
                    return -1;
                }
                if (file1.isFile() && file2.isDirectory()) {
                    return 1;
                }
                return file1.getName().compareTo(file2.getName());
            }
        });
    }
}
