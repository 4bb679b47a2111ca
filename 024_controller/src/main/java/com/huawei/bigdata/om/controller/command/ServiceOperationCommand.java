/*
 * Runs a service start, stop or restart request as a command with progress steps. A verification
 * step first checks the cluster and the requested service, then fills the shared stop and start
 * lists: for a stop, the service plus its dependent upper services; for a start, the service plus
 * its dependencies. execute() then sorts each list by the stack's component order, stops services
 * in reverse order and starts them in forward order, and checks for abort before each service.
 * Instances that fail turn the step into a warning rather than a failure. postExecute() works out
 * from which lists were filled whether to raise a stop or restart event and whether to refresh
 * health alarms.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.FailEntity;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceStartCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.servicehealth.ServiceHealthUtil;
import com.huawei.bigdata.om.controller.tasks.SimpleStateTransitionTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Command that verifies if a particular service can be started or stopped.
 * Based on the requirements creates the dependent services list.
 *
 */
@Named("serviceOperationCommand")
@Scope("prototype")
public class ServiceOperationCommand extends AbstractCommand
{

  private static final Logger LOG = LoggerFactory.getLogger(ServiceOperationCommand.class);

  private int requestedClusterId;

  private Component requestedComponent;

  /**
   * Optional filter of upper service names; when null or empty, every dependent upper service that
   * is not inactive is stopped as well.
   */
  private List<String> requestedUpperServices;

  @Inject
  private MethodLevelInstanceFactory factory;

  @Inject
  private Clusters clsHandles;

  @Inject
  private ClusterUtil clusterUtil;
  
  @Inject
  private StackDefinitions stackDefinations;

  @Inject
  private IAlarmService alarmServiceImpl;

  @Inject
  private ServiceHealthUtil healthUtil;

  @Autowired
  private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

  /**
   * Filled during verification and later sorted into dependency order; postExecute() also reads
   * whether it is empty to decide which event to raise.
   */
  private List<ManagedService> servicesToStart = new ArrayList<>();

  /**
   * Filled during verification; the requested service is always first here until sort() reorders
   * the list.
   */
  private List<ManagedService> servicesToStop = new ArrayList<>();

  /**
   * Its step is added to the profile first, so it is always the first step a client sees.
   */
  private VerificationTask verification = new VerificationTask(
      "RESID_OM_STEPCOMMON_0001");

  /**
   * Its single step is shared by every start task, so all per-service progress goes into one
   * "start" step.
   */
  private SimpleTask startTask = new SimpleTask("RESID_OM_STEPCOMMON_0006");

  private SimpleTask stopTask = new SimpleTask("RESID_OM_STEPCOMMON_0005");

  /**
   * Handed to the pre-start entry points through the context; it holds exactly the services that
   * will be started.
   */
  private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>(); 

  private ServiceStartCommandContext serviceStartCommandContext;

  /**
   * Constructor.
   *
   * @param component
   *        Component to be operated
   * @param clusterId
   *        Cluster id
   * @param upperServices
   *        Upper services to be stopped along with the component
   */
  public ServiceOperationCommand(Component component,int clusterId,List<String> upperServices) {
    // Only stores the request; validation is deferred to execute() so that failures are reported
    // through the verification step instead of being thrown from construction.
    this.requestedComponent = component;
    this.requestedClusterId = clusterId;
    this.requestedUpperServices = upperServices;
    // Set at construction so the profile carries the cluster id even if verification later fails.
    getProfile().setClusterId(requestedClusterId);
  }

  @Override
  public String toString() {
    return "Operate Service Command, ServiceName=" + requestedComponent.getName();
  }

