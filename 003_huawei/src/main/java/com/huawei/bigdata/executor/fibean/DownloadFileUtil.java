/*
 * Streams a server-side file to an HTTP response as an attachment and can remove it afterwards.
 * The String-path downloadFile checks the download name with checkFileName and the path with
 * checkFilepath and checkFilePath before handing a File to the overload that writes headers and
 * copies bytes in 1024-byte chunks. The four-argument form then deletes either the file alone or
 * its whole parent folder through deleteDownloadTmpFile, deleteDirectory and deleteFile.
 * Free-space and per-segment path checks are also offered; all methods are static and share no
 * mutable state.
 */
package com.huawei.bigdata.executor.fibean;

import com.huawei.bigdata.distribution.util.ValidateUtil;
import com.huawei.bigdata.executor.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载文件控制类
 */

public class DownloadFileUtil {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadFileUtil.class);

    /**
     * 每次读取字节数
     */
    private static final int CONSTANTS_BYTES = 1024;
    /**
     * 文件名正则表达式
     */
    private static final String FILE_NAME_REGEX = "^[a-z0-9A-Z_\\-\\s\\.\\(\\):]+$";

    /**
     * 最大超长文件名
     */
    private static final int FILE_NAME_MAX_LEN = 250;

    /**
     * 双点符变量
     */
    private static final String DOUBLE_DOT = "..";

    /**
     * 删除文件夹 <br>
     * 删除文件夹下面所有文件和文件夹
     * 
     * @param sPath 文件夹目录
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String sPath) {
        // Starts false so empty input returns false before touching the disk.
        boolean flag = false;
        if (StringUtils.isEmpty(sPath)) {
            LOG.error("deleteDirectory fail for parameters is {}", sPath);
            return flag;
        }
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果sPath不是一个存在的目录返回false
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            // A missing path or a plain file is rejected without deleting anything.
            return false;
        }
        // Set true so an empty directory goes straight to deleting itself.
        flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                // If getCanonicalPath fails it yields "", deleteFile finds no file there, returns
                // false, and the loop stops.
                flag = deleteFile(getCanonicalPath(files[i]));
                // 如果删除文件失败，返回false
                if (!flag) {
                    break;
                }
            }
            else // 删除子目录(递归)
            {
                // Recursion is depth first; the first failure breaks out, leaving entries already
                // removed gone and the rest in place.
                flag = deleteDirectory(getCanonicalPath(files[i]));
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前文件夹
        if (dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     * 
     * @param sPath 文件路径
     * @return 真true 否false
     */
    public static boolean deleteFile(String sPath) {
        // Stays false when the path is missing or is a directory, so callers cannot use this to
        // remove folders.
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            try {
                flag = file.delete();
            }
            // 文件删除中产生异常
            catch (SecurityException e) {
                LOG.error(e.toString());
                return false;
            }
        }
        return flag;
    }

    /**
     * 下载文件并删除下载文件 <br>
     * 如果delDir为真，则删除文件所在文件夹
     * 
     * @param webResponse 页面HttpServletResponse
     * @param exportfile 文件路径
     * @param exportName 下载文件名(exportDerictory)
     * @param delDir 是否删除文件所在文件夹
     * @return 下载是否成功
     */
    public static boolean downloadFile(HttpServletResponse webResponse, String exportfile, String exportName,
        boolean delDir) {
        // 下載文件
        boolean isSuccess = downloadFile(webResponse, exportfile, exportName);
        // Cleanup runs only after a successful stream; on failure the file is kept.
        if (!isSuccess) return false;

        deleteDownloadTmpFile(delDir, exportfile);
        return isSuccess;
    }

    /**
     * <p>
     * 删除下载临时的文件
     * </p>
     */
    public static void deleteDownloadTmpFile(boolean delDir, String tmpFile) {
        // 下载下来的临时文件路径
        File file = new File(tmpFile);
        String fileDir = "";
        // When the file has no parent, e.g. a bare name like a.zip, fileDir stays "" and
        // deleteDirectory returns false at once, so nothing is deleted.
        if (delDir && null != file && null != file.getParent()) {
            fileDir = file.getParent();
        }
        // 删除目录方式：删除文件所在目录及其下所有文件
        if (delDir) {
            // Removes the entire parent folder, including any other files that share it.
            deleteDirectory(fileDir);
        }
        else {
            // 非删除目录方式：删除文件
            deleteFile(tmpFile);
        }
    }

    /**
     * 文件下载
     * 
     * @param webResponse 页面HttpServletResponse
     * @param exportfile 文件路径
     * @param exportName 下载文件名(exportDerictory)
     * @return 下载是否成功
     */
    public static boolean downloadFile(HttpServletResponse webResponse, String exportfile, String exportName) {
        // 下载后文件名合法性判断
        if (!checkFileName(exportName)) {
            LOG.error("User download file name contains illegal characters, exportName={}", StringHelper.replaceBlank(exportName));
            return false;
        }
        // 下载文件合法性判断
        File file = new File(exportfile);
        // checkFilepath rejects empty text and "..", and checkFilePath then requires the canonical
        // path to contain "Manager"; on failure the response is marked empty with Content-Length
        // 0.
        if (!(checkFilepath(exportfile) && checkFilePath(file))) {
            webResponse.addHeader("Content-Length", "0");
            return false;
        }
        // 返回下载文件
        return downloadFile(webResponse, file, exportName);
    }

    /**
     * download file to client.
     * 
     * @param webResponse response
     * @param file file in server
     * @param exportName file name for download
     * @return is success
     */
    public static boolean downloadFile(HttpServletResponse webResponse, File file, String exportName) {
        // Set content length for download status
        webResponse.addHeader("Content-Length", String.valueOf(file.length()));
        // Headers are set before the output stream is opened, since they cannot change once the
        // body starts. The name sits inside quotes; names that pass checkFileName cannot contain a
        // quote.
        webResponse.addHeader("Content-Disposition", "attachment;filename=\"" + exportName + "\"");
        webResponse.setContentType("application/x-download");
        webResponse.setHeader("Cache-Control", "public");
        webResponse.setHeader("Pragma", "public");

        // Return length
        int index = 0;
        // Byte array
        byte[] fileBytes = new byte[CONSTANTS_BYTES];
        FileInputStream fileStream = null;
        ServletOutputStream stream = null;
        try {
            // 读取文件
            fileStream = new FileInputStream(file);
            // 写入文件
            stream = webResponse.getOutputStream();
            // 循环写出
            while ((index = fileStream.read(fileBytes)) > 0) {
                // read returns -1 at end of file; writing only index bytes avoids padding the last
                // chunk, e.g. a 2500-byte file goes out as 1024, 1024 and 452 bytes.
                stream.write(fileBytes, 0, index);
            }
        }
        // 下载过程中发生网络中断异常
        catch (SocketException e) {
            LOG.error("Download is interrupted.");
            // Returns false although headers, including Content-Length, may already have been
            // sent.
            return false;
        }
        // 文件IO操其他异常
        catch (Exception e) {
            LOG.error("Download exception.");
            return false;
        }
        finally {
            // 清除中间流
            if (null != fileStream) {
                try {
                    fileStream.close();
                }
                catch (IOException e) {
                    LOG.error("Close download exception.");
                }
            }
            // 输出流关闭及刷出
            if (null != stream) {
                try {
                    // Flush precedes close so buffered bytes reach the client; each step has its
                    // own try so one failure still lets the other streams close.
                    stream.flush();
                }
                catch (IOException e) {
                    LOG.error("Close download exception.");
                }
                try {
                    stream.close();
                }
                catch (IOException e) {
                    LOG.error("Close download exception.");
                }
            }
        }

        // Returns true even when flush or close failed, since those errors are only logged.
        return true;
    }

    /**
     * check file path.
     * 
     * @param exportfile file in server
     * @return result of check
     */
    private static boolean checkFilePath(File exportfile) {
        try {
            // The canonical form resolves "." and symbolic links, so the check applies to the real
            // location.
            String file = exportfile.getCanonicalPath();
            // Matches "Manager" anywhere in the path, in any folder or file name,
            // case-sensitively.
            if (file.contains("Manager")) {
                return true;
            }
            else {
                LOG.error("User download file path is not in web directory.");
                return false;
            }

        }
        // IO异常
        catch (IOException e1) {
            LOG.error("User download file path Path is not legitimate.");
            return false;
        }
        // 防止安全异常
        catch (SecurityException secEx) {
            LOG.error("Security Exception.");
            return false;
        }
    }

    /**
     * 获取path，IO异常时返回空字符串
     *
     * @param file 文件信息
     * @return 返回路径信息
     */
    public static String getCanonicalPath(File file) {
        try {
            if (file != null) {
                // A null file yields "" instead of an exception.
                return file.getCanonicalPath();
            }
            else {
                return "";
            }
        }
        catch (IOException ioe) {
            LOG.error("Fail to get path for file: ", file.getName());
            return "";
        }
    }

    /**
     * 判断文件名称合法性
     * 
     * @param fileName 文件名
     * @return 合法性检查封装
     */
    public static boolean checkFileName(String fileName) {
        // 如果为空
        if (isEmpty(fileName)) {
            // Checks run in this order: empty, "..", over 250 characters, then the pattern of
            // letters, digits, underscore, hyphen, whitespace, dot, parentheses and colon.
            return false;
        }
        // 是否包含“..”
        if (fileName.contains(DOUBLE_DOT)) {
            // The pattern alone allows dots, so "a..b" is rejected here even though each character
            // is allowed; "report (1).csv" passes every check while "a/b.csv" fails on the slash.
            return false;
        }
        // 长度是否超长
        if (fileName.length() > FILE_NAME_MAX_LEN) {
            return false;
        }
        // 正则判断，文件内容是否合法
        if (!ValidateUtil.checkRegexMatch(FILE_NAME_REGEX, fileName)) {
            return false;
        }
        return true;
    }

    /**
     * 下载路径合法性检查
     * 
     * @param filePath 下载路径
     * @return boolean 是否校验通过
     */
    public static boolean checkFilepath(String filePath) {
        // 如果为空
        if (isEmpty(filePath)) {
            // Only empty text and ".." are rejected; absolute paths and any other characters pass.
            return false;
        }
        // 是否包含“..”
        if (filePath.contains(DOUBLE_DOT)) {
            return false;
        }
        return true;
    }

    /**
     * True when the folder exists and has at least the given number of bytes free.
     */
    public static boolean checkDestDirSpace(String dirPath, long needSize) {
        if (isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            LOG.error("Folder {} does not exist.", dirPath);
            return false;
        }
        // A needSize of 0 passes for any existing folder.
        return dir.getUsableSpace() >= needSize;
    }

    /**
     * A path whose steps are all valid file names (no "..", no special characters).
     */
    public static boolean checkFilePathWithPattern(String filePath) {
        if (!checkFilepath(filePath)) {
            return false;
        }
        // Leading, trailing or doubled slashes give empty parts, which are skipped, e.g.
        // /data/out/x.csv checks data, out and x.csv; a backslash fails the pattern.
        for (String part : filePath.split("/")) {
            if (!part.isEmpty() && !ValidateUtil.checkRegexMatch(FILE_NAME_REGEX, part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断各个参数是否为空
     * 
     * @param reference 参数
     * @return boolean 是否为空
     */
    private static boolean isEmpty(String... reference) {
        // True if any argument is null or empty; called with no arguments it returns false.
        for (int i = 0; i < reference.length; i++) {
            if (StringUtils.isEmpty(reference[i])) {
                return true;
            }
        }
        return false;
    }
}
