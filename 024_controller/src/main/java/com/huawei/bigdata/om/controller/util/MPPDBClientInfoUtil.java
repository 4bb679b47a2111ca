/*
 * Reads MPPDB settings out of a cluster's configuration tree and shapes MPPDB client records for
 * queries. getMPPDBRoleConfigurations walks the cluster configurations to the MPPDB component and
 * its MPPDBServer role. The other lookups take that role data and scan each role instance's
 * definitions by name. getNode uses the same role data to pick a coordinator node, page slices a
 * record list by offset and limit, and constructResource joins strings into one resource value.
 * All methods are static and keep no state between calls.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.persistence.entities.MPPDBClientInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MPPDB Client Information Record Table Operation Tool Class
 */
public class MPPDBClientInfoUtil {

    private static final Logger LOG = LoggerFactory.getLogger(MPPDBClientInfoUtil.class);

    private static final String MPPDB_COMPONENT_NAME = "MPPDB";

    private static final String MPPDB_SERVER_ROLE_NAME = "MPPDBServer";

    private static final String MPPDB_COO_NUMBER = "mppdb.coo.number";

    private static final String MPP_SOFTWARE_PATH = "MPP_SOFTWARE_PATH";

    private static final String MPPDB_GET_CLIENT_INFO_SHELL_SCRIPT = "mppdb.getclientinfo.shell.script";

