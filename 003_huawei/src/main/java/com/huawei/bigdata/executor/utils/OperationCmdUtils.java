/*
 * Downloads an operation script into a per-operation directory, checks it, verifies its SHA-256
 * signature and removes directories afterwards. downloadScript streams the URL's body to a file
 * named by getFileName under the execute directory plus the operation ID. It then rejects a result
 * that is not a regular file or exceeds MAX_SCRIPT_SIZE, deleting an oversized file.
 * checkScriptSha256 hashes the expected script name followed by the file contents and compares the
 * hex digest with the request's signature. deleteFolder clears a directory tree from the bottom up
 * and then removes the directory itself.
 */
package com.huawei.bigdata.executor.utils;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.service.clustersetup.OperationRequest;
import com.huawei.bigdata.executor.service.task.OperationCmdClearTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class OperationCmdUtils {

    private static final Logger LOG = LoggerFactory.getLogger(OperationCmdClearTask.class);

    /**
     * Upper bound in bytes on a downloaded script: 200 * 1024 = 204800.
     */
    @Value("${max.script.file.size}")
    private static final int MAX_SCRIPT_SIZE = 200 * 1024;

    /**
     * 下载脚本文件
     *
     * @param urlFile 下载文件的URL
     * @param dirId   配置操作ID
     * @return 下载后的脚本路径
     * @throws Exception 下载失败或脚本文件超出大小限制时抛出
     */
    public static String downloadScript(String urlFile, String dirId) throws Exception {
        HttpURLConnection http = null;
        InputStream inputStream = null;
        FileOutputStream outputSteam = null;
        String resultDir = com.huawei.bigdata.executor.service.Constant.OPERATION_CMD_EXECUTE_DIR + File.separator + dirId;
        String fileName = null;
        try {
            URL httpUrl = new URL(urlFile);
            http = (HttpURLConnection) httpUrl.openConnection();
            http.setConnectTimeout(3000);
            http.setReadTimeout(3000);
            http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
            // The file name comes from the URL, not from the response headers, and is null when
            // the last path segment does not fit the script pattern.
            fileName = getFileName(urlFile);
            inputStream = http.getInputStream();
            File file = new File(resultDir, fileName);
            // Creates the per-operation directory on the first download. A mkdirs failure is only
            // logged, and the FileOutputStream below then fails with an IOException.
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    LOG.error("mkdirs failed!");
                }
            }
            byte[] buff = new byte[10240];
            int len;
            outputSteam = new FileOutputStream(file);
            while ((len = inputStream.read(buff)) != -1) {
                outputSteam.write(buff, 0, len);
                outputSteam.flush();
            }

        } catch (IOException e) {
            LOG.error("download script file failed. URL: ", e);
            // The cause is logged here and is not attached to the thrown exception, so callers see
            // only this generic message.
            throw new IOException("download script file failed.");
        } finally {
            try {
                if (outputSteam != null) {
                    outputSteam.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LOG.error("download script file failed,URL: ", e);
            }
            if (http != null) {
                http.disconnect();
            }
        }
        File scriptFile = new File(resultDir + File.separator + fileName);
        // Read after the streams are closed, so the size is the full downloaded length;
        // readAttributes throws if the file does not exist.
        BasicFileAttributes basicFileAttributes = Files.readAttributes(scriptFile.toPath(),BasicFileAttributes.class);
        if(!basicFileAttributes.isRegularFile()){
            LOG.error("download script file failed.");
            throw new FileNotFoundException("download script file failed.");
        }
        // Example: a 204801-byte file is deleted and rejected, while a file of exactly 204800
        // bytes passes.
        if(basicFileAttributes.size() > MAX_SCRIPT_SIZE){
            LOG.error("script file size over 200kb");
            if(!scriptFile.delete()){
                LOG.error("delete tmp script file failed");
            }

            throw new Exception(ErrorCodeWizard.ConfigurationOperation.LIMIT_SCRIPT_FILE_SIZE.getErrDesc());
        }
        return resultDir + File.separator + fileName;
    }

    /**
     * 提取URL请求中需要的文件名
     *
     * @param urlPath 用于下载的URL
     * @return 提取的文件名
     */
    public static String getFileName(String urlPath) {
        // Pattern.matches needs the whole name to fit: mrs_, then lowercase letters, digits,
        // underscores or dots, then any single character followed by sh. For example,
        // "mrs_fix_1.0.sh" matches, while "MRS_fix.sh" and "mrs_fix.py" do not.
        String scriptPattern = "(mrs_)[_a-z0-9.]*(.sh)";
        String fileName;
        // The query string is dropped before the last path segment is taken, so "a/b/mrs_a.sh?x=1"
        // yields "mrs_a.sh".
        String[] arr = urlPath.split("\\?");
        fileName = arr[0];
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        if(Pattern.matches(scriptPattern, fileName)){
            return fileName;
        }
        return null;
    }

    /**
     * 校验脚本sha256
     *
     * @param operationRequest 请求对象
     * @param scriptPath       存储脚本的路径
     * @return 匹配返回true，不匹配返回false
     */
    public static Boolean checkScriptSha256(OperationRequest operationRequest, String scriptPath) {
        byte[] buffer = new byte[1024];
        int flag = -1;
        FileInputStream fis = null;
        String hex = "";
        // Name "fix" and version "1.0" give "mrs_fix_1.0.sh". It is hashed ahead of the file
        // bytes, so the digest changes if the name, the version or the content differs.
        String scriptName = "mrs_" + operationRequest.getName() + "_" + operationRequest.getVersion() + ".sh";
        try {
            fis = new FileInputStream(scriptPath);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(scriptName.getBytes("UTF-8"));
            while ((flag = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, flag);
            }
            byte[] bytes = digest.digest();
            hex = Hex.encodeHexString(bytes);
        } catch (Exception t) {
            LOG.error("sha256 output failed,Exception: ", t);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                LOG.error("steam close failed,IOException: ", e);
            }
        }
        // Hex.encodeHexString produces lowercase hex, and equals is case-sensitive, so only a
        // lowercase signature can match.
        if (operationRequest.getSignature().equals(hex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清理脚本所在目录
     *
     * @param path 清理路径
     * @return 是否成功删除
     */
    public static boolean deleteFolder(File path) {
        // listFiles returns null when path is not a readable directory. Both branches end by
        // deleting path itself, which fails if a child could not be removed, because File.delete
        // refuses non-empty directories and the child results are ignored.
        File[] files = path.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteFolder(f);
                }
            }
            return path.delete();
        }
        return path.delete();
    }
}
