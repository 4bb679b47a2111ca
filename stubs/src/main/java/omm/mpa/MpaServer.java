/*
 * Stand-in for the node's metric agent MPA (a host program that is not in the tree; the node agent
 * starts it with bin/mpa_ctl.sh): takes the node agent's posts of collected metrics (MpaMetricReporter:
 * POST <address><collection period>, form field "datas" holding a JSON list of PMData) and hands them
 * to the PMS over its Thrift OMMMonService.sendMonData, one monData "keyName:..,value:..,time:..,
 * node:<objName>" per metric. Answers 200 when the PMS took them all, else 502.
 * Start: java omm.mpa.MpaServer [port (20030)] [PMS ip (127.0.0.1)] [PMS Thrift port (20018)]
 */
package omm.mpa;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import omm.pm.OMMMonData;
import omm.pm.OMMMonDataMsg;
import omm.pm.OMMMonService;
import omm.south.client.ThriftClient;

import org.wcc.framework.log.AppLogger;

/**
 * Serves the MPA address of nodeagent.properties (om.nodeagent.metric.output.mpa.address).
 */
public final class MpaServer {
    private static final AppLogger LOG = AppLogger.getInstance(MpaServer.class);

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final int TIMEOUT = 15000;

    private MpaServer() {
    }

    /** Starts serving at the address (its threads keep the JVM running); stop() on the result ends it. */
    public static HttpServer start(InetSocketAddress address, String pmsIp, int pmsPort) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", exchange -> {
            int rc = 502;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                rc = forward(exchange.getRemoteAddress().getAddress().getHostAddress(), body, pmsIp, pmsPort)
                    ? 200 : 502;
            } catch (Exception e) {
                LOG.error("Failed to hand the metrics to the PMS at {}:{}.", pmsIp, pmsPort, e);
            }
            exchange.sendResponseHeaders(rc, -1);
            exchange.close();
        });
        server.start();
        LOG.info("MPA serves {} for the PMS at {}:{}.", server.getAddress(), pmsIp, pmsPort);
        return server;
    }

    private static boolean forward(String agentIp, String form, String pmsIp, int pmsPort) throws Exception {
        List<OMMMonData> monDatas = new ArrayList<>();
        for (String field : form.split("&")) {
            if (!field.startsWith("datas=")) {
                continue;
            }
            for (JsonNode data : JSON.readTree(URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8))) {
                monDatas.add(new OMMMonData(-1, "keyName:" + data.path("keyName").asText() + ",value:"
                    + data.path("keyValue").asText() + ",time:" + data.path("collectionTime").asText() + ",node:"
                    + data.path("objName").asText()));
            }
        }
        ThriftClient<OMMMonService.Client> client = new ThriftClient<>(pmsIp, pmsPort, OMMMonService.Client.class);
        try {
            return 0 == client.open(TIMEOUT, TIMEOUT).sendMonData(new OMMMonDataMsg(agentIp, monDatas)).getResultCode();
        } finally {
            client.close();
        }
    }

    public static void main(String[] args) throws IOException {
        start(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 20030),
            args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 20018);
    }
}
