/*
 * Command-line entry point that parses the options, chooses Spring profiles through the
 * spring.profiles.active system property, and then builds the Spring context from
 * controller-context.xml. main first reads controller-private.properties to pick the persistence
 * profile. Upgrade mode needs persistence plus user, password, output file and operation type
 * options, and their values are copied into system properties before the context starts. A plain
 * start builds the context without the upgrade profile; with neither option the help text is
 * printed and the process exits with -1. The static ctx holds the running context, while the
 * Spring-managed instance logs the REST address after injection and a stop message on destruction.
 */
package com.huawei.bigdata.om.controller.bootstrap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;
import org.wcc.framework.log.AppLogger;

/**
 * This class is responsible for executing controller service.
 * It uses Spring to create Service and configure the application.
 */
@Service
public class ControllerService {

    /**
     * Profile names written into spring.profiles.active; checkAndEnablePersistence picks one of
     * the persistence pair, and upgrade mode joins the enabled one with the upgrade profile as a
     * comma-separated list.
     */
    public static final String PROFILE_PERSISTENCE_ENABLED = "persistence-enabled";

    public static final String PROFILE_PERSISTENCE_DISABLED = "persistence-disabled";

    public static final String PROFILE_UPGRADE_MODE = "controller-upgrade-mode";
    
    /**
     * System property keys that enableSelectiveUpgradeIfApplicable fills from command-line values
     * before the context is built, so beans created in upgrade mode can read them.
     */
    public static final String PROPERTY_UPGRADE_SELECTED_NODE_FILE = "nodeagent.upgrade.selectedNodeFile";
    
    public static final String PROPERTY_UPGRADE_USER = "nodeagent.upgrade.user";
    
    public static final String PROPERTY_UPGRADE_PASSWORD = "nodeagent.upgrade.password";
    
    public static final String PROPERTY_UPGRADE_OUTPUT_FILE = "nodeagent.upgrade.outputFile";
    
    public static final String PROPERTY_UPGRADE_OPERATION_TYPE = "nodeagent.operation.type";
    
    /**
     * Set by launchService; volatile so that other threads reading this static field see the
     * assigned context.
     */
    public static volatile AbstractApplicationContext ctx;
    
    private static final Logger LOG = LoggerFactory.getLogger(ControllerService.class);

    private static final String LOG4J_FILE = "log4j.properties";
    
    /**
     * Poll period in milliseconds passed to configureAndWatch; 3000 means the file is re-checked
     * every 3 seconds.
     */
    private static final long LOG4J_MONITOR_TIME = 3000;
    
    private static final CommandLineParser COMMAND_LINE_PARSER = new GnuParser();

    /**
     * Shared option set that parseCommandLine fills; main also hands it to the help printer, which
     * works because parsing always runs first.
     */
    private static final Options COMMAND_LINE_OPTIONS = new Options();


    private static final Option START;
    /**
     * block to initialize <code>START</code> option.
     */
    static {
        // OptionBuilder keeps its settings in static state until create is called, so each block's
        // calls must stay together and end with create; start takes no argument.
        OptionBuilder.withDescription("Starts Controller Service");
        START = OptionBuilder.create("start");
    }

    private static final Option UPGRADE;
    /**
     * block to initialize <code>UPGRADE</code> option.
     */
    static {
        OptionBuilder.withDescription("Starts Controller Service in upgrade mode and upgrades all registered Node Agents. If <selectedNodeFile> is supplied only specified nodes are upgraded.");
        // The argument is optional: -upgrade alone means a full upgrade, and a value is taken as
        // the selected node file.
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withArgName("selectedNodeFile");
        UPGRADE = OptionBuilder.create("upgrade");
    }

    private static final Option USER;
    /**
     * block to initialize <code>USER</code> option.
     */
    static {
        // The argument is declared optional here, but main requires the option to be present and
        // enableSelectiveUpgradeIfApplicable exits if its value is empty.
        OptionBuilder.withDescription("The user whose id is zero is used to upgrade node agent.");
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withArgName("upgradeUser");
        USER = OptionBuilder.create("user");
    }
    
    private static final Option PASSWORD;
    /**
     * block to initialize <code>PASSWORD</code> option.
     */
    static {
        OptionBuilder.withDescription("The password is used to upgrade node agent.");
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withArgName("upgPassword");
        PASSWORD = OptionBuilder.create("password");
    }

    private static final Option OUTPUT_FILE;
    /**
     * block to initialize <code>OUTPUT_FILE</code> option.
     */
    static {
        OptionBuilder.withDescription("The output file is used to write the result of updating node agent.");
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withArgName("outputFile");
        OUTPUT_FILE = OptionBuilder.create("file");
    }

    private static final Option OPERATION_TYPE;
    /**
     * block to initialize <code>OPERATION_TYPE</code> option.
     */
    static {
        OptionBuilder.withDescription("The operation type for the upgrade or rollback.");
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withArgName("upgradeOperationType");
        OPERATION_TYPE = OptionBuilder.create("operationType");
    }
    
