/*
 * Starts or stops one service, first checking, unless force is set, that related services are
 * already in the target state. The constructor puts the service into either startList or stopList,
 * so one execute runs only one of the two branches. Each branch validates dependents, sorts by the
 * stack's component order (reversed for stop) and hands the list to EntityStartStopUtil, where a
 * false return becomes an IllegalStateException. Starting also runs pre-start entry points first
 * and then resets the real-time task dispatcher's node set. Any exception marks the command
 * FAILURE with a start or stop resource ID, and runtime exceptions are rethrown.
 */
package com.huawei.bigdata.om.controller.command;

import static com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState.ACTIVE;
import static com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState.INACTIVE;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceStartCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Command to start/stop Services.
 */
@Scope("prototype")
@Named("serviceStartStopCommand")
public class ServiceStartStopCommand extends AbstractCommand
{
  private static final Logger LOG = LoggerFactory.getLogger(ServiceStartStopCommand.class);
  
  @Inject
  private EntityStartStopUtil startStopUtil;
  
  @Inject
  private ClusterUtil util;
  
  @Inject
  private StackDefinitions stackDef;
  
  @Autowired
  private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

  /**
   * Picks the branch, the failure resource ID and the description; fixed by the constructor.
   */
  private boolean start = true;

  /**
   * When true, dependent service states are only logged, not checked.
   */
  private boolean force = false;

  /**
   * After construction exactly one of stopList and startList holds the service; the other stays
   * empty.
   */
  private List<ManagedService> stopList = new ArrayList<>();

  private List<ManagedService> startList = new ArrayList<>();

  private ManagedService service;
  
  /**
   * Built from the cluster definition in the constructor, then filled with entities, step and
   * stack name just before the pre-start entry points run.
   */
  private ServiceStartCommandContext serviceStartCommandContext;

  @Override
  public String toString()
  {
    // Used in execute's start and completion log lines.
    String verb = start ? "START" : "STOP";
    return "Service " + verb + " Command";
  }

  /**
   * Initialize this command.
   */
  public ServiceStartStopCommand(ManagedService service, boolean start, boolean force)
  {
    Preconditions.checkArgument(service != null, "Service can not be null");
    if (start)
    {
      startList.add(service);
    }
    else
    {
      stopList.add(service);
    }
    this.force = force;
    this.service = service;
    this.start = start;
    
    // Reads the associated cluster eagerly, so the context and the profile's cluster ID are fixed
    // at construction.
    this.serviceStartCommandContext = new ServiceStartCommandContext(service.getAssociatedCluster().getClusterDef().getAsCluster());
    getProfile().setClusterId(service.getAssociatedCluster().getId());
  }

