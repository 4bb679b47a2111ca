package com.huawei.bigdata.common.util;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.rauschig.jarchivelib.ArchiveFormat;
import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;
import org.rauschig.jarchivelib.CompressionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers of FiMngClient: the manager's default admin password, keytab archives, and the shape
 * of the manager's alarm and event answers.
 */
public final class FiMngClientUtil {
    private static final Logger LOG = LoggerFactory.getLogger(FiMngClientUtil.class);

    private static final String RES_OBJ = "resObj";

    private FiMngClientUtil() {
    }

    public static String getFiDefaultPassword() {
        return ServiceBrokerConfig.getInstance().getFiDefaultPassword();
    }

    /**
     * Unpacks the tar.gz (or plain tar) archive into the folder; false when it fails.
     */
    public static boolean unTarFile(String tarPath, String destDir) {
        File archive = new File(tarPath);
        File dest = new File(destDir);
        try {
            Archiver archiver = tarPath.endsWith(".tar")
                ? ArchiverFactory.createArchiver(ArchiveFormat.TAR)
                : ArchiverFactory.createArchiver(ArchiveFormat.TAR, CompressionType.GZIP);
            archiver.extract(archive, dest);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LOG.error("Untar {} failed: {}", tarPath, e.getMessage());
            return false;
        }
    }

    /**
     * The alarm answer in the executor's form {"resObj": {...}}: an answer that already has
     * resObj is kept, a bare one is wrapped, and one that is no JSON object is returned as it is.
     */
    public static String parse(String response) {
        Map<String, Object> map = toMap(response);
        if (map == null) {
            return response;
        }
        if (map.containsKey(RES_OBJ)) {
            return response;
        }
        Map<String, Object> wrapped = new LinkedHashMap<>();
        wrapped.put(RES_OBJ, map);
        return JsonUtils.toJsonStringQuietly(wrapped);
    }

    /**
     * As parse; the manager answers events under the alarm keys, which are renamed to the event
     * keys of GetEventsResponse.
     */
    @SuppressWarnings("unchecked")
    public static String parseEvents(String response) {
        Map<String, Object> map = toMap(response);
        if (map == null) {
            return response;
        }
        Map<String, Object> body = map.containsKey(RES_OBJ) && map.get(RES_OBJ) instanceof Map
            ? (Map<String, Object>) map.get(RES_OBJ) : map;
        Map<String, Object> renamed = new LinkedHashMap<>();
        body.forEach((key, value) -> {
            if ("alarms".equals(key)) {
                renamed.put("events", value);
            } else if ("alarmstatisticsbylevel".equals(key)) {
                renamed.put("eventsstatisticsbylevel", value);
            } else {
                renamed.put(key, value);
            }
        });
        Map<String, Object> wrapped = new LinkedHashMap<>();
        wrapped.put(RES_OBJ, renamed);
        return JsonUtils.toJsonStringQuietly(wrapped);
    }

    /**
     * The answer as a map, or null (logged) when it is no JSON object.
     */
    private static Map<String, Object> toMap(String response) {
        try {
            return JsonUtils.jsonToMap(response);
        } catch (IOException | RuntimeException e) {
            LOG.error("The manager's answer is no JSON object: {}", e.getMessage());
            return null;
        }
    }
}
