/*
 * Checks an archive for zip-bomb traits by extracting it under a destination folder while counting
 * bytes and entries, and recursing into any entry whose name ends in .zip. isZipBoom opens the
 * archive and passes each entry to checkEachzipEntry. That method validates the entry name, then
 * either makes a folder or streams the data out through doDecompressFile. For a nested archive it
 * calls isZipBoom again on the extracted copy. Bytes written go into the static totalFileSize,
 * which every nested level and every call shares until initTotalFileSize sets it back to zero, so
 * it has to be reset before a new top-level check. A true result means the archive was rejected.
 */
package com.huawei.bigdata.om.web.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipUtil
{
    private static final Logger LOG = LoggerFactory.getLogger(ZipUtil.class);
    
    /**
     * 允许压缩的单个文件最大的大小
     */
    private static final long MAXSINGLEFILESIZE = 500L * 1024L * 1024L;

    /**
     * 允许压缩的总文件的最大的大小
     */
    private static final long MAXTOTALFILESIZE = 1073742824L;
    
    /**
     * zip文件的类型
     */
    private static final String ZIPFILETYPE = ".zip";
    
    /**
     * 当前解压出的总文件大小，包括其中嵌套的zip文件
     */
    private static long totalFileSize = 0;

    /**
     * 路径中的上级目录标记
     */
    private static final String DOUBLE_DOT = "..";

    /**
     * 解压时设置一次能处理的读取的最大大小，以免消耗过多的内存
     */
    private static final int BUFFER = 1024;

    /**
     * zip文件解压最大允许的文件个数，防止存在大量的小文件导致的zipboom
     */
    private static final int MAXFILENUM = 1024;
    
    /**
     * Clears the running byte total that all checks add to; without it a previous archive's bytes
     * count against the next one.
     */
    public static void initTotalFileSize()
    {
        totalFileSize = 0;
    }
    
    /**
     * 此方法用来抵御ZIP BOMB 1P多级嵌套.防止存在大量的小文件导致的zipboom<br>
     * 
     * @param currentFileSize
     * @param entries
     * @return
     * @throws Exception
     */
    private static boolean checkZipEntrySize(long currentFileSize, int entries)
            throws Exception
    {
        // The single-file limit is 500 * 1024 * 1024 = 524,288,000 bytes. A size of -1 means the
        // entry header recorded no size, so entries of unknown size are rejected as well.
        if (currentFileSize > MAXSINGLEFILESIZE || currentFileSize == -1)
        {
            return true;
        }
        // The total is checked here too, so a file that is small by itself is still rejected when
        // the last copy pushed the shared total over the cap.
        if (totalFileSize > MAXTOTALFILESIZE)
        {
            return true;
        }
        // entries arrives as a 1-based count from checkEachzipEntry, so the entry at index 1024
        // arrives as 1025 and is the first one rejected.
        if (entries > MAXFILENUM)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 用来判断某个文件是否存在越界访问
     * 
     * @param isZipFile
     * @param filePath
     * @return 如果文件路径滞空或存在越界访问返回true
     */
    private static boolean validatePath(boolean isZipFile, String filePath)
    {
        LOG.info("isZipFile:{}", isZipFile);
        // Both patterns allow only ASCII letters, digits, underscore, hyphen, whitespace, dot,
        // parentheses, square brackets, colon and slash, and the zip pattern also needs the name
        // to end in ".zip". Any "..", even inside "a..b", is refused, while "logs/app (1).txt"
        // passes. True means invalid, matching the true-means-reject rule of the other checks.
        if(isZipFile)
        {
            if((!filePath.matches("^[a-z0-9A-Z_\\-\\s\\.\\(\\)\\[\\]:\\/]+\\"+ZIPFILETYPE+"$"))||filePath.contains(DOUBLE_DOT))
            {
                return true;
            }
        }
        else
        {
            if((!filePath.matches("^[a-z0-9A-Z_\\-\\s\\.\\(\\)\\[\\]:\\/]+$"))||filePath.contains(DOUBLE_DOT))
            {
                return true;
            }
        }
        LOG.info("validate filePath success.");
        return false;
    }

    /**
     * 验证ZIP包是否很大的核心功能实现 <br>
     * 此方法内部对每个条目调用checkEachzipEntry进行验证<br>
     * 
     * @param sourcePath
     * @param dstPath
     * @param filename
     * @return 如果含有ZIP BOMB返回true
     */
    public static boolean isZipBoom(String sourcePath, String dstPath,
            String filename)
    {
        LOG.info("Begin to check {} is a valid ZIP file or not.", filename);

        boolean sizeCheckResult = false;
        ZipFile zipFile = null;
        int entries = 0;
        try
        {
            // Nested calls pass the extraction folder as both source and destination, so the copy
            // written there is what gets reopened.
            zipFile = new ZipFile(sourcePath + File.separator + filename);
            //从ZIP获取迭代器循环比对条目的大小,并且return false后会继续判断下一个条目
            for (Enumeration<ZipEntry> zipEntries = zipFile.getEntries(); zipEntries.hasMoreElements();)
            {
                byte[] buff = new byte[BUFFER];
                ZipEntry zipEntry = zipEntries.nextElement();
                
                String currentFileName = zipEntry.getName();
                // entries is the zero-based index of this entry and counts directories and nested
                // archives as well as files.
                sizeCheckResult = checkEachzipEntry(zipEntry,
                        zipFile,
                        currentFileName,
                        dstPath,
                        entries);
                entries++;
                if(sizeCheckResult)
                {
                    LOG.error("Invalid ZIP archive.");
                    // Stops at the first rejection, so later entries are neither extracted nor
                    // checked.
                    break;
                }
            }
        }
        catch (Exception e)
        {
            LOG.error("Error occured when check zip file:{}", e);
            // Any exception, such as a file that cannot be opened as a zip, counts as a rejection.
            return true;
        }
        finally
        {
            try
            {
                if (zipFile != null)
                {
                    // Runs whether the check passed or failed, so the archive handle is released
                    // on every path.
                    zipFile.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        LOG.info("{} is valid zip file.", filename);
        return sizeCheckResult;
    }
    
    /**
     * Copies the stream to destFile in chunks of up to BUFFER bytes, adding each chunk to the
     * total counter and stopping once the total cap is passed.
     */
    private static void doDecompressFile(File destFile, InputStream zis)
            throws IOException
    {
        // This method owns and closes the output stream; the input stream belongs to
        // checkEachzipEntry, which closes it.
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(destFile));
        try
        {
            byte[] buff = new byte[1024];
            int len;
            // The total is tested before each read, so a file can overrun the cap by at most one
            // chunk. With the total at cap - 100, a 1024-byte read is still written, the total
            // becomes cap + 924 and the loop ends.
            while (totalFileSize <= MAXTOTALFILESIZE
                    && (len = zis.read(buff, 0, BUFFER)) != -1)
            {
                bos.write(buff, 0, len);
                countTotalSize(len);
            }
        }
        finally
        {
            bos.close();
        }
    }
    

    /**
     * 递归解压出ZIP文件判断超大的核心功能实现<br>
     * @param zipEntry
     * @param zipFile
     * @param currentFileName
     * @param dstPath
     * @param entries
     * @return
     */
    private static boolean checkEachzipEntry(ZipEntry zipEntry,
            ZipFile zipFile, String currentFileName, String dstPath, int entries)
    {
        InputStream inputStream = null;
        boolean sizeCheckResult = false;
        try
        {
            // The entry stream is opened before the type is known, even for folders, and the
            // finally block closes it on every return.
            inputStream = zipFile.getInputStream(zipEntry);
            // 文档一级条目处理
            if (zipEntry.isDirectory())
            {
                // 判断路径合法性
                if (validatePath(false, currentFileName))
                {
                    return true;
                }
                // 非法的不建文件夹
                File dir = new File(dstPath + File.separator + currentFileName);

                // mkdir creates only the last folder and its result is not checked. File and
                // nested-zip entries create their own parents below.
                dir.mkdir();
            }

            // 压缩包条目处理
            else if (currentFileName.endsWith(ZIPFILETYPE))
            {
                // 判断路径合法性
                if (validatePath(true, currentFileName))
                {
                    return true;
                }
                // 解压ZIP条目至ZIP路径,并判断是否为Zip bomb
                File zipDest = new File(dstPath + File.separator + currentFileName);
                // Creates missing parent folders for names such as "sub/inner.zip".
                zipDest.getParentFile().mkdirs();
                doDecompressFile(zipDest, inputStream);
                // Checked before recursing, so a nested archive is not opened once the shared
                // total is already over the cap.
                if (totalFileSize > MAXTOTALFILESIZE)
                {
                    LOG.error("Invalid ZIP archive.");
                    return true;
                }
                // 递归解压ZIP,获得是否为ZIP BOMB的标志
                sizeCheckResult = isZipBoom(dstPath, dstPath, currentFileName);
                if (sizeCheckResult)
                {
                    LOG.error("Invalid ZIP archive.");
                    return true;
                }

            }
            // 文件条目处理
            else
            {
                // 判断路径合法性
                if (validatePath(false, currentFileName))
                {
                    return true;
                }
                File fileDest = new File(dstPath + File.separator + currentFileName);
                // Archives need not list the folders of their files, so the parents are made here.
                fileDest.getParentFile().mkdirs();
                // Stops copying once the total has passed the cap, so the check below rejects
                // the archive.
                doDecompressFile(fileDest, inputStream);

                // Turns the index into a 1-based count. The increment acts on a local copy, so
                // isZipBoom's counter is unaffected.
                entries++;
                try
                {
                    // The header size is checked after the data has been written, so a file over
                    // the limit is already on disk when the archive is rejected.
                    sizeCheckResult = checkZipEntrySize(zipEntry.getSize(),
                            entries);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (sizeCheckResult)
                {
                    LOG.error("Invalid ZIP archive.");
                    return true;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Any I/O failure while reading or writing an entry rejects the archive.
            sizeCheckResult = true;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return sizeCheckResult;
    }
    
    /**
     * Adds to the shared total while holding the class lock.
     */
    private static synchronized void countTotalSize(long fileSize)
    {
        totalFileSize += fileSize;
    }
    
}
