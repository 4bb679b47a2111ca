package com.huawei.bigdata.job.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hadoop site files of a job.
 */
public final class XMLUtil {
    private static final Logger LOG = LoggerFactory.getLogger(XMLUtil.class);

    private XMLUtil() {
    }

    /**
     * Writes dstFile with the settings of srcFile overlaid by the job properties. loadDefaults
     * adds Hadoop's own *-default.xml values too. A missing srcFile starts from no settings.
     */
    public static void mergeConf(String srcFile, Map<String, String> properties, String dstFile, boolean loadDefaults)
            throws IOException {
        Configuration conf = new Configuration(loadDefaults);
        File src = new File(srcFile);
        if (src.isFile()) {
            conf.addResource(new Path(src.getCanonicalFile().toURI()));
        } else {
            LOG.warn("{} not found, {} holds the job properties only.", srcFile, dstFile);
        }
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                conf.set(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        try (OutputStream out = new FileOutputStream(dstFile)) {
            conf.writeXml(out);
        }
    }
}
