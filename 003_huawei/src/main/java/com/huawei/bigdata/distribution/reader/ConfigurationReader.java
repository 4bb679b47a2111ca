/*
 * Loads a node setup XML file into a NodeSetup model, then edits the channel parameters of the
 * model's actions in place. reloadConfiguration runs the pipeline: JAXB unmarshalling, then global
 * parameters taken from Spring placeholder properties, then token replacement in each action
 * channel's parameters and each command's executable script. getTask and the set and delete
 * methods all work on that model, so a successful reload must come first. With prototype scope,
 * each Spring lookup gets its own reader and its own model.
 */
package com.huawei.bigdata.distribution.reader;

import com.huawei.bigdata.distribution.channel.util.TokenReplacer;
import com.huawei.bigdata.distribution.reader.model.Action;
import com.huawei.bigdata.distribution.reader.model.ActionChannel;
import com.huawei.bigdata.distribution.reader.model.Command;
import com.huawei.bigdata.distribution.reader.model.NodeSetup;
import com.huawei.bigdata.distribution.reader.model.Task;
import com.huawei.bigdata.distribution.util.Constant;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.support.PropertiesLoaderSupport;
import org.springframework.stereotype.Component;

/**
 * Configuration Reader : Reads and stores all the parameters including those
 * for the task in nodesetup.xml
 * 
 */
@Component("configurationReader")
@Scope(value = "prototype")
public final class ConfigurationReader{
	private static final Logger LOG = LoggerFactory.getLogger(ConfigurationReader.class);

	private String nodesetupXmlLocation;
	
	@Autowired
	private ApplicationContext ctx;
	
	@Autowired
	private PropertyPlaceholderConfigurer propertyPlaceHolder;
	
	/**
	 * Properties whose keys start with this prefix become node setup parameters, named by the rest
	 * of the key.
	 */
	private static final String PREFIX = "controller.conf.channel.param.";
	/**
	 * Index where the parameter name starts, 30 for this prefix, so
	 * controller.conf.channel.param.X yields X.
	 */
	private static final int POSTFIX_START = PREFIX.length();
	
	private static final QName SSH_USER = new QName(ActionChannel.ActionChannelParameters.SSH_USER.name());
	private static final QName SSH_PASSWORD = new QName(ActionChannel.ActionChannelParameters.SSH_PASSWORD.name());
	
	/**
	 * Null until reloadConfiguration completes, and getTask and the task methods dereference it.
	 */
	private NodeSetup nodeSetup = null;
	
	/**
	 * Reload nodesetup.xml and reinitialize the nodeSetup object.
	 * 
	 * @param confPath
	 *            : Path to nodesetup.xml file
	 * @return
	 * @throws JAXBException
	 */
	public NodeSetup reloadConfiguration(String confPath) throws JAXBException, IOException {
		nodesetupXmlLocation = confPath;
		LOG.info("Loading configuration from classpath resouce {}.", nodesetupXmlLocation);
		NodeSetup nodeSetupReloaded = reload();
		NodeSetup current;
		// Parsing and evaluation finish before the lock is taken, so only the field swap happens
		// while it is held.
		synchronized(this) {
			nodeSetup = nodeSetupReloaded;
			current = nodeSetup;
		}
		return current;
	}

	/**
	 * @return Parameters from nodesetup.xml file. 
	 */
	public NodeSetup getConfiguration() {
		return nodeSetup;
	}

	/**
	 * Reload resources.
	 * 
	 * @return
	 * @throws JAXBException
	 */
	private NodeSetup reload() throws JAXBException, IOException {
		return evaluateParameters(read(nodesetupXmlLocation));
	}
	
	/**
	 * Populates parameters, does the token replacement and creates executable scripts.
	 * 
	 * @param ns
	 * @return
	 */
	private NodeSetup evaluateParameters(NodeSetup ns) {
		
		// Runs first so that property-derived parameters exist, and override XML parameters of the
		// same name, before any token is resolved.
		populateParametersFromProperties(ns);
		
		for (Task t : ns.getTasks()) {
			for (Action a : t.getActions()) {
				ActionChannel ac = a.getActionChannel();
				// Channel parameter values get their tokens replaced using the node setup's global
				// parameters as token values.
				ac.setParams(doTokenReplacement(ac.getParams(), ns.getParams()));
				for (Command c : a.getCommands()) {
					createExecutableScripts(c, ns);
				}
			}
		}
		return ns;
	}
	
	private NodeSetup populateParametersFromProperties(NodeSetup ns) {
		Properties loadedProperties = getGlobalProperties();
		// A null result means the reflective call failed, and loading goes on with only the XML
		// parameters.
		if(loadedProperties == null) {
			LOG.warn("Skipping populating parameter from properties in channel.xml due to an error to fetch properties itself.");
			return ns;
		}
		Set<Object> keySet = loadedProperties.keySet();
		for (Object keyObject : keySet) {
			String key = keyObject.toString();
			if(key.startsWith(PREFIX)) {
				QName param = new QName(key.substring(POSTFIX_START));
				ns.getParams().put(param, StringUtils.trimToEmpty(loadedProperties.getProperty(key)));
				LOG.info("Populated parameter {} from properties using key to channel.xml", param);
			}
		}
		return ns;
	}

