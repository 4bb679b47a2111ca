/*
 * Starts and stops the node agent's report collection. start reads the installed processes,
 * configures the PM report Thrift client and starts the report threads. It then reads the OMA
 * report switch (default "false") and, when it is on, initializes the report shared memory before
 * starting the dispatch thread with the same switch. refreshReport forwards a changed process
 * together with the current installed-process map. stop destroys the shared memory only if the
 * switch read by start was on.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.pm.Transmit;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.process.Process;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ReportService implements NodeAgentService {
    private static final Logger LOG = LoggerFactory.getLogger(ReportService.class);

    private String omaReportSwitch;
    @Autowired
    private NodeContext nodeContext;
    @Autowired(required = true)
    private Configuration conf;
    @Autowired
    private ReportDispatchMainThread reportThread;

    @Override
    public void start() throws ServiceStartException {
        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        PMReportThriftClient.getPmReportThriftInstance().initThriftConf(conf);
        ReportHandler.getInstance().startReportThread(processMap);

        // Boolean.valueOf treats only "true" (ignoring case) as on; any other value, or a missing
        // key, leaves the switch off.
        omaReportSwitch = conf.getString("om.nodeagent.oma.report.data.switch", "false");
        initReportShmByConf(omaReportSwitch);
        reportThread.startReportDispatchMainThread(omaReportSwitch);
    }

    private void initReportShmByConf(String omaReportSwitch) {
        if (Boolean.valueOf(omaReportSwitch)) {
            LOG.info("Begin to initReportDataShm");
            // A failed init is only logged; start still goes on to start the dispatch thread.
            if (!Transmit.initReportDataShm()) {
                LOG.error("Init initReportDataShm failed");
                return;
            }

            LOG.info("Init initReportDataShm success");
        }
    }

    public void refreshReport(Process process) {
        Map<String, Process> processMap = nodeContext.getInstalledProcesses();
        ReportHandler.getInstance().updateReportThread(processMap,process);
    }

    @Override
    public void stop() throws ServiceStopException {
        // If start never ran, the switch is still null, which Boolean.valueOf reads as false, so
        // nothing is destroyed.
        if (Boolean.valueOf(omaReportSwitch)) {
            LOG.info("Begin to destroyMonDataShm");
            if (Transmit.destroyReportDataShm()) {
                LOG.info("destroyMonDataShm success");
            } else {
                LOG.info("destroyMonDataShm failed");
            }
        }
    }

    @Override
    public String getName() {
        return null;
    }
}
