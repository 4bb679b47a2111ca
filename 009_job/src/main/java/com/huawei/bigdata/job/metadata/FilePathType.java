/*
 * Storage kinds that a job file may be listed under: OBS or HDFS.
 */
package com.huawei.bigdata.job.metadata;

public enum FilePathType {
    OBS,
    HDFS
}
