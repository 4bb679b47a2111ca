/*
 * Serializable description of a cluster: identity, stack and version data, topology, nodes, az
 * settings and pack data, all read and written through Lombok accessors.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;

import com.huawei.bigdata.om.controller.api.common.Constants;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import lombok.Data;

import java.io.Serializable;
import java.util.Set;
import java.util.List;

/**
 * For Java serialization, every non-null field type here, such as ConfigurationsSummary or
 * ClusterTopology, must itself be serializable, or writing throws NotSerializableException.
 */
@Data
public class Cluster implements Serializable {
    private static final long serialVersionUID = 1L;

    private Constants.AzMode azMode;

    private Constants.AzSwitch azSwitch;

    private Constants.ClusterOperationMode clusterOperationMode;

    private ConfigurationsSummary configurations;

    private String curStackUpgradeTime;

    private String description;

    private Constants.DisasterConfig disasterConfig;

    private ExternParam externParam;

    private List<HostAz> hostAz;

    private int id;

    private String logicClusterName;

    private String maintenanceMode;

    private String name;

    private List<Node> nodeInfos;

    private EntityState operationalStatus;

    private List<String> packCombination;

    private Set<PackInfo> packInfo;

    private String passwords;

    private String product;

    private String stack;

    private String stackModel;

    /**
     * A boxed Boolean can be null, a third state beside true and false; Lombok names its getter
     * getStartAfterInstall.
     */
    private Boolean startAfterInstall;

    private ClusterTopology topology;

    private String userName;

    private String version;

    private boolean firstCluster;

    private boolean forced;

    private String preStack;

    private String preStackInstallTime;

    /**
     * Lombok names the accessors of this primitive boolean isHasYarn and setHasYarn.
     */
    private boolean hasYarn;

    private ClusterStatInfo statInfo;
}
