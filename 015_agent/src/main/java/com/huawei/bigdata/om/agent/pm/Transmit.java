/*
 * Stand-in for the shared-memory channel between the node agent and the OMA (the node's OMM
 * agent, a host program the tree lacks). The segment is a folder under the system property
 * oma.report.shm.dir (default: <java.io.tmpdir>/oma_report_shm); each report message is appended
 * as one JSON line to the slot file of its index.
 */
package com.huawei.bigdata.om.agent.pm;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.OMAReportDataMsg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands report data to the OMA.
 */
public final class Transmit {
    private static final Logger LOG = LoggerFactory.getLogger(Transmit.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Transmit() {
    }

    private static File segment() {
        return new File(System.getProperty("oma.report.shm.dir",
            System.getProperty("java.io.tmpdir") + File.separator + "oma_report_shm"));
    }

    public static boolean initReportDataShm() {
        File dir = segment();
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean destroyReportDataShm() {
        try {
            FileUtils.deleteDirectory(segment());
            return true;
        } catch (IOException e) {
            LOG.error("Destroy report data segment failed.", e);
            return false;
        }
    }

    public static boolean sendReportData(OMAReportDataMsg msg, int index) {
        File dir = segment();
        if (msg == null || !dir.isDirectory()) {
            return false;
        }
        try {
            String line = MAPPER.writeValueAsString(msg) + System.lineSeparator();
            Files.write(new File(dir, "report_" + index).toPath(), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            LOG.error("Send report data to slot {} failed.", index, e);
            return false;
        }
    }
}