  /**
   * Runs in three phases: verification, then stop, then start. Each phase returns early on failure
   * or abort, so a later phase never runs after an earlier one failed.
   */
  @Override
  public void execute() {
    LOG.info("Service start/stop/restart command execution started for {},clusterId = {} ", requestedComponent, requestedClusterId);
    LOG.info("Service pass on upperServices command started for {} ", requestedUpperServices);

    ClusterHandle clusterHandle = null;
    /* verification */
    addStep(verification.getStep());
    updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
    verification.getStep().setBeginTime(System.currentTimeMillis());
    verification.updateStepProgressInfo("Verification starts.");

    try
    {
      // Built before validateCluster(), so an unknown cluster id reaches clusterUtil before the
      // preconditions are checked.
      serviceStartCommandContext = new ServiceStartCommandContext(clusterUtil.getClusterById(requestedClusterId));
      clusterHandle = verification.validateCluster();

      // A restart fills both lists; otherwise the operational status requested on the component
      // picks either start or stop.
      if(requestedComponent.isRestarted()) {
        verification.calcuateRestartSevices(clusterHandle);
      }else {
        verification.calcuateOperationSevices(clusterHandle);
      }
    }
    catch (IllegalArgumentException e) {
      // Every Preconditions check in VerificationTask throws IllegalArgumentException, so this
      // branch reports all validation errors; the stop and start lists stay empty and no further
      // step is added.
      LOG.error("Command Executon Fail due to {}", e);
      verification.getStep().setStepStatus(Step.StepStatus.FAILURE);
      verification.updateStepProgressInfo("Error Detail : " + e.getMessage());
      verification.getStep().setEndTime(System.currentTimeMillis());
      updateStatus(CommandProfile.CommandStatus.FAILURE,
          "RESID_OM_COMMANDERROR_0052", e.getMessage());
      return;
    }

    verification.updateStep(Step.StepStatus.SUCCESS, 100);
    verification.getStep().setEndTime(System.currentTimeMillis());
    verification.updateStepProgressInfo("Verification has been completed.");
    // Abort is checked after verification and before each service, so an abort takes effect
    // between services and never in the middle of one.
    if (updateStatusIfAborting()) {
        return;
    }

    List<SyncServiceOperationStateTask> stopTaskList = new ArrayList<SyncServiceOperationStateTask>();
    List<SyncServiceOperationStateTask> startTaskList = new ArrayList<SyncServiceOperationStateTask>();
    
    // PENDING while the task lists and their steps are built; these are added only for lists that
    // are not empty, so a plain start shows no stop step.
    updateStatus(CommandProfile.CommandStatus.PENDING);
    getSyncServiceOperationStateTaskList(clusterHandle,stopTaskList,startTaskList);

    updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
   
    // Counts the tasks that have finished, so when an exception is caught, stopTaskList.get(index)
    // is the task that was running.
    int index = 0;
  
    stopTask.setStartProgressInfo();
    try {
        for (SyncServiceOperationStateTask startStopEntites : stopTaskList) {
            if (updateStatusIfAborting()) {
                return;
            }

            startStopEntites.execute();
            index++;
        }
    }
    catch(Exception e) {
        LOG.error("Command Executon Fail due to {}", e);
        // Example: with three stop tasks where the second throws, index is 1 and the second task's
        // step description goes into the failure message.
        SyncServiceOperationStateTask startStopEntites = stopTaskList.get(index);
        stopTask.setEndProgressInfo(Step.StepStatus.FAILURE, startStopEntites.getStep()
            .getStepDescription() + " failure, because " + e.getMessage());
        // On a thrown stop failure only the STOP_FAILED instances are reported, and the start
        // phase never runs.
        updateFailMsgToRest(clusterUtil.getStartStopFailedInstanceList(servicesToStop, EnumSet.of(RoleInstanceState.STOP_FAILED)),null);
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0056");
        return;
    }
    // Instances can end in STOP_FAILED without any exception being thrown; they are collected here
    // and shown as a WARNING step rather than a command failure.
    List<String> stopFailedInstanceNameList = clusterUtil.getStartStopFailedInstanceList(servicesToStop, EnumSet.of(RoleInstanceState.STOP_FAILED));
    setStepStatus(stopTask, stopFailedInstanceNameList);
    if (updateStatusIfAborting()) {
        return;
    }

    // Reset so the start phase's failure lookup indexes startTaskList from its first task.
    index = 0;
    startTask.setStartProgressInfo();
    try {
        // The context needs the step, stack name and entities to start before the pre-start entry
        // points run; any exception they throw lands in the catch below with index still 0.
        serviceStartCommandContext.setStep(startTask.getStep());
        serviceStartCommandContext.setStackName(clusterUtil.getClusterHandleById(requestedClusterId).getStackName());
        // Only the services to start are added, so the pre-start entry points never see the
        // services that were only stopped.
        installedEntities.addAll(servicesToStart);
        serviceStartCommandContext.setInstalledEntities(installedEntities);
        CommandEntryPointFactory.invokePreStartEntryPoints(serviceStartCommandContext,startTask.getStep());

        for (SyncServiceOperationStateTask startStopEntites : startTaskList) {
            if (updateStatusIfAborting()) {
                return;
            }

            startStopEntites.execute();
            index++;
        }
    }
    catch(Exception e) {
        LOG.error("Command Executon Fail due to {}", e);
        SyncServiceOperationStateTask startStopEntites = startTaskList.get(index);
        startTask.setEndProgressInfo(Step.StepStatus.FAILURE, startStopEntites.getStep()
            .getStepDescription() + " failure, because " + e.getMessage());
        // Both START_FAILED and PRESTART_FAILED count as start failures, so pre-start problems are
        // reported as well.
        updateFailMsgToRest(null, clusterUtil.getStartStopFailedInstanceList(servicesToStart, EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED)));
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0062");
        return;
    }
    List<String> startFailedInstanceNameList = clusterUtil.getStartStopFailedInstanceList(servicesToStart, EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
    setStepStatus(startTask, startFailedInstanceNameList);

    // Reached only when neither phase threw; the command ends as SUCCESS even if some instances
    // failed.
    setStartStopCommandStatus(stopFailedInstanceNameList, startFailedInstanceNameList);
    // Reached only on completion, not on failure or abort; it switches the real-time dispatch
    // thread to every host.
    realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
    LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");
 }

