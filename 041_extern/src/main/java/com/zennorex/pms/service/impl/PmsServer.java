package com.zennorex.pms.service.impl;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import omm.pm.OMMMonData;
import omm.pm.OMMMonDataMsg;
import omm.pm.OMMMonService;
import omm.pm.OMMReportDataMsg;
import omm.pm.OMMReportResponse;
import omm.pm.OMMResponse;
import omm.south.server.ThriftServerException;
import omm.south.server.ThriftServerImp;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.server.ServiceServer;
import org.wcc.framework.log.AppLogger;

/**
 * Starts the PMS (own code): IPmsService and MonitorCollectorService (PmsServiceImpl,
 * MonitorCollectorServiceImpl, named in META-INF/services) over the org.wcc RPC server at
 * monitor_ip:monitor_port (default 127.0.0.1:20019), and the Thrift OMMMonService, which takes
 * agents' metric data (into the MetricStore) and monitor reports, at monitor_ip:pms_thrift_port
 * (default 20018). The settings are AppProperties keys (a -D system property wins).
 */
public final class PmsServer implements OMMMonService.Iface
{
    private static final AppLogger LOG = AppLogger.getInstance(PmsServer.class);

    private static final int SUCCESS = 0;

    private static final int FAILURE = 1;

    private static final int THRIFT_TIMEOUT = 30000;

    private static final int THRIFT_WORKERS = 4;

    /** The monitor reports received, per agent host name, as their JSON texts. */
    private static final Map<String, List<String>> REPORTS = new ConcurrentHashMap<>();

    private ServiceServer rpcServer;

    private ThriftServerImp thriftServer;

    /** Starts both servers; stop() ends them. */
    public synchronized void start() throws ThriftServerException
    {
        String ip = AppProperties.get("monitor_ip", "127.0.0.1");
        rpcServer = new ServiceServer(new InetSocketAddress(ip, AppProperties.getAsInt("monitor_port", 20019)));
        rpcServer.start();
        thriftServer = new ThriftServerImp(new InetSocketAddress(ip, AppProperties.getAsInt("pms_thrift_port", 20018)),
            THRIFT_TIMEOUT);
        thriftServer.registerProcessor(new OMMMonService.Processor<OMMMonService.Iface>(this));
        thriftServer.start(THRIFT_WORKERS);
        LOG.info("PMS started on {}.", ip);
    }

    public synchronized void stop()
    {
        if (null != thriftServer)
        {
            thriftServer.stop();
        }
        if (null != rpcServer)
        {
            rpcServer.stop();
        }
    }

    /**
     * Each monData is "key:value" pairs split by commas (keyName, value, time in milliseconds,
     * node; other pairs such as scopeName:{..} are ignored); node defaults to the agent.
     */
    @Override
    public OMMResponse sendMonData(OMMMonDataMsg monDataMsg)
    {
        OMMResponse response = new OMMResponse();
        response.setResultCode(SUCCESS);
        if (null == monDataMsg || null == monDataMsg.getMonDatas())
        {
            response.setResultCode(FAILURE);
            return response;
        }
        for (OMMMonData data : monDataMsg.getMonDatas())
        {
            Map<String, String> fields = new HashMap<>();
            for (String pair : StringUtils.defaultString(data.getMonData()).split(","))
            {
                int split = pair.indexOf(':');
                if (split > 0)
                {
                    fields.put(pair.substring(0, split).trim(), pair.substring(split + 1).trim());
                }
            }
            String node = StringUtils.defaultIfEmpty(fields.get("node"), monDataMsg.getAgentIP());
            if (StringUtils.isEmpty(fields.get("keyName")) || StringUtils.isEmpty(node)
                || !StringUtils.isNumeric(fields.get("time")) || null == fields.get("value"))
            {
                LOG.error("Invalid monitor data {} from {}.", data.getMonData(), monDataMsg.getAgentIP());
                response.setResultCode(FAILURE);
                continue;
            }
            MetricStore.put(node, fields.get("keyName"), fields.get("value"), Long.parseLong(fields.get("time")));
        }
        return response;
    }

    @Override
    public OMMReportResponse sendReportData(OMMReportDataMsg reportDataMsg)
    {
        OMMReportResponse response = new OMMReportResponse();
        if (null == reportDataMsg || StringUtils.isEmpty(reportDataMsg.getAgentHostName())
            || null == reportDataMsg.getReportDataList())
        {
            response.setResultCode(FAILURE);
            return response;
        }
        REPORTS.computeIfAbsent(reportDataMsg.getAgentHostName(), h -> Collections.synchronizedList(new ArrayList<>()))
            .addAll(reportDataMsg.getReportDataList());
        LOG.info("Received {} reports from {}.", reportDataMsg.getReportDataList().size(),
            reportDataMsg.getAgentHostName());
        response.setResultCode(SUCCESS);
        return response;
    }

    /** The reports received from the host, oldest first. */
    static List<String> reports(String hostName)
    {
        List<String> reports = REPORTS.get(hostName);
        return null == reports ? Collections.emptyList() : new ArrayList<>(reports);
    }

    /** The hosts that sent reports, sorted. */
    static List<String> reportHosts()
    {
        List<String> hosts = new ArrayList<>(REPORTS.keySet());
        Collections.sort(hosts);
        return hosts;
    }

    /** Serves until the process is ended (the servers' threads are daemons). */
    public static void main(String[] args) throws ThriftServerException, InterruptedException
    {
        PmsServer server = new PmsServer();
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
