/*
 * Serializable request pairing configurations to merge with configurations to delete, plus a
 * fastMode flag.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class OperationConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    private ConfigurationsSummary deleteConfigurations;

    private ConfigurationsSummary mergeConfigurations;

    private boolean fastMode;

    /**
     * The configurations to merge in (create) and to delete (remove); either may be null.
     */
    public OperationConfigurations(ConfigurationsSummary mergeConfigurations, ConfigurationsSummary deleteConfigurations) {
        // Arguments come merge first and delete second, the reverse of the field order; fastMode
        // stays false until it is set separately.
        this.mergeConfigurations = mergeConfigurations;
        this.deleteConfigurations = deleteConfigurations;
    }
}