	private Properties getGlobalProperties() {
		try {
			// mergeProperties is protected in PropertiesLoaderSupport, so it is reached by
			// reflection to collect the placeholder configurer's merged properties.
			Method m = PropertiesLoaderSupport.class.getDeclaredMethod("mergeProperties");
			m.setAccessible(true);
			return (Properties)m.invoke(propertyPlaceHolder, (Object[])null);
		} catch (Exception e) {
			LOG.error("Error while fetching reference to global properites : {} ", e);
			return null;
		}
	}

	/**
	 * Creates executable script by replacing the placeholders with the given
	 * values.
	 * 
	 * @param c
	 * @param ns
	 */
	private static void createExecutableScripts(Command c, NodeSetup ns) {
		c.setExecutableScript(TokenReplacer.replaceTokens(c.getScript(),
				ns.getParams()));
		// Recurses along the fallback chain so each fallback command also gets an executable
		// script. The chain stops at a command with no ifFail or no fallback.
		if (c.getIfFail() != null && c.getIfFail().fallback != null) {
			createExecutableScripts(c.getIfFail().fallback, ns);
		}
	}

	/**
	 * Replacing the placeholders with the given values.
	 * 
	 * @param target
	 * @param tokens
	 * @return
	 */
	private static HashMap<QName, String> doTokenReplacement(
			HashMap<QName, String> target, HashMap<QName, String> tokens) {
		// Putting a value under a key that is already present is not a structural change to a
		// HashMap, so updating entries during iteration does not throw. The same map is returned.
		for (Map.Entry<QName, String> entry : target.entrySet()) {
			target.put(
					entry.getKey(),
					TokenReplacer.replaceTokens(entry.getValue(), tokens));
		}
		return target;
	}

	/**
	 * Parse XML into objects.
	 * 
	 * @param fileLocation
	 * @return
	 * @throws JAXBException
	 */
	private NodeSetup read(String fileLocation) throws JAXBException,
			IOException {
		JAXBContext context = JAXBContext.newInstance(NodeSetup.class);
		Unmarshaller um = context.createUnmarshaller();
		// The location is resolved through the application context, and getFile needs it to map to
		// a file on the file system.
		return (NodeSetup) um.unmarshal(ctx.getResource(fileLocation)
				.getFile());
	}
	
	/**
	 * @param taskId
	 *            Id of the task to be searched.
	 * @return Task corresponding to the id.
	 */
	public Task getTask(String taskId) {
		// Linear search by exact id. An unknown id throws IllegalArgumentException instead of
		// returning null.
		for (Task t : nodeSetup.getTasks()) {
			if (taskId.equals(t.getId())) {
				LOG.info("Found {} actions for task {}",
						t.getActions().size(), taskId);
				return t;
			}
		}
		throw new IllegalArgumentException(
				"Invalid channel.xml configuration file. Missing Task with id "
						+ taskId);
	}
	
	/**
	 * Puts the credentials into every action of the task and replaces any earlier values. They are
	 * not passed through token replacement here.
	 */
	public void setTaskUserNameAndPassword(String taskId, String userName, String password) {
		ArrayList<Action> actions = getTask(taskId).getActions();
		for (Action action : actions) {
			action.getActionChannel().getParams().put(SSH_USER, userName);
			action.getActionChannel().getParams().put(SSH_PASSWORD, password);
		}
	}
	
	public void deleteAllTaskUserNameAndPassword() {
		for (Task t : nodeSetup.getTasks()) {
			String taskId= t.getId();
			this.deleteTaskParam(taskId, SSH_USER);
			this.deleteTaskParam(taskId, SSH_PASSWORD);
			
		}
	}
	
	public void setTaskParam(String taskId, QName qName, String value) {
		ArrayList<Action> actions = getTask(taskId).getActions();
		for (Action action : actions) {
			action.getActionChannel().getParams().put(qName, value);
		}
	}
	
	public void deleteTaskParam(String taskId, QName qName) {
		ArrayList<Action> actions = getTask(taskId).getActions();
		for (Action action : actions) {
			action.getActionChannel().getParams().remove(qName);
		}
	}
	
	/**
	 * Stores the address under the shared constant key in each action's channel parameters, as
	 * setTaskParam does with a fixed name.
	 */
	public void setActiveStandbyOMSIP(String taskId, String omsIP) {
		ArrayList<Action> actions = getTask(taskId).getActions();
		for (Action action : actions) {
			action.getActionChannel().getParams().put(Constant.IS_ACTIVE_OR_STANDBY_QNAME, omsIP);
		}
	}

	@Override
	public String toString() {
		return "NodeSetupConfigurationReader [nodesetupXmlLocation="
				+ nodesetupXmlLocation + "]";
	}
	

}