  /**
   * Partial failure still yields SUCCESS, but with an error message listing the failed instances,
   * and the failed instances are recorded on the profile.
   */
  private void setStartStopCommandStatus(List<String> stopFailedInstanceNameList, List<String> startFailedInstanceNameList) {
    if (stopFailedInstanceNameList.isEmpty() && startFailedInstanceNameList.isEmpty()) {
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }
    else {
        updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074", clusterUtil.getStartStopErrorMsg(stopFailedInstanceNameList, startFailedInstanceNameList));
        updateFailMsgToRest(stopFailedInstanceNameList, startFailedInstanceNameList);
    }
  }

  /**
   * Builds the profile's fail list with each name tagged STOP or START; a null list contributes
   * nothing, which lets the failure paths report only one phase.
   */
  private void updateFailMsgToRest(List<String> stopFailedInstanceNameList, List<String> startFailedInstanceNameList) {
    List<FailEntity> failEntityList = new ArrayList<FailEntity>();
    if(stopFailedInstanceNameList != null) {
        for (String stopFailedInstance : stopFailedInstanceNameList) {
            FailEntity failEntity = new FailEntity();
            failEntity.setFailEntity(stopFailedInstance);
            failEntity.setOperationType("STOP");
            failEntityList.add(failEntity);
        }
    }
    if(startFailedInstanceNameList != null) {
        for (String startFailedInstance : startFailedInstanceNameList) {
            FailEntity failEntity = new FailEntity();
            failEntity.setFailEntity(startFailedInstance);
            failEntity.setOperationType("START");
            failEntityList.add(failEntity);
        }
    }
    getProfile().setFailEntityList(failEntityList);
  }

  /**
   * An empty list gives SUCCESS; one or more failed instances give WARNING, never FAILURE.
   */
  private void setStepStatus(SimpleTask task, List<String> failedInstanceNameList) {
    if (failedInstanceNameList.isEmpty()) {
        task.setEndProgressInfo(Step.StepStatus.SUCCESS);
    }
    else {
        task.setEndProgressInfo(Step.StepStatus.WARNING);
    }
  }

  /**
   * Adds a step only for a list that is not empty, and sorts a list before wrapping each of its
   * services in a task tied to that shared step.
   */
  private void getSyncServiceOperationStateTaskList(ClusterHandle clusterHandle,List<SyncServiceOperationStateTask> stopTaskList,List<SyncServiceOperationStateTask> startTaskList) {
    if (!servicesToStop.isEmpty()) {
        addStep(stopTask.getStep());
        sort(servicesToStop, false);
        for (ManagedService service : servicesToStop) {
            LOG.info("Triggering stop service task for service : {}", service);
            stopTaskList.add(new SyncServiceOperationStateTask(service, stopTask.getStep(), OpCode.STOP));
        }
    }
    if (!servicesToStart.isEmpty()) {
        addStep(startTask.getStep());
        sort(servicesToStart, true);
        for (ManagedService service : servicesToStart) {
            LOG.info("Triggering start service task for service : {}", service);
            startTaskList.add(new SyncServiceOperationStateTask(service, startTask.getStep(), OpCode.START));
        }
    }
  }

