package com.huawei.bigdata.executor;

import java.io.IOException;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

/**
 * The main class of the MapReduce jobs that JobManagementTest submits: without arguments it runs
 * until YARN kills its launcher; with an input and an output folder it copies the input's lines in
 * a map-only job, whose map fails when a third argument "fail" is given.
 */
public final class SleepMain {
    private SleepMain() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            Thread.sleep(120_000L);
            return;
        }
        Job job = Job.getInstance();
        job.setJarByClass(SleepMain.class);
        job.setMapperClass(args.length > 2 ? FailMapper.class : Mapper.class);
        job.setNumReduceTasks(0);
        job.getConfiguration().setInt("mapreduce.map.maxattempts", 1);
        FileInputFormat.addInputPath(job, new Path(args[0]));
        FileOutputFormat.setOutputPath(job, new Path(args[1]));
        if (!job.waitForCompletion(true)) {
            throw new IllegalStateException("the job failed");
        }
    }

    /** A map that fails on its first line. */
    public static class FailMapper extends Mapper<Object, Object, Object, Object> {
        @Override
        protected void map(Object key, Object value, Context context) throws IOException {
            throw new IOException("the map fails");
        }
    }
}
