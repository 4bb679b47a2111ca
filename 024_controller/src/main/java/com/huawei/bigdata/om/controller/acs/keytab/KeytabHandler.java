/*
 * Collects the keytab accounts of managed entities and drives their export and distribution to
 * nodes. operateKeytab classifies the entities, expands each role, service, cluster or role
 * instance into per-instance KeytabAccountEntity objects built from the component definition, and
 * hands the list to KeytabGenerateCredentialsHandler for export. It then passes the same list to
 * distributeKeytab. Distribution runs one KeytabDistributeTask per entity on a thread pool, checks
 * the returned booleans, and then polls each node's reported distribution result for up to fifteen
 * minutes. Failures go to the step and to the callbacks set beforehand, once per service or node.
 */
package com.huawei.bigdata.om.controller.acs.keytab;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.KeytabOperException;
import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.acs.keytab.model.KeytabAccountEntity;
import com.huawei.bigdata.om.controller.acs.keytab.task.KeytabDistributeTask;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeytabHandler {

    private static final Logger LOG = LoggerFactory.getLogger(KeytabHandler.class);

    /**
     * Pool size for distribution tasks; together with the queue of 50000, 500 tasks run and 50000
     * wait before further submissions are rejected.
     */
    private static final int MAX_THREAD_NUM = 500;

    /**
     * Overall limit in milliseconds for waiting on node results: 15 * 60 * 1000 = 900000 ms, which
     * is fifteen minutes.
     */
    private static final int KEYTAB_DISTRIBUTE_TIMEOUT = 15 * 60 * 1000;

    /**
     * Forwarded to a new generation handler on each export; receives the service name of a failed
     * export.
     */
    private Consumer<String> exportKeytabFailedCallback;

    /**
     * Receives the id of a node to which distribution failed, at most once per node in each
     * distributeKeytab call.
     */
    private Consumer<String> disDistributeKeytabCallback;

    private Consumer<String> disDistributeKeytabTimeoutCallback;

    /**
     * Expands one entity into keytab accounts for all role instances under it. A role or a service
     * uses its role instances, a cluster uses the role instances of every service, and a role
     * instance stands for itself. The instanceof checks run in this order and the first match
     * wins; an entity of any other type yields an empty list, never null.
     */
    public List<KeytabAccountEntity> getKeytabAccount(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity) {
        List<KeytabAccountEntity> keytabAccountEntityList = new ArrayList<>();
        List<KeytabAccountEntity> keytabAccountEntitis;
        if (entity instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole) entity;
            for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
                keytabAccountEntitis = generateKeytabAccountEntityInSpecifiedInstance(managedRoleInstance);
                if (!CollectionUtils.isEmpty(keytabAccountEntitis)) {
                    keytabAccountEntityList.addAll(keytabAccountEntitis);
                }
            }
        } else if (entity instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) entity;
            keytabAccountEntitis = generateKeytabAccountEntityInSpecifiedInstance(managedRoleInstance);
            if (!CollectionUtils.isEmpty(keytabAccountEntitis)) {
                keytabAccountEntityList.addAll(keytabAccountEntitis);
            }
        } else if (entity instanceof ManagedService) {
            ManagedService managedService = (ManagedService) entity;
            for (ManagedRoleInstance managedRoleInstance : managedService.getRoleInstances()) {
                keytabAccountEntitis = generateKeytabAccountEntityInSpecifiedInstance(managedRoleInstance);
                if (!CollectionUtils.isEmpty(keytabAccountEntitis)) {
                    keytabAccountEntityList.addAll(keytabAccountEntitis);
                }
            }
        } else if (entity instanceof ManagedCluster) {
            ManagedCluster managedCluster = (ManagedCluster) entity;
            for (ManagedService managedService : managedCluster.getServices()) {
                for (ManagedRoleInstance managedRoleInstance : managedService.getRoleInstances()) {
                    keytabAccountEntitis = generateKeytabAccountEntityInSpecifiedInstance(managedRoleInstance);
                    if (!CollectionUtils.isEmpty(keytabAccountEntitis)) {
                        keytabAccountEntityList.addAll(keytabAccountEntitis);
                    }
                }
            }
        }
        return keytabAccountEntityList;
    }

    /**
     * Exports and distributes keytabs for the given entities.
     *
     * @param step     progress step to report failures to
     * @param entities entities whose role instances need keytabs
     * @param packSet  packs used to classify the entities
     * @throws KeytabOperException if exporting or distributing fails
     */
    public void operateKeytab(Step step, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities, Set<String> packSet) throws KeytabOperException {
        List<KeytabAccountEntity> keytabAccountEntityList = new ArrayList<>();
        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        // Groups the entities by classification against packSet. The type check below looks only
        // at the first entity of each group and, when that entity matches, expands every entity in
        // the group.
        List<List<ManagedEntity<?, ?, ?>>> currentEntitiesList = clusterUtil.classifyEntities(entities, packSet);
        for (List<ManagedEntity<?, ?, ?>> installEntities : currentEntitiesList) {
            if (installEntities.isEmpty()) {
                continue;
            }
            ManagedEntity<?, ?, ?> firstEntity = installEntities.get(0);
            if (firstEntity instanceof ManagedRole || firstEntity instanceof ManagedService
                    || firstEntity instanceof ManagedCluster || firstEntity instanceof ManagedRoleInstance) {
                for (ManagedEntity<?, ?, ?> managedEntity : installEntities) {
                    List<KeytabAccountEntity> keytabEntityList = getKeytabAccount(managedEntity);
                    keytabAccountEntityList.addAll(keytabEntityList);
                }
            }
        }
        // With nothing to export or distribute, neither thread pool is created.
        if (keytabAccountEntityList.isEmpty()) {
            return;
        }
        // exportKeytab returns the same list it was given, so distribution works on the entities
        // that the generation step processed.
        List<KeytabAccountEntity> newKeytabAccountEntityList = exportKeytab(step, keytabAccountEntityList);
        distributeKeytab(step, newKeytabAccountEntityList);
    }

    /**
     * Convenience overload that reports progress to a fresh Step which is not returned to the
     * caller.
     */
    public void operateKeytab(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities, Set<String> packSet) {
        operateKeytab(new Step(), entities, packSet);
    }

    /**
     * First phase of distribution: takes one completion per entity from the completion service,
     * waiting in 60-second polls with no overall limit. A false result records the node id of the
     * current list entry in failedNode and reports it once. Any exception, including a failed
     * task, aborts with a KeytabOperException.
     */
    private void checkSubmitDstributeTaskResponse(Set<String> failedNode, ExecutorCompletionService<Boolean> executor, Step step, List<KeytabAccountEntity> keytabAccountEntityList) throws KeytabOperException {
        Boolean result = false;
        for (KeytabAccountEntity keytabAccountEntity : keytabAccountEntityList) {
            ManagedRoleInstance managedRoleInstance = keytabAccountEntity.getManagedRoleInstance();
            ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
            String nodeId = managedNode.getId();
            try {
                // for polling responses from threads
                Future<Boolean> response = null;
                while (response == null) {
                    LOG.info("No responses found yet, polling for next 60 seconds");
                    response = executor.poll(60, TimeUnit.SECONDS);
                }
                result = response.get();
                if (!result) {
                    if (!failedNode.contains(nodeId)) {
                        step.updateStepProgressInfo("Distribute keytab to " + nodeId + " failed.");
                        if (disDistributeKeytabCallback != null) {
                            disDistributeKeytabCallback.accept(nodeId);
                        }
                        failedNode.add(nodeId);
                    }
                }
            } catch (Exception e) {
                throw new KeytabOperException(
                        MessageUtil.logFormat("Processing the task of " +
                                "distributing keytab failed."));
            }
        }
    }

    /**
     * Second phase: rechecks the result each node reports, once a second, until every relevant
     * entry has one or 900000 ms pass. Entries with an empty keytab, an unavailable or isolated
     * node, or an isolated role instance are skipped. failedNode is shared with the first phase,
     * so a node already reported there is not reported again.
     */
    private void checkDistributeKeytabTaskResponse(Set<String> failedNode, Step step, List<KeytabAccountEntity> keytabAccountEntityList) {
        long beginTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - beginTime <= KEYTAB_DISTRIBUTE_TIMEOUT) {
            boolean allComplete = true;
            for (KeytabAccountEntity keytabAccountEntity : keytabAccountEntityList) {
                ManagedRoleInstance managedRoleInstance = keytabAccountEntity.getManagedRoleInstance();
                ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                String nodeId = managedNode.getId();
                if (keytabAccountEntity.getKeytab().isEmpty()
                        || !managedNode.isAvailable()
                        || managedNode.getNodeOperationState() == NodeOperationState.ISOLATED
                        || managedRoleInstance.getOperationStatus() == EntityOperationState.ISOLATED) {
                    continue;
                }
                // A node without a result yet means distribution is still pending. The pass stops
                // at the first such entry and sleeps, so later entries are examined in a later
                // pass.
                if (managedNode.getKeytabDistributeResult() == null) {
                    LOG.warn("Keytab response is null, need continue.");
                    allComplete = false;
                    break;
                }
                // Several entries on one node still produce a single report, because a node
                // already in failedNode is left alone.
                if (!failedNode.contains(nodeId) && !managedNode.getKeytabDistributeResult().isSuccess()) {
                    step.updateStepProgressInfo("Distribute keytab to " + nodeId + " failed.");
                    if (disDistributeKeytabCallback != null) {
                        disDistributeKeytabCallback.accept(nodeId);
                    }
                    failedNode.add(nodeId);
                }
            }
            if (allComplete) {
                return;
            }
            // An interrupt restores the flag and leaves the loop, which then ends in the same
            // timeout handling as running out of time.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOG.warn("Distribute keytab thread sleep error.");
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Reached only on timeout or interrupt. The step becomes WARNING unless it is already
        // FAILURE, and no exception is thrown.
        step.updateStepProgressInfo("Distribute keytab timeout.");
        if (step.getStepStatus() != Step.StepStatus.FAILURE) {
            step.setStepStatus(Step.StepStatus.WARNING);
        }
        LOG.error("Distribute keytab timeout.");
    }

    /**
     * Runs one KeytabDistributeTask per entity, then checks the task results, then the
     * node-reported results, sharing one failedNode set so each node is reported once. Any
     * exception from either phase is rewrapped with its message appended. The pool is shut down on
     * every path without interrupting running tasks.
     */
    public void distributeKeytab(Step step, List<KeytabAccountEntity> keytabAccountEntityList) throws KeytabOperException {
        ExecutorService svc = null;

        try {
            svc = new ThreadPoolExecutor(MAX_THREAD_NUM, MAX_THREAD_NUM, // core and max thread pool size
                    0, TimeUnit.MILLISECONDS, // keep alive
                    new LinkedBlockingQueue<Runnable>(50000));
            // The first phase takes completions back by count, one per entity, so exactly one task
            // is submitted per list entry.
            ExecutorCompletionService<Boolean> executor = new ExecutorCompletionService<Boolean>(svc);

            for (KeytabAccountEntity keytabAccountEntity : keytabAccountEntityList) {
                try {
                    executor.submit(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            KeytabDistributeTask keytabDistributeTask = new KeytabDistributeTask();
                            return keytabDistributeTask.distributeKeytab(step, keytabAccountEntity);
                        }
                    });
                } catch (Exception e) {
                    throw new KeytabOperException(
                            MessageUtil.logFormat(KeytabOperException.KEYTAB_ERROR_MSG_PREFIX + "Submitting the task of " +
                                    "distributing keytab failed."));
                }
            }

            Set<String> failedNode = new HashSet<>();

            checkSubmitDstributeTaskResponse(failedNode, executor, step, keytabAccountEntityList);

            checkDistributeKeytabTaskResponse(failedNode, step, keytabAccountEntityList);
        } catch (Exception e) {
            throw new KeytabOperException(
                    MessageUtil.logFormat("Processing the task of " +
                            "distributing keytab failed, cause:." + e.getMessage()));
        } finally {
            LOG.debug("Shutting down Parallel ExecutorService.");
            if (svc != null) {
                svc.shutdown();
            }
            LOG.info("Completed.");
        }
    }

    /**
     * Builds a new generation handler on each call and forwards the export-failure callback, which
     * may be null because the handler checks it before calling. The returned list is the input
     * list itself.
     */
    public List<KeytabAccountEntity> exportKeytab(Step step, List<KeytabAccountEntity> keytabAccountEntityList) throws KeytabOperException {
        List<KeytabAccountEntity> outputKeytabAccountEntityList = keytabAccountEntityList;
        KeytabGenerateCredentialsHandler keytabGenerateCredentialsHandler = new KeytabGenerateCredentialsHandler();
        keytabGenerateCredentialsHandler.setExportKeytabFailedCallback(exportKeytabFailedCallback);
        keytabGenerateCredentialsHandler.generateKeytab(step, outputKeytabAccountEntityList);
        return outputKeytabAccountEntityList;
    }

    /**
     * Builds one entity per principal from the KEYTAB_SRC_PRINCIPAL_DIVIDED configuration value,
     * each holding a single real user name; a value of a,b gives two entities. Only the whole
     * value is trimmed, so a space after a comma stays in the piece passed on. An empty piece, as
     * in a,,b, is logged and skipped, and a null or empty value gives an empty list.
     */
    public List<KeytabAccountEntity> generateSingleModeKeytabAccountEntityInSpecifiedInstance(ManagedRoleInstance instance) {
        List<KeytabAccountEntity> specialKeytabAccountEntityList = new ArrayList<>();
        String princs = KeytabConfigUtil.getSpecifyConfigValueInEnv("KEYTAB_SRC_PRINCIPAL_DIVIDED", instance);
        String userName;

        if (StringUtils.isNotEmpty(princs)) { //division array having values
            String[] principals = princs.trim().split(",");
            for (String principal : principals) {
                if (StringUtils.isEmpty(principal)) {
                    LOG.warn("Find principal is blank string, ServiceName={}", instance.getAssociatedService().getName());
                } else {
                    Set<String> userNames = new HashSet<>();
                    userName = KeytabConfigUtil.getRealUserName(principal, instance);
                    userNames.add(userName);
                    KeytabAccountEntity keytabAccountEntity = new KeytabAccountEntity(instance.getAssociatedService().getAssociatedCluster().getId(),
                            instance.getAssociatedService().getId(), instance.getAssociatedRole().getName(), userNames, instance);
                    specialKeytabAccountEntityList.add(keytabAccountEntity);
                }
            }
        }
        return specialKeytabAccountEntityList;
    }

    /**
     * Builds one entity per element of the component definition's principal list. Each element's
     * comma-separated principals are trimmed and turned into real user names, so duplicate names
     * collapse in the set. An element whose pieces are all empty still yields an entity. A null
     * instance or an empty list gives an empty result.
     */
    public List<KeytabAccountEntity> generateKeytabAccountEntityInSpecifiedInstance(ManagedRoleInstance instance) {
        List<KeytabAccountEntity> specialKeytabAccountEntityList = new ArrayList<>();
        if (instance == null) {
            return specialKeytabAccountEntityList;
        }

        String userName = "";
        Set<String> userNames = new HashSet<>();
        List<String> princsList = KeytabConfigUtil.getUserListFromCompDef(instance);
        if (CollectionUtils.isEmpty(princsList)) {
            return specialKeytabAccountEntityList;
        }
        for (String princs : princsList) {
            userNames.clear();
            String[] principals = princs.trim().split(",");
            for (String principal : principals) {
                if (StringUtils.isEmpty(principal)) {
                    LOG.warn("Find principal is blank string, ServiceName={}", instance.getAssociatedService().getName());
                } else {
                    principal = principal.trim();
                    userName = KeytabConfigUtil.getRealUserName(principal, instance);
                    userNames.add(userName);
                }
            }
            LOG.warn("distribute keytab userNameList=[{}]", userNames);

            KeytabAccountEntity keytabAccountEntity = new KeytabAccountEntity(instance.getAssociatedService().getAssociatedCluster().getId(),
                    instance.getAssociatedService().getId(), instance.getAssociatedRole().getName(), userNames, instance);
            specialKeytabAccountEntityList.add(keytabAccountEntity);
        }
        return specialKeytabAccountEntityList;
    }


    public void setExportKeytabFailedCallback(Consumer<String> exportKeytabFailedCallback) {
        this.exportKeytabFailedCallback = exportKeytabFailedCallback;
    }

    public void setDisDistributeKeytabCallback(Consumer<String> disDistributeKeytabCallback) {
        this.disDistributeKeytabCallback = disDistributeKeytabCallback;
    }

    public void setDisDistributeKeytabTimeoutCallback(Consumer<String> disDistributeKeytabTimeoutCallback) {
        this.disDistributeKeytabTimeoutCallback = disDistributeKeytabTimeoutCallback;
    }

    public Consumer<String> getDisDistributeKeytabTimeoutCallback() {
        return disDistributeKeytabTimeoutCallback;
    }
}
