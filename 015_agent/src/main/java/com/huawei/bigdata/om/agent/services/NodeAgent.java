/*
 * Starts the node agent process and its sub-services. main parses the command line, where a
 * startMode option sets or clears the nodeagent.start.mode system property. It then logs a startup
 * banner, loads the Spring context named by contextXML and calls start on its NodeAgent bean.
 * start turns the configured node ID into a normalized ip@hostname and records it, together with
 * the IP model, in the shared NodeContext. It also publishes the node IP to HostAddressUtil,
 * starts each sub-service in a fixed order and then turns on log4j file watching. stop shuts the
 * sub-services down in its own fixed order.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.az.AZHealthService;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.pm.services.CoreDumpService;
import com.huawei.bigdata.om.agent.pm.services.HealthMonitorService;
import com.huawei.bigdata.om.agent.pm.services.NodeMetricsService;
import com.huawei.bigdata.om.agent.pm.services.OMMService;
import com.huawei.bigdata.om.agent.pm.services.OmaMonitorService;
import com.huawei.bigdata.om.agent.report.ReportService;
import com.huawei.bigdata.om.agent.timer.TimerSchedulerService;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;
import com.huawei.bigdata.om.controller.api.common.node.NodeID;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.api.service.rpc.HostAddressUtil;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * NodeAgent is the class which starts the whole agent running as a process
 * and starts and stops its sub services.
 */
public class NodeAgent implements NodeAgentService
{
    private static final Logger LOG = LoggerFactory.getLogger(NodeAgent.class);

    @Autowired
    private HealthMonitorService   healthMonitorService;

    @Autowired
    private CommandService         commandService;

    @Autowired
    private CommunicationService   communicationService;

    @Autowired
    private OMMService             pmService;

    @Autowired
    private ReportService          reportService;

    @Autowired
    private CoreDumpService        coreDumpService;

    @Autowired
    private OmaMonitorService      omaMonitorService;
    
    @Autowired(required = true)
    private NodeMetricsService     nodeMetricsService;

    @Autowired
    private AZHealthService        aZHealthService;
    
    @Autowired(required = true)
    private PersistanceService     persistanceService;

    @Autowired(required = true)
    private MaintenanceService     maintenanceService;
	
    @Autowired
    private TimerSchedulerService timerSchedulerService;

    /**
     * spring context xml name, which contains bean configuration
     */
    private static String contextXML = "nodeagent-context.xml";

    /**
     * log4j configuration file.
     */
    private static final String LOG4J_FILE = "log4j.properties";

    /**
     * value of log4j monitor dynamically update refresh time. unit: ms
     */
    private static final long LOG4J_MONITOR_TIME = 3000l;

    /**
     * Set by main and returned by getApplicationContext. It stays null until main has built the
     * context.
     */
    private static ClassPathXmlApplicationContext applicationContext;
    
    /**
     * Shared option set; parseCommandLine adds START_MODE to it before parsing.
     */
    private static final Options COMMAND_LINE_OPTIONS = new Options();
 	
    private static final CommandLineParser COMMAND_LINE_PARSER = new GnuParser();
    
    public static final String PROPERTY_START_MODE = "nodeagent.start.mode";

    private static final Option START_MODE;

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Autowired(required = true)
    private Configuration conf;

    static{
        // OptionBuilder keeps its settings in static state until create, so these calls must stay
        // together and in this order. The result is an option named startMode whose value may be
        // omitted.
        OptionBuilder.withDescription("Start the agent with isolate mode, "
                + "stop all instances and persistent operation status to STOPPED.");
        OptionBuilder.hasOptionalArg();
        OptionBuilder.withArgName("startMode");
        START_MODE = OptionBuilder.create("startMode");
    }

