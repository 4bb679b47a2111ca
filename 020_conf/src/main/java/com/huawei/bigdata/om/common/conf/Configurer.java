package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the configuration file of a config group. The agent, the controller and the backup
 * plug-ins look a configurer up in ConfigurerFactory by the group's format.
 */
public interface Configurer {
    /**
     * Writes the file of the config group into confDir.
     */
    void create(ConfigGroup config, File confDir) throws IOException;

    /**
     * Updates the file of the config group.
     */
    default void update(ConfigGroup config) throws IOException {
    }

    /**
     * Hands over the arguments of the action that writes the file.
     */
    default void setArgs(Map<String, Value> args) {
    }

    /**
     * Whether single values of an existing file can be changed through updateLive.
     */
    default boolean supportSingleItemUpdate() {
        return false;
    }

    /**
     * Changes the given values in the existing file of the config group in confDir.
     */
    default void updateLive(ConfigGroup configGroup, File confDir, Map<String, String> liveParamMap)
        throws Exception {
        throw new UnsupportedOperationException("Live update not supported.");
    }
}