  /**
   * Orders services by their position in the stack's component list: ascending for start and
   * descending for stop. Example: with order [A, B, C], a start list [C, A] becomes [A, C] and a
   * stop list [A, C] becomes [C, A].
   */
  private void sort(List<ManagedService> services, final boolean startOrder)
  {
    // Requires a list that is not empty; the only caller checks this first. The cluster of the
    // first service provides the pack set that defines the order.
    final ManagedCluster associatedCluster = services.get(0).getAssociatedCluster();
    final List<String> orderedServices = stackDefinations
        .getAllOrderedComponentNamesFromPackSet(new HashSet<>(
            associatedCluster.getClusterDef().getClusterPacks()));
    Comparator<ManagedService> dependencyOrder = new Comparator<ManagedService>()
    {
      @Override
      public int compare(ManagedService comp1, ManagedService comp2) {
        // indexOf returns -1 for a name missing from the order, so such services sort first when
        // starting and last when stopping.
        int index1 = orderedServices.indexOf(comp1.getComponentName());
        int index2 = orderedServices.indexOf(comp2.getComponentName());
        if (startOrder) {
          return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
        }
        else {
          return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
        }
      }
    };
    // Collections.sort is stable, so services that share an index keep their order from the list.
    Collections.sort(services, dependencyOrder);
  }

  /**
   * Validates user operation with current service state.
   *
   * 1. Verifies if the service is a valid service.
   * 2. If the requested operation is start or stop, it verify if the current state is same as requested state.
   * 3. Creates the list of services to be stopped and start based on user request.
   */
  private class VerificationTask extends SimpleTask
  {
    public VerificationTask(String stepDescription) {
      super(stepDescription);
    }

    /**
     * Progress moves from 10 to 20; any failed check throws IllegalArgumentException, which
     * execute() handles as a verification failure.
     */
    private ClusterHandle validateCluster()
      throws IllegalArgumentException {
      updateStep(Step.StepStatus.IN_PROGRESS, 10);
      Preconditions.checkArgument(requestedComponent != null, "The specified component is null.");
      Preconditions.checkArgument(requestedClusterId > 0, "Cluster.Id must be a positive integer.");
      ClusterHandle clsHandle = clsHandles.getClusterHandleById(requestedClusterId);
      Preconditions.checkArgument(clsHandle!=null,
          LanguageRepository.getLanResById("en-us","RESID_OM_CONFIGAUDIT_0002"), requestedClusterId);
      // Rejects a cluster whose managed cluster reports itself detached, even though its handle
      // still exists.
      Preconditions.checkArgument(!clsHandle.getManagedCluster().isDetached(),
          "Failed to perform this operation. The specified cluster %s has been uninstalled.",requestedClusterId);
      updateStep(Step.StepStatus.IN_PROGRESS, 20);
      return clsHandle;
    }


    /**
     * Gets service to start.
     *
     * @param clsHandle
     * @param service
     * @param updatingCluster
     */
    private void getServiceToStart(ClusterHandle clsHandle,ManagedService service,ManagedCluster updatingCluster) {
      LOG.debug("Found service to start due to user request : {}",service);
      servicesToStart.add(service);

      // Dependencies, direct and indirect, that are lifecycle services and not ACTIVE are queued
      // too, so a start also brings up what the service needs.
      List<ManagedService> managedServices = service.getAllDependOnWithIndirectServices();
      for(ManagedService managedService:managedServices) {
        if(managedService.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
          if(!managedService.getStartupStatus().equals(ServiceState.ACTIVE)) {
            servicesToStart.add(managedService);
          }
        }
      }
      updateStep(Step.StepStatus.IN_PROGRESS, 80);
    }

