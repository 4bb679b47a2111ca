/*
 * Implements the node context as a Spring bean that gets its Configuration and ECSMetaHolder by
 * injection. After injection, init loads cluster info from a properties file. The working dir is
 * worked out from configuration on first use, and cloud metadata is fetched through the holder on
 * each request.
 */
package com.huawei.bigdata.om.agent;

import com.google.common.collect.Maps;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.IPModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class NodeContextImpl implements NodeContext {

    private static final Logger LOG = LoggerFactory.getLogger(NodeContextImpl.class);

    /**
     * Must be injected before init runs, because init reads the cluster info path from it.
     */
    @Autowired(required = true)
    private Configuration conf;

    private String naTmpDir;

    private NodeID nodeID;

    /**
     * A concurrent map handed out directly by getInstalledProcesses, so callers change this shared
     * map in place.
     */
    private Map<String, Process> processMap = new ConcurrentHashMap<>();

    /**
     * Stays null when the file in init cannot be read.
     */
    private Map<String, String> clusterInfo;

    /**
     * IPv4 until setIpModel is called.
     */
    private IPModel ipModel = IPModel.IPV4;

    @Autowired(required = true)
    private ECSMetaHolder ecsMetaHolder;

    @PostConstruct
    public void init() {
        // The path comes from the om.cluster.info.file.path key, with a fixed fallback. The file
        // is read in java.util.Properties key=value format.
        String clusterInfoFile = conf.getString("om.cluster.info.file.path", "/opt/mrs_clusterinfo");
        try (InputStream input = Files.newInputStream(Paths.get(clusterInfoFile))) {
            Properties prop = new Properties();
            prop.load(input);
            // Copies every string property into an immutable map.
            clusterInfo = Maps.fromProperties(prop);
        } catch (IOException e) {
            // The failure is logged and startup goes on, so getClusterInfo then returns null.
            LOG.error("failed to load cluster info.", e);
        }
    }

    @Override
    public NodeID getNodeID() {
        return nodeID;
    }

    @Override
    public Configuration getConfig() {
        return conf;
    }

    public void setConf(Configuration conf) {
        this.conf = conf;
    }

    @Override
    public void setNodeID(NodeID nodeID) {
        this.nodeID = nodeID;
    }

    @Override
    public synchronized String getNodeWorkingDir() {
        // Worked out once and kept. It is synchronized with the setter so a value set explicitly
        // is not replaced. Every "~" is replaced by the user home value, so "~/na" becomes that
        // home followed by "/na".
        if (null == naTmpDir) {
            naTmpDir = conf.getString(NodeAgentConstants.OM_NODEAGENT_TMP_WORKINGDIR,
                    NodeAgentConstants.DEFAULT_WORKING_DIR);
            naTmpDir = naTmpDir.replace("~", ConfigurationUtil.USER_HOME_VALUE);
        }
        return naTmpDir;
    }

    @Override
    public String getDataHomeDir() {
        return EnvUtil.getBigdataDataHome();
    }

    @Override
    public synchronized void setNodeWorkingDir(String naTmpDir) {
        this.naTmpDir = naTmpDir;
    }

    @Override
    public Map<String, Process> getInstalledProcesses() {
        return processMap;
    }

    @Override
    public Map<String, String> getClusterInfo() {
        return clusterInfo;
    }

    @Override
    public Map<String, String> getECSMeta() {
        // May trigger an HTTP fetch when the holder's cache is stale, and returns null if that
        // fetch fails.
        return ecsMetaHolder.getECSMetadata();
    }

    @Override
    public void setIpModel(IPModel ipModel) {
        this.ipModel = ipModel;
    }

    @Override
    public IPModel getIpModel() {
        return ipModel;
    }

}
