/*
 * Holds three strings and nothing else; each stays null until set, and setters accept any value.
 */
package com.huawei.bigdata.om.web.model;

/**
 * A file the console handles: its name, canonical path and sub folder.
 */
public class BaseFile
{
    private String fileName;

    /**
     * Stored as given: nothing here resolves or checks the path, so it is canonical only if the
     * caller made it so.
     */
    private String fileCanonicalPath;

    private String subDirName;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileCanonicalPath()
    {
        return fileCanonicalPath;
    }

    public void setFileCanonicalPath(String fileCanonicalPath)
    {
        this.fileCanonicalPath = fileCanonicalPath;
    }

    public String getSubDirName()
    {
        return subDirName;
    }

    public void setSubDirName(String subDirName)
    {
        this.subDirName = subDirName;
    }
}
