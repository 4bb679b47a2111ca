package com.huawei.bigdata.om.web.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件检验工具类<br>
 *
 */
public class CheckFileUtil
{
    /**
     * 允许的文件后缀列表
     */
    public static final List<String> FILE_SUFFIX_LIST = new ArrayList<String>();

    /**
     * xml
     */
    public static final String XML_SUFFIX = ".xml";

    private static final Logger LOG = LoggerFactory.getLogger(CheckFileUtil.class);

    /**
     * 默认为空文件
     */
    private static final float DEFAULT_FILE_SIZE = 0;

    /**
     * 计算文件大小的单位
     */
    private static final float UNIT = 1048576F;

    //默认可能上传的文件为xml、zip、dat类型
    static
    {
        FILE_SUFFIX_LIST.add(".xml");
        FILE_SUFFIX_LIST.add(".zip");
        FILE_SUFFIX_LIST.add(".dat");
    }

    /**
     * get file format<br>
     *
     * @param filePath
     *            文件路径
     * @return the file format of this file
     */
    public static String getFileSuffix(String filePath)
    {
        // check filePath.
        if (null == filePath || filePath.isEmpty())
        {
            LOG.error("File path is Illegal. filePath={}", filePath);
            return "";
        }

        // get file format.
        int dotIndex = filePath.lastIndexOf(".");
        // The suffix keeps the dot and starts at the last dot in the whole path, e.g.
        // "conf/a.tar.zip" gives ".zip" and "dir.v1/file" gives ".v1/file".
        String fileSuffix = dotIndex < 0 ? "" : filePath.substring(dotIndex);

        // check fileSuffix.
        if (null == fileSuffix || fileSuffix.isEmpty())
        {
            LOG.error("File format is Illegal. fileSuffix={}", fileSuffix);
            return "";
        }

        LOG.info("File suffix is fileSuffix={}", fileSuffix);

        return fileSuffix;
    }

    /**
     * get file size<br>
     *
     * @param filePath
     *            文件路径
     * @return The file size of filePath
     */
    public static float getFileSize(String filePath)
    {
        // check filePath.
        if (null == filePath || filePath.isEmpty())
        {
            LOG.error("File path is Illegal. filePath={}", filePath);
            return DEFAULT_FILE_SIZE;
        }

        // get file size
        File file = new File(filePath);
        // File.length() returns 0 for a missing file, so a nonexistent path reports size 0.
        float size = file.length() / UNIT;

        LOG.info("File size is {}M", size);

        return size;
    }

    /**
     * 判断文件后缀是否在允许的后缀列表中<br>
     *
     * @param fileSuffix
     *            文件类型
     * @return 如果后缀被允许返回true，否则返回false
     */
    public static boolean checkFileSuffix(String fileSuffix)
    {
        // check fileSuffix.
        if (null == fileSuffix || fileSuffix.isEmpty())
        {
            LOG.error("File suffix is Illegal. fileSuffix={}", fileSuffix);
            return false;
        }

        // Comparison is exact and case-sensitive, so ".XML" is rejected.
        if (!FILE_SUFFIX_LIST.contains(fileSuffix))
        {
            LOG.error("File type is Illegal. fileSuffix={}", fileSuffix);
            return false;
        }

        LOG.info("File format is OK.");

        return true;
    }

    /**
     * 判断文件后缀是否被允许且大小不超过上限<br>
     *
     * @param maxSize
     *            文件大小上限
     * @param filePath
     *            文件路径
     * @return 如果后缀和大小都符合要求返回true，否则返回false
     */
    public static boolean checkFile(long maxSize, String filePath)
    {

        // check filePath.
        if (null == filePath || filePath.isEmpty())
        {
            LOG.error("File path is Illegal. filePath={}", filePath);
            return false;
        }

        // check format of file.
        String fileSuffix = getFileSuffix(filePath);

        if (!checkFileSuffix(fileSuffix))
        {
            LOG.error("File format is illegal.");
            return false;
        }

        // check maxSize of file.
        float fileSize = getFileSize(filePath);
        // maxSize must be in the same UNIT-based measure that getFileSize returns.
        if (fileSize > maxSize)
        {
            LOG.error("File size is illegal. maxSize={}M but fileSize={}M", maxSize, fileSize);
            return false;
        }

        LOG.info("File format and size are OK.");

        return true;
    }

    /**
     * 获取文件大小<br>
     *
     * @param file
     *            文件
     * @return the size of multipartFile
     */
    public static float getFileSize(MultipartFile file)
    {
        // check multipartFile
        if (null == file)
        {
            LOG.error("File is Illegal.");
            return 0;
        }

        // get file size which is not null.
        float fileSize = file.getSize() / UNIT;

        // An empty upload returns 0, so callers comparing against a maximum treat it as within
        // limits.
        if (fileSize == 0)
        {
            LOG.error("File is empty. fileSize={}M", fileSize);
            return 0;
        }

        LOG.info("File is not empty. fileSize={}M", fileSize);

        return fileSize;
    }

    /**
     * get file Type<br>
     *
     * @param file
     *            文件
     * @return the file type
     */
    public static String getFileType(MultipartFile file)
    {
        // check multipartFile
        if (null == file)
        {
            LOG.error("File is Illegal.");
            return "";
        }

        // get file type which is not null.
        String fileType = file.getContentType();

        if (null == fileType || fileType.isEmpty())
        {
            LOG.error("File type is illegal. fileType={}", fileType);
            return "";
        }

        LOG.info("File type is {}.", fileType);

        return fileType;
    }

    /**
     * check multipartFile<br>
     *
     * @param file
     *            文件
     * @return true:fit the Standard
     */
    public static boolean checkFile(float maxSize, MultipartFile file)
    {
        // check multipartFile
        if (null == file)
        {
            LOG.error("Check file failure, file is Illegal.");
            return false;
        }

        // get file size.
        float fileSize = getFileSize(file);
        // Size is checked before type. The type comes from the client-supplied original file name,
        // not from the content.
        if (fileSize > maxSize)
        {
            LOG.error("File size is illegal. maxSize={}M but fileSize={}M", maxSize, fileSize);
            return false;
        }

        // check file type.
        // cause of can't get exact file type, we have to use original file name to verify in this stage.
        String originalFilename = file.getOriginalFilename();

        // get file type.
        String fileSuffix = getFileSuffix(originalFilename);

        boolean checkFileSuffix = checkFileSuffix(fileSuffix);

        if (!checkFileSuffix)
        {
            LOG.error("Check file type failure, file type is {}.", fileSuffix);
            return false;
        }

        LOG.info("File is OK. fileSize={}M, fileType={}", fileSize, fileSuffix);
        return true;
    }

    /**
     * check multipartFile<br>
     *
     * @param file
     *            文件
     * @return true:file size is less than max edge
     */
    public static boolean checkFileSize(float maxSize, MultipartFile file)
    {
        // check multipartFile
        if (null == file)
        {
            LOG.error("Check file failure, file is Illegal.");
            return false;
        }

        // get file size.
        float fileSize = getFileSize(file);
        if (fileSize > maxSize)
        {
            LOG.error("File size is illegal. maxSize={}M but fileSize={}M", maxSize, fileSize);
            return false;
        }

        LOG.info("File is OK. fileSize={}M. ", fileSize);
        return true;
    }
}
