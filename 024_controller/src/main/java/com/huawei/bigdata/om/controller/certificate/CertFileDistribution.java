/*
 * Renews certificates: reads the maintenance IP of the first cluster, runs the generate script
 * with that IP, then the distribute script, each through the launcher with a 900000 ms timeout,
 * and finally runs DistributeCertTask over the allocated nodes of every cluster. Each stage that
 * fails returns at once with a CertFileDistributeResult holding a message and code 1, or -1 when
 * no cluster exists; code 0 with "SUCCESS" is set only after all stages pass. When the task fails,
 * the failing nodes are found by matching ids from the task step's failure details and their IPs
 * are logged.
 */
package com.huawei.bigdata.om.controller.certificate;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DistributeCertTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * 描          述:  证书生成与分发
 *
 *
 */
@Component
public class CertFileDistribution {
    
    private static final String GENERATE_CERT_FILE_SHEEL = CertConstants.SHELL_FILE_PATH + "/generate_cert.sh";
    
    private static final String DISTRBUTE_CERT_FILE_SHEEL = CertConstants.SHELL_FILE_PATH + "/distribute_cert.sh";
    
    private static final Logger LOG = LoggerFactory.getLogger(CertFileDistribution.class);
    
    /**
     * 脚本执行器
     */
    private static final String SCRIPT_LANUCHER =
            System.getenv("CONTROLLER_HOME") + "/sbin/scriptLauncher.sh";
    
