/*
 * Holds one filesystem's name, mount point, free space and total space. It is carried two ways: as
 * JAXB XML under the element fileSystemDetails, bound straight to the fields, and as a Hadoop
 * Writable. NodeMetrics nests an array of these inside its own binary form.
 */
package com.huawei.bigdata.om.controller.api.common.metrics;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

@XmlRootElement(name = "fileSystemDetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileSystemDetails implements Writable, Serializable {
    private static final long serialVersionUID = 1L;
    private String filesystemName;
    private long freeSpace;
    private long totalSpace;
    private String mountPoint;

    /**
     * A no-argument constructor lets JAXB and Hadoop's ArrayWritable create an empty instance and
     * then fill it through field binding or readFields.
     */
    public FileSystemDetails() {
    }

    public long getTotalSpace() {
        return this.totalSpace;
    }

    public long getFreeSpace() {
        return this.freeSpace;
    }

    public String getFilesystemName() {
        return this.filesystemName;
    }

    public String getMountPoint() {
        return this.mountPoint;
    }

    /**
     * Takes total space before free space, which is the reverse of the order that write puts them
     * on the stream.
     */
    public FileSystemDetails(String filesystemName, long totalSpace, long freeSpace, String mountPoint) {
        this.filesystemName = filesystemName;
        this.freeSpace = freeSpace;
        this.totalSpace = totalSpace;
        this.mountPoint = mountPoint;
    }

    /**
     * Reads in exactly the order write emits: name, free space, total space, mount point. Changing
     * one side without the other shifts every later value.
     */
    @Override
    public void readFields(DataInput dataInput) throws IOException {
        this.filesystemName = WritableUtils.readString(dataInput);
        this.freeSpace = dataInput.readLong();
        this.totalSpace = dataInput.readLong();
        this.mountPoint = WritableUtils.readString(dataInput);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        WritableUtils.writeString(dataOutput, this.filesystemName);
        dataOutput.writeLong(this.freeSpace);
        dataOutput.writeLong(this.totalSpace);
        WritableUtils.writeString(dataOutput, this.mountPoint);
    }

    @Override
    public String toString() {
        return "FileSystemDetails [filesystemName=" + this.filesystemName + ", freeSpace=" + this.freeSpace + ", totalSpace=" + this.totalSpace + ", mountPoint=" + this.mountPoint + "]";
    }
}
