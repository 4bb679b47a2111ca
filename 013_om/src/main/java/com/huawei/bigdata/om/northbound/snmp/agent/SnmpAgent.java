/*
 * Runs an SNMP agent whose settings are polled about every 10 seconds by a background thread that
 * the constructor starts. When the polled config, or the engine ID fetched from the controller
 * client, differs from the running one, the agent is stopped and rebuilt: transport, dispatcher,
 * users, MIB objects and trap targets. Otherwise only the trap target list is refreshed. Alarm and
 * async command result notifications arrive through the Observer callback, are cloned and put on a
 * bounded shared queue. A trap thread takes them off and sends one trap per target. One lock
 * guards the builder, target list and trap thread handle, and a marker object put on the queue
 * ends the trap thread.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.northbound.communication.hadooprpc.Message2AppUtil;
import com.huawei.bigdata.om.northbound.snmp.business.SnmpAlarmModule;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.mib.alarm.HwAlarmCheck;
import com.huawei.bigdata.om.northbound.snmp.mib.alarm.HwAlarmSynNms;
import com.huawei.bigdata.om.northbound.snmp.mib.alarm.HwClearAlarmTable;
import com.huawei.bigdata.om.northbound.snmp.mib.alarm.HwTrapTargetTable;
import com.huawei.bigdata.om.northbound.snmp.mib.base.FiAsynCmdResultInfo;
import com.huawei.bigdata.om.northbound.snmp.mib.base.MibObjectManager;
import com.huawei.bigdata.om.northbound.snmp.mib.fi.cmd.HwFiAsynCmd;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwClusterTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwDBServiceTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwFTPServerTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwFlumeTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwHBaseTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwHDFSTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwHiveTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwHueTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwKafkaTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwKrbServerTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwLdapServerTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwLoaderTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwMapreduceTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwMetadataTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwSparkTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwStreamTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwYarnTable;
import com.huawei.bigdata.om.northbound.snmp.mib.monitor.HwZookeeperTable;
import com.huawei.bigdata.om.northbound.snmp.mib.system.SysObjectID;
import com.huawei.bigdata.om.northbound.snmp.mib.system.SysUpTime;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.zennorex.extern.fms.model.AlarmModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.springframework.stereotype.Component;

/**
 * snmp 初始化、发送对外通知的Trap，并处理SNMP Request报文
 */
