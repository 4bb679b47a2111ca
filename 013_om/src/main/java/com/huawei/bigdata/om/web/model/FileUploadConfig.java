/*
 * Holds upload limits, each kept as the raw string it was given, together with the list of allowed
 * file types. checkFileUploadConfig parses and checks those strings, and at the first rule broken
 * it logs and returns false, so it should run before any caller relies on the numbers. Getters and
 * setters reach the fields directly and check nothing.
 */
package com.huawei.bigdata.om.web.model;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件上传配置属性类。
 *
 */
public class FileUploadConfig
{
    /**
     * The only maximum concurrent user count that checkFileUploadConfig accepts.
     */
    public static final int DEFAULT_UPLOAD_FILE_USER_NUM = 1;
    private static final Logger LOG = LoggerFactory.getLogger(FileUploadConfig.class);
    /**
     * Inclusive bounds for the single file size: a parsed value of 0, 1 or 2 passes and 3 fails.
     */
    private static final int UPLOAD_SINGLE_FILE_SIZE_MIN = 0;
    private static final int UPLOAD_SINGLE_FILE_SIZE_MAX = 2;
    // 上传路径
    private String fileUploadPath = "";
    // 上传文件大小最大值
    private String fileUploadPathSizeMax;
    // 单个文件大小
    private String singleFileSize;
    // 文件数量最大值
    private String fileNumMax;
    // 最大并发数
    private String fileUploadUserNumMax;
    // 文件类型
    private List<String> supportedFileType;

    /**
     * Stores every argument as given, including the list reference, without validating;
     * checkFileUploadConfig does the checking.
     */
    public FileUploadConfig(String fileUploadPath, String fileUploadPathSizeMax, String singleFileSize,
            String fileNumMax, String fileUploadUserNumMax, List<String> supportedFileType)
    {
        this.fileUploadPath = fileUploadPath;
        this.fileUploadPathSizeMax = fileUploadPathSizeMax;
        this.singleFileSize = singleFileSize;
        this.fileNumMax = fileNumMax;
        this.fileUploadUserNumMax = fileUploadUserNumMax;
        this.supportedFileType = supportedFileType;
    }

    public boolean checkFileUploadConfig()
    {
        // Both values are parsed first, so a bad format fails before any range rule is tried.
        long singleFileMaxSize = 0;
        int uploadFileMaxUser = 0;
        try
        {
            // A null or non-integer string, such as 1.5, makes parseLong or parseInt throw, and
            // the catch turns that into false.
            singleFileMaxSize = Long.parseLong(getSingleFileSize());
            uploadFileMaxUser = Integer.parseInt(getFileUploadUserNumMax());
        }
        catch (Exception e)
        {
            LOG.error("type format failed.");
            return false;
        }

        if (singleFileMaxSize < UPLOAD_SINGLE_FILE_SIZE_MIN || singleFileMaxSize > UPLOAD_SINGLE_FILE_SIZE_MAX)
        {
            LOG.error("upload single file too large.");
            return false;
        }
        // Only exactly 1 passes, so both 0 and 2 are rejected.
        if (uploadFileMaxUser != DEFAULT_UPLOAD_FILE_USER_NUM)
        {
            LOG.error("Maximum concurrent user num is not one.");
            return false;
        }
        // These two are only checked to be numbers, not parsed or bounded; NumberUtils.isNumber
        // returns false for null or empty strings and accepts forms such as 1.5 that the integer
        // parsers above reject.
        if (!NumberUtils.isNumber(getFileUploadPathSizeMax()))
        {
            LOG.error("file upload path max size is not a number.");
            return false;
        }
        if (!NumberUtils.isNumber(getFileNumMax()))
        {
            LOG.error("file upload max number is not a number.");
            return false;
        }
        return true;
    }

    public String getFileUploadPath()
    {
        return fileUploadPath;
    }

    public void setFileUploadPath(String fileUploadPath)
    {
        this.fileUploadPath = fileUploadPath;
    }

    public String getFileUploadPathSizeMax()
    {
        return fileUploadPathSizeMax;
    }

    public void setFileUploadPathSizeMax(String fileUploadPathSizeMax)
    {
        this.fileUploadPathSizeMax = fileUploadPathSizeMax;
    }

    public String getSingleFileSize()
    {
        return singleFileSize;
    }

    public void setSingleFileSize(String singleFileSize)
    {
        this.singleFileSize = singleFileSize;
    }

    public String getFileNumMax()
    {
        return fileNumMax;
    }

    public void setFileNumMax(String fileNumMax)
    {
        this.fileNumMax = fileNumMax;
    }

    public String getFileUploadUserNumMax()
    {
        return fileUploadUserNumMax;
    }

    public void setFileUploadUserNumMax(String fileUploadUserNumMax)
    {
        this.fileUploadUserNumMax = fileUploadUserNumMax;
    }

    public List<String> getSupportedFileType()
    {
        return supportedFileType;
    }

    public void setSupportedFileType(List<String> fileTypeList)
    {
        this.supportedFileType = fileTypeList;
    }

    @Override
    public String toString()
    {
        // Calls toString on supportedFileType directly, so the list must be set before this runs.
        return "FileUploadConfig [fileUploadPath=" + fileUploadPath + ", fileUploadPathSizeMax=" + fileUploadPathSizeMax
                + ", singleFileSize=" + singleFileSize + ", fileNumMax=" + fileNumMax + ", fileUploadUserNumMax="
                + fileUploadUserNumMax + ", supportedFileType=" + supportedFileType.toString() + "]";
    }
}
