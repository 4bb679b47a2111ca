package com.huawei.bigdata.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.hadoop.fs.Path;
import org.apache.spark.sql.SparkSession;

/**
 * The driver of the executor's Spark script jobs, run by spark-submit from the executor's jar:
 * SparkScriptForJob SCRIPT [input=PATH] [output=PATH] [key=value ...]. It reads the script from
 * its path (on the cluster's file system), puts each argument's value in place of ${key} and runs
 * the statements, split at ';', one after the other with Spark SQL.
 */
public final class SparkScriptForJob {
    private SparkScriptForJob() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: SparkScriptForJob SCRIPT [key=value ...]");
            System.exit(1);
        }
        SparkSession spark = SparkSession.builder().appName("SparkScriptForJob").getOrCreate();
        try {
            Path script = new Path(args[0]);
            String sqls;
            try (InputStream in = script.getFileSystem(spark.sparkContext().hadoopConfiguration()).open(script)) {
                sqls = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (int i = 1; i < args.length; i++) {
                int pos = args[i].indexOf('=');
                if (pos > 0) {
                    sqls = sqls.replace("${" + args[i].substring(0, pos).trim() + "}", args[i].substring(pos + 1));
                }
            }
            for (String sql : sqls.split(";")) {
                if (!sql.trim().isEmpty()) {
                    System.out.println("run sql: " + sql.trim());
                    spark.sql(sql.trim()).show();
                }
            }
        } finally {
            spark.stop();
        }
    }
}
