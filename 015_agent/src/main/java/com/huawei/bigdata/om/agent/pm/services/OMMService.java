/*
 * Runs the node agent's performance-monitoring service. start() restarts the MPA process through
 * mpa_ctl.sh, rebuilds the static list of metric reporters, and only if the MPA reporter
 * initialises starts the monitor threads for the node's installed processes. stop() destroys the
 * reporters and then stops MPA. initConfig must run after injection and before start, since it
 * points the injected alarm handler at its local threshold file, which the threshold-alarm
 * reporter is built from.
 */
package com.huawei.bigdata.om.agent.pm.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.agent.pm.sendout.IMetricReporter;
import com.huawei.bigdata.om.agent.pm.sendout.MpaMetricReporter;
import com.huawei.bigdata.om.agent.pm.sendout.TransteAlarmMetricReporter;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.agent.scriptexecutor.LinuxScriptExecutionHandler;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutionHandler;
import com.huawei.bigdata.om.alarm.threshold.ThresholdAlarmHandler;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OMMService implements NodeAgentService
{
    private static final Logger LOG = LoggerFactory.getLogger(OMMService.class);
    public final static String USE_MPA_CONFIG = "om.nodeagent.metric.output.use_mpa";
    /**
     * Static and shared by every instance. It is cleared on stop, and initPMDataSender destroys
     * and removes any reporters left in it before adding new ones.
     */
    private static List<IMetricReporter> metricSenders = new LinkedList<IMetricReporter>();
    
    @Autowired
    private NodeContext nodeContext;
    
    @Autowired
    private ThresholdAlarmHandler transAlarmTool;
    
    @Autowired
    private ControllerClient controllerClient;
    
    /**
     * Empty until the constructor sets it to mpa_ctl.sh under the node agent home.
     */
    private String mpaControllShell = "";
    
    private ScriptExecutionHandler shellTool = new LinuxScriptExecutionHandler();
    
    /**
     * Returns the live static list itself, so callers see reporters added or cleared by later
     * start and stop calls.
     */
    public static List<IMetricReporter> getMetricSender(){
        return metricSenders;
    }
    
    private Configuration conf;
    
    public OMMService(Configuration conf,ScriptExecutionHandler shellTool)
    {
        this.conf = conf;
        this.shellTool = shellTool;
        mpaControllShell = EnvUtil.getNodeAgentHome() + "/bin/mpa_ctl.sh";
    }
    
    @PostConstruct
    public void initConfig(){
        transAlarmTool.setLocalStoreFile(EnvUtil.getNodeAgentHome() + "/etc/agent/alarm_threshold.config");
    }
    
    /**
     * Old reporters are destroyed first so repeated starts do not accumulate them. The
     * threshold-alarm reporter is added whatever its init does; the MPA reporter is added only
     * when init returns true, and false is returned otherwise, leaving the alarm reporter in the
     * list.
     */
    private boolean initPMDataSender()
    {
        destroyMetricSenders();
        TransteAlarmMetricReporter transteAlarmMetricReporter = new TransteAlarmMetricReporter(transAlarmTool);
        transteAlarmMetricReporter.init();
        metricSenders.add(transteAlarmMetricReporter);
            
        MpaMetricReporter metricSender = new MpaMetricReporter(conf);
        if(metricSender.init()){
            metricSenders.add(metricSender);
        }else{
            return false;
        }   
        return true;
    }

    @Override
    public void start() throws ServiceStartException
    {
        LOG.info("Start monitor service.");
        
        //Reboot the mpa first
        LOG.info("Begin to start mpa");
        // A non-zero exit code is only logged, so start goes on to reporter setup even if MPA did
        // not restart.
        reStartMpa();
        LOG.info("Start mpa end");
        
        boolean initResult = false;
        try
        {
            initResult = initPMDataSender();
        }
        catch (Throwable  e)
        {
            LOG.error(e.toString(),e);
            // Any Throwable from reporter setup, Errors included, is rethrown as
            // ServiceStartException so the caller sees the start fail.
            throw new ServiceStartException("Ready to start monitor service, but failed to get the JNI library.", e);
        }

        if (!initResult)
        {
            LOG.error("Failed to init share memory with c plugin, please check share memory.");
            // Returns normally, so the caller sees a completed start although no process monitor
            // threads are started.
            return;
        }

        Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap = nodeContext.getInstalledProcesses();
        PMCommonUtil.startMonitorThread(processMap, controllerClient);
    }

    @Override
    public void stop() throws ServiceStopException
    {
        // Reporters are destroyed before MPA is stopped.
        destroyMetricSenders();
        
        LOG.info("Begin to stop mpa");
        stopMpa();
        LOG.info("End stop mpa");
        LOG.info("End to stop OMMService.");
    }

    /**
     * A reporter whose destroy returns false is logged but still removed by the clear.
     */
    private static void destroyMetricSenders()
    {
        for(IMetricReporter reporter : metricSenders){
            if(!reporter.destroy()){
                LOG.error("Fail to destroy.");
            }
        }
        metricSenders.clear();
    }

    /**
     * Synchronized on this instance so two restarts through it do not run the script at once.
     */
    public synchronized void reStartMpa()
    {
        // 60 × 15 × 1000 = 900000 ms, a 15-minute limit for the control script.
        int TIME_OUT = 60 * 15 * 1000;
        String[] command = new String[2];
        command[0] = mpaControllShell;
        command[1] = "restart";
        ScriptExecutionResult result = shellTool.execute(command, TIME_OUT, null, true);
        int rc = result.getExitCode();
        if(rc != 0){
            LOG.error("Start mpa failed {} {}",result.getErrMsg(),result.getOutput());
        }else{
            LOG.info("Restart mpa success");
        }
    }
    
    private void stopMpa(){
        int TIME_OUT = 60 * 15 * 1000;
        String[] command = new String[2];
        command[0] = mpaControllShell;
        command[1] = "stop";
        ScriptExecutionResult result = shellTool.execute(command, TIME_OUT, null, true);
        int rc = result.getExitCode();
        if(rc != 0){
            LOG.error("Stop mpa failed {} {}",result.getErrMsg(),result.getOutput());
        }else{
            LOG.info("Stop mpa success");
        }
    }

    @Override
    public String getName()
    {
        return OMMService.class.getName();
    }

    public void setTransAlarmTool(ThresholdAlarmHandler transAlarmTool)
    {
        this.transAlarmTool = transAlarmTool;
    }
}
