/*
 * Runs one bootstrap script on a set of nodes in three phases. First it starts a background
 * bootstrap executor on each node over SSH. Then it waits for every node to write a fetch marker
 * file, and after that an execute marker file, both under BOOTSTRAP_EXECUTE_DIR plus dir and
 * ordernum. Progress builds up in the step detail phase by phase. A scheduling failure returns
 * false, while wait failures set FAILURE and throw bootstrap-specific exceptions.
 */
package com.huawei.bigdata.executor.service.step;

import com.google.common.base.Joiner;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.service.Constant;
import com.huawei.bigdata.executor.service.clustersetup.BootstrapScript;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.step.exception.BootstrapExecuteScriptException;
import com.huawei.bigdata.executor.service.step.exception.BootstrapFetchScriptException;
import com.huawei.bigdata.executor.service.step.exception.BootstrapTimeoutException;
import com.huawei.bigdata.executor.service.step.exception.SshTaskRunFailException;
import com.huawei.bigdata.executor.service.step.exception.SshTaskRunTimeoutException;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class BootstrapStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(BootstrapStep.class);
    private List<Instance> ipList;
    private BootstrapScript script;
    private int ordernum;
    private String dir;
    ApplicationContext cxt;
    private long bootstrapTimeout;
    private long startTime;
    private String ak;
    private String sk;

    /**
     * Sets only the name, leaving the other fields null or zero; execute needs the fields that the
     * full constructor sets.
     */
    public BootstrapStep(String name) {
        this.getStep().setName(name);
    }

    public BootstrapStep(int ordernum,
                         List<Instance> nodeList,
                         BootstrapScript script,
                         Map<String, String> map,
                         ApplicationContext cxt,
                         long bootstrapTimeout, long startTime) {
        // The map supplies ak, sk and dir. dir places this run's marker files, and ak and sk are
        // only passed on as the AK and SK task parameters.
        this.ak = map.get("ak");
        this.sk = map.get("sk");
        this.getStep().setName(script.getName());
        this.dir = map.get("dir");
        // Copied so that the removeAll in execute, which builds the failure message, leaves the
        // caller's list unchanged.
        this.ipList = new ArrayList<>(nodeList);
        this.script = script;
        this.cxt = cxt;
        this.ordernum = ordernum;
        this.bootstrapTimeout = bootstrapTimeout;
        this.startTime = startTime;
    }

    @Override
    public boolean execute() throws Exception {
        this.setStartStep(Boolean.valueOf(true));
        List<String> successNodes;
        try {
            // Scheduling is judged by count: the IPs reported as successful are wrapped as
            // Instance objects and compared by size with the target list.
            successNodes = SshExecuteUtil.executeSimpleTask(ipList, "startBootstrapExecutorInBackgroundTask", "BOOTSTRAP SCHEDULE SCRIPT", this.getParamsMap(), "omm", "", cxt);
            List<Instance> instances = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(successNodes)) {
                for (String nodeIp : successNodes) {
                    Instance instance = new Instance();
                    instance.setIp(nodeIp);
                    instances.add(instance);
                }
            }

            if (ipList.size() != instances.size()) {
                // Drops the reported nodes by Instance equality, so the message lists only the
                // nodes left over.
                ipList.removeAll(instances);
                String msg = String.format(Locale.getDefault(), "Failed to schedule bootstrap script to nodes:[%s]", Joiner.on(",").join(ipList));
                LOG.error(msg);
                // Returns false without throwing. The catch below records failure only for
                // exceptions and then rethrows them.
                this.updateStep(Step.Status.FAILURE, msg, true);
                return false;
            }
        } catch (Exception e) {
            this.updateStep(Step.Status.FAILURE, "Failed to schedule bootstrap script, error message:" + e.getMessage(), true);
            throw e;
        }

        try {
            // Waits for a success or failure marker file per node. For example, dir "a" and
            // ordernum 2 give <BOOTSTRAP_EXECUTE_DIR>a/2/fetch_script_success. startTime is passed
            // in rather than taken now, so the timeout covers the whole bootstrap and not just
            // this wait.
            SshExecuteUtil.waitTaskFinish(ipList, this.getFetchBootstrapMap(), Constant.BOOTSTRAP_EXECUTE_DIR + dir + "/" + ordernum + "/" + "fetch_script_success",
                    Constant.BOOTSTRAP_EXECUTE_DIR + dir + "/" + ordernum + "/" + "fetch_script_fail", startTime, bootstrapTimeout, cxt);
            this.updateStep(Step.Status.IN_PROGRESS, "Succeed to FETCH BOOTSTRAP SCRIPT;", true);
        } catch (SshTaskRunFailException e) {
            this.updateStep(Step.Status.FAILURE, e.getMessage(), true);
            throw new BootstrapFetchScriptException(e.getMessage());
        } catch (SshTaskRunTimeoutException e) {
            // The limit is shown in whole minutes by integer division: 5,400,000 ms shows as 90min
            // and 90,000 ms as 1min.
            this.updateStep(Step.Status.FAILURE, this.getStep().getDetail() + "Step failed for total execution time of Bootstrap has exceeded [" + bootstrapTimeout / 60000L + "min]", true);
            throw new BootstrapTimeoutException(e.getMessage());
        } catch (Exception e) {
            this.updateStep(Step.Status.FAILURE, "Encountered unknown error " + e.getMessage(), true);
            throw e;
        }

        // Reached only after the fetch wait returned normally; the execute wait gets the same
        // startTime and bootstrapTimeout.
        this.launchExecuteBootstrap();
        return true;
    }

    /**
     * Mirrors the fetch wait for the execute markers and appends to the detail. On success, it
     * sets SUCCESS and keeps the accumulated detail, e.g. Succeed to FETCH BOOTSTRAP
     * SCRIPT;Succeed to EXECUTE BOOTSTRAP SCRIPT;.
     */
    private void launchExecuteBootstrap() throws Exception {
        try {
            SshExecuteUtil.waitTaskFinish(ipList, this.getExecuteBootstrapMap(), Constant.BOOTSTRAP_EXECUTE_DIR + dir + "/" + ordernum + "/" + "execute_script_success",
                    Constant.BOOTSTRAP_EXECUTE_DIR + dir + "/" + ordernum + "/" + "execute_script_fail", startTime, bootstrapTimeout, cxt);
            this.updateStep(Step.Status.IN_PROGRESS, this.getStep().getDetail() + "Succeed to EXECUTE BOOTSTRAP SCRIPT;", true);
        } catch (SshTaskRunFailException e) {
            this.updateStep(Step.Status.FAILURE, this.getStep().getDetail() + e.getMessage(), true);
            throw new BootstrapExecuteScriptException(e.getMessage());
        } catch (SshTaskRunTimeoutException e) {
            this.updateStep(Step.Status.FAILURE, this.getStep().getDetail() + "Step failed for total execution time of Bootstrap has exceeded [" + bootstrapTimeout / 60000L + "min]", true);
            throw new BootstrapTimeoutException(e.getMessage());
        } catch (Exception e) {
            // Unlike the fail and timeout cases, this message replaces the accumulated detail.
            this.updateStep(Step.Status.FAILURE, "Encountered unknown error " + e.getMessage(), true);
            throw e;
        }

        this.updateStep(Step.Status.SUCCESS, this.getStep().getDetail(), true);
    }

    /**
     * The two wait maps differ only in taskName; both use the omm account.
     */
    private Map<String, String> getExecuteBootstrapMap() {
        Map<String, String> methodMap = new HashMap<>();
        methodMap.put("taskName", "EXECUTE BOOTSTRAP SCRIPT");
        methodMap.put("sshUsername", "omm");
        methodMap.put("sshPassword", "");
        return methodMap;
    }

    private Map<String, String> getFetchBootstrapMap() {
        Map<String, String> methodMap = new HashMap<>();
        methodMap.put("taskName", "FETCH BOOTSTRAP SCRIPT");
        methodMap.put("sshUsername", "omm");
        methodMap.put("sshPassword", "");
        return methodMap;
    }

    /**
     * SCRIPT and PARAMETERS are wrapped by StringHelper.encloseInQuotationMarks. NODES is the
     * script's nodes joined with commas, and ACTIVE_MASTER is the literal true or false.
     */
    private Map<String, String> getParamsMap() {
        Map<String, String> params = new HashMap<>();
        params.put("ORDERNUM", Integer.toString(this.ordernum));
        params.put("SCRIPT", StringHelper.encloseInQuotationMarks(this.script.getUri()));
        params.put("PARAMETERS", StringHelper.encloseInQuotationMarks(this.script.getParameters()));
        params.put("NODES", Joiner.on(",").join(this.script.getNodes()));
        params.put("ACTIVE_MASTER", this.script.getActiveMaster() ? "true" : "false");
        params.put("obsEndpoint", ServiceBrokerConfig.getInstance().getObsEndpoint());
        params.put("AK", ak);
        params.put("SK", sk);
        params.put("DIR", this.dir);
        params.put("INSTALL_SUDO_PATH", FIClient.getFiClient().getSudoExecutePath());
        return params;
    }
}