  @Override
  public void execute()
  {
    try
    {
      updateStatus(CommandStatus.IN_PROGRESS);

      // A failed lifecycle check throws IllegalArgumentException, which the RuntimeException
      // handler records as FAILURE and rethrows.
      Preconditions.checkArgument(service.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE),
          "Service is of type Non-Service '%s' does not support '%s' operation.",
          service.getName(),
          start ? "START" : "STOP");

      ManagedCluster cluster = service.getAssociatedCluster();
      LOG.info("Started executing {} for {} in {} clusterId = {}", this, service, cluster, cluster.getId());
      // Only the services originally listed are stopped: validation checks their dependents but
      // returns the list reset to the originals.
      if (stopList != null && !stopList.isEmpty())
      {
        // Validate that all the dependent services that shall be stopped along with this service
        // are in inactive state (if not forcefully trying to stop).
        // if successful, then take the full list of dependent list with this service and try to stop them all.
        stopList = validateDependentServiceState(stopList, INACTIVE, cluster);
        LOG.debug("Services that will be stopped : {}.", stopList);

        // Each component's position in the stack order for the cluster's packs drives the sort
        // below.
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(new HashSet<>(cluster.getClusterDef().getClusterPacks()));

        // we need to now reverse order the services so that those which depend on this
        // service be first stopped
        Comparator<ManagedService> comparator = new Comparator<ManagedService>()
        {
          @Override
          public int compare(ManagedService service1, ManagedService service2)
          {
            int index1 = orderedServices.indexOf(service1.getComponentName());
            int index2 = orderedServices.indexOf(service2.getComponentName());
            // Reversed: with order [A, B, C], A and C compare as 0 against 2, so C sorts before A
            // and later components stop first; a component missing from the order gets -1 and
            // sorts last.
            return Integer.valueOf(index2).compareTo(index1); // note swapped operands order
          }
        };

        Collections.sort(stopList, comparator);

        LOG.info("Attempting to stop the services in this order : {}", stopList);
        // A false return throws IllegalStateException, which is recorded as FAILURE and rethrown.
        Preconditions.checkState(startStopUtil.stopServices(stopList),
            "Failed to stop service %s",
            service);
      
      }
      if (startList != null && !startList.isEmpty())
      {
        // Validate that all the required services that shall be started along with this service
        // are in active state (if not forcefully trying to start).
        // if successful, then take the full list of dependent list with this service and try to start them all.
        startList = validateDependentServiceState(startList, ACTIVE, cluster);
        LOG.debug("Services that will be started : {}", startList);

        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(new HashSet<>(cluster.getClusterDef().getClusterPacks()));

        // order the services so that those this service depends on are started first
        Comparator<ManagedService> comparator = new Comparator<ManagedService>()
        {
          @Override
          public int compare(ManagedService service1, ManagedService service2)
          {
            int index1 = orderedServices.indexOf(service1.getComponentName());
            int index2 = orderedServices.indexOf(service2.getComponentName());
            // Ascending: with order [A, B, C], A starts before C; a component missing from the
            // order gets -1 and starts first.
            return Integer.valueOf(index1).compareTo(index2); // note the operand order
          }
        };

        Collections.sort(startList, comparator);

        LOG.info("Attempting to start the services in this order : {}", startList);
        
        // prepare some objects that are needed for PreStart Hooks
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities = 
            new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        // Only the requested service is passed to the hooks as an installed entity.
        installedEntities.add(service);
        serviceStartCommandContext.setInstalledEntities(installedEntities);
        serviceStartCommandContext.setStep(startStopUtil.getStep());
        // The context must be complete before the pre-start entry points, which run next and
        // before startServices.
        serviceStartCommandContext.setStackName(cluster.getClusterDef().getStackName());
        
        // first invoke PreStart Hooks 
        CommandEntryPointFactory.invokePreStartEntryPoints(serviceStartCommandContext, startStopUtil.getStep());
        
        // The dispatcher's node set is reset to all hosts only after a successful start; a failed
        // start skips it.
        Preconditions.checkState(startStopUtil.startServices(startList),
            "Failed to start service %s",
            service);
        
        // restart real time job
        realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");
      }
      updateStatus(CommandStatus.SUCCESS);

    }
    catch (RuntimeException e)
    {
      updateStatus(CommandStatus.FAILURE,
                   start ? "RESID_OM_COMMANDERROR_0053" : "RESID_OM_COMMANDERROR_0054",
                   e.getMessage());
      // Runtime failures go back to the caller after the status is recorded; checked exceptions
      // are only recorded.
      throw e;
    }
    catch (Exception e)
    {
      updateStatus(CommandStatus.FAILURE,
                   start ? "RESID_OM_COMMANDERROR_0053" : "RESID_OM_COMMANDERROR_0054",
                   e.getMessage());
    } 
    finally
    {
      // Runs on every path, logging the final status whether the command succeeded, failed or
      // rethrew.
      LOG.info("Completed executing final status {} {} with args : [ Service:{}]",
               this, getCommandStatus(), service);
    }
  }

  /**
   * Validate the state of the dependent services, if there are any, unless force is set.
   * 
   * @return the given services list, holding only the original services
   */
  private List<ManagedService> validateDependentServiceState(List<ManagedService> services,
                                                             ServiceState expected,
                                                             ManagedCluster cluster)
  {
    // pristineSet keeps the caller's services, while fullSet is read from the same list after the
    // populate call, so anything that call added counts as a dependent.
    Set<ManagedService> pristineSet = new HashSet<>();
    Set<ManagedService> fullSet = new HashSet<>();
    
    pristineSet.addAll(services);
    // Starting checks the services from populateRequiredServices for ACTIVE; stopping checks those
    // from populateServiceDependencies for INACTIVE.
    if (expected == ACTIVE)
      util.populateRequiredServices(cluster.getId(), services);
    else
      util.populateServiceDependencies(cluster.getId(), services);
      
    fullSet.addAll(services);
    // Copied into a HashSet because Guava's difference view cannot be modified and the loop below
    // removes from it.
    Set<ManagedService> view = new HashSet<>(Sets.difference(fullSet, pristineSet));
    if (force)
    {
      LOG.info("Trying {} to forceully move to {} state, regardless the state of dependent services {}",
               service,
               expected, 
               view);
    } 
    else 
    {
      for (Iterator<ManagedService> iterator = view.iterator(); iterator.hasNext();) 
      {
        ManagedService serviceNext = iterator.next();
        // Entries not applicable to lifecycle operations are dropped from the state check instead
        // of failing it.
        if (!serviceNext.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) 
        {
          LOG.debug("Removing Non-Service {} from dependency list ", serviceNext);
          iterator.remove();
          continue;
        }

        // Any remaining dependent in another state throws IllegalArgumentException, ending the
        // command before any service is started or stopped.
        Preconditions.checkArgument(serviceNext.getStartupStatus() == expected,
                                    "Found the dependent service " + serviceNext.getName()
                                        + " is not in expected state %s." + service.getName(),
                                    expected);
      }
    }
    // Restores the caller's list to its original services in HashSet order, discarding what the
    // populate call added and collapsing duplicates; the same list object is returned.
    services.clear();
    services.addAll(pristineSet);
    return services;
  }

  @Override
  public String getCommandDescriptionLocale()
  {
    // The resource ID follows the start flag, with the service name as the message argument.
    String resID = start ? "RESID_OM_COMMAND_DESCRIPTION_0010" : "RESID_OM_COMMAND_DESCRIPTION_0011";
    return LanguageRepository.packMessage(resID, new Object[] {service.getName()});
  }

  @Override
  public CommandOptionType getCommandOptionType()
  {
    return CommandOptionType.LIFECYCLE;
  }
}
