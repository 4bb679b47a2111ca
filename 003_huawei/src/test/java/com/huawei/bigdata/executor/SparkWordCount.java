package com.huawei.bigdata.executor;

import org.apache.spark.sql.SparkSession;

/**
 * The Spark program of the legacy Spark job that LegacyYarnJobsTest submits: counts the words of
 * its input files (args[0]) into CSV files in its output folder (args[1]).
 */
public final class SparkWordCount {
    private SparkWordCount() {
    }

    public static void main(String[] args) {
        SparkSession spark = SparkSession.builder().appName("wordcount").getOrCreate();
        spark.read().text(args[0]).selectExpr("explode(split(value, ' ')) AS word").groupBy("word").count()
            .write().csv(args[1]);
        spark.stop();
    }
}
