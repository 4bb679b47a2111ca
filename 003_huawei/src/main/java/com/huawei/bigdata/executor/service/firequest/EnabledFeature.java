package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A feature switched on in an install request (such as LakeFormation) and the configurations
 * it brings.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnabledFeature {
    private String name;

    private List<Configuration> config = new ArrayList<>();
}