    /**
     * Get config value by given config name
     */
    public static String getMPPDBConfig(RoleConfigurations mppdbServerConfig, String configString) {
        // A null role configuration yields null rather than an error, so a null result from
        // getMPPDBRoleConfigurations can be passed straight in.
        if (mppdbServerConfig == null) {
            return null;
        }
        List<RoleInstanceConfiguration> instanceConfigurations = mppdbServerConfig.getChildren();
        // Instances are scanned in list order and the first definition whose name matches wins. If
        // several instances carry the name, the earliest instance's value is returned; no match
        // gives null.
        for (RoleInstanceConfiguration instanceConfiguration : instanceConfigurations) {
            List<ConfigurationDefinition> configurationDefinitions = instanceConfiguration.getConfigurations();
            for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
                String configName = configurationDefinition.getName();
                if (configString.equals(configName)) {
                    return configurationDefinition.getValue();
                }
            }
        }
        return null;
    }

    /**
     * obtain the mppdb installation path
     */
    public static String getMPPDBInstallHome(RoleConfigurations mppdbServerConfig) {
        return getMPPDBConfig(mppdbServerConfig, MPP_SOFTWARE_PATH);
    }

    /**
     * Get MPPDB client information collection script
     */
    public static String getMPPDBClientCollectScript(Cluster cluster) {
        // A missing configuration summary, MPPDB component or MPPDBServer role gives null here as
        // well.
        RoleConfigurations mppdbServerConfig = getMPPDBRoleConfigurations(cluster);
        if (mppdbServerConfig != null) {
            return getMPPDBConfig(mppdbServerConfig, MPPDB_GET_CLIENT_INFO_SHELL_SCRIPT);
        }
        return null;
    }

    /**
     * Determine whether the cluster is an MPPDB cluster
     */
    public static boolean isMPPDBCluster(Cluster cluster) {
        ConfigurationsSummary configurationsSummary = cluster.getConfigurations();
        if (configurationsSummary == null) {
            LOG.warn("getConfigurations empty");
            return false;
        } else {
            // Only component names are compared: a cluster counts as MPPDB as soon as any
            // component is named exactly MPPDB, whether or not it has an MPPDBServer role.
            List<ComponentConfigurations> componentConfigurations = configurationsSummary.getComponents();
            for (ComponentConfigurations configurations : componentConfigurations) {
                if (MPPDB_COMPONENT_NAME.equals(configurations.getComponentName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get MPPDB coordinate node
     */
    public static Node getNode(Cluster cluster, RoleConfigurations mppdbServerConfig) {
        List<Node> nodes = cluster.getNodeInfos();
        // An empty node list returns null before the configuration is read; with nodes present,
        // every path that finds no coordinator falls back to the first node.
        if (nodes.isEmpty()) {
            LOG.info("nodes is empty");
            return null;
        }
        if (mppdbServerConfig == null) {
            LOG.info("no config set");
            return nodes.get(0);
        }
        List<RoleInstanceConfiguration> instanceConfigurations = mppdbServerConfig.getChildren();
        for (RoleInstanceConfiguration instanceConfiguration : instanceConfigurations) {
            Node node = instanceConfiguration.getNode();
            List<ConfigurationDefinition> configurationDefinitions = instanceConfiguration.getConfigurations();
            for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
                String configName = configurationDefinition.getName();
                // The coordinator is the first instance whose mppdb.coo.number parses to a nonzero
                // integer, so "1" or "-1" selects it and "0" does not. A non-numeric value makes
                // parseInt throw NumberFormatException out of this method.
                if (MPPDB_COO_NUMBER.equals(configName) && (Integer.parseInt(configurationDefinition.getValue()) != 0)) {
                    LOG.info("coordinate node is :{}", node.getName());
                    return node;
                }
            }
        }
        return nodes.get(0);
    }

    /**
     * get MPPDB role configuration
     */
    public static RoleConfigurations getMPPDBRoleConfigurations(Cluster cluster) {
        ConfigurationsSummary configurationsSummary = cluster.getConfigurations();
        if (configurationsSummary == null) {
            LOG.info("getMPPDBRoleConfigurations: configurationsSummary is null.");
            return null;
        }
        ComponentConfigurations mppdbConfig = null;
        List<ComponentConfigurations> components = configurationsSummary.getComponents();
        // The search stops at the first component named MPPDB.
        for (ComponentConfigurations component : components) {
            String componentName = component.getComponentName();
            if (MPPDB_COMPONENT_NAME.equals(componentName)) {
                mppdbConfig = component;
                break;
            }
        }
        RoleConfigurations mppdbServer = null;
        if (mppdbConfig != null) {
            List<RoleConfigurations> roles = mppdbConfig.getChildren();
            // There is no break here, so if several roles are named MPPDBServer, the last one in
            // the list is returned.
            for (RoleConfigurations role : roles) {
                String roleName = role.getRoleName();
                if (MPPDB_SERVER_ROLE_NAME.equals(roleName)) {
                    mppdbServer = role;
                }
            }
        }
        return mppdbServer;
    }

    /**
     * Paging
     */
    public static List<MPPDBClientInfoEntity> page(List<MPPDBClientInfoEntity> mppdbClientInfoEntities,
        MPPDBClientQueryCondition mppdbClientQueryCondition) {
        int limit = mppdbClientQueryCondition.getLimit();
        int offset = mppdbClientQueryCondition.getOffset();
        // A limit of 0 together with an offset of 0 means no paging and returns the input list
        // itself.
        if (limit == 0 && offset == 0) {
            return mppdbClientInfoEntities;
        } else {
            List<MPPDBClientInfoEntity> mppdbClientInfoEntityList = new ArrayList<>();
            // A negative offset or limit gives an empty list.
            if (offset >= 0 && limit >= 0) {
                int totalSize = mppdbClientInfoEntities.size();
                if (totalSize > offset) {
                    // subList returns views of the input list, not copies. With 10 records, offset
                    // 8 and limit 5 give elements 8 and 9, since only 2 remain and the limit cut
                    // is skipped; offset 2 and limit 3 give elements 2 to 4. A limit of 0 with an
                    // offset above 0 gives an empty list, and an offset at or past the size also
                    // gives an empty list.
                    mppdbClientInfoEntityList = mppdbClientInfoEntities.subList(offset, totalSize);
                    if (mppdbClientInfoEntityList.size() >= limit) {
                        mppdbClientInfoEntityList = mppdbClientInfoEntityList.subList(0, limit);
                    }
                }
                return mppdbClientInfoEntityList;
            } else {
                return mppdbClientInfoEntityList;
            }
        }
    }

    /**
     * Constructed visit resource
     *
     * @param resources persistent record information
     */
    public static String constructResource(String[] resources) {
        // Every element except the last is appended with a trailing semicolon, skipping nulls, and
        // the last element is wrapped between two NUMBER_SIGN values. For {"a", null, "b", "c"}
        // the result is "a;b;" followed by the sign, "c" and the sign again. An empty array throws
        // ArrayIndexOutOfBoundsException at the last-element index.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < resources.length - 1; i++) {
            String temp = resources[i];
            if (temp != null) {
                builder.append(resources[i]).append(";");
            }
        }
        builder.append(SignEnum.NUMBER_SIGN.getValue())
            .append(resources[resources.length - 1])
            .append(SignEnum.NUMBER_SIGN.getValue());
        return builder.toString();
    }
}
