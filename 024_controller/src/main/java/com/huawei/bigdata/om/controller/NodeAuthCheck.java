/*
 * Runs one authentication sweep over the nodes of cluster 0 and turns the outcome into the
 * AUTH_CHECK alarm. It resolves the local address with `hostname -i`, drops nodes that are still
 * installing, and runs nodeSetupImpl.checkNodeAuth for each remaining node on a pool of 50
 * threads. Each task files its host name under Healthy or Unhealthy in a shared map. The caller
 * blocks on a latch until every task finishes, then raises the alarm listing unhealthy hosts or
 * clears it. init, run by the container after injection, must have created the pool before check
 * is called.
 */
package com.huawei.bigdata.om.controller;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class NodeAuthCheck {
    private static final Logger LOG = LoggerFactory.getLogger(NodeAuthCheck.class);
    @Autowired
    IAlarmService alarmServiceImpl;

    @Autowired
    private ClusterUtil util;

    /**
     * Created by init; check submits every node task to it, so it must exist before the first
     * sweep.
     */
    private ExecutorService nodeAuthExec;
    private int nodeAuthExecThreadPoolSize = 50;

    @Autowired
    private NodeSetupServiceImpl nodeSetupImpl;

    /**
     * Cluster id passed to getAllNodes; the sweep only covers this cluster.
     */
    protected static final int CURRENT_CLUSTER = 0;

    /**
     * Results of the latest sweep, keyed by status; a concurrent map because several pool threads
     * may create keys at the same moment.
     */
    private Map<HealthCheckStatus, List<String>> hostAuthResult = new ConcurrentHashMap<HealthCheckStatus, List<String>>();

    @PostConstruct
    public void init(){
        // At most 50 checks run at once; further node tasks wait in the pool's queue. Every worker
        // thread gets the same name.
        nodeAuthExec = Executors.newFixedThreadPool(nodeAuthExecThreadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("oms_check_auth");
                return thread;
            }
        });
    }

    /**
     * execute check
     */
    public void check(){
        checkNodeAuth();
    }

    /**
     * check node auth
     */
    private void checkNodeAuth(){
        // The trimmed output is sent to every node check as the OMS address.
        String omsIp = ShellUtil.getLocalResult("hostname -i").trim();
        LOG.info("Get active oms ip {}", omsIp);
        // With no address, the alarm is raised with empty additional info and the sweep is
        // skipped, leaving the previous results in the map.
        if (StringUtils.isEmpty(omsIp)){
            LOG.error("get oms ip failed.");
            String[] resources = { "NA", "NA", "NA" };
            // Resource key is built from three "NA" parts plus "#-1#", the same key the clear call
            // uses, so raise and clear address one alarm.
            Alarm alarm = new Alarm("AUTH_CHECK",
                    ControllerUtil.constructResource(resources) + "#" + "-1" + "#",
                    new Date(), "");
            alarmServiceImpl.raiseAlarm(alarm, Integer.MAX_VALUE);
            return;
        }
        // Cleared before any task is submitted, so host names from an earlier sweep cannot leak
        // into this sweep's verdict.
        hostAuthResult.clear();

        List<Node> nodeList = util.getAllNodes(CURRENT_CLUSTER, false);

        nodeList = filterNode(nodeList);

        // One count per node left after filtering; with no nodes the count is 0, the wait returns
        // at once, no Unhealthy list exists and the alarm is cleared.
        final CountDownLatch runEndLatch = new CountDownLatch(nodeList.size());

        for (final Node node : nodeList){
            nodeAuthExec.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    int authRet = nodeSetupImpl.checkNodeAuth(node, omsIp);
                    // A return of 0 means authenticated; any other code marks the host unhealthy
                    // and logs the code and elapsed milliseconds.
                    if (authRet == 0){
                        // lists are shared by the pool threads
                        List<String> healthhosts = hostAuthResult.computeIfAbsent(HealthCheckStatus.Healthy,
                                key -> Collections.synchronizedList(new ArrayList<String>()));
                        healthhosts.add(node.getHostName());
                    }else{
                        List<String> healthhosts = hostAuthResult.computeIfAbsent(HealthCheckStatus.Unhealthy,
                                key -> Collections.synchronizedList(new ArrayList<String>()));
                        healthhosts.add(node.getHostName());
                        LOG.info("Get host {} check result {} use {}", node.getHostName(), authRet, System.currentTimeMillis() - startTime);
                    }
                    // Counted down only after the host is recorded, so when the wait ends every
                    // result is already in the map.
                    runEndLatch.countDown();
                }
            });
        }
        try {
            // Waits with no overall limit, logging the remaining task count every 5 seconds.
            while (!runEndLatch.await(5, TimeUnit.SECONDS)) {
                LOG.info("Not end auth check , wait 5s current has {} to run", runEndLatch.getCount());
            }
            LOG.info("hostAuthResult unhelathy node is {},node size is {}",
                     hostAuthResult.get(HealthCheckStatus.Unhealthy), hostAuthResult.size());
            // Example: hosts h1 and h3 fail, so the alarm is raised with additional info "[h1,
            // h3]"; if all pass, the alarm is cleared.
            if(CollectionUtils.isNotEmpty(hostAuthResult.get(HealthCheckStatus.Unhealthy))){
                String[] resources = { "NA", "NA", "NA" };
                String addtionInfo = hostAuthResult.get(HealthCheckStatus.Unhealthy).toString();
                Alarm alarm = new Alarm("AUTH_CHECK",
                        ControllerUtil.constructResource(resources) + "#" + "-1" + "#",
                        new Date(), addtionInfo);
                alarmServiceImpl.raiseAlarm(alarm, Integer.MAX_VALUE);
            } else {
                String[] resources = { "NA", "NA", "NA" };
                alarmServiceImpl.clearAlarm("AUTH_CHECK",
                        ControllerUtil.constructResource(resources) + "#" + "-1" + "#");
            }
        } catch (InterruptedException e) {
            // On interrupt the alarm is neither raised nor cleared.
            LOG.error("Error in wait end, has {} to run", runEndLatch.getCount(), e);
        }
    }

    /**
     * filter installing node
     */
    private List<Node> filterNode(List<Node> nodeList) {
        List<Node> notInstallingList = new ArrayList<>();

        for (Node node : nodeList) {
            // Looks up the managed record by an id built from name, host name and IP; nodes with
            // no record are kept and checked.
            ManagedNode managedNode = ManagedNode.getInstance(
                    ManagedNode.generateId(node.getName(), node.getHostName(), node.getIpAddress()));
            if (managedNode != null && managedNode.isInstalling()) {
                LOG.info("Node ({}) is installing, skip NodeAuthCheck. ", node.getIpAddress());
                continue;
            }
            notInstallingList.add(node);
        }

        return notInstallingList;
    }
}
