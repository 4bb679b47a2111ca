package com.huawei.bigdata.om.controller.agent.nodesetup.reader;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Action;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.ActionChannel;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetup;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.util.TokenReplacer;
import com.huawei.bigdata.om.controller.util.Constant;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.support.PropertiesLoaderSupport;
import org.springframework.stereotype.Service;

/**
 * Reads and parses nodesetup.xml using JAXB.
 * It also replaces parameters with values from the global properties.
 */
@Service
@Scope("prototype")
public final class NodeSetupConfigurationReader {
    private static final Logger LOG = LoggerFactory.getLogger(NodeSetupConfigurationReader.class);

    @Value("${controller.conf.nodesetup.xml.file}")
    private String nodesetupXmlLocation;

    @Autowired
    private ApplicationContext ctx;

    @Autowired
    private PropertyPlaceholderConfigurer propertyPlaceHolder;

    private static final String PREFIX = "controller.conf.nodesetup.param.";
    private static final int POSTFIX_START = PREFIX.length();

    private static final QName SSH_USER = new QName(ActionChannel.ActionChannelParameters.SSH_USER.name());
    private static final QName SSH_PASSWORD = new QName(ActionChannel.ActionChannelParameters.SSH_PASSWORD.name());

    private NodeSetup nodeSetup = null;

    @PostConstruct
    public NodeSetup reloadConfiguration() throws JAXBException, IOException {
        LOG.info("Loading configuration from classpath resouce {}", nodesetupXmlLocation);
        NodeSetup nodeSetupReloaded = reload();
        synchronized (this) {
            nodeSetup = nodeSetupReloaded;
            return nodeSetup;
        }
    }

    public NodeSetupConfigurationReader() {
        LOG.debug("New a single case mode conf");
    }

    public NodeSetup getConfiguration() {
        return nodeSetup;
    }

    /**
     * Read and evaluate parameters
     *
     * @return instance of {@link NodeSetup} populated from nodesetup.xml if everything goes correct
     */
    private NodeSetup reload() throws JAXBException, IOException {
        return evaluateParameters(read(nodesetupXmlLocation));
    }

    /**
     * Responsible for replacing tokens with proper value by reading parameters from global controller configuration
     */
    private NodeSetup evaluateParameters(NodeSetup ns) {

        // replace parameter from java properties
        ns = populateParametersFromProperties(ns);

        //for each configuration replace token using parameters from HashMap
        for (Task ta : ns.getTasks()) {
            for (Action a : ta.getActions()) {
                ActionChannel ac = a.getActionChannel();
                ac.setParams(doTokenReplacement(ac.getParams(), ns.getParams()));

                for (Command c : a.getCommands()) {
                    createExecutableScripts(c, ns);
                }
            }
        }
        return ns;
    }

    /*
     * Adds every global property whose key starts with PREFIX to the parameters of the node setup,
     * using the rest of the key as parameter name.
     */
    private NodeSetup populateParametersFromProperties(NodeSetup ns) {
        Properties loadedProperties = getGlobalProperties();
        if (loadedProperties == null) {
            LOG.warn("Skipping populating parameter from properties in nodesetup.xml due to an error to fetch properties itself.");
        } else {
            for (Object keyObject : loadedProperties.keySet()) {
                String key = keyObject.toString();
                if (key.startsWith(PREFIX)) {
                    QName param = new QName(key.substring(POSTFIX_START));
                    ns.getParams().put(param, StringUtils.trimToEmpty(loadedProperties.getProperty(key)));
                    LOG.info("Populated parameter {} from properties using key {} to nodesetup.xml", param, key);
                }
            }
        }
        return ns;
    }

    private Properties getGlobalProperties() {
        Properties properties = null;
        try {
            Method me = PropertiesLoaderSupport.class.getDeclaredMethod("mergeProperties");
            me.setAccessible(true);
            properties = (Properties) me.invoke(propertyPlaceHolder, (Object[]) null);
        } catch (Exception e) {
            LOG.error("Error while fetching reference to global properites : {} ", e);
        }
        return properties;
    }

    /**
     * Populates executableScript for given command an all its fallback. This is later used by various actionExecutors
     * mostly by SSHActionExecutor.
     */
    private static void createExecutableScripts(Command co, NodeSetup ns) {
        co.setExecutableScript(TokenReplacer.replaceTokens(co.getScript(), ns.getParams()));

        if (co.getIfFail() != null && co.getIfFail().fallback != null) {
            createExecutableScripts(co.getIfFail().fallback, ns);
        }
    }

    /**
     * replaces all values in input hashmap that look like {token} with intended value from token hashmap.
     * If a token is not found, it is left unchanged.
     */
    private static HashMap<QName, String> doTokenReplacement(HashMap<QName, String> target,
                                                             HashMap<QName, String> tokens) {
        for (Map.Entry<QName, String> entry : target.entrySet()) {
            target.put(entry.getKey(), TokenReplacer.replaceTokens(entry.getValue(), tokens));
        }

        return target;
    }

    /**
     * Reads the nodesetup.xml file using JAXB and return an instance of {@link NodeSetup}
     *
     * @param fileLocation location of nodesetup.xml
     * @return instance of {@link NodeSetup}
     */
    private NodeSetup read(String fileLocation) throws JAXBException, IOException {
        JAXBContext context = JAXBContext.newInstance(NodeSetup.class);
        Unmarshaller um = context.createUnmarshaller();

        return (NodeSetup) um.unmarshal(new File(ctx.getResource(fileLocation).getURL().getFile()));
    }

    /**
     * Returns Task for given ID.
     *
     * @param taskId of type {@link Task.Id}
     * @return {@link Task}
     */
    private Task getTask(Task.Id taskId) {
        for (Task ta : nodeSetup.getTasks()) {
            if (taskId.equals(ta.getId())) {
                LOG.info("Found {} actions for task {}", ta.getActions().size(), taskId);
                return ta;
            }
        }
        throw new IllegalArgumentException("Invalid nodesetup.xml configuration file. Missing Task with id "
                + taskId);
    }

    /**
     * Sets the OMSIP of active or standby for given Task Id.
     *
     * @param taskId of type {@link Task.Id}
     * @param omsIP of type {@link String}
     */
    public void setActiveStandbyOMSIP(Task.Id taskId, String omsIP) {
        final ArrayList<Action> actions = getTask(taskId).getActions();
        for (Action action : actions) {
            action.getActionChannel().getParams().put(Constant.IS_ACTIVE_OR_STANDBY_QNAME, omsIP);
        }
    }

    @Override
    public String toString() {
        return "NodeSetupConfigurationReader [nodesetupXmlLocation=" + nodesetupXmlLocation + "]";
    }
}
