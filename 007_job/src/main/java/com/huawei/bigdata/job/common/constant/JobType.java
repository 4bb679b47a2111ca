/*
 * Job kinds, each with a display name used in job properties and a numeric index string; both
 * lookups scan every constant and throw IllegalArgumentException when nothing matches instead of
 * returning null.
 */
package com.huawei.bigdata.job.common.constant;

import java.util.EnumSet;

/**
 * 作业类型-job类型
 */
public enum JobType{

    MAP_REDUCE("MapReduce", "1"),
    HIVE_SCRIPT("HiveScript", "3"),
    DIST_CP("DistCp", "5"),
    SPARK_SCRIPT("SparkScript", "6"),
    SPARK_SQL("SparkSql", "7"),
    FLINK("Flink", "8"),
    SPARK_SUBMIT("SparkSubmit", "9"),
    HIVE_SQL("HiveSql", "10");

    private String name;
    private String index;

    JobType(String name, String index) {
        this.name = name;
        this.index = index;
    }

    public String toName() {
        return this.name;
    }

    public String toIndex() {
        return this.index;
    }

    public static JobType getByName(String name) {
        for (JobType element : EnumSet.allOf(JobType.class)) {
            // Exact, case-sensitive match, e.g. "SparkSql" gives SPARK_SQL but "sparksql" throws;
            // a null name matches nothing and also throws.
            if (element.name.equals(name)) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find " + name);    }

    public static JobType getByIndex(String index) {
        for (JobType element : EnumSet.allOf(JobType.class)) {
            // Indices are compared as strings, so "7" finds SPARK_SQL while "07" does not; unused
            // values such as "2" or "4" throw.
            if (element.index.equals(index)) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find index: " + index);
    }
}
