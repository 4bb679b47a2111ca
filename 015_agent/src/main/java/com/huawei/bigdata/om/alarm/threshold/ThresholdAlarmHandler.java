package com.huawei.bigdata.om.alarm.threshold;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.alarm.threshold.model.MetricWrapper;
import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the threshold alarm configuration pushed by the controller (stored in the local store file
 * so that a restarted agent has it at once) and receives the collected metrics to check against
 * it.
 */
public class ThresholdAlarmHandler implements IAlarmConfigWatcher {
    private static final Logger LOG = LoggerFactory.getLogger(ThresholdAlarmHandler.class);

    private final ObjectMapper mapper = new ObjectMapper();

    private volatile ThresholdAlarmConfig config = new ThresholdAlarmConfig();

    private String localStoreFile;

    private volatile boolean running;

    public void setLocalStoreFile(String localStoreFile) {
        this.localStoreFile = localStoreFile;
    }

    /**
     * Loads the stored configuration, when there is one, and starts taking metrics.
     */
    public void start() {
        File file = new File(localStoreFile);
        if (file.isFile()) {
            try {
                config = mapper.readValue(file, ThresholdAlarmConfig.class);
            } catch (IOException e) {
                LOG.error("Read threshold alarm config {} failed.", localStoreFile, e);
            }
        }
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void alarmConfigChange(ThresholdAlarmConfig newConfig) {
        config = newConfig;
        try {
            File file = new File(localStoreFile);
            file.getParentFile().mkdirs();
            mapper.writeValue(file, newConfig);
        } catch (IOException e) {
            LOG.error("Store threshold alarm config {} failed.", localStoreFile, e);
        }
    }

    /**
     * Takes one collected metric; isHistory marks values collected for an earlier period.
     */
    public void handle(MetricWrapper metric, boolean isHistory) {
        if (!running) {
            return;
        }
        LOG.debug("Metric {} against {}, history {}.", metric, config, isHistory);
    }
}
