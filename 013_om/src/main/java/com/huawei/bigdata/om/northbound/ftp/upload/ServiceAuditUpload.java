/*
 * Uploads service audit archives in name order and records the greatest name uploaded so far, so
 * later rounds skip archives already sent. The record lives in lastProcessFileName and is stored
 * through a DealEndManager backed by service_audit_pre_collect_time.properties. init loads it once
 * the base init has succeeded. getToUploadFiles lists only matching archive names above the
 * record, and uploadSuccessPostProcess moves the record forward.
 */
package com.huawei.bigdata.om.northbound.ftp.upload;

import com.huawei.bigdata.om.northbound.ftp.CollectionUploadConstants;
import com.huawei.bigdata.om.northbound.ftp.DealEndManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.io.comparator.NameFileComparator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceAuditUpload extends UploadInfo {
    /**
     * Accepts names made of digit groups in the form NNNN-NN-NN_NN-NN-NN followed by tar.gz; the
     * fixed widths make string order follow the order of those digit groups.
     */
    public static final Pattern SERVICE_AUDIT_LOG_FILENAME_REGEX = Pattern
            .compile("^[\\d]{4}-[\\d]{2}-[\\d]{2}_[\\d]{2}-[\\d]{2}-[\\d]{2}.tar.gz$");

    private static final Logger LOG = LoggerFactory.getLogger(ServiceAuditUpload.class);

    // name of the last successfully uploaded file
    protected volatile String lastProcessFileName = "";

    private DealEndManager dealEndManager;

    public ServiceAuditUpload() {
        this(new DealEndManager(
                CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "service_audit_pre_collect_time.properties"));
    }

    public ServiceAuditUpload(DealEndManager dealEndManager) {
        this.dealEndManager = dealEndManager;
    }

    @Override
    public boolean init(String configDir) {
        if (!super.init(configDir)) {
            return false;
        }

        try {
            // Load dealEndManager, record process file name
            lastProcessFileName = dealEndManager.getDealend("");
        } catch (IOException e) {
            // Returning false ends UploadThread before any upload, so no archive is sent without
            // the loaded record.
            LOG.error("Load failed", e);
            return false;
        }

        LOG.info("ServiceAuditUpload init success {}", lastProcessFileName);
        return true;
    }

    @Override
    public String getStoreDir() {
        return CollectionUploadConstants.SERVICE_AUDIT_STORE_DIR;
    }

    @Override
    public String getUploadConfigDir() {
        return CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "service_audit_collect_upload.properties";
    }

    @Override
    protected boolean uploadFailPostProcess(File uploadFailFile) {
        // If upload audit log fail, stop upload other log files, will upload next
        LOG.warn("upload fail file {}, stop upload others, wait next", uploadFailFile);
        return true;
    }

    @Override
    protected void uploadSuccessPostProcess(File uploadSuccessFile) {
        String srcName = uploadSuccessFile.getName();

        // Only update when filename > current file_name
        if (srcName.compareTo(lastProcessFileName) <= 0) {
            LOG.info("Get success file {}, current is {} not update", srcName, lastProcessFileName);
            return;
        }
        // update dealEndManager, record process file name, avoid re-upload
        lastProcessFileName = uploadSuccessFile.getName();
        // Stored right after each forward move, so the saved record follows the in-memory one.
        dealEndManager.update(lastProcessFileName);
    }

    @Override
    protected File[] getToUploadFiles(String storeDir) {
        File collectRootDir = new File(storeDir);
        File[] files = collectRootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Directories are rejected even when their name matches the pattern.
                if (pathname.isDirectory()) {
                    return false;
                }
                String fileName = pathname.getName();
                if (SERVICE_AUDIT_LOG_FILENAME_REGEX.matcher(fileName).matches()
                        && fileName.compareTo(lastProcessFileName) > 0) {
                    LOG.info("File {} to upload", fileName);
                    return true;
                }
                return false;
            }
        });
        // listFiles returns null for a missing or unreadable directory; an empty array is returned
        // in its place.
        if (files == null) {
            return new File[0];
        }
        // Ascending name order matches the comparison used for the record, so each success moves
        // it forward in step.
        Arrays.sort(files, new NameFileComparator());
        return files;
    }
}