    /**
     * Gets service to stop.
     *
     * @param clsHandle
     * @param service
     * @param updatingCluster
     */
    private void getServiceToStop(ClusterHandle clsHandle,ManagedService service,ManagedCluster updatingCluster) {
      LOG.debug("Found service to stop due to user request : {}",service);
      servicesToStop.add(service);
      // When the request targets only this service, dependent upper services are left running and
      // none are added.
      if(requestedComponent.isOperationMyself()){
        updateStep(Step.StepStatus.IN_PROGRESS, 80);
        return;
      }
      List<ManagedService> upperServices = service.getDependOnUpperWithIndirectServices();
      for(ManagedService upperService:upperServices){

        // The name filter applies only when a filter list was supplied and holds at least one
        // name.
        if(requestedUpperServices!=null&&requestedUpperServices.size()!=0){
          if(!requestedUpperServices.contains(upperService.getName())){
            continue;
          }
        }
        if(upperService.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
          // Only upper services that are not already INACTIVE are added, so stopped services are
          // not stopped again.
          if(!upperService.getStartupStatus().equals(ServiceState.INACTIVE)) {
            servicesToStop.add(upperService);
          }
        }
      }
      updateStep(Step.StepStatus.IN_PROGRESS, 80);
    }
    /**

     * Calculate if service is not in required status.
     * @param clsHandle
     */
    private void calcuateOperationSevices(ClusterHandle clsHandle) throws IllegalArgumentException {
      // Progress moves 40 and then 80; the service must still exist and be a lifecycle service
      // before its state is compared with the request.
      updateStep(Step.StepStatus.IN_PROGRESS, 40);
      ManagedCluster updatingCluster = clsHandle.getManagedCluster();
      ManagedService service = clusterUtil.getServiceByName(updatingCluster.getId(), requestedComponent.getName());
      Preconditions.checkArgument(null != service,
          "The %s service is deleted.",requestedComponent.getName());
      Preconditions.checkArgument(service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE),
          "The %s is not a service.",service.getName());
      // Requesting a state the service is already in fails verification, for example starting a
      // service that is already ACTIVE.
      if(EntityState.STARTED == requestedComponent.getOperationalStatus()) {
        Preconditions.checkArgument(!service.getStartupStatus().equals(ServiceState.ACTIVE),
            "The %s service is started.",requestedComponent.getName());
        getServiceToStart(clsHandle, service, updatingCluster);
      }else if(EntityState.STOPPED == requestedComponent.getOperationalStatus()){
        Preconditions.checkArgument(!service.getStartupStatus().equals(ServiceState.INACTIVE),
            "The %s service is stopped.",requestedComponent.getName());
        getServiceToStop(clsHandle, service, updatingCluster);
      }else{
        // Any status other than STARTED or STOPPED always throws here, because the condition is
        // false.
        Preconditions.checkArgument(false, "Invalid operation state %s for entity %s.",
            requestedComponent.getOperationalStatus(), service);
      }
    }

