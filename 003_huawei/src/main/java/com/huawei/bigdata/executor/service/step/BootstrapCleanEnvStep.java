/*
 * Runs the cleanBootstrapEnvTask SSH task as omm on every given IP, passing the sudo execute path,
 * and succeeds only when as many nodes report success as were given.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class BootstrapCleanEnvStep extends AbstractStep {
    /**
     * Raw list passed straight to SshExecuteUtil; its size is the success threshold.
     */
    private List ipList;
    private ApplicationContext cxt;

    public BootstrapCleanEnvStep(String name, List ipList, ApplicationContext cxt) {
        this.getStep().setName(name);
        this.ipList = ipList;
        this.cxt = cxt;
    }

    @Override
    public boolean execute() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return SshExecuteUtil.executeSimpleTask(ipList, "cleanBootstrapEnvTask", "CLEAN BOOTSTRAP ENV", params, "omm", "", cxt).size() == ipList.size();
    }
}
