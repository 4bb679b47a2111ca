/*
 * Plain holder of one entry of a folder listing; accessors store and return values with no checks.
 */
package com.huawei.bigdata.om.web.model;

/**
 * A file of an upload folder: name, whether it is a folder, size and last change.
 */
public class BaseFileInfo
{
    private String fileName;

    /**
     * Primitive, so an unset entry reads as a file (false); its accessors are getIsDir and
     * setIsDir.
     */
    private boolean isDir;

    private long size;

     /**
      * Free text, not a date type, so no format is imposed here.
      */
     private String lastModified;

    public String getlastModified()
    {
        return lastModified;
    }

    public void setlastModified(String lastModified)
    {
        this.lastModified = lastModified;
    }


    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public boolean getIsDir()
    {
        return isDir;
    }

    public void setIsDir(boolean isDir)
    {
        this.isDir = isDir;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }
}