    /**
     * Required injection, so building the context fails if no JAXRSServerFactoryBean bean exists.
     */
    @Autowired(required = true)
    private JAXRSServerFactoryBean restServerFactoryBean;

    public static void main(final String[] args) throws ParseException {
        AppLogger.getInstance(ControllerService.class);
        CommandLine cmdLine = parseCommandLine(args);
        // Both flags may be set; upgrade is tested first and wins.
        boolean doStart = cmdLine.hasOption(START.getOpt());
        boolean doUpgrade = cmdLine.hasOption(UPGRADE.getOpt());

        // Runs before either launch path so a profile is already set when the context is created;
        // launchServiceInUpgradeMode later replaces the value.
        boolean persistedEnabled = checkAndEnablePersistence();
        if (doUpgrade) {
            if (!persistedEnabled) {
                LOG.info("Controller can't be started in Upgrade mode if persistence is not enabled.");
                // Exit codes used here: -2 for an unmet upgrade requirement, -3 when a normal
                // start throws, -1 when no action option is given.
                System.exit(-2);
            } else {
                // These checks only test that each option is present; empty values are caught
                // later in enableSelectiveUpgradeIfApplicable.
                if (!cmdLine.hasOption(USER.getOpt())) {
                    LOG.info("Controller can't upgrade node agent without the user name.");
                    System.exit(-2);
                }
                if (!cmdLine.hasOption(PASSWORD.getOpt())) {
                    LOG.info("Controller can't upgrade node agent without the password.");
                    System.exit(-2);
                }
                if (!cmdLine.hasOption(OUTPUT_FILE.getOpt())) {
                    LOG.info("Controller can't upgrade node agent without the output file.");
                    System.exit(-2);
                }
                if (!cmdLine.hasOption(OPERATION_TYPE.getOpt())) {
                    LOG.info("Controller can't upgrade node agent without the operation type.");
                    System.exit(-2);
                }
                // Values must become system properties before the context starts, since beans
                // created during the launch read them.
                enableSelectiveUpgradeIfApplicable(cmdLine);
                launchServiceInUpgradeMode();
            }
        } else if (doStart) {
            // Only the start path catches launch errors; an exception from the upgrade launch
            // leaves main uncaught.
            try {
                launchService();
            } catch (Exception e) {
                LOG.error("Controller can't be started.", e);
                System.exit(-3);
            }
        } else {
            HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp("ControllerService", COMMAND_LINE_OPTIONS, true);
            System.exit(-1);
        }
        
        // add log4j dynamic update start here 
        log4jDynamicUpdate();
    }
    
    /**
     * Finds log4j.properties through the class loader and hands its path to
     * PropertyConfigurator.configureAndWatch, which re-reads the file every LOG4J_MONITOR_TIME
     * milliseconds; a missing loader or resource is logged and watching is skipped.
     */
    private static void log4jDynamicUpdate() {

        // get log4j.properties file path
        ClassLoader load = ControllerService.class.getClassLoader();
        if (null == load) {
            LOG.error("Fail to get class loader");
            return;
        }
        
        URL log4jUrl = load.getResource(LOG4J_FILE);
        if (null == log4jUrl) {
            LOG.error("Fail to get log4j resource");
            return;
        }
        
        // getFile returns the path part of the URL, which configureAndWatch then treats as a
        // file-system path.
        String log4jPath = log4jUrl.getFile();

        // Set log4j dynamic update
        PropertyConfigurator.configureAndWatch(log4jPath, LOG4J_MONITOR_TIME);
        LOG.info("Success to set log4j dynamic Update");
    }

    /**
     * Attempts to read the value of <code>database.persistence.enabled</code> from <tt>controller-private.properties</tt>.
     * If found, enables persistence for the controller using Spring Profiles.
     */
    private static boolean checkAndEnablePersistence() {
        // Starts false, so a missing file, missing key or read error all lead to the disabled
        // profile; Boolean.parseBoolean is true only for "true" in any case, so "yes" counts as
        // false.
        boolean persistenceEnabled = false;

        Properties controllerProperties = new Properties();
        InputStream resourceAsStream = null;
        try {
            // getResourceAsStream returns null when the file is absent, leaving the properties
            // empty and the flag lookup null.
            resourceAsStream = ControllerService.class.getClassLoader().getResourceAsStream("controller-private.properties");
            if (null != resourceAsStream) {
                controllerProperties.load(resourceAsStream);
            }

            String persistenceFlag = (String) controllerProperties.get("database.persistence.enabled");
            if (null != persistenceFlag) {
                persistenceEnabled = Boolean.parseBoolean(persistenceFlag);
            }
        } catch (FileNotFoundException e) {
            LOG.error("Could not find controller-private.properties...");
        } catch (IOException e) {
            LOG.error("Error reading controller-private.properties...", e);
        } finally {
            // closeQuietly accepts a null stream, covering the case where the resource was not
            // found.
            IOUtils.closeQuietly(resourceAsStream);
        }

        if (persistenceEnabled) {
            setProfile(PROFILE_PERSISTENCE_ENABLED);
        } else {
            setProfile(PROFILE_PERSISTENCE_DISABLED);
        }
        return persistenceEnabled;
    }

