/*
 * Describes one job type's upload settings, bound from XML field by field: a comma-separated list
 * of source directories and a destination path. getNeedUploadFiles expands those directories into
 * the regular files that sit directly inside them, keeping only the first file found for each file
 * name.
 */
package com.huawei.bigdata.job.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "jobResource")
@XmlAccessorType(XmlAccessType.FIELD)
public class JobResource {

    private static final Logger LOG = LoggerFactory.getLogger(JobResource.class);

    @XmlElement(name = "jobType")
    private String jobType;

    @XmlElement(name = "resourceSrcPaths")
    private String resourceSrcPaths;

    @XmlElement(name = "resourceDestPath")
    private String resourceDestPath;

    public JobResource() {
    }

    public JobResource(String jobType, String resourceSrcPaths, String resourceDestPath) {
        this.jobType = jobType;
        this.resourceSrcPaths = resourceSrcPaths;
        this.resourceDestPath = resourceDestPath;
    }

    /**
     * get jar files and configuration file.
     *
     * @return List<File>
     */
    public List<File> getNeedUploadFiles() {
        List<File> uploadFiles = new ArrayList<>();
        // A null or empty path string yields an empty list, not null.
        if (StringUtils.isEmpty(resourceSrcPaths)) {
            return uploadFiles;
        }
        // Only the whole string is trimmed, so spaces around inner commas stay part of each path
        // entry.
        List<String> resourceSrcPathList = Arrays.asList(resourceSrcPaths.trim().split(","));

        resourceSrcPathList.stream().forEach(resourceSrcPath -> {
            File srcPathFolder = new File(resourceSrcPath);
            // An entry that is missing or is not a directory is only logged at debug level and
            // skipped.
            if (srcPathFolder.exists() && srcPathFolder.isDirectory()) {
                // File.listFiles returns null on an I/O error, which requireNonNull turns into a
                // NullPointerException.
                for (File f : Objects.requireNonNull(srcPathFolder.listFiles())) {
                    // Names are compared across all entries, so for "a,b" where both directories
                    // hold x.jar, only a/x.jar is kept because the earlier entry wins.
                    if (f.isFile() && uploadFiles.stream().noneMatch(u -> u.getName().equals(f.getName()))) {
                        uploadFiles.add(f);
                        continue;
                    }
                    // 此处先不校验子目录
                }
            } else {
                LOG.debug(resourceSrcPath + "does not exist" + " or " +
                        resourceSrcPath + " is not a directory.");
            }
        });

        return uploadFiles;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setResourceSrcPaths(String resourceSrcPaths) {
        this.resourceSrcPaths = resourceSrcPaths;
    }

    public String getResourceSrcPaths() {
        return resourceSrcPaths;
    }

    public void setResourceDestPath(String resourceDestPath) {
        this.resourceDestPath = resourceDestPath;
    }

    public String getResourceDestPath() {
        return resourceDestPath;
    }
}
