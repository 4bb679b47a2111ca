package com.huawei.bigdata.om.controller.healthcheck;

import com.huawei.bigdata.om.controller.api.common.data.GetHealthCheckHistoryReportListResponse;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckHistoryReportFile;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists, prunes and exports the health check reports that the report file handler keeps (one
 * file per report and language, under the report backup path, in "zh-cn" and "en-us").
 */
public class HealthCheckReportManager {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckReportManager.class);

    private static final String LANGUAGE_EN = "en-us";

    private static final String LANGUAGE_ZH = "zh-cn";

    private final HealthCheckHistoryReportFileResourceHandler handler =
            HealthCheckHistoryReportFileResourceHandler.getInstance();

    /**
     * One page of the reports, newest first: limit reports from the offset-th on. A limit of 0
     * gives every report from the offset on.
     */
    public GetHealthCheckHistoryReportListResponse getHealthCheckReportList(String language, int clusterId, int limit,
            int offset, String languageSet) {
        List<HealthCheckHistoryReportFile> reports = new ArrayList<>(handler.getReportMap().values());
        reports.sort(Comparator.comparingInt(HealthCheckHistoryReportFile::getSno).reversed());
        GetHealthCheckHistoryReportListResponse response = new GetHealthCheckHistoryReportListResponse();
        int total = reports.size();
        response.setTotal(total);
        response.setTotalPages(limit == 0 ? (total == 0 ? 0 : 1) : (total + limit - 1) / limit);
        int from = Math.min(offset, total);
        int to = limit == 0 ? total : Math.min(from + limit, total);
        response.setReportsList(new ArrayList<>(reports.subList(from, to)));
        LOG.debug("cluster {} has {} health check reports, returning {} to {}.", clusterId, total, from, to);
        return response;
    }

    /**
     * Deletes the oldest reports beyond the new limit; 0 on success.
     */
    public int updateHealthCheckReportsFileCnt(int maxFileNum) {
        if (maxFileNum <= 0) {
            LOG.error("invalid max report file count {}.", maxFileNum);
            return -1;
        }
        handler.deleteRedundanceReportFile(maxFileNum);
        return 0;
    }

    /**
     * Zips the named reports of the language into a file under the OMS temp path and returns its
     * path, or null when none could be written. A report that is missing or unreadable is added to
     * failedList.
     */
    public String exportHealthCheckReports(String language, int clusterId, List<String> fileNames,
            List<String> failedList) {
        String lang = LANGUAGE_ZH.equalsIgnoreCase(language) ? LANGUAGE_ZH : LANGUAGE_EN;
        File dir = new File(FilenameUtils.concat(handler.getReportBackupPath(), lang));
        File zip = new File(EnvUtil.getOmsTempPath(), String.format(Locale.ENGLISH, "health_check_reports_%d_%d.zip",
                clusterId, System.currentTimeMillis()));
        int written = 0;
        try (OutputStream out = Files.newOutputStream(zip.toPath()); ZipOutputStream zos = new ZipOutputStream(out)) {
            for (String fileName : fileNames) {
                File report = new File(dir, FilenameUtils.getName(fileName));
                if (!report.isFile()) {
                    failedList.add(fileName);
                    continue;
                }
                zos.putNextEntry(new ZipEntry(report.getName()));
                Files.copy(report.toPath(), zos);
                zos.closeEntry();
                written++;
            }
        } catch (IOException e) {
            LOG.error("export health check reports failed.", e);
            zip.delete();
            return null;
        }
        if (written == 0) {
            LOG.error("no health check report could be exported.");
            zip.delete();
            return null;
        }
        return zip.getAbsolutePath();
    }
}