    public static void main(String[] args) throws Exception
    {
        try {
        	// Parsing comes first so the start-mode property is in place before the Spring context
        	// creates any bean. A parse error lands in the catch below.
        	parseCommandLine(args);
            startupShutdownMessage(
                NodeAgent.class,
                args,
                LOG);
            // The context file name is read here, so setContextXML only has an effect when called
            // before main reaches this line.
            applicationContext = new ClassPathXmlApplicationContext(new String[] {contextXML});
            NodeAgent agent = (NodeAgent) applicationContext.getBean("NodeAgent");
            agent.start();
        }
        catch (Throwable e) {
            // Any failure in parsing, context loading or start is logged and then ends the process
            // with exit code -1.
            LOG.error("NodeAgent startup failed!", e);
            System.exit(-1);
        }
    }

    /**
     * Services start one at a time in this order. An exception from any start propagates, and the
     * services after it are never started.
     */
    private void startServices() throws ServiceStartException
    {
        healthMonitorService.start();
        persistanceService.start();
        commandService.start();
        communicationService.start();       
        pmService.start();
        reportService.start();
        nodeMetricsService.start();
        omaMonitorService.start();
        timerSchedulerService.start();
        coreDumpService.start();
        aZHealthService.start();
        maintenanceService.start();
    }

    @Override
    public void start()
            throws ServiceStartException
    {
        // A missing node ID aborts start before any service runs.
        if (!(conf.containsProperty("om.nodeagent.nodeid")))
        {
            throw new IllegalArgumentException("om.nodeagent.nodeid not set");
        }

        String nodeID = conf.getString("om.nodeagent.nodeid");
        try {
            // Normalize the ip addrs in NodeID.
            nodeID = normalizeIPaddrInNodeID(nodeID);
        }
        catch (UnknownHostException e) {
            // On a resolution failure, the raw configured ID is kept and startup continues.
            LOG.warn("Failed to normalize ip addr. IP: {}.", nodeID, e);
        }
        // The normalized ID becomes the node identity in the shared NodeContext.
        nodeContext.setNodeID(new NodeID(nodeID));
        // Judge the IP model of host and convert to the corresponding enumeration object which is IPV6 or IPV4.
        IPModel ipModel = IPModel.valueOf(conf.getString("om.nodeagent.ip.model",
                        IPModel.IPV4.toString()).toUpperCase());
        LOG.info("IPModel is set to {}.", ipModel);
        // IPModel.valueOf receives the upper-cased setting, so ipv6 becomes IPV6. A name that is
        // not an IPModel constant throws and aborts start.
        nodeContext.setIpModel(ipModel);
        // set the agent Node IP address to static field for IP address obtain
        HostAddressUtil.getInstance().setNodeIp(getNodeIpFromNodeId(nodeID));

        // This success line is logged before the sub-services are started.
        LOG.info("{} service started successfully", this.getName());

        // An exception from any service stops start here, so log4j watching is enabled only after
        // all services have started.
        startServices();

        //  enable log4j live updates.
        log4jDynamicUpdate();
    }

    private String normalizeIPaddrInNodeID(String nodeID) throws UnknownHostException {
        String id = nodeID;
        String ip = StringUtils.substringBefore(id, "@");
        String hostName = StringUtils.substringAfter(id, "@");

        // getByName parses a literal or resolves a name, and getHostAddress prints it in canonical
        // text; for example, ::1 becomes 0:0:0:0:0:0:0:1. A resolution failure throws
        // UnknownHostException back to start.
        String normalizeIP = InetAddress.getByName(ip).getHostAddress();
        return normalizeIP + "@" + hostName;
    }

    private void log4jDynamicUpdate() {
        ClassLoader load = NodeAgent.class.getClassLoader();
        if (load == null) {
            LOG.error("Fail to set log4j dynamic Update");
            return;
        }
        // getFile returns the URL's path part, which configureAndWatch treats as a file path and
        // rereads every 3000 ms.
        URL log4jUrl = load.getResource(LOG4J_FILE);
        String log4jPath = log4jUrl.getFile();
        PropertyConfigurator.configureAndWatch(log4jPath, LOG4J_MONITOR_TIME);
    }