@Component
public class SnmpAgent implements Observer {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpAgent.class);

    // trap消息队列容量
    private static final int ALARM_QUEUE_MAX_SIZE = 100000;

    // 停止消息队列的标记
    private final Object stopObj = new Object();

    /**
     * Guards snmpAgentConstructor, targets, trapThread and the stop/rebuild sequence. initSnmp,
     * stopSnmpAgent, onTrapTargetsChange and both getters hold it, and an exiting TrapThread takes
     * it to check whether it is still the current thread.
     */
    private final Object lock = new Object();

    // snmp engine id，一旦该值发生变化，需要重新注册对应的USM用户
    private byte[] snmpEngineId;

    // snmpEngineBoots值
    private int snmpEngineBoots;

    /**
     * Set after a successful listen. The config thread then asks the controller to increment the
     * engine boots counter and clears this flag only when that call returns true, so a failed
     * increment is retried on the next poll.
     */
    private boolean isNeedToAddEngineBoots = false;

    /**
     * Handles incoming requests and sends traps. It is replaced by each initSnmp and closed by
     * stopSnmpAgent, and the send methods use it without taking the lock.
     */
    private AgentCommandProcessor snmp = null;

    /**
     * Holds the running config. It is null while the agent is stopped or after a failed init, and
     * getCurrentSnmpAgentConfig then returns null, which the config thread treats as a changed
     * config.
     */
    private SnmpAgentConstructor snmpAgentConstructor = null;

    /**
     * NMS addresses that traps go to, built from the builder's config. Callers get a copy through
     * getTargets, and null means no agent is working.
     */
    private List<Target> targets = null;

    // trap消息队列
    private LinkedBlockingQueue<Object> gTrapQueue = new LinkedBlockingQueue<Object>(ALARM_QUEUE_MAX_SIZE);

    /**
     * Current trap sender. An exiting TrapThread compares itself with this field under the lock to
     * decide whether to clear the shared queue.
     */
    private TrapThread trapThread = null;

    // 监听thread每隔一段时间加载一次配置，并将最新的配置更新到本地
    private SnmpAgentConfigLoadThread snmpAgentConfigLoadThread = null;

    // SNMP Agent的启动标记
    private volatile boolean isWork = false;

    /**
     * Fetched from the Spring context at construction. It supplies the engine ID and boots counter
     * and increments the counter.
     */
    private Client controllerClient = (Client)ToolSpring.getBean("controllerClient");

    /**
     * Loads the config, hands this instance to the alarm module, then starts the polling thread.
     * The agent is not listening yet; the first poll finds no current config and calls initSnmp if
     * the config status is 1.
     */
    public SnmpAgent() {
        // 初始化SnmpAgent配置
        SnmpAgentConfigManager.getInstance().loadSnmpAgentConfig();

        SnmpAlarmModule.getInstance().setSnmpAgent(this);

        // 启动后台配置加载线程
        initThread();
    }

    // 启动SnmpAgentConfig加载线程
    private void initThread() {
        snmpAgentConfigLoadThread = new SnmpAgentConfigLoadThread();
        snmpAgentConfigLoadThread.setName("snmpAgentConfigLoadThread");
        snmpAgentConfigLoadThread.start();
    }

    // 重新设置SNMP Agent
    private void initSnmp(SnmpAgentConfig tmpSnmpAgentConfig) {
        // Holding the lock across stop and rebuild keeps getTargets and getCurrentSnmpAgentConfig
        // from seeing a half-built agent.
        synchronized (lock) {
            // 停止SNMP Agent，主要用于重新初始化
            stopSnmpAgent();

            LOG.info("SnmpAgent start to init....");

            // 根据snmp版本，重新获取构建snmp agent的实例
            snmpAgentConstructor = constructSnmpAgent(tmpSnmpAgentConfig);
            // Every failure path below resets snmpAgentConstructor to null. The next poll then
            // finds no current config and retries the whole init.
            if (snmpAgentConstructor == null || !snmpAgentConstructor.isParamValid()) {
                LOG.error("SnmpAgentConfig is invalid ,system can't constructSnmpAgent.");
                return;
            }

            TransportMapping transport = snmpAgentConstructor.constructTransport();
            if (transport == null) {
                LOG.error("SNMP transport is null.");
                snmpAgentConstructor = null;
                return;
            }

            // The dispatcher uses the engine ID and boots value that updateSnmpAgentConfig stored
            // just before calling onConfigChange.
            MultiThreadedMessageDispatcher dispatcher = snmpAgentConstructor.constructMultiThreadedMessageDispatcher(snmpEngineId, snmpEngineBoots);

            snmp = new AgentCommandProcessor(dispatcher, this);
            snmp.addTransportMapping(transport);

            // 如果需要鉴权
            snmpAgentConstructor.addUsmUser(snmp);

            // 注册MIB
            registerMib();

            // SNMP开始监听信息
            try {
                // Only after listen succeeds is the boots increment requested. If listen throws,
                // the processor is closed and the builder cleared, so the next poll retries.
                snmp.listen();
                isNeedToAddEngineBoots = true;
            } catch (IOException e) {
                LOG.error("SnmpAgent listen failed, encountered an IOException.");
                snmpAgentConstructor = null;
                try {
                    snmp.close();
                } catch (IOException closeException) {
                    LOG.error("SnmpAgent encountered an IOException when close it.");
                }
                return;
            }

            // 构建发送trap的目标地址列表，即NMS的服务地址
            targets = snmpAgentConstructor.constructTrapTargets();

            // Each init starts a new thread on the same gTrapQueue. The previous thread was only
            // flagged in stopSnmpAgent and may still be running, which is why TrapThread checks
            // the marker's identity and the trapThread field.
            trapThread = new TrapThread(gTrapQueue);
            trapThread.setName("snmpAgentTrapThread");
            trapThread.start();

            // Notifications are subscribed only once the trap thread runs, and stopSnmpAgent
            // removes the subscription before any rebuild.
            Message2AppUtil.getInstance().addObserver(this);
            // stopSnmpAgent acts only when this is true, so it is set last, after every step has
            // succeeded.
            isWork = true;
        }
        LOG.info("SnmpAgent init successfully.");
    }

    // 根据配置中的参数，构建指定版本的SNMP Agent实例
    private SnmpAgentConstructor constructSnmpAgent(SnmpAgentConfig snmpAgentConfig) {
        SnmpAgentConstructor snmpAgent = null;
        // Maps the config's version code to a builder: 1 gives the v2c builder and 3 the v3
        // builder. Any other value, for example 2, is logged and yields null, which initSnmp
        // treats as an invalid config.
        switch (snmpAgentConfig.getVersion()) {
            case 1:
                snmpAgent = new SnmpV2cAgentConstructor(snmpAgentConfig);
                break;
            case 3:
                snmpAgent = new SnmpV3AgentConstructor(snmpAgentConfig);
                break;
            default:
                LOG.error("SNMP init failed, version {}", snmpAgentConfig.getVersion());
                return null;
        }
        return snmpAgent;
    }

    /**
     * Returns a clone, so the config thread compares against a snapshot rather than the running
     * object. Returns null when no agent is built.
     */
    public SnmpAgentConfig getCurrentSnmpAgentConfig() {
        synchronized (lock) {
            if (snmpAgentConstructor == null || snmpAgentConstructor.snmpAgentConfig == null) {
                return null;
            }
            return snmpAgentConstructor.snmpAgentConfig.clone();
        }
    }

    public List<Target> getTargets() {
        synchronized (lock) {
            if (targets != null) {
                // A copy is returned, so the trap thread can iterate while onTrapTargetsChange
                // replaces the field. Null tells update to drop notifications.
                return new ArrayList<Target>(targets);
            }
        }
        return null;
    }

    /**
     * Called by the container when the bean is destroyed. It stops the agent first, then the
     * polling thread.
     */
    @PreDestroy
    public void destroySnmpAgent() {
        LOG.info("SnmpAgent start to destroy.");

        stopSnmpAgent();

        // 停止配置加载线程
        if (snmpAgentConfigLoadThread != null) {
            snmpAgentConfigLoadThread.stopThread();
        }
    }

    private void stopSnmpAgent() {
        synchronized (lock) {
            // Does nothing unless isWork is true. Config and targets are cleared first so
            // getTargets returns null and update stops queuing; then the subscription is removed,
            // the trap thread stopped and the processor closed.
            if (isWork) {
                LOG.info("SnmpAgent start to stop.");
                
                snmpAgentConstructor = null;
                targets = null;
                Message2AppUtil.getInstance().deleteObserver(this);

                // 停止发送trap的线程
                if (trapThread != null) {
                    // This only sets the flag and queues the marker; it does not wait for the
                    // thread to end.
                    trapThread.stopThread();
                }

                try {
                    if (snmp != null) {
                        snmp.close();
                    }
                    isWork = false;
                    LOG.info("AgentCommandProcessor is closed.");
                } catch (IOException e) {
                    LOG.error("SnmpAgent encountered an IOException when close it.");
                }
            }
        }
    }

    /**
     * Runs on the notifying thread and only clones and enqueues, so the notifier does not wait for
     * network sends. Objects of other types are not queued.
     */
    @Override
    public void update(Observable observable, Object obj) {
        LOG.info("SNMP agent receive trap msg:{}", obj);
        // Checked first, so nothing is queued while the agent is stopped.
        if (getTargets() != null) {
            if (obj == null) {
                LOG.error("SNMP update obj is null");
                return;
            }

            if (obj instanceof AlarmModel) {
                AlarmModel alarm = null;
                try {
                    // The queue gets the clone, not the notifier's instance.
                    alarm = ((AlarmModel) obj).clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error("Failed to clone alarm:{} ", alarm);
                    return;
                }
                // The queue holds at most 100000 items. When it is full, offer returns false at
                // once and this alarm is dropped with a warning.
                if (!gTrapQueue.offer(alarm)) {
                    LOG.warn("SnmpAgent trapQueue is full, the alarm={} is dropped.", alarm);
                }
            }else if(obj instanceof FiAsynCmdResultInfo){
                FiAsynCmdResultInfo asynCmdResult = null;
                try {
                    asynCmdResult = ((FiAsynCmdResultInfo) obj).clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error("Failed to clone asyn cmd result:{} ", asynCmdResult);
                    return;
                }
                if (!gTrapQueue.offer(asynCmdResult)) {
                    LOG.warn("SnmpAgent trapQueue is full, the asynCmdResult={} is dropped.", asynCmdResult);
                }
            }
        } else {
            LOG.info("Snmp has no TrapTarget.");
        }
    }

    // 发送alarmTrap
    public void sendAlamTrap(Object object, List<Target> trapTargets) throws IOException {
        // Called from the trap thread with a copy of the targets. Null or empty input ends the
        // call without sending.
        if (trapTargets == null || trapTargets.isEmpty() || object == null) {
            LOG.warn("SnmpAgent sendAlarmTrap failed cause : the targets or the object is null.");
            return;
        }

        if (!(object instanceof AlarmModel)) {
            LOG.warn("SnmpAgent sendAlarmTrap failed cause: The object:{} is not an instanceof AlarmModel.", object);
            return;
        }

        AlarmModel alarm = (AlarmModel) object;

        // Preprocessing may return null, which ends the send.
        alarm = SnmpUtil.preprocessInfo(alarm);

        if (null == alarm) {
            LOG.warn("snmp trap alarm or event is null.");
            return;
        }

        int serialNo = alarm.getISerialNo();
        int alarmCategory = alarm.getIAlarmCategory();

        // Copied so that removing a target below does not change the caller's list.
        List<Target> realTargets = new ArrayList<Target>(trapTargets);
        SnmpAlarmModule snmpAlarmModule = SnmpAlarmModule.getInstance();

        // 告警清除时，从snmpTargets中取出产生对应告警的NMS
        if (alarmCategory == 2) {
            // For a clearing alarm (category 2), the target recorded for its serial number is
            // removed from this send and the serial leaves the clean-alarm map. For example, with
            // targets A and B and serial 7 mapped to B, only A gets the trap.
            realTargets.remove(snmpAlarmModule.getTargetBySerialNo(serialNo));
            snmpAlarmModule.getCleanAlarmMap().remove(Integer.valueOf(serialNo));
        }

        // Each target gets its own PDU, built for that target's SNMP version.
        for (Target target : realTargets) {
            if (target == null) {
                LOG.warn("The trap target is null,skip to send trap to it, trap={}.", alarm);
                continue;
            }

            PDU pdu = SnmpUtil.processTrapMsg(alarm, target.getVersion());
            // A PDU without valid variable bindings is skipped for that target only.
            if (MibUtil.isValidPduWithVariablebindings(pdu)) {
                // An IOException from send propagates to the trap thread, which logs it and takes
                // the next queued item.
                snmp.send(pdu, target);
                LOG.info("SNMP send trap to target={} successfully.", target.getAddress().toString());
            } else {
                LOG.info("SnmpAgent sendAlarmTrap encountered an invalid pdu.");
            }
        }
    }
    
    // 发送联邦查询结果
    public void sendAsynCmdResultInfoTrap(Object object, List<Target> trapTargets)
            throws IOException {
        // Same flow as alarm sending but without category handling: each non-null target gets the
        // result trap.
        if (trapTargets == null || trapTargets.isEmpty() || object == null) {
            LOG.warn("SnmpAgent send asyn cmd result trap failed cause : the targets or the object is null.");
            return;
        }

        if (!(object instanceof FiAsynCmdResultInfo)) {
            LOG.warn("SnmpAgent send asyn cmd result trap failed cause: The object:{} is not an instanceof FiAsynCmdResultInfo.", object);
            return;
        }

        FiAsynCmdResultInfo resultInfo = (FiAsynCmdResultInfo)object;
        // Copied so the loop does not iterate the caller's list.
        List<Target> realTargets = new ArrayList<Target>(trapTargets);
        for (Target target : realTargets) {
            if (target == null) {
                LOG.warn("The trap target is null,skip to send trap to it, trap={}.", resultInfo);
                continue;
            }

            PDU pdu = SnmpUtil.processAsynCmdResultTrap(resultInfo, target.getVersion());
            if (MibUtil.isValidPduWithVariablebindings(pdu)) {
                snmp.send(pdu, target);
                LOG.info("SNMP send trap to target={} successfully.", target.getAddress().toString());
            } else {
                LOG.info("SnmpAgent sendAsynCmdResultInfoTrap encountered an invalid pdu.");
            }
        }
    }

    // 针对的操作是修改SNMP Agent配置，或者新增一个配置
    private void onConfigChange(SnmpAgentConfig snmpAgentConfig) {
        // Status 0 stops the agent and 1 rebuilds it. Any other value is logged and leaves the
        // agent as it is.
        int status = snmpAgentConfig.getStatus();

        // 0：关闭，1：开启
        switch (status) {
            case 0:
                stopSnmpAgent();
                break;
            case 1:
                // initSnmp gets a clone rather than the polled instance.
                initSnmp(snmpAgentConfig.clone());
                break;
            default:
                LOG.warn("SnmpAgentConfig change failed, cause the new config's status is wrong.");
                break;
        }
    }

    private void onTrapTargetsChange(List<TrapTarget> trapTargets) {
        // Swaps the targets inside the running config and rebuilds the list under the lock,
        // without restarting the agent. If the agent was stopped in the meantime, nothing changes.
        synchronized (lock) {
            if (snmpAgentConstructor != null && snmpAgentConstructor.snmpAgentConfig != null) {
                // 在SnmpAgentConstructor中的配置中更新TrapTargets
                snmpAgentConstructor.snmpAgentConfig.setTrapTargets(trapTargets);

                // 更新SnmpAgent本地的targets
                targets = snmpAgentConstructor.constructTrapTargets();

                LOG.info("SnmpAgent trap targets are changed.");
            }
        }
    }

    // 注册Mib对象
    private void registerMib() {
        // Called on each successful build before listen, so requests arrive only after all these
        // objects are registered.
        MibObjectManager.getInstance().registerMibObject(new SysObjectID()); // 系统对象ID
        MibObjectManager.getInstance().registerMibObject(new SysUpTime()); // 系统启动时间
        MibObjectManager.getInstance().registerMibObject(new HwAlarmCheck()); // 告警检查
        MibObjectManager.getInstance().registerMibObject(new HwAlarmSynNms()); // 告警同步
        MibObjectManager.getInstance().registerMibObject(new HwClearAlarmTable()); // 清除告警列表
        MibObjectManager.getInstance().registerMibObject(new HwTrapTargetTable()); // TrapTarget列表
        MibObjectManager.getInstance().registerMibObject(new HwClusterTable()); // 集群状态列表
        MibObjectManager.getInstance().registerMibObject(new HwDBServiceTable()); // DB服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwFlumeTable()); // Flume服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwFTPServerTable()); // FTP服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwHBaseTable()); // HBase服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwHDFSTable()); // HDFS服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwHiveTable()); // Hive服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwHueTable()); // Hue服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwKrbServerTable()); // KrbServer服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwLdapServerTable()); // LdapServer服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwLoaderTable()); // Loader服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwMapreduceTable()); // Mapreduce服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwMetadataTable()); // Metadata服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwSparkTable()); // Spark服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwYarnTable()); // Yarn服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwZookeeperTable()); // Zookeeper服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwStreamTable()); // Stream服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwKafkaTable()); // Kafka服务状态列表
        MibObjectManager.getInstance().registerMibObject(new HwFiAsynCmd()); // 联邦查询使用的Mib对象
    }

    /**
     * An empty array signals that the controller call failed. updateSnmpAgentConfig then refuses
     * to rebuild.
     */
    private byte[] getCurrentSnmpEngineId() {
        byte[] currentSnmpEngineId = new byte[0];

        try {
            currentSnmpEngineId = controllerClient.getSnmpEngineId();
        } catch (Exception e) {
            LOG.warn("Connect controller failed, try agent late.");
        }

        return currentSnmpEngineId;
    }

    /**
     * -1 signals that the controller could not be reached, which also blocks a rebuild.
     */
    private int getCurrentSnmpBoots() {
        int currentSnmpEngineBoots = -1;

        try {
            currentSnmpEngineBoots = controllerClient.getSnmpEngineBoots();
        } catch (Exception e) {
            LOG.warn("Connect controller failed, try agent late.");
        }

        return currentSnmpEngineBoots;
    }

    /**
     * Returns false on any exception, so the boots flag stays set and the next poll tries again.
     */
    private boolean addCurrentSnmpBoots() {
        try {
            return controllerClient.addSnmpEngineBoots();
        } catch (Exception e) {
            LOG.warn("Connect controller failed, try agent late.");
        }

        return false;
    }

    /**
     * Polls the config manager and sleeps 10 seconds after each poll; a null config skips that
     * round. Exceptions are logged and the loop goes on, so only the stop flag ends it.
     */
    private class SnmpAgentConfigLoadThread extends Thread {
        private boolean stoped = false;

        @Override
        public void run() {
            LOG.info("SnmpAgentConfigLoadThread start to run.");
            while (!stoped) {
                try {
                    SnmpAgentConfig tmpSnmpAgentConfig = SnmpAgentConfigManager.getInstance().getSnmpAgentConfig();
                    if (tmpSnmpAgentConfig == null) {
                        // 如果配置读取失败或者为空，视为此次循环加载配置失败，不进行更新
                        LOG.debug("SnmpAgentConfigLoadThread fetch the config is null.");
                    } else {
                        updateSnmpAgentConfig(tmpSnmpAgentConfig);
                    }

                    // 间隔10s循环一次
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt from stopThread lands here. The loop then re-checks the flag
                    // and exits.
                    LOG.error("SnmpAgentConfigLoadThread is interrupted.");
                } catch (Exception e) {
                    LOG.error("SnmpAgentConfigLoadThread encountered an Exception.", e);
                }
            }
            LOG.info("SnmpAgentConfigLoadThread is destroyed.");
        }

        // 对比配置，判断新旧配置的一致性，如果一致，则判断NMS是否有变化，有则重新注册；如果某一个配置与新配置不一致，则
        // 全部用新的配置内容刷新老的
        private void updateSnmpAgentConfig(SnmpAgentConfig newSnmpAgentConfig) {
            // There are three outcomes. If the config and engine ID are unchanged, only the trap
            // targets are compared. If the engine ID or boots are unavailable, the agent is kept
            // as it is. Otherwise the new engine values are stored and the config is applied. For
            // example, a new engine ID from the controller triggers a rebuild even when the config
            // is unchanged, as long as its status is 1.
            SnmpAgentConfig currentConfig = getCurrentSnmpAgentConfig();
            byte[] currentSnmpEngineId = getCurrentSnmpEngineId();
            int currentSnmpBoots = getCurrentSnmpBoots();

            // snmpEngineId is null before the first successful fetch, and currentConfig is null
            // while stopped. Either makes this test fail, so the first poll goes to the rebuild
            // branch.
            if (newSnmpAgentConfig.equals(currentConfig) && Arrays.equals(currentSnmpEngineId, snmpEngineId)) {
                List<TrapTarget> trapTargets = newSnmpAgentConfig.getTrapTargets();

                // 在没有SnmpAgentConfig配置变化的情况下，单独判断TrapTargets的变化
                if (trapTargets == null || trapTargets.isEmpty()) {
                    // An empty new list matters only if the current list is not empty. For
                    // example, new null with current [A] switches the targets to null, while new
                    // null with current empty does nothing.
                    if (currentConfig.getTrapTargets() != null && !currentConfig.getTrapTargets().isEmpty()) {
                        onTrapTargetsChange(trapTargets);
                    }
                } else {
                    if (!trapTargets.equals(currentConfig.getTrapTargets())) {
                        // A copy is passed, so the running config does not share the polled
                        // config's list.
                        onTrapTargetsChange(new ArrayList<TrapTarget>(trapTargets));
                    }
                }
            } else if (currentSnmpEngineId.length == 0 || currentSnmpBoots == -1) {
                // The engine values are not stored here, so the next poll compares against the old
                // engine ID again.
                LOG.warn("Params error, current snmp engineId is {}, snmp boots is {}.", currentSnmpEngineId,
                        currentSnmpBoots);
            } else {
                // Stored before onConfigChange because initSnmp reads these fields to build the
                // dispatcher.
                snmpEngineId = currentSnmpEngineId;
                snmpEngineBoots = currentSnmpBoots;
                onConfigChange(newSnmpAgentConfig);
            }

            // Runs after any branch. The flag is set only by a successful listen, so a boots
            // increment follows each start.
            if (isNeedToAddEngineBoots) {
                if (!addCurrentSnmpBoots()) {
                    LOG.warn("Add snmp boots failed.");
                    return;
                } else {
                    isNeedToAddEngineBoots = false;
                }
            }
        }

        /**
         * Sets the flag and interrupts the sleep, so the thread exits without waiting out the 10
         * seconds.
         */
        public void stopThread() {
            LOG.info("SnmpAgentConfigLoadThread start to stop.");
            stoped = true;
            this.interrupt();
        }
    }

    /**
     * Consumes the shared queue one item at a time, blocking in take. Alarms and command results
     * go to the matching send method, together with a fresh copy of the targets.
     */
    private class TrapThread extends Thread {

        private LinkedBlockingQueue<Object> trapQueue; // 数据队列
        private boolean stop = false; // 开关标记

        public TrapThread(LinkedBlockingQueue<Object> trapQueue) {
            this.trapQueue = trapQueue;
        }

        @Override
        public void run() {
            LOG.info("SnmpAgentTrapThread start run.");
            Object obj;
            while (!this.stop) {
                LOG.info("SnmpAgent trapQueue size:{}", this.trapQueue.size());
                try {
                    obj = this.trapQueue.take();
                    // Ends the loop once stopThread has run. A stopObj marker taken before that was
                    // meant for an older thread and is skipped. The marker is matched by identity,
                    // so no queued alarm or result can be mistaken for it.
                    if (!this.stop && (stopObj != obj)) {
                        List<Target> trapTargets = getTargets();
                        if (trapTargets != null && !trapTargets.isEmpty()) {
                            if (obj instanceof AlarmModel) {
                                sendAlamTrap(obj, trapTargets);
                            } else if(obj instanceof FiAsynCmdResultInfo){
                                sendAsynCmdResultInfoTrap(obj, trapTargets);
                            }
                        } else {
                            LOG.info("SnmpAgent has no trap target. ");
                            // With no targets, the whole backlog is discarded rather than held for
                            // later.
                            this.trapQueue.clear();
                        }
                    } else if (this.stop) {
                        LOG.info("SnmpAgent get STOP_OBJ, so need to stop SnmpAgentTrapThread.");
                        if (stopObj != obj) {
                            // The marker was taken by a newer thread, so the item goes back to it.
                            this.trapQueue.offer(obj);
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    // Interrupts and send errors are logged and the loop continues; only the stop
                    // flag ends it.
                    LOG.error("Trap message failed.Cause trap queue is interrupted.");
                } catch (IOException e) {
                    LOG.warn("Trap message failed. Cause IOexception:.");
                } catch (RuntimeException e) {
                    LOG.error("Trap message encountered an RuntimeException: ", e);
                }
            }
            LOG.info("SnmpAgentTrapThread is stopped.");
            // gTrapQueue is shared with every TrapThread that initSnmp creates later. Only a thread
            // that is still the current one clears it on exit, so a newer thread keeps its items.
            synchronized (lock) {
                if (trapThread == this) {
                    this.trapQueue.clear();
                }
            }
        }

        /**
         * The marker wakes the thread if it is blocked in take, so it can see the stop flag.
         */
        public void stopThread() {
            LOG.info("SnmpAgentTrapThread start to stop.");
            this.stop = true;
            gTrapQueue.offer(stopObj);
        }
    }
}
