/*
 * Sends monitoring report messages to a Thrift service through one instance shared by all callers.
 * initThriftConf has to run first to load the host and port; until then the fields keep their
 * defaults of null and 0. sendData opens a new connection for each attempt, closes it in finally,
 * and makes up to three attempts until it gets a response with result code 0.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.controller.api.common.conf.Configuration;

import omm.pm.OMMMonService;
import omm.pm.OMMReportDataMsg;
import omm.pm.OMMReportResponse;
import omm.south.client.AbstractClient;
import omm.south.client.ThriftClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMReportThriftClient {
    private static final Logger LOG = LoggerFactory.getLogger(PMReportThriftClient.class);

    private static final PMReportThriftClient PM_REPORT_THRIFT = new PMReportThriftClient();
    private int port;

    private String ip;

    private PMReportThriftClient() {

    }

    /**
     * get report thrift instance
     *
     * @return report thrift client
     */
    public static PMReportThriftClient getPmReportThriftInstance() {
        return PM_REPORT_THRIFT;
    }

    /**
     * Initialize ip and port in thrift
     *
     * @param conf configuration
     */
    public void initThriftConf(Configuration conf) {
        ip = conf.getString("om.nodeagent.controller.ip", "0.0.0.0");
        port = conf.getInt("om.nodeagent.pms.thrift.port", 20018);
    }

    /**
     * send report data to thrift
     *
     * @param msg OMMReportDataMsg
     * @return OMMReportResponse
     */
    public OMMReportResponse sendData(OMMReportDataMsg msg) {
        LOG.debug("Enter send data,msg is {}", msg.toString());
        OMMReportResponse result = null;
        AbstractClient socketClient = null;
        // Each failed attempt counts down by one, whether the response was null, the code was
        // non-zero or an exception was thrown, so the sequence is 3, 2, 1, 0 and at most three
        // attempts are made.
        int retryTimes = 3;
        do {
            try {
                // A new client is built on every pass, so a broken connection is never reused. The
                // finally block closes it even when the method returns on success.
                socketClient = new ThriftClient(ip, port, OMMMonService.Client.class);
                OMMMonService.Client client = (OMMMonService.Client) (Object) socketClient.open();
                result = client.sendReportData(msg);
                if (null != result && 0 == result.getResultCode()) {
                    return result;
                }
                retryTimes--;
                LOG.error("send data failed.");
            } catch (Exception e) {
                retryTimes--;
                LOG.error("send report data enter e is {}, message is {},tt is {}", e.getCause(),
                        e.getMessage(), e.getLocalizedMessage());
            } finally {
                if (socketClient != null) {
                    socketClient.close();
                }
            }
        } while (retryTimes > 0);
        // After three failures this returns the response from the most recent call that did
        // return. It is null only if every attempt threw.
        return result;

    }
}
