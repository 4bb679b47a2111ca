package com.huawei.bigdata.om.web.model;

import java.util.List;

/**
 * The files of an upload folder and the free space under it, in bytes.
 */
public class BaseDirectoryInfo
{
    private List<BaseFileInfo> fileList;

    private long availableSpace;

    public List<BaseFileInfo> getFileList()
    {
        return fileList;
    }

    public void setFileList(List<BaseFileInfo> fileList)
    {
        this.fileList = fileList;
    }

    public long getAvailableSpace()
    {
        return availableSpace;
    }

    public void setAvailableSpace(long availableSpace)
    {
        this.availableSpace = availableSpace;
    }
}