    /**
     * Calculate if restart service.
     * @param clsHandle
     */
    private void calcuateRestartSevices(ClusterHandle clsHandle) throws IllegalArgumentException {
      updateStep(Step.StepStatus.IN_PROGRESS, 40);
      ManagedCluster updatingCluster = clsHandle.getManagedCluster();
      ManagedService service = clusterUtil.getServiceByName(updatingCluster.getId(), requestedComponent.getName());
      Preconditions.checkArgument(null != service,
          "The %s service is deleted.",requestedComponent.getName());
      Preconditions.checkArgument(service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE),
          "The %s is not a service.",service.getName());
      // A restart ignores the current state: it stops the service and its upper services, then
      // starts again whatever it stopped.
      getServiceToStop(clsHandle, service, updatingCluster);
      // Every service that was stopped is queued to start again, including upper services.
      servicesToStart.addAll(servicesToStop);
      // remove(Object) drops the service's first occurrence, so the call below adds it back once
      // along with its dependencies that are not ACTIVE.
      servicesToStart.remove(service);
      getServiceToStart(clsHandle, service, updatingCluster);
    }
  }

  /**
   * Drives one service to ACTIVE or INACTIVE through a state-transition task that reports progress
   * on the shared step it was built with.
   */
  private class SyncServiceOperationStateTask extends SimpleTask
  {
    private OpCode op;
    private ManagedService service;

    public SyncServiceOperationStateTask(ManagedService service, String stepDescription,
        OpCode op) {
      super(stepDescription);
      this.op = op;
      this.service = service;
    }

    /**
     * Reuses an existing step instead of creating a new one, which lets many services report into
     * one start or stop step.
     */
    public SyncServiceOperationStateTask(ManagedService service, Step step,
        OpCode op) {
      super(step);
      this.op = op;
      this.service = service;
    }

    public void execute()
      throws IllegalStateException {
      LOG.info("Synchronizing the service's operation state with requested state");
      // The transition budget scales with cluster size: a cluster with 12 role instances allows
      // 120 transitions.
      int  noOfTransitons =
          10 * clusterUtil.countRoleInstancesInCluster(service.getAssociatedCluster());

      SimpleStateTransitionTask<ManagedService, ServiceState, ServiceEvent, ServiceEventType> task = null;
      if(op.equals(OpCode.START)){
        task = factory.produce(SimpleStateTransitionTask.class, step, ServiceState.ACTIVE, noOfTransitons);
        // A false result becomes IllegalStateException, which execute() catches to mark the whole
        // phase as failed.
        if(!task.execute(service, OpCode.START)){
          throw new IllegalStateException("Failed to start the entity.");
        }
      }else if(op.equals(OpCode.STOP)){
          task = factory.produce(SimpleStateTransitionTask.class, step, ServiceState.INACTIVE, noOfTransitons);
          if(!task.execute(service, OpCode.STOP)){
            throw new IllegalStateException("Failed to stop the entity.");
          }
      }else{
        throw new IllegalStateException("Invalid operation.");
      }
    }

  }


  /**
   * Runs after the base class post-processing and relies on the lists filled during execute(); if
   * verification failed, both lists are empty and nothing is raised.
   */
  @Override
  public void postExecute() {
    LOG.info("Enter post Execute.");
    super.postExecute();
    String serviceName = requestedComponent.getName();
    String result = this.getCommandStatus().toString();
    Alarm alarm = null;
    String[] resources = { serviceName, "NA", "NA" };
    // Example: for cluster 3 the source ends with "#3#", following the resource string built from
    // the service name and two "NA" parts.
    String source = ControllerUtil.constructResource(resources) + "#" + String.valueOf(requestedClusterId) + "#";
    ClusterHandle clusterHandle = clsHandles.getClusterHandleById(requestedClusterId);
    // The cluster may have been removed after execute(); in that case no alarm or health update is
    // attempted.
    if (clusterHandle == null) {
      LOG.info("Cluster {} not found, no service to start or stop. ", requestedClusterId);
      return;
    }
    ManagedService service = clusterUtil.getServiceByName(clusterHandle.getManagedCluster().getId(), requestedComponent.getName());
    // Clean the old service health state alarm/event.
    EntityHealthStatus currentStatus = new EntityHealthStatus().setState(EntityHealthState.GOOD).setAlarmCauseCode(
        Integer.MAX_VALUE);

    // A plain start only sends the GOOD health status built above and raises no lifecycle event.
    String startFlag=parseStartFlag();
    if(startFlag.equals("START")) {
      healthUtil.toSendAlarm(currentStatus,service,requestedClusterId);
      return;
    }
    if(startFlag.equals("STOP")) {
      alarm = new Alarm("STOP_SERVICE", source, new Date());
      // After a stop the service's health is marked UNKNOWN instead of clearing alarms.
      service.setHealthState(EntityHealthState.UNKNOWN);
    } else if(startFlag.equals("RESTART")) {
      alarm = new Alarm("RESTART_SERVICE", source, new Date());
      healthUtil.toSendAlarm(currentStatus,service,requestedClusterId);
    } else {
      LOG.info("No service to start or stop. ");
      return;
    }
    // The event carries the command's final status text, so a stop that failed is still reported
    // with its result.
    this.alarmServiceImpl.raiseEvent(alarm, result);
  }

  /**
   * Derives the operation from which lists are filled: both gives RESTART, only start gives START,
   * only stop gives STOP, and neither gives an empty string.
   */
  private String parseStartFlag()
  {
    String startFlag = "";
    if (this.servicesToStart.isEmpty() == false && this.servicesToStop.isEmpty() == false) {
      startFlag = "RESTART";
    } else if (this.servicesToStart.isEmpty() == false && this.servicesToStop.isEmpty()) {
      startFlag = "START";
    } else if (this.servicesToStart.isEmpty() && this.servicesToStop.isEmpty() == false) {
      startFlag = "STOP";
    }
    return startFlag;
  }

  @Override
  public String getCommandDescriptionLocale() { 
    String nameForDisplay="";
    // Uses the display name only when it differs from the internal name.
    if (StringUtils.equals(requestedComponent.getName(), requestedComponent.getDisplayName())) {
        nameForDisplay = requestedComponent.getName();
    }else{
        nameForDisplay = requestedComponent.getDisplayName();
    }
    // STARTED is tested before the restart flag, so a component with both set is described as a
    // start; any other case falls back to the stop description.
    if(requestedComponent.getOperationalStatus() == EntityState.STARTED) {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0010", nameForDisplay);
    } else if(requestedComponent.isRestarted()) {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0060", nameForDisplay);
    } else {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0011", nameForDisplay);
    }
  }
  
  @Override
  public CommandOptionType getCommandOptionType() {
    return CommandOptionType.LIFECYCLE;
  }
  @Override
  public boolean isSupportAbort() {
    return true;
  }
}
