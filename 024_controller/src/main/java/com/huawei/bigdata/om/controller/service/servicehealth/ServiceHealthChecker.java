/*
 * Periodically walks every cluster and asks the health manager to update the health of each role
 * instance of each installed service. Before a service's instances are updated, all of its key
 * roles must be present. Key roles are the roles whose stack metadata declare a service check
 * type. If one is missing and not detached, a BAD alarm with cause code 258 is sent and the
 * service is skipped for that round. Checks run on one scheduled thread that starts after
 * construction and shuts down on destroy.
 */
package com.huawei.bigdata.om.controller.service.servicehealth;

import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationGroup;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This class works to check the health state of all services in the cluster.
 *
 */
@Component
public class ServiceHealthChecker implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceHealthChecker.class);

    @Autowired
    private StackDefinitions stackDefinitions;

    @Autowired
    private MetaConfigurationsFinder meta;

    @Autowired
    private Clusters clusterManager;

    @Autowired
    private  ServiceHealthUtil alarmer;

    @Autowired
    private  ServiceHealthManager serviceHealthManager;

    // key: service name
    // value: the key roles of service
    private Map<String, List<String>> serviceKeyRoles = new HashMap<>();

    private ScheduledExecutorService exec;

    /**
     * Initial delay in seconds before the first check.
     */
    private long delayTime = 30;

    @Value("${controller.agent.heartbeat.normal}")
    private long interval;

    public ServiceHealthChecker() {
        exec = Executors.newScheduledThreadPool(1);
    }

    /**
     * Sets up the checker without Spring injection, taking delayTime and interval as given instead
     * of from the default and the configuration.
     */
    public ServiceHealthChecker(StackDefinitions stackDefinitions, MetaConfigurationsFinder meta, Clusters clusterManager, ServiceHealthUtil alarmer, long delayTime, long interval) {
        this.stackDefinitions = stackDefinitions;
        this.meta = meta;
        this.clusterManager = clusterManager;
        this.alarmer = alarmer;
        this.delayTime = delayTime;
        this.interval = interval;
        exec = Executors.newScheduledThreadPool(1);
    }

    @PostConstruct
    public void start() {
        // With fixed-rate scheduling, a run that throws suppresses all later runs, which is why
        // run catches every exception.
        exec.scheduleAtFixedRate(this, delayTime, interval / 1000, TimeUnit.SECONDS);
        LOG.info("ServiceHealthChecker started");
    }

    @Override
    public void run() {
        // Names the pool thread so that log lines show which task ran.
        Thread.currentThread().setName("check_service_health_state");
        try {
            LOG.debug("Start to update cluster services health state.");
            ArrayList<ClusterHandle> clusters = clusterManager.getClusters();
            for (ClusterHandle handler: clusters) {
                // A null handle or a null managed cluster ends the whole round, not just that
                // cluster, so later clusters wait until the next run.
                if (handler == null) {
                    LOG.info("Current not has cluster handler, not check");
                    return;
                }
                ManagedCluster managedCluster = handler.getManagedCluster();
                if (managedCluster == null) {
                    LOG.info("Current managed cluster is null, not check");
                    return;
                }
                LOG.debug("Start to update cluster  {} services health state.", managedCluster.getId());
                updateServiceHealthState(managedCluster);
                LOG.debug("Finish to update cluster services health state.");
            }
        } catch (Exception e) {
            LOG.error("Get exception when check service status for exception: ", e);
        }
    }

    private void updateServiceHealthState(ManagedCluster managedCluster) {
        List<ManagedService> installedServices = managedCluster.getServices();
        for (ManagedService service : installedServices) {
            LOG.debug("Start to update service {} health state, current service state is {}."
                    , service.getName(), service.getHealthState());
            // A service with a missing key role is skipped entirely, so none of its instances are
            // updated this round.
            if (!checkServiceKeyRolesExist(service, managedCluster)) {
                LOG.error("Check service key roles are not exist, service state is {}."
                        , service.getHealthState());
                continue;
            }
            List<ManagedRoleInstance> allRoleInstances = service.getRoleInstances();
            for (ManagedRoleInstance roleInstance : allRoleInstances) {
                // Each instance is updated with its own service state and the cluster id.
                serviceHealthManager.updateHeathState(roleInstance, roleInstance.getServiceState(), managedCluster.getId());
            }
            LOG.debug("Finish to update service {} health state, final service state is {}.", service.getName()
                    , service.getHealthState());
        }
    }

    private boolean checkServiceKeyRolesExist(ManagedService service, ManagedCluster managedCluster) {
        if (serviceKeyRoles.isEmpty()) {
            serviceKeyRoles = getAllServiceKeyRoles(managedCluster);
        }

        // Only services whose startup status is ACTIVE are checked. Inactive services, detached
        // services and services with no key roles pass.
        if (!ServiceState.ACTIVE.equals(service.getStartupStatus())) {
            return true;
        }

        if (service.isDetached()) {
            LOG.info("Service({}) is detached.", service.getName());
            return true;
        }

        List<String> keyRoles = serviceKeyRoles.get(service.getName());
        if (CollectionUtils.isEmpty(keyRoles)) {
            return true;
        }

        for (String roleName : keyRoles) {
            ManagedRole role = service.getRole(roleName);
            if (role == null) {
                // A key role that has moved to the detached set does not count as missing.
                if (service.getDetachedRole(roleName) != null) {
                    LOG.info("Role({}) is detached.", roleName);
                    continue;
                }

                LOG.error("Service {} not has key role {}.", service.getName(), roleName);
                // The status sent for the whole service is BAD and carries cause code 258.
                EntityHealthStatus status = new EntityHealthStatus().setState(EntityHealthState.BAD)
                        .setAlarmCauseCode(258);
                alarmer.toSendAlarm(status, service, managedCluster.getId());
                return false;
            }
        }
        return true;

    }

    private Map<String, List<String>> getAllServiceKeyRoles(ManagedCluster managedCluster) {
        Map<String, List<String>> result = new HashMap<>();
        // A missing handle returns an empty map, and because the cache is refilled only while
        // empty, the lookup is retried on the next check.
        ClusterHandle handler = clusterManager.getClusterHandleById(managedCluster.getId());
        if (handler == null) {
            LOG.info("Current not has clusterhandler, wait next");
            return  new HashMap<>();
        }else {
            String stackName = handler.getStackName();
            List<String> allServices = stackDefinitions.getAllServicesNames(stackName);
            for (String serviceName : allServices) {
                // Every service of the stack gets an entry, even with an empty list, which
                // checkServiceKeyRolesExist treats as nothing to check.
                List<String> keyRoles = new LinkedList<>();

                List<Role> roles = stackDefinitions.getCompRoles(stackName, serviceName);
                for (Role role :roles ) {
                    String roleName = role.getName();
                    if (isKeyRole(stackName, serviceName, roleName)) {
                        keyRoles.add(roleName);
                        LOG.info("Service {} add key role {}", serviceName, roleName);
                    }
                }
                result.put(serviceName, keyRoles);
            }
        }

        return result;
    }

    /**
     * A role is a key role when any of its meta configuration groups has category
     * serviceHealthCheck.properties and defines service.check.type. The value of that property is
     * never read.
     */
    private boolean isKeyRole(String stackName, String serviceName, String roleName) {
        List<MetaConfigurationGroup> configs = meta
                .getMetaConfigurationGroups(stackName, "", serviceName, roleName);
        for (MetaConfigurationGroup group : configs) {
            if (StringUtils.equals(group.getCategory(), "serviceHealthCheck.properties")
                    && group.getProperties().containsKey("service.check.type")) {
                return true;
            }
        }
        return false;
    }

    @PreDestroy
    public void stop() {
        // Stops new runs from being scheduled; a run already in progress is allowed to finish.
        exec.shutdown();
    }
}
