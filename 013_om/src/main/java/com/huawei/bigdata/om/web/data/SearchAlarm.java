/*
 * Mutable holder with no logic: each getter returns exactly what its setter stored, so any int or
 * null string passes through unchanged.
 */
package com.huawei.bigdata.om.web.data;

/**
 * One slice of an alarm export: the index range to write, the file and its type, the language.
 */
public class SearchAlarm
{
    /**
     * Named as a time yet typed int; it reads 0 until set, and nothing here checks it against
     * endTime, so an inverted range is accepted.
     */
    private int startTime;

    private int endTime;

    private String filePath;

    private String fileType;

    private String lan;

    public int getStartTime()
    {
        return startTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFileType()
    {
        return fileType;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    public String getLan()
    {
        return lan;
    }

    public void setLan(String lan)
    {
        this.lan = lan;
    }
}
