package com.huawei.bigdata.job;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;

/**
 * The program of the MapReduce job in the tests: a map-only job that copies the lines of args[0]
 * to args[1].
 */
public class CopyJob {
    public static void main(String[] args) throws Exception {
        Job job = Job.getInstance(new Configuration(), "copy");
        job.setJarByClass(CopyJob.class);
        job.setMapperClass(Mapper.class);
        job.setNumReduceTasks(0);
        job.setInputFormatClass(TextInputFormat.class);
        job.setOutputFormatClass(TextOutputFormat.class);
        TextInputFormat.addInputPath(job, new Path(args[0]));
        TextOutputFormat.setOutputPath(job, new Path(args[1]));
        if (!job.waitForCompletion(false)) {
            throw new IllegalStateException("copy job failed");
        }
    }
}
