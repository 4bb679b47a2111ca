/*
 * Runs one reporting pass per run call. It takes up to the configured number of buffered
 * MonitorReportData entries from ReportBuffer, serializes each entry to JSON, and wraps the
 * results with the local host name in an OMMReportDataMsg. The message is then sent through the
 * shared PMReportThriftClient. An interrupted take or an empty batch ends the pass without
 * sending. Failures during conversion or sending are logged and are not thrown out of run.
 */
package com.huawei.bigdata.om.agent.report;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.common.LogPeriodProvider;
import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorReportData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import omm.pm.OMMReportDataMsg;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends buffered report data through the report client
 */
public class ReportMainThread extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(ReportMainThread.class);

    private static final ObjectMapper OBJ_SERIALIZE_TOOL = new ObjectMapper();

    /**
     * Batch size used when the configured value does not parse as a number.
     */
    private static final int ONCE_REPORT_DATA_NUM = 100;

    /**
     * report client
     */
    public PMReportThriftClient client =  PMReportThriftClient.getPmReportThriftInstance();
    /**
     * Routes this pass's info logs through LogPeriodProvider, using this class's logger.
     */
    private final LogPeriodProvider logPeriodProvider = new LogPeriodProvider(LOG, 31);

    @Override
    public void run() {
        logPeriodProvider.printInfoNormalLog("Enter report main thread.");
        List<MonitorReportData> dataList = null;
        try {
            // Takes at most getOnceReportDataNum() entries. On interrupt, dataList stays null, and
            // the empty check below then ends the pass.
            dataList = ReportBuffer.getInstance().takeDataList(getOnceReportDataNum());
            String logInfo = dataList.toString();
            logPeriodProvider.printInfoNormalLog("dataList is {}", logInfo);
        } catch (InterruptedException e2) {
            LOG.error("[] take data exception ", e2);
        }
        try {
            if (CollectionUtils.isEmpty(dataList)) {
                logPeriodProvider.printInfoNormalLog("dataList is empty.");
                return;
            }
            OMMReportDataMsg msg = convert2ReportMsg(dataList);
            // Any exception from sending, including a rejected execution, is only logged, and the
            // batch already taken from the buffer is not put back.
            client.sendData(msg);

        } catch (RejectedExecutionException e1) {
            LOG.error("e is ", e1);
        } catch (Exception e) {
            LOG.error("[pms] OrgDataThransfer error:", e);
        }

    }

    /**
     * convert to report msg
     *
     * @param dataList
     * @return
     */
    private OMMReportDataMsg convert2ReportMsg(List<MonitorReportData> dataList) {
        // Each entry is serialized to JSON with Jackson. An entry that fails is logged and
        // skipped, and the remaining entries are still sent.
        OMMReportDataMsg reportMsg = new OMMReportDataMsg();
        // Resolved again on every conversion; it is null when the local host cannot be resolved.
        String agentHostName = getAgentHostName();
        reportMsg.setAgentHostName(agentHostName);
        List<String> reportData = new ArrayList<>();
        for (MonitorReportData data : dataList) {
            try {
                String serialData = OBJ_SERIALIZE_TOOL.writeValueAsString(data);
                reportData.add(serialData);
            } catch (IOException e) {
                LOG.error("Error when send maintenance config", e);
                continue;
            }
        }
        logPeriodProvider.printInfoEndLog("report data is {}", reportData.toString());
        reportMsg.setReportDataList(reportData);
        return reportMsg;
    }

    /**
     * get report data max num once
     *
     * @return
     */
    private int getOnceReportDataNum() {
        try {
            // Parses the configured batch size; a value that is not a number falls back to the
            // local default of 100.
            return Integer.valueOf(PMCommonUtil.ONCE_REPORT_DATA_NUM);
        } catch (NumberFormatException e) {
            LOG.error("onceReportDataNum of monitorattribute. properties is error");
            return ONCE_REPORT_DATA_NUM;
        }
    }


    /**
     * Agent host name
     *
     * @return
     */
    private String getAgentHostName() {
        InetAddress netAddress;
        try {
            netAddress = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            // An unresolvable local host gives null, which then becomes the message's host name.
            return null;
        }
        return netAddress.getHostName();
    }

}