    /**
     * Stops the services in an order different from start. An exception from one stop propagates
     * and skips the ones after it.
     */
    @Override
    public void stop()
            throws ServiceStopException
    {
        // Stop Process metric collector service.
        nodeMetricsService.stop();	

        // Stop Process manager service
        pmService.stop();

        //Stop Communication Service
        communicationService.stop();

        //Stop Command Service
        commandService.stop();

        //Stop Persistance Service
        persistanceService.stop();

        //Stop HeartBeat Service
        healthMonitorService.stop();

        //Stop omaMonitorService
        omaMonitorService.stop();

        //Stop maintenance Service
        maintenanceService.stop();

        //Stop timer scheduler Service
        timerSchedulerService.stop();

        //Stop CoreDump Service
        coreDumpService.stop();

        // Stop report Service
        reportService.stop();

        // Stop AZHealth Service
        aZHealthService.stop();

        LOG.info("{} service stopped successfully", this.getName());

    }

    private static String toStartupShutdownString(String prefix, String[] msg) {
        // With prefix STARTUP_MSG: and messages a and b, the result is the prefix, an opening line
        // of slashes and stars, one prefixed line per message and a closing line.
        StringBuilder buffer = new StringBuilder(prefix);
        buffer.append("\n/************************************************************");
        for (String s : msg) {
            buffer.append("\n" + prefix + s);
        }
        buffer.append("\n************************************************************/");
        return buffer.toString();
    }

    public static void startupShutdownMessage(Class<?> clazz, String[] args, Logger log) {
        String classname = clazz.getSimpleName();
        // Logs one info banner that names the class and lists the args.
        log.info(toStartupShutdownString("STARTUP_MSG: ", new String[] {
                "Starting " + classname, "  args = " + Arrays.asList(args) }));
    }

    @Override
    public String getName()
    {
        return NodeAgent.class.getSimpleName();
    }

    public static void setContextXML(String contextXML)
    {
        // Changes the context file for a later main call; it has no effect on a context already
        // created.
        NodeAgent.contextXML = contextXML;
    }

    public static String getContextXML()
    {
        return contextXML;
    }

    /**
     * Parse the node id and get the node ip.
     * @param nodeID node id, in format <ip>@<hostname>
     * @return the node ip, null means it's invalid.
     */
    private String getNodeIpFromNodeId(String nodeID)
    {
        if (nodeID == null)
        {
            return null;
        }

        String[] nodeIdInfo = nodeID.split("@");
        String ip = nodeIdInfo.length == 2 ? nodeIdInfo[0] : null;
        if (!ParameterCheck.getInstance().isValidIP(ip))
        {
            return null;
        }

        return ip;
    }

    /**
     * Init agent command line for agent start.
     * @param args command line argument
     * @throws ParseException
     */
    private static void parseCommandLine(String[] args) throws ParseException
    {
        // START_MODE is added on each call, before the arguments are parsed.
        COMMAND_LINE_OPTIONS.addOption(START_MODE);

    	CommandLine cmdLine = COMMAND_LINE_PARSER.parse(COMMAND_LINE_OPTIONS, args);
    	
		// GnuParser throws ParseException for an unrecognized option, which main turns into exit
		// -1. When the option is absent, the property is left as it was, for example as set
		// through -D.
		if (cmdLine.hasOption(START_MODE.getOpt()))
    	{
            String startMode = cmdLine.getOptionValue(START_MODE.getOpt());
            // -startMode with no value clears the property; with a value, it sets it.
            if (StringUtils.isEmpty(startMode))
            {
                LOG.info("<startMode> commandline argument is not specified.");
                System.clearProperty(PROPERTY_START_MODE);
            }
            else
            {
                LOG.info("<startMode> commandline argument has value {}", startMode);
                System.setProperty(PROPERTY_START_MODE, startMode);
            }
    	}
    }

    public static ClassPathXmlApplicationContext getApplicationContext() {
        // Returns null until main has created the context.
        return applicationContext;
    }
}
