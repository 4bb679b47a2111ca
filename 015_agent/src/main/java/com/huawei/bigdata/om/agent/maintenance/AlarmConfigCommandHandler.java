/*
 * Receives a parameter of the form "prefix:payload", where the payload is Base64 text of
 * gzip-compressed JSON. It inflates and parses the payload into a ThresholdAlarmConfig and passes
 * that object to each registered watcher in list order. The response is marked successful once
 * every watcher has returned. It is marked failed when there is no colon or when any I/O or JSON
 * error occurs. The watcher list can be replaced through the setter, and the getter returns that
 * same live list.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.huawei.bigdata.om.alarm.threshold.IAlarmConfigWatcher;
import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmConfigCommandHandler implements MaintenanceCommandHandler {
    private static final Logger logger = LoggerFactory.getLogger(AlarmConfigCommandHandler.class);

    private final ObjectMapper objParser = new ObjectMapper();
    /**
     * setConfigWatchers stores the caller's list object itself, so later changes to that list
     * change who is notified.
     */
    private List<IAlarmConfigWatcher> configWatchers = new LinkedList<>();

    public AlarmConfigCommandHandler() {
        objParser.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // Unknown JSON fields are skipped, so a payload with extra properties still parses;
        // FAIL_ON_EMPTY_BEANS affects only serialization, which this handler never performs.
        objParser.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        // Limit 2 splits at the first colon only, so the payload may hold colons: "x:a:b" gives
        // ["x", "a:b"]. The text before the colon is not used.
        String[] array = param.split(":", 2);

        if (array.length != 2) {
            logger.info("Error format {}", param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        String compressStr = array[1];
        try (ByteArrayInputStream byteStream = new ByteArrayInputStream(compressStr.getBytes(StandardCharsets.UTF_8));
            GZIPInputStream gzipStream = new GZIPInputStream(new Base64InputStream(byteStream))) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The whole stream is inflated before parsing; corrupt Base64 or gzip data surfaces
            // here as an IOException and fails the response below.
            IOUtils.copy(gzipStream, output);

            String result = output.toString(StandardCharsets.UTF_8.toString());
            ThresholdAlarmConfig config = objParser.readValue(result, ThresholdAlarmConfig.class);

            logger.debug("Get new config {}", config);

            // Watchers run synchronously on the caller's thread; a runtime exception from one is
            // not caught here, so the watchers after it are not called.
            for (IAlarmConfigWatcher watcher: configWatchers) {
                watcher.alarmConfigChange(config);
            }

            MaintenanceActionResponseSupport.setSuccess(response);
        } catch (IOException e) {
            logger.info("Error when parse config {}", param, e);
            MaintenanceActionResponseSupport.setFailed(response);
        }
    }

    public List<IAlarmConfigWatcher> getConfigWatchers() {
        return configWatchers;
    }

    public void setConfigWatchers(List<IAlarmConfigWatcher> configWatchers) {
        this.configWatchers = configWatchers;
    }
}