    private static void setProfile(String profile) {
        // Each call replaces the previous value, and it only matters if made before the context is
        // created.
        System.setProperty("spring.profiles.active", profile);
    }

    @SuppressWarnings("resource")
    private static void launchService() {
        LOG.warn("Starting Controller Service...");
        // Creating the context loads and wires the beans at once; registerShutdownHook makes JVM
        // shutdown close it, which triggers the @PreDestroy method.
        ctx = new ClassPathXmlApplicationContext("controller-context.xml");
        ctx.registerShutdownHook();

    }

    private static void launchServiceInUpgradeMode() {
        // Produces "persistence-enabled,controller-upgrade-mode", activating both profiles
        // together.
        setProfile(PROFILE_PERSISTENCE_ENABLED + "," + PROFILE_UPGRADE_MODE);
        launchService();
    }

    private static void enableSelectiveUpgradeIfApplicable(final CommandLine cmdLine) {
        // getOptionValue gives null when -upgrade has no argument; StringUtils.isEmpty treats null
        // and "" alike, so both mean a full upgrade.
        String selectedNodeFile = cmdLine.getOptionValue(UPGRADE.getOpt());
        if (StringUtils.isEmpty(selectedNodeFile)) {
            LOG.info("<selectedNodeFile> commandline argument is not specified Considering as full upgrade.");
        } else {
            LOG.info("<selectedNodeFile> commandline argument has value {}", selectedNodeFile);
            System.setProperty(PROPERTY_UPGRADE_SELECTED_NODE_FILE, selectedNodeFile);
        }
        
        String upgradeUser = cmdLine.getOptionValue(USER.getOpt());
        if (StringUtils.isEmpty(upgradeUser)) {
            LOG.info("Upgrade user is empty. Please specify it and retry.");;
            System.exit(-2);
        }else{
            LOG.info("<upgradeUser> commandline argument is {}",upgradeUser);
            System.setProperty(PROPERTY_UPGRADE_USER,upgradeUser);
        }
        
        String upgradePassword = cmdLine.getOptionValue(PASSWORD.getOpt());
        // An empty password stops the process only when the user is exactly "root"; for another
        // user with no password value the property stays unset, while an empty string is still
        // stored.
        if (StringUtils.isEmpty(upgradePassword)&&"root".equals(upgradeUser)) {
            LOG.info("Upgrade password is empty. Please specify it and retry.");;
            System.exit(-2);
        }else if (upgradePassword != null) {
            System.setProperty(PROPERTY_UPGRADE_PASSWORD,upgradePassword);
        }
        
        // The output file and operation type have no such exception: an empty value of either
        // exits with -2.
        String outputFile = cmdLine.getOptionValue(OUTPUT_FILE.getOpt());
        if (StringUtils.isEmpty(outputFile)) {
            LOG.info("Output file is empty. Please specify it and retry.");;
            System.exit(-2);
        }else{
            System.setProperty(PROPERTY_UPGRADE_OUTPUT_FILE,outputFile);
        }
        
        String operationType = cmdLine.getOptionValue(OPERATION_TYPE.getOpt());
        if (StringUtils.isEmpty(operationType)) {
            LOG.info("The operation type is empty. Please specify it and retry.");;
            System.exit(-2);
        }else{
            System.setProperty(PROPERTY_UPGRADE_OPERATION_TYPE,operationType);
        }
        
    }

    /**
     * Print start messages after every assembly of user-controlled beans is completed.
     */
    @PostConstruct
    protected void bootControllerService() {
        // Logs the address only when the factory bean was injected.
        if (restServerFactoryBean != null) {
            LOG.warn("Running Controller Service at " + restServerFactoryBean.getAddress());
        }
    }

    /**
     * Prints Controller Service termination messages before destruction of the application.
     */
    @PreDestroy
    protected void shutdownControllerService() {
        LOG.warn("Stopped Controller Service.");
    }

    /**
     * Adds all six options before parsing; an unknown option makes GnuParser throw ParseException,
     * which main passes on to its caller.
     */
    private static CommandLine parseCommandLine(final String[] args) throws ParseException {
        COMMAND_LINE_OPTIONS.addOption(START);
        COMMAND_LINE_OPTIONS.addOption(UPGRADE);
        COMMAND_LINE_OPTIONS.addOption(USER);
        COMMAND_LINE_OPTIONS.addOption(PASSWORD);
        COMMAND_LINE_OPTIONS.addOption(OUTPUT_FILE);
        COMMAND_LINE_OPTIONS.addOption(OPERATION_TYPE);
        return COMMAND_LINE_PARSER.parse(COMMAND_LINE_OPTIONS, args);
    }
}
