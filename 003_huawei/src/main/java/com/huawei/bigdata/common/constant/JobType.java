package com.huawei.bigdata.common.constant;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * @description | 描述:   job 类型枚举
 */
public enum JobType {
    /**
     * mapReduce jobtype
     */
    MAP_REDUCE("MapReduce", 1),

    /**
     * HiveScript jobtype
     */
    HIVE_SCRIPT("HiveScript", 3),

    /**
     * DistCp
     */
    DIST_CP("DistCp", 5),

    /**
     * SparkScript jobtype
     */
    SPARK_SCRIPT("SparkScript", 6),

    /**
     * SparkSql jobtype
     */
    SPARK_SQL("SparkSql", 7),

    /**
     * Flink
     */
    FLINK("Flink", 8),

    /**
     * SparkSubmit jobtype
     */
    SPARK_SUBMIT("SparkSubmit", 9),

    /**
     * HiveSQL jobtype
     */
    HIVE_SQL("HiveSql", 10),

    /**
     * hadoopStreaming
     */
    HADOOP_STREAMING("HadoopStreaming", 12),

    /**
     * flinkSQL
     */
    FLINKSQL("FlinkSql", 13);

    /**
     * name is the display text and index is a fixed code. The codes 2, 4 and 11 are unused, so
     * ordinal() must not stand in for index.
     */
    private String name;
    private int index;

    private JobType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * @Description toName () 方法描述:   获取对应的名称
     */
    public String toName() {
        return name;
    }

    /**
     * @Description toIndex () 方法描述:   获取对应的编码
     */
    public int toIndex() {
        return index;
    }

    /**
     * @Description getByName () 方法描述:   通过name获取枚举
     */
    public static JobType getByName(String name) {
        // Exact, case-sensitive match on the display name. An unknown or null name throws
        // IllegalArgumentException.
        for (JobType jobEle : EnumSet.allOf(JobType.class)) {
            if (jobEle.name.equals(name)) {
                return jobEle;
            }
        }
        throw new IllegalArgumentException("Can't find " + name);
    }

    /**
     * @Description getByIndex () 方法描述:   通过编号获取枚举
     */
    public static JobType getByIndex(int index) {
        // An unused code, e.g. 2, throws IllegalArgumentException instead of returning null.
        for (JobType element : EnumSet.allOf(JobType.class)) {
            if (element.index == index) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find index: " + index);
    }

    /**
     * @Description getNameList () 方法描述:   获取所有的name
     */
    public static List<String> getNameList() {
        // The list follows declaration order, because EnumSet iterates in ordinal order.
        List<String> namesList = new ArrayList<>();
        for (JobType element : EnumSet.allOf(JobType.class)) {
            namesList.add(element.getName());
        }
        return namesList;
    }


    /**
     * Returns the display name, e.g. "HiveSql", which valueOf() does not accept; use getByName for
     * the reverse lookup.
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * @Description getName () 方法描述:   get name
     */
    public String getName() {
        return name;
    }

    /**
     * @Description getIndex () 方法描述:   get index
     */
    public int getIndex() {
        return index;
    }
}
