/*
 * Builds one restart action per role instance affected by the cluster's impacted processes, and
 * stores the list in the command parameters under "actions". execute looks up the cluster by
 * clusterId and then expands the impacted services, roles and role instances into a flat list of
 * role instances. Each instance is then mapped to a RESTART action that carries its service, role
 * and host IP. Any exception, including a missing cluster or an empty impacted list, is logged and
 * becomes a failed result, so "actions" is set only when verification succeeds.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.expiredentities;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.ServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope makes the container hand out a new instance on each request, so the per-run
 * fields below are not shared between command runs.
 */
@Scope("prototype")
@CommandTaskMeta
public class ExpiredEntitiesVerifyCommandTask extends AbstractCommandTask {
    
    private static final Logger log = LoggerFactory.getLogger(ExpiredEntitiesVerifyCommandTask.class);
    
    @TaskField
    private CommandLog commandLog;
    
    @TaskField
    private CommandParams commandParams;
    
    /**
     * Selects the cluster to verify and is copied unchanged into every generated action.
     */
    @TaskField
    private int clusterId;
    
    @Autowired
    private Clusters clsHandles;
    
    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        try {
            commandLog.addLog("Verification starts.");
            //检查指定clusterId对应的集群是否存在
            ClusterHandle clusterHandle = clsHandles.getClusterHandleById(clusterId);
            // When the cluster is missing, checkArgument throws IllegalArgumentException with the
            // English resource text and clusterId as the template argument; the catch block below
            // turns this into a failed result.
            Preconditions
                    .checkArgument(clusterHandle != null, LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"), clusterId);
            // The impacted list can mix services, roles and single instances; it is flattened so
            // that every later step works on role instances only.
            List<ManagedRoleInstance> instances =
                    otherEntity2InstanceEntity(clusterHandle.getManagedCluster().getImpactedProcesses());
            // One action per list entry with no deduplication, so an instance that is reached both
            // through its role and directly produces two actions.
            List<Action> actions = generateAction(instances);
            // Written only on the success path, so a failed run leaves no "actions" parameter.
            commandParams.addParam("actions", actions);
            commandLog.addLog("Verification has been completed.");
            return CommandExecuteResult.success();
        } catch (Exception e) {
            log.error("ExpiredEntitiesVerifyCommandTask: ", e);
        }
        // Reached only after an exception has been logged.
        return CommandExecuteResult.failed();
    }
    
    /**
     * Maps each instance to a RESTART action with empty description, script name and arguments;
     * the instances field holds just that instance's node host IP, so every action targets exactly
     * one host. Stream order matches the input order.
     */
    private List<Action> generateAction(List<ManagedRoleInstance> instances) {
        return instances.stream()
                .map(instance -> {
                    Action action = new Action();
                    action.setActionName("RESTART");
                    action.setDescription("");
                    action.setScriptName("");
                    action.setArgs("");
                    action.setClusterId(clusterId);
                    action.setServiceName(instance.getAssociatedService().getName());
                    action.setRoleName(instance.getAssociatedRole().getName());
                    action.setInstances(instance.getAssociatedNode().getHostIP());
                    return action;
                })
                .collect(Collectors.toList());
    }
    
    /**
     * Throws IllegalArgumentException when the list is empty. ServiceImpl and RoleImpl entries
     * contribute all of their role instances, a RoleInstanceImpl contributes itself, and entries
     * of any other type are skipped without notice. Results keep the input order.
     */
    private List<ManagedRoleInstance> otherEntity2InstanceEntity(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses) {
        Preconditions.checkArgument(!impactedProcesses.isEmpty(), "No expired Entity need restart.");
        List<ManagedRoleInstance> instances = new ArrayList<>();
        for (ManagedEntity entity : impactedProcesses) {
            if (entity instanceof ServiceImpl) {
                instances.addAll(((ServiceImpl) entity).getRoleInstances());
            } else if (entity instanceof RoleImpl) {
                instances.addAll(((RoleImpl) entity).getRoleInstances());
            } else if (entity instanceof RoleInstanceImpl) {
                instances.add(((RoleInstanceImpl) entity));
            }
        }
        return instances;
    }
}