    /**
     * 脚本执行默认超时时间
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 900000;
    
    @Autowired
    private ClusterUtil clusterUtil;

    @Inject
    private DistributeCertTask distributeCertTask;

    @Autowired
    private ClusterResource clusterResource;

    public CertFileDistributeResult distributeCertFile() {
    	LOG.info("CertFileDistribution start: {}",new Date());
        CertFileDistributeResult result=new CertFileDistributeResult();
        if(null==clusterUtil){
        	LOG.error("CertFileDistribution error: Autowired ClusterUtil is null.");
        	result.setResultContent("Failed to renew cert file,please try again");
        	result.setResultCode(1);
            return result;
		}
    	LOG.info("CertFileDistribution query om float ip:");
        // The starting value is replaced by the first cluster's id before it is used.
        int clusterId = 1;
        List<Cluster> clusters = clusterResource.getClusterInfos();
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.error("no exist cluster.");
            result.setResultContent("no exist cluster");
            result.setResultCode(-1);
            return result;
        }

        clusterId = clusters.get(0).getId(); 
        // Only the first cluster's maintenance IP is used to generate the server certificate.
        String omFloatIp = clusterUtil.getManagedClusterById(clusterId).getControllerPropertyReader().getMaintainIP();
        LOG.info("CertFileDistribution query om float ip: {}",omFloatIp);
		if(null==omFloatIp||omFloatIp.isEmpty()){
        	LOG.error("CertFileDistribution error: get om node float ip is null.");
        	result.setResultContent("Failed to renew cert file,please try again");
        	result.setResultCode(1);
            return result;
		}
        //生成OM服务端证书
        String[] generateCertScript = new String[] {SCRIPT_LANUCHER ,"sh ",GENERATE_CERT_FILE_SHEEL,omFloatIp };
        try {
        	ScriptExecutionResult ret= ScriptExecutorFactory.getHandler().executeLocalShell(generateCertScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
        	// A non-zero exit code stops the flow before the distribute script runs.
        	if(ret.getExitCode() != 0){
        		result.setResultContent("generate OM server cert file failed");
           		result.setResultCode(1);
            	return result;
        	}
        	LOG.info("CertFileDistribution exec: {}", Arrays.toString(generateCertScript));
		} catch (Exception e) {
        	LOG.error("generate om Cert File error: ");
        	result.setResultContent("Failed to renew cert file,please try again");
        	result.setResultCode(1);
            return result;
		}
        
        LOG.info("CertFileDistribution exec: {}", DISTRBUTE_CERT_FILE_SHEEL);
        try {
            // Unlike the generate step, the distribute script gets no IP argument.
            String[] distributeCertScript = new String[] {SCRIPT_LANUCHER ,"sh ",DISTRBUTE_CERT_FILE_SHEEL};
            ScriptExecutionResult ret= ScriptExecutorFactory.getHandler().executeLocalShell(distributeCertScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
            if(ret.getExitCode() != 0){
                result.setResultContent("generate cert password file failed.");
                result.setResultCode(1);
                return result;
            }
        } catch (Exception e) {
            result.setResultContent("generate cert password file failed.");
            result.setResultCode(1);
            return result;
        }
        
        
        List<ManagedNode> allNodeList = new ArrayList<>();

        // 获取所有集群的节点
        for (Cluster cluster : clusters){
            clusterId = cluster.getId();
            LOG.info("get Node in  cluster {}",String.valueOf(clusterId));
            List<ManagedNode> nodeList = clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes();
            allNodeList.addAll(nodeList);
        }
        if(null == allNodeList){
        	LOG.error("distribute Cert File error: node list is null.");
        	result.setResultContent("Failed to renew cert file,please try again");
        	result.setResultCode(-1);
            return result;
		}
        //分发证书
		LOG.info("distributeCertTask exec: {}", DISTRBUTE_CERT_FILE_SHEEL);
        // A fresh Step before each run, so getFaultNodesByStep reads failure details from this run
        // only.
        distributeCertTask.setStep(new Step());
        boolean distributeResult = false;
        try {
			// An exception leaves distributeResult false and is handled the same way as a reported
			// failure.
			distributeResult = distributeCertTask.execute(allNodeList, new NodeSetupProperties());
		} catch (Exception e) {
			LOG.error("Distribute cert file failed. catch exception.");
		}
        if (!distributeResult) {
            List<ManagedNode> faultNodes = getFaultNodesByStep(distributeCertTask.getStep(), allNodeList);
            // The loop leaves a trailing comma, so two failed hosts log as "[a,b,]".
            StringBuffer sb=new StringBuffer("Distribute cert file failed. hostIP : [");
            for (ManagedNode managedNode : faultNodes) {
            	sb.append(managedNode.getHostIP()).append(",");
            }
            sb.append("]");
            LOG.error(sb.toString());
            result.setResultContent("FAILED");
        	result.setResultCode(1);
            return result;
        }
        LOG.info("Distribute cert file to {} successfully.");
        result.setResultContent("SUCCESS");
    	result.setResultCode(0);
        return result;
    }
    
    /**
     * Collects the nodes from every failure outcome and keeps each managed node whose non-null id
     * equals a failed node's id; a node listed in several outcomes is added again for each, and an
     * empty list is returned when ValidateUtil.isNull flags the inputs.
     */
    public List<ManagedNode> getFaultNodesByStep(Step step, List<ManagedNode> newlyManagedNodes) {
        //筛选出分发证书失败的节点
        if(ValidateUtil.isNull(new Object[] {step, newlyManagedNodes})){return new ArrayList<>();}
        List<Outcome> outComes = step.getStepProgress().getFailureDetails();
        List<Node> failureNodes = new ArrayList<>();
        List<ManagedNode> faultManagedNodes = new ArrayList<>();
        for (Outcome c : outComes) {
            failureNodes.addAll(c.getNodeInfos());
        }
        for (Node certNode : failureNodes) {
            String nodeId = certNode.getId();
            for (ManagedNode managedNode : newlyManagedNodes) {
                String managedNodeId = managedNode.getId();
                if(nodeId != null && managedNodeId != null && managedNodeId.equals(nodeId)) {
                    faultManagedNodes.add(managedNode);
                }
            }
        }
        return faultManagedNodes;
    }
    

    
}
