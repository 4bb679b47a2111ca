/*
 * Runs one reporting pass toward OMA per run call. It takes a batch of buffered MonitorReportData
 * from ReportBuffer, serializes each entry to JSON, and packs the results with the local host name
 * into an OMAReportDataMsg. The message goes to Transmit.sendReportData together with a rotating
 * index. An interrupted take or an empty batch ends the pass. A failed send is only logged, and
 * exceptions during conversion or sending are caught inside run.
 */
package com.huawei.bigdata.om.agent.report;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.agent.pm.Transmit;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.OMAReportDataMsg;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorReportData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportMainThreadOMA extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(ReportMainThreadOMA.class);

    private static final ObjectMapper OBJ_SERIALIZE_TOOL = new ObjectMapper();

    private static final int ONCE_REPORT_DATA_NUM = 100;


    /**
     * Counts the passes of this thread object, starting at 1; each run reads and advances it once.
     */
    final AtomicInteger indexGenerator = new AtomicInteger(1);


    @Override
    public void run() {
        int index = indexGenerator.getAndIncrement();
        // Maps the counter to 1..10: counter 1 gives 2, 9 gives 10 and 10 gives 1, so successive
        // passes cycle over ten index values.
        index = index % 10 + 1;
        // 收集的数据发送到OMA
        LOG.info("ReportMainThreadOMA.");
        List<MonitorReportData> dataList = null;
        try {
            // On interrupt, dataList stays null, and the isEmpty check treats that as an empty
            // batch.
            dataList = ReportBuffer.getInstance().takeDataList(getOnceReportDataNum());
            LOG.info("dataList is {}", dataList.toString());
        } catch (InterruptedException e2) {
            LOG.error("[] take data exception ", e2);
        }
        try {
            if (CollectionUtils.isEmpty(dataList)) {
                LOG.info("dataList is empty.");
                return;
            }
            OMAReportDataMsg msg = convert2ReportMsg(dataList);
            // The rotating index is passed unchanged to Transmit, together with the converted
            // message.
            sendReportData2OMA(msg, index);
        } catch (RejectedExecutionException e1) {
            LOG.info("e is {}", e1);
        } catch (Exception e) {
            LOG.error("[pms] OrgDataThransfer error:", e);
        }
    }

    private void sendReportData2OMA(OMAReportDataMsg msg, int index) {
        // Only the boolean result is checked. A false result is logged as an error, and the batch
        // is neither retried nor returned to the buffer.
        boolean success = Transmit.sendReportData(msg, index);
        if (success) {
            LOG.info("sendReportData success.");
        } else {
            LOG.error("Fail to sendReportData.");
        }
    }

    /**
     * convert to omareport msg
     *
     * @param dataList
     * @return
     */
    private OMAReportDataMsg convert2ReportMsg(List<MonitorReportData> dataList) {
        // An entry that cannot be serialized is skipped; the rest of the batch is still reported.
        OMAReportDataMsg reportMsg = new OMAReportDataMsg();
        // May be null when the local host name cannot be resolved.
        String agentHostName = getAgentHostName();
        reportMsg.setAgentHostName(agentHostName);
        ArrayList<String> reportDataList = new ArrayList<String>();
        for (MonitorReportData data : dataList) {
            try {
                String serialData = OBJ_SERIALIZE_TOOL.writeValueAsString(data);
                reportDataList.add(serialData);
            } catch (IOException e) {
                LOG.error("Error when convert2ReportMsg", e);
                continue;
            }
        }
        LOG.info("report data is {}", reportDataList.toString());
        reportMsg.setReportDataList(reportDataList);
        return reportMsg;
    }

    /**
     * get agent host name
     *
     * @return
     */
    private String getAgentHostName() {
        InetAddress netAddress = null;
        try {
            netAddress = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }
        return netAddress.getHostName();
    }

    private int getOnceReportDataNum() {
        try {
            // A value that fails to parse falls back to the local default of 100 entries.
            return Integer.valueOf(PMCommonUtil.ONCE_REPORT_DATA_NUM);
        } catch (NumberFormatException e) {
            LOG.error("onceReportDataNum of monitorattribute.properties is error");
            return ONCE_REPORT_DATA_NUM;
        }
    }
}
