/*
 * Holds one lazily built, process-wide Hadoop Configuration that is loaded from the core, HDFS,
 * YARN and MapReduce site files, and lets callers drop it so the next access rebuilds it from
 * those files.
 */
package com.huawei.bigdata.job.global;

import com.huawei.bigdata.common.constant.JobContants;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.DistributedFileSystem;

public class ConfigurationManager {
    private static volatile Configuration conf;

    private ConfigurationManager() {

    }

    /**
     * create configuration from hadoop configuration file.
     *
     * @return Configuration
     */
    public static Configuration getConf() {
        if (null == conf) {
            synchronized (ConfigurationManager.class) {
                // The second check inside the lock ensures that threads racing past the first
                // check build the configuration only once.
                if (null == conf) {
                    conf = new Configuration();
                    conf.addResource(new Path(JobContants.CORE_SITE_XML_PATH));
                    conf.addResource(new Path(JobContants.HDFS_SITE_XML_PATH));
                    conf.addResource(new Path(JobContants.YARN_SITE_XML_PATH));
                    conf.addResource(new Path(JobContants.MAPRED_SITE_XML_PATH));
                    // A value set directly overrides what the site files give, so the hdfs scheme
                    // always maps to DistributedFileSystem.
                    conf.set("fs.hdfs.impl", DistributedFileSystem.class.getName());
                }
            }
        }
        return conf;
    }

    /**
     * reload hadoop configuration files.
     *
     * @return Configuration
     */
    public static Configuration reloadHadoopConf() {
        // Instances already handed out keep their old values; only later getConf calls see the
        // reloaded files.
        conf = null;
        return getConf();
    }
}
