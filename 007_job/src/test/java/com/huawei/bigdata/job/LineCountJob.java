package com.huawei.bigdata.job;

import java.util.Collections;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * The program of the Spark job in the tests: writes the number of lines of args[0] to args[1].
 */
public class LineCountJob {
    public static void main(String[] args) {
        try (JavaSparkContext sc = new JavaSparkContext(new SparkConf())) {
            long count = sc.textFile(args[0]).count();
            sc.parallelize(Collections.singletonList(count), 1).saveAsTextFile(args[1]);
        }
    }
}
