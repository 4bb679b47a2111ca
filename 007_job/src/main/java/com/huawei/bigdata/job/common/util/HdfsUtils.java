package com.huawei.bigdata.job.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File system calls of the launcher: the JSON job.properties, the per-application folder and the
 * job files that a tool needs on the local disk.
 */
public final class HdfsUtils {
    private static final Logger LOG = LoggerFactory.getLogger(HdfsUtils.class);

    private HdfsUtils() {
    }

    /**
     * Reads the JSON object in the given file; an empty file gives an empty map.
     */
    public static HashMap<String, Object> getProperties(String path) throws IOException {
        Path file = new Path(path);
        FileSystem fs = file.getFileSystem(new Configuration());
        String content;
        try (InputStream in = fs.open(file)) {
            content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (content.trim().isEmpty()) {
            return new HashMap<>();
        }
        return new ObjectMapper().readValue(content, HashMap.class);
    }

    public static void rmHdfsFile(String path) {
        Path file = new Path(path);
        try {
            FileSystem fs = file.getFileSystem(new Configuration());
            if (!fs.delete(file, true)) {
                LOG.warn("{} was not deleted.", path);
            }
        } catch (IOException e) {
            LOG.error("delete {} failed.", path, e);
        }
    }

    /**
     * Copies the file into the working folder under its own name and returns the local path. The
     * job properties (e.g. fs.obs.endpoint and its keys) set up the file system of the source.
     */
    public static String copyFileToLocal(String sourcePath, Map<String, String> properties) throws IOException {
        Configuration conf = new Configuration();
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                conf.set(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Path source = new Path(sourcePath);
        File local = new File(source.getName()).getCanonicalFile();
        source.getFileSystem(conf).copyToLocalFile(false, source, new Path(local.toURI()), true);
        return local.getPath();
    }
}
