/*
 * A step task that uninstalls nodes, handing each node to an UnInstallNodeTaskFragment made by the
 * method-level factory. Failed responses become Outcomes whose node name carries the error text.
 * getErrorMsg joins those names, and deleteUninstalledNodes walks the success outcomes. There it
 * updates the maintenance mode of OMS nodes and destroys the detached ManagedNode of every other
 * node. Both methods read the step progress, so they only give results after the step has run.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component(value = "com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask")
@Scope("prototype")
public class UnInstallNodeTask extends ConfigureNodeTask<ManagedNode> {
    private static final Logger LOG = LoggerFactory.getLogger(UnInstallNodeTask.class);

    @Inject
    protected MethodLevelInstanceFactory factory;
    
    @Autowired 
    private EntityDataPersistTransactionContext<ManagedNode> entityPersister;

    @Override
    public String getStepDescription() {
        return "RESID_OM_UNINSTALL_0002";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        // The node and properties are passed in an Object[] whose order matches the fragment's
        // (ManagedNode, NodeSetupProperties) constructor, so reordering either side breaks
        // production.
        return factory.produce(
                UnInstallNodeTaskFragment.class, new Object[] {node,setupProperties});
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        // The node name is overwritten to carry the error, so getErrorMsg can report failures from
        // names alone. For example, name "host1" with stderr "timeout" becomes "#host1: Node
        // uninstall incomplete# timeout while execute the uninstall script."
        Node node = response.getNode();
        node.setName("#"+ node.getName() + ": Node uninstall incomplete# "+
                        response.getLastCommandResponse().getStdErr() +
                        " while execute the uninstall script.");
        // The node returned by saveAsNode replaces the local reference, and it is the one placed
        // in the outcome.
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        // Each failure Outcome built here holds exactly one node.
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    /**
     * Joins the name of every node in every failure outcome, each followed by CRLF. Outcomes with
     * a null node list are skipped, and with no failures the result is an empty string.
     */
    public String getErrorMsg() {
        StringBuilder errBuf = new StringBuilder();
        List<Outcome> outcomeList=getStep().getStepProgress().getFailureDetails();
        for (Outcome outcome : outcomeList) {
            List<Node> nodeList=outcome.getNodeInfos();
            if (null == nodeList) {
                continue;
            }
            for (Node node : nodeList) {
                errBuf.append(node.getName()).append("\r\n");                
            }
        }
        return errBuf.toString();
    }

   /**
    * OMS nodes are kept and only get their maintenance mode updated; every other
    * successfully uninstalled node has its detached ManagedNode destroyed.
    */
    public void deleteUninstalledNodes(){
        // The mode is worked out once per call, on the first OMS node, and reused for every later
        // OMS node.
        String maintenanceMode= "OFF";
        boolean isSetMaintenanceMode=false;
        for (Outcome successResult : getStep().getStepProgress().getSuccessDetails()) {   
           // Only the first node of each success outcome is handled.
           Node node = successResult.getNodeInfos().get(0);
           if (OMSUtil.isOMSNode(node.getIpAddress())){
               List<ManagedNode> list=new ArrayList<ManagedNode>();
               ManagedNode omsNode= ManagedNode.getInstance(node.getId());
               if (!isSetMaintenanceMode){
                   // An OMS maintenance mode of "ON" maps to "AFFECTED"; any other value maps to
                   // "OFF".
                   maintenanceMode="ON".equals(OMSUtil.getOMSMaintenanceMode())?
                                                      "AFFECTED":"OFF";
                   isSetMaintenanceMode=true;
               }
               omsNode.setMaintenanceMode(maintenanceMode);
               list.add(omsNode);
               // Each OMS node is persisted on its own in a fresh one-element list.
               entityPersister.addOrUpdate(list);
           }else{
               // Non-OMS nodes are looked up as detached instances, matching the fragment's rule
               // that they be detached before uninstall.
               ManagedNode uninstalledNode = ManagedNode.getDetachedInstance(node.getId());
               // Safety validation against a missing detached instance
               if ( uninstalledNode == null){
                   LOG.warn("Invalid uninstalled node reference for node {}. Not deleting any related ManagedNode.", node);
                   continue;
               }
               uninstalledNode.destroy();
           }        	
        }
       // Failure outcomes are only logged here; their ManagedNodes are neither destroyed nor
       // updated.
       LOG.info("Skipping deleting nodes for which Uninstall was failed. {}", getStep().getStepProgress().getFailureDetails());
    }
}
