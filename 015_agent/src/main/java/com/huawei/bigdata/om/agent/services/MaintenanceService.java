/*
 * Runs a node-agent service that takes maintenance actions over a Kerberos-secured Thrift RPC
 * server. Each action either runs locally through a Spring bean or is sent as a binary frame to an
 * instance process on a localhost port. Forwarded commands get a session id built from the task
 * and instance ids, and a CommandBuffer per session collects the replies. One background thread
 * polls a shared NIO selector, parses incoming frames with a per-port TransportObjectReader and
 * appends them to the buffers. A second thread fails stalled sessions and re-probes connections,
 * while queryMaintenanceResult drains output and drops finished sessions.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.maintenance.MaintenanceCommandHandler;
import com.huawei.bigdata.om.common.rpc.RpcService;
import com.huawei.bigdata.om.common.rpc.RpcServiceConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcServiceFactory;
import com.huawei.bigdata.om.common.rpc.RpcType;
import com.huawei.bigdata.om.common.rpc.SSLPasswordUtils;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionNodeResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceCommunicationPortocol;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.model.IPModel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Two locks guard the shared state: the static SYNC_OBJECT guards resultBuffer and the session
 * buffers, and this object's monitor guards channelPool, objectReaderPool and sessionIdListMap.
 * Where both are held (runMaintenanceCommand and the health check), SYNC_OBJECT is taken first, so
 * new code that nests them must keep that order.
 */
public class MaintenanceService implements NodeAgentService, MaintenanceCommunicationPortocol.Iface {
    private static final Logger LOG = LoggerFactory.getLogger(MaintenanceService.class);

    private MaintenanceHandler maintenanceHandler = new MaintenanceHandler();

    private HealthCheckHandler healthCheckHandler = new HealthCheckHandler();

    private int rpcHandlers = 3;

    /**
     * Milliseconds a session may go without an update before the health check fails it, and also
     * the health check's sleep interval; start replaces the default with the configured seconds
     * times 1000.
     */
    private int sessionTimeout = 50000;

    /**
     * Character cap for each CommandBuffer; output beyond it is trimmed from the front.
     */
    private int maxBufferSize = 2048;

    /**
     * openChannel registers each instance connection with this selector for reads,
     * MaintenanceHandler polls it, and stop closes it.
     */
    private Selector selector;

    /**
     * Connections to localhost, keyed by instance port; changed only under this object's monitor.
     */
    private Map<Integer, SocketChannel> channelPool = new HashMap<Integer, SocketChannel>();

    /**
     * Frame parser per instance port, created with the channel and removed with it by
     * closeChannel.
     */
    private Map<Integer, TransportObjectReader> objectReaderPool = new HashMap<Integer, TransportObjectReader>();

    /**
     * Session ids sent over each port, so closeChannel can fail the ones still in progress when
     * that connection dies.
     */
    private Map<Integer, List<Long>> sessionIdListMap = new HashMap<Integer, List<Long>>();

    /**
     * Output and status per session id. An entry is removed only after a query has reported it as
     * FAILED or COMPLETE, or when sending its command fails.
     */
    private Map<Long, CommandBuffer> resultBuffer = new HashMap<Long, CommandBuffer>();

    private static final Object SYNC_OBJECT = new Object();

    private RpcService rpcService;

    /**
     * Injected by Spring; start and createRpcServiceConfiguration read the node id, port, timeout,
     * IP model and Kerberos settings from it.
     */
    @Autowired
    (required = true)
    protected Configuration conf;

    @Override
    public String validate(String message)
            throws TException {
        // The same fixed string is returned whatever the message.
        return "pang";
    }

    @Override
    public void start()
            throws ServiceStartException {
        // Without a node id the method only logs and returns, leaving threads, selector and RPC
        // server unstarted; stop copes with this because it checks rpcService and selector for
        // null.
        if (!conf.containsProperty("om.nodeagent.nodeid")) {
            LOG.error("MaintenanceService start failed, {}.", "om.nodeagent.nodeid not set");
            return;
        }

        String nodeID = conf.getString("om.nodeagent.nodeid");


        String ip = getMaintenanceServiceIP(nodeID);

        int port = conf.getInt("om.nodeagent.maintenance.rpc.port", 20024);

        LOG.info("MaintenanceService will start RPC Server at : {}:{}", ip, port);


        // The setting is in seconds: the default 50 gives 50000 ms, the same as the field's
        // initial value.
        sessionTimeout = conf.getInt("om.nodeagent.maintenance.session.timeout", 50) * 1000;


        try {
            // The selector must exist before the handler thread starts, because run calls select
            // on it at once and openChannel registers channels with it.
            selector = Selector.open();
        } catch (IOException e) {
            LOG.error("MaintenanceService start failed, open selector error : ", e);
            throw new ServiceStartException("MaintenanceService start failed, open selector error.");
        }
        LOG.info("MaintenanceService RPC Server started successfully at : {} :{}", ip, port);

        
        // New thread objects are created because a Java Thread can be started only once, so a
        // service that is stopped and started again needs fresh ones.
        maintenanceHandler = new MaintenanceHandler();
        healthCheckHandler = new HealthCheckHandler();
        maintenanceHandler.start();
        healthCheckHandler.start();

        // The Thrift processor dispatches incoming calls to this object's maintenance, query and
        // validate methods.
        rpcService = RpcServiceFactory.createRpcServer(new MaintenanceCommunicationPortocol.Processor(this),
                createRpcServiceConfiguration());
        if (rpcService == null) {
            throw new IllegalStateException("rpcService init failed.");
        }
        rpcService.start();
        LOG.info(getName() + " start successfully.");
    }

    /**
     * Binds to the same host and port as start, names the service after the principal's first
     * component, and uses one keystore file under NODE_AGENT_HOME as both key store and trust
     * store. Example: principal svc/host@REALM gives the name svc.
     */
    private RpcServiceConfiguration createRpcServiceConfiguration()
            throws ServiceStartException {
        String agentHome = System.getenv("NODE_AGENT_HOME");
        RpcServiceConfiguration configuration = new RpcServiceConfiguration();
        configuration.setName(
                StringUtils.substringBefore(conf.getString("om.nodeagent.security.principal"), "/"));
        configuration.setHost(getMaintenanceServiceIP(conf.getString("om.nodeagent.nodeid")));
        configuration.setPort(conf.getInt("om.nodeagent.maintenance.rpc.port", 20024));
        configuration.setKeystorePath(String.format("%s/etc/agent/oms.keystore", agentHome));
        configuration.setKeystorePassWd(SSLPasswordUtils.decryptSSLPassword());
        configuration.setTrustStorePath(String.format("%s/etc/agent/oms.keystore", agentHome));
        configuration.setTrustStorePassWd(SSLPasswordUtils.decryptSSLPassword());
        configuration.setRpcType(RpcType.KERBEROS_SASL);

        configuration.setPrincipal(conf.getString("om.nodeagent.security.principal"));
        configuration.setKeyTabPath(conf.getString("om.nodeagent.security.keytab"));
        configuration.setKrbConf(conf.getString("om.nodeagent.security.krbfile"));

        // Only the value true, in any letter case, adds SSL on top of Kerberos SASL; any other
        // value or a missing key keeps plain SASL.
        if (Boolean.parseBoolean(conf.getString("om.rpc.encrypt.enable","false"))) {
            configuration.setRpcType(RpcType.KERBEROS_SASL_SSL);
        }
        return configuration;
    }

    private String getMaintenanceServiceIP(String nodeID)
            throws ServiceStartException {
        if (nodeID == null) {
            LOG.error("nodeID is null.");
            throw new ServiceStartException("nodeID is null.");
        }
        // split the node id struct to hostname and port
        String[] nodeIdInfo = nodeID.split("@");
        // The model name is upper-cased before lookup, so ipv6 is accepted; a value that is no
        // IPModel constant makes valueOf throw IllegalArgumentException.
        IPModel ipModel = IPModel.valueOf(conf.getString("om.nodeagent.ip.model",
                IPModel.IPV4.toString()).toUpperCase());
        String defaultIp = "127.0.0.1";
        if (IPModel.IPV6 == ipModel) {
            defaultIp = "::1";
        }
        return nodeIdInfo.length == 2 ? nodeIdInfo[0] : defaultIp;

    }

    @Override
    public void stop()
            throws ServiceStopException {
        // The steps run in a set order. The RPC server stops first so no new actions arrive. Next
        // the handler loop is told to finish, the health thread is interrupted out of its sleep,
        // and sockets are closed under the monitor. Closing the selector last makes a pending
        // select fail, so the handler loop re-tests runFlag and exits.
        if (null != this.rpcService) {
            this.rpcService.stop();
        }
        maintenanceHandler.close();
        healthCheckHandler.interrupt();
        synchronized (this) {
            for (SocketChannel channel : channelPool.values()) {
                closeSocketChannel(channel);
            }
            channelPool.clear();
            objectReaderPool.clear();
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                LOG.error("Close selector failed.", e);
            }
        }
        LOG.info(this.getName() + " stopped successfully.");
    }

    @Override
    public String getName() {
        return MaintenanceService.class.getName();
    }

    @Override
    public MaintenanceActionResponse maintenance(MaintenanceAction action) {
        LOG.info("receive action:{}", action.getActionId());
        return runMaintenanceCommand(action);
    }

    @Override
    public MaintenanceActionResponse queryMaintenanceResultById(String id)
            throws TException {
        
        return null;
    }

    @Override
    public MaintenanceActionNodeResponse queryMaintenanceResult() {

        // Each tracked session is reported with the output gathered since the last query;
        // getCommandResult decides which entries are dropped afterwards.
        MaintenanceActionNodeResponse actionNodeRspList = new MaintenanceActionNodeResponse()
                .setActionRspList(maintenanceHandler.getCommandResult());

        return actionNodeRspList;
    }

    /**
     * Picks a path by instance port. A port outside 0..65535 fails at once, and 0 runs a local
     * command bean synchronously. Any other port forwards the command to localhost and registers a
     * session whose result comes later.
     */
    private MaintenanceActionResponse runMaintenanceCommand(MaintenanceAction action) {
        MaintenanceActionResponse response = new MaintenanceActionResponse();
        int taskId = action.getTaskId();
        int instanceId = action.getInstanceId();
        response.setTaskId(taskId);
        response.setInstanceId(instanceId);
        response.setRecvReqTime(action.getRecvTime());

        if (action.getInstancePort() < 0 || action.getInstancePort() > 65535) {
            response.setStatus(MaintenanceStatusEnum.FAILED.toString());
            response.setDescription("Error : This instance has not configured maintenance port, can't execute the command.");
            LOG.error("Error : This instance has not configured maintenance port, can't execute the command.");
            return response;
        }

        if (action.getInstancePort() == 0) {
            String command = action.getOperationCmd();
            // The limit 2 splits only at the first colon, so X:a:b gives bean name X and parameter
            // a:b; input with no colon yields one element and fails.
            String[] cmdPair = command.split(":", 2);
            if (cmdPair.length != 2) {
                response.setStatus(MaintenanceStatusEnum.FAILED.toString());
                response.setDescription("Error : Command format error, should be 'CMD : PARAM'.");
                LOG.error("Error : This instance has not configured maintenance port, can't execute the command.");
                return response;
            }
            ClassPathXmlApplicationContext appContext = NodeAgent.getApplicationContext();
            // The command name must be a bean id in the agent's Spring context, and that bean must
            // implement MaintenanceCommandHandler, otherwise the cast throws ClassCastException.
            MaintenanceCommandHandler cmdHandler = appContext.containsBean(cmdPair[0])
                    ? (MaintenanceCommandHandler) (appContext.getBean(cmdPair[0])) : null;
            if (null == cmdHandler) {
                MaintenanceActionResponseSupport.setFailed(response);
                response.setDescription("Unsupported command.");
                LOG.error("Unsupported command.");
                return response;
            }
            LOG.info("Execute NodeAgent Command {}.", cmdPair[0]);
            // The handler sets status and description on the response itself; this path creates no
            // session and no CommandBuffer.
            cmdHandler.execute(cmdPair[1], response);
            LOG.info("Execute NodeAgent Command result {}.", response);
            return response;
        }

        // getChannel reuses a pooled connection that still reads without end of stream, or
        // otherwise reconnects; null means both failed and the port's in-progress sessions were
        // already failed.
        SocketChannel socketChannel = getChannel(action.getInstancePort());
        if (socketChannel == null) {
            response.setStatus(MaintenanceStatusEnum.FAILED.toString());
            response.setDescription("Error : Can't open connect to port " + action.getInstancePort());
            LOG.error("Error : Can't open connect to port " + action.getInstancePort());
            return response;
        }


        // taskId goes into the high 32 bits and instanceId into the low 32; the mask stops a
        // negative instanceId from sign-extending over the task bits. Example: taskId 5 and
        // instanceId 7 give 5 * 2^32 + 7 = 21474836487.
        long sessionId = ((long) taskId << 32) & 0xffffffff00000000L | (long) instanceId & 0xffffffffL;

        synchronized (SYNC_OBJECT) {

            // One task and instance can have only one session at a time; a repeat is refused until
            // the first has been reported finished and removed.
            if (resultBuffer.get(sessionId) != null) {
                response.setStatus(MaintenanceStatusEnum.FAILED.toString());
                response.setDescription("Error : Task already exist, TaskId = " + taskId + ", InstanceType = "
                        + action.getOperationType());
                return response;
            }

            // The buffer is registered before the write, so a fast reply already finds its
            // session; timeStamp keeps the request's receive time for later responses.
            CommandBuffer cmdBuffer = new CommandBuffer();
            cmdBuffer.setStatus(MaintenanceStatusEnum.IN_PROGRESS);
            cmdBuffer.setTimeStamp(action.getRecvTime());
            resultBuffer.put(sessionId, cmdBuffer);
            synchronized (this) {
                List<Long> sessionIdList = sessionIdListMap.get(action.getInstancePort());
                if (sessionIdList == null) {
                    sessionIdList = new ArrayList<Long>();
                    sessionIdListMap.put(action.getInstancePort(), sessionIdList);
                }
                // retainAll drops ids whose results were already removed from resultBuffer, so the
                // per-port list does not grow with finished sessions.
                sessionIdList.retainAll(resultBuffer.keySet());
                sessionIdList.add(sessionId);
            }


            TransportBody sendObj = new TransportBody(sessionId, action.getOperationCmd());
            ByteBuffer writeBuf = ByteBuffer.wrap(sendObj.serialize());
            try {
                socketChannel.write(writeBuf);
                writeBuf.clear();
                LOG.info("Send command to port : {}", action.getInstancePort());
            } catch (IOException e) {
                // A failed write undoes the session so the same task and instance can be retried;
                // the id left in sessionIdList is pruned by the next retainAll on this port.
                resultBuffer.remove(sessionId);
                response.setStatus(MaintenanceStatusEnum.FAILED.toString());
                response.setDescription("Can't send command to " + action.getOperationType() + " with port "
                        + action.getInstancePort() + ", Exception is : " + e);
                LOG.error("Can't send command to " + action.getOperationType() + " with port " + action.getInstancePort()
                        + ", Exception is : " + e);
                return response;
            }
        }

        response.setStatus(MaintenanceStatusEnum.IN_PROGRESS.toString());
        return response;
    }


    /**
     * Runs the port through getChannel, which may read pending data, reconnect, or close the port
     * and fail its sessions. Being synchronized on this, it is called by the health thread while
     * SYNC_OBJECT is held, which matches the lock order.
     */
    private synchronized boolean checkConnect(int port) {
        SocketChannel socketChannel = getChannel(port);
        if (socketChannel != null) {
            return true;
        } else {
            LOG.error("Channel has been disconnected, port = {}", port);
            closeChannel(port);
            return false;
        }
    }


    /**
     * Caller must hold this object's monitor. Closes the socket, marks the port's IN_PROGRESS
     * sessions FAILED with a message, and drops its pool, session-list and reader entries. The
     * CommandBuffers stay in resultBuffer so a query can still report the failure.
     */
    private void closeChannel(int port) {
        SocketChannel socketChannel = channelPool.get(port);
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (IOException e) {
                LOG.error("Error : Close socket error. ", e);
            }
        }

        List<Long> sessionIdList = sessionIdListMap.get(port);
        if (null != sessionIdList) {
            for (long sessionId : sessionIdList) {
                CommandBuffer cmdBuf = resultBuffer.get(sessionId);
                if (cmdBuf != null && cmdBuf.getStatus() == MaintenanceStatusEnum.IN_PROGRESS) {
                    cmdBuf.append("Error : connection closed, and reconnect failed.", MaintenanceStatusEnum.FAILED);
                }
            }
        }
        channelPool.remove(port);
        sessionIdListMap.remove(port);
        objectReaderPool.remove(port);
    }
    
    /**
     * Caller must hold this object's monitor. An existing channel is tested by reading through its
     * reader; a missing reader, end of stream or a read error leads to a reconnect. Frames read
     * during this probe stay queued in the reader until MaintenanceHandler collects them.
     */
    private SocketChannel openChannel(int port) {
        SocketChannel socketChannel = channelPool.get(port);
        SocketAddress socketAddress = new InetSocketAddress("localhost", port);
        boolean channelStatus = true;
        if (socketChannel != null) {
           
           TransportObjectReader objReader = objectReaderPool.get(port);
           if (null == objReader) {
                channelStatus = false;
           } else {
               channelStatus = objReader.readDataFromChannel(socketChannel);
           }
        }
        if (socketChannel != null && channelStatus) {
            return socketChannel;
        }
        // Closes the stale channel if there is one; closeSocketChannel ignores null, which covers
        // the first connect.
        closeSocketChannel(socketChannel);
        try {
            socketChannel = SocketChannel.open();
            // The channel is still in blocking mode here, so connect either completes or throws; a
            // false return is handled as a failure anyway.
            if (!socketChannel.connect(socketAddress)) {
                LOG.error("MaintenanceService connect to addr " + socketAddress + " failed.");
                closeSocketChannel(socketChannel);
                return null;
            }
            socketChannel.finishConnect();
            // A channel must be non-blocking before it is registered with a selector, otherwise
            // register throws IllegalBlockingModeException.
            socketChannel.configureBlocking(false);


            // A new reader replaces any old one for the port, so half-parsed bytes from an earlier
            // connection never mix with the new stream.
            TransportObjectReader objReader = new TransportObjectReader();
            if (!objReader.initialize()) {
                closeSocketChannel(socketChannel);
                return null;
            }
            // register into selector
            socketChannel.register(selector, SelectionKey.OP_READ);
            // Pools are updated only after registration succeeds; an IOException from any earlier
            // step leaves them untouched and returns null.
            channelPool.put(port, socketChannel);
            objectReaderPool.put(port, objReader);
        } catch (IOException e) {
            LOG.error("MaintenanceService connect to addr " + socketAddress + " error. ", e);
            closeSocketChannel(socketChannel);
            return null;
        }
        return socketChannel;
    }

    /**
     * Closes a channel that may be null, logging instead of throwing; used on every failure path.
     */
    private void closeSocketChannel(SocketChannel socketChannel) {
        try {
            if (socketChannel != null) {
                socketChannel.close();
            }
        } catch (IOException e) {
            LOG.error("Close socket channel failed.", e);
        }
    }

    /**
     * Single synchronized entry for obtaining a channel. A null from openChannel also triggers
     * closeChannel, so sessions on an unreachable port fail at once instead of waiting for the
     * timeout.
     */
    private synchronized SocketChannel getChannel(int port) {
        SocketChannel channel = openChannel(port);
        if (null == channel) {
            closeChannel(port);
        }
        return channel;
    }

    /**
     * Watchdog thread that wakes every sessionTimeout ms until it is interrupted.
     */
    class HealthCheckHandler extends Thread {


        public void run() {

            while (true) {

                try {
                    Thread.sleep(sessionTimeout);
                } catch (InterruptedException e) {
                    // Interruption is the only exit from this loop, and stop relies on it.
                    return;
                }
                synchronized (SYNC_OBJECT) {
                    for (Iterator iterator = resultBuffer.keySet().iterator(); iterator.hasNext(); ) {
                        long sessionId = (Long) iterator.next();
                        CommandBuffer cmdBuf = resultBuffer.get(sessionId);
                        // A session fails once no status frame has refreshed it for longer than
                        // sessionTimeout. Because checks are sessionTimeout apart, a stalled
                        // session can survive almost twice that long. Example: with 50000 ms, an
                        // update just after one check is still under 50 s old at the next check,
                        // but about 100 s old at the one after.
                        if (cmdBuf != null
                                && cmdBuf.getStatus() == MaintenanceStatusEnum.IN_PROGRESS
                                && ((System.currentTimeMillis() - cmdBuf.getUpdateTime()) > sessionTimeout)) {
                            cmdBuf.append("Error : session timeout, no data updated in " + sessionTimeout / 1000 + " seconds.", MaintenanceStatusEnum.FAILED);
                        }
                    }

                    // iterate over a copy, checkConnect may remove closed channels from the pool
                    List<Integer> ports = new ArrayList<Integer>(channelPool.keySet());
                    // Probing each port by a read also picks up pending frames, which
                    // MaintenanceHandler later delivers.
                    for (Iterator iterator = ports.iterator(); iterator.hasNext(); ) {
                        int port = (Integer) iterator.next();
                        checkConnect(port);
                    }
                }
            }
        }
    }

    /**
     * Thread that polls the selector, turns incoming frames into session output, and serves the
     * result query. runFlag is volatile, so a close from another thread is seen on the next loop
     * pass.
     */
    class MaintenanceHandler extends Thread {

        private volatile boolean runFlag = true;

        public MaintenanceHandler() {
        }

        public void close() {
            runFlag = false;
        }


        /**
         * Builds one response per tracked session and drains each buffer's text, so the next query
         * returns only newer output. A FAILED or COMPLETE session is reported once more and then
         * removed. The key set is copied first so removal does not break iteration.
         */
        public ArrayList<MaintenanceActionResponse> getCommandResult() {
            int taskId;
            int instanceId;
            ArrayList<MaintenanceActionResponse> responseList = new ArrayList<MaintenanceActionResponse>();
            synchronized (SYNC_OBJECT) {
                List<Long> sessionIds = new ArrayList<Long>();
                sessionIds.addAll(resultBuffer.keySet());
                for (long sessionId : sessionIds) {
                    // Casting the shifted high half and the masked low half back to int restores
                    // negative ids too. Example: 21474836487 splits into taskId 5 and instanceId
                    // 7.
                    taskId = (int) ((sessionId & 0xffffffff00000000L) >> 32);
                    instanceId = (int) (sessionId & 0xffffffffL);
                    CommandBuffer cmdBuffer = resultBuffer.get(sessionId);
                    MaintenanceActionResponse response = new MaintenanceActionResponse();
                    response.setTaskId(taskId);
                    response.setInstanceId(instanceId);
                    response.setResult(cmdBuffer.getResult());
                    response.setStatus(cmdBuffer.getStatus().toString());
                    response.setRecvReqTime(cmdBuffer.getTimeStamp());
                    responseList.add(response);
                    if (cmdBuffer.getStatus() == MaintenanceStatusEnum.FAILED || cmdBuffer.getStatus() == MaintenanceStatusEnum.COMPLETE) {
                        resultBuffer.remove(sessionId);
                    }
                }
            }

            if (!responseList.isEmpty()) {
                LOG.debug("Query succeed, responseList size = {}.", responseList.size());
            }
            return responseList;

        }


        @Override
        public void run() {
            runFlag = true;

            while (runFlag) {
                int count = 0;
                List<TransportBody> objList = new ArrayList<TransportBody>();
                // Frames that openChannel parsed while probing are collected first, so they are
                // delivered even when the selector reports nothing.
                synchronized (MaintenanceService.this) {
                    for (TransportObjectReader reader : objectReaderPool.values()) {
                        objList.addAll(reader.getFormatedObjList());
                    }
                }
                try {
                    // select waits at most 1 ms; with no ready keys and no queued frames the loop
                    // sleeps 100 ms, which bounds how late a reply is noticed.
                    count = selector.select(1);
                    if (count == 0 && objList.isEmpty()) {
                        Thread.sleep(100);
                        continue;
                    }
                } catch (InterruptedException e) {
                    LOG.info("Selector was interrupted");
                } catch (ClosedSelectorException e) {
                    LOG.error("Error : Selector was closed. ");
                    continue;
                } catch (IOException e) {
                    // A closed selector is replaced by a new one so polling can go on.
                    if (!selector.isOpen()) {
                        try {
                            selector = Selector.open();
                        } catch (IOException e1) {
                            LOG.error("MaintenanceService error, selector open failed. ",e1);
                        }
                    }
                }
                
                try {
                    Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
                    while (iter.hasNext()) {
                        SelectionKey key = iter.next();
                        boolean readable = false;
                        try { // Find channel has data ready.
                            readable = key.isReadable();
                        } catch (CancelledKeyException e) {
                            LOG.error("Error when call isReadable, the key is closed. ", e);
                            iter.remove();
                            continue;
                        }
                        if (readable) {
                            SocketChannel client = (SocketChannel) key.channel();
                            // The socket's remote port is the instance port it was connected to,
                            // so it is the key for objectReaderPool and for checkConnect.
                            int port = client.socket().getPort();

                            TransportObjectReader objReader;
                            synchronized (MaintenanceService.this) {
                                objReader = objectReaderPool.get(port);
                                // A missing reader is recreated so the ready data can still be
                                // parsed.
                                if (null == objReader) {
                                   objReader = new TransportObjectReader();
                                   if (!objReader.initialize()) {
                                       continue;
                                   }
                                   objectReaderPool.put(port, objReader);
                                }
                            }
                            // False means end of stream or a read error; checkConnect then
                            // reconnects or fails the port's sessions, and the key is dropped from
                            // the selected set.
                            if( !objReader.readDataFromChannel(client)) {
                                checkConnect(client.socket().getPort());
                                iter.remove();
                                continue;
                            } else {
                                objList.addAll(objReader.getFormatedObjList());
                            }

                        }
                        // The selector never clears its selected-key set, so a handled key left in
                        // it would be processed again on the next pass.
                        iter.remove();
                    }
                } catch (Exception e) {
                    LOG.error("MaintenanceService error, the selector is closed. ",e);
                }

                // A frame for an unknown session id, such as one already reported and removed, is
                // dropped; otherwise its content is appended and its status code applied.
                synchronized (SYNC_OBJECT) {
                    for (TransportBody obj : objList) {
                        LOG.info("Update status to {}", obj.getStatus());
                        CommandBuffer cmdBuffer = resultBuffer.get(obj.getSessionId());
                        if (cmdBuffer != null) {
                            cmdBuffer.append(obj.getContent(), obj.getStatus());
                        }
                    }
                }

            }
        }
    }
    
    /**
     * Rebuilds frames from one connection's byte stream, where reads may split or merge frames.
     * Each read's bytes are pushed into a pipe and parsed back through a DataInputStream. Complete
     * frames wait in transportObjList until getFormatedObjList takes them. The methods are
     * synchronized because both MaintenanceHandler and openChannel feed the reader.
     */
    class TransportObjectReader {
        /**
         * Each channel read takes at most 512 bytes; longer input arrives over several reads.
         */
        private ByteBuffer byteBuf = ByteBuffer.allocate(512);
        private List<TransportBody> transportObjList = new ArrayList<TransportBody>();
        
        private PipedOutputStream out = new PipedOutputStream();
        private PipedInputStream in = null;
        private DataInputStream dataInputStream = null;
        
        /**
         * Frame whose header is read but whose body is incomplete; null between frames.
         */
        private TransportBody currentReadObject = null;
        
        
        public TransportObjectReader() {
        }
        
        /**
         * Must succeed before the reader is used. On failure, callers either close the channel or
         * skip the reader.
         */
        public boolean initialize() {
            try {
                in = new PipedInputStream(out);
                dataInputStream = new DataInputStream(in);
            } catch (IOException e) {
                LOG.error("Error when initialize PipedInputStream, ", e);
                return false;
            }
            return true;
        }
        
        /**
         * Returns false on a read exception or end of stream (count -1), and callers treat that as
         * a dead connection. A zero-byte read returns true and still parses anything already
         * buffered.
         */
        public synchronized boolean readDataFromChannel(SocketChannel socketChannel) {
            
            byteBuf.clear();
            int count = 0;
            try {
                count = socketChannel.read(byteBuf);
            } catch (Exception e) {
                LOG.error("MaintenanceService read data from port " + socketChannel.socket().getPort() + " error. ", e);
                return false;
            }
            if (count < 0) {
                return false;
            }
            readDataFromBuffer(byteBuf.array(), count);
            return true;
        }
        
        /**
         * Hands over the queued frames and clears the queue, so no frame is returned twice.
         */
        public synchronized List<TransportBody> getFormatedObjList() {
            List<TransportBody> retList = new ArrayList<TransportBody>();
            retList.addAll(transportObjList);
            transportObjList.clear();
            return retList;
        }
        
        /**
         * Appends the bytes to the pipe, then parses as far as the data allows, keeping
         * partial-frame state in currentReadObject between calls. A header takes 22 bytes: int
         * flag, long session id, reserved int, int status and short body length. Example: a
         * 100-byte body that arrives as 60 then 40 bytes gets 60 bytes (leftSize 40) on the first
         * call and is completed and queued on the second.
         */
        public synchronized void readDataFromBuffer(byte[] buffer, int cout) { 
            try {
                LOG.debug("readDataFromBuffer : PipedInputStream available size = {}, reveive buffer size = {}", in.available(), cout);
            } catch (IOException e) {
                LOG.error("Error when get PipedInputStream available size. " , e);
            }
            
            try {
                out.write(buffer, 0, cout);
            } catch (IOException e) {
                LOG.error("Error when write PipedOutputStream. " , e);
                return;
            }
            
            try {
                while (true) {
                    
                    if (dataInputStream.available() <= 0) {
                        break;
                    }

                    // a header is only parsed once at least 22 bytes are buffered
                    if (currentReadObject == null && dataInputStream.available() < 22) {
                        break;
                    }

                    if (currentReadObject == null && dataInputStream.available() >= 22) {
                        currentReadObject = new TransportBody().readHeader(dataInputStream);
                        // A bad marker drops the header just read and stops; the remaining bytes
                        // stay in the pipe and the next call parses them as a new header.
                        if ((currentReadObject == null) || (!currentReadObject.isCorrect())) {
                            currentReadObject = null;
                            break;
                        }
                        continue;
                    }
                    
                    // The whole remaining body is present, so the frame is finished and queued and
                    // the loop looks for another header in the same data.
                    if ((currentReadObject != null) && (dataInputStream.available() >= currentReadObject.getLeftSize())) {
                        if (null !=  currentReadObject.readBody(dataInputStream, currentReadObject.getLeftSize())) {
                            transportObjList.add(currentReadObject);
                            currentReadObject = null;
                            continue;
                        } else {
                            currentReadObject = null;
                            break;
                        }
                    }
                    
                    // Only part of the body is present, so all of it is consumed into the frame;
                    // the next pass finds nothing available and breaks, and the body continues on
                    // the next call.
                    if ((currentReadObject != null) && (dataInputStream.available() < currentReadObject.getLeftSize())) {
                        currentReadObject.readBody(dataInputStream, dataInputStream.available());
                    }
                }
            } catch (IOException e) {
                // An exception discards any partial frame.
                currentReadObject = null;
                LOG.error("Error when analyse data. ", e);
                return;
            }
        }
    }
    
    
    /**
     * One wire frame, used for sending a command (constructor, then serialize) and for receiving a
     * reply (readHeader, then readBody). serialize and readHeader must keep the same 22-byte
     * header layout.
     */
    static class TransportBody {
        /**
         * Marker at the start of every frame; isCorrect compares a received header's flag with it.
         */
        private static final int FLAG = -4370;
        private int flag = FLAG;
        private long sessionId = 0;
        private int status = 0;
        private int bodySize = 0;
        private String body = "";
        /**
         * Body bytes still expected while receiving; set from the header's length field and
         * reduced by each chunked readBody call.
         */
        private int leftSize = 0;
        /**
         * Collects body chunks so the text is decoded from all bytes received so far.
         */
        private ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();

        public TransportBody() {
        };

        /**
         * bodySize counts UTF-8 bytes, not characters: two characters of two bytes each give 4.
         */
        public TransportBody(long sessionId, String body) {
            this.sessionId = sessionId;
            this.body = body;
            try {
                this.bodySize = this.body.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                LOG.error("unsupported encoding", e);
                this.bodySize = 0;
            }

        }

        public long getSessionId() {
            return sessionId;
        }

        public String getContent() {
            return body;
        }

        public int getStatus() {
            return status;
        }

        public int getBodySize() {
            return bodySize;
        }

        /**
         * Keeps bodySize as the UTF-8 byte length of the new body, which serialize writes into the
         * header.
         */
        public void setBody(String body) {
            this.body = body;
            try {
                this.bodySize = this.body.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                LOG.error("unsupported encoding", e);
                this.bodySize = 0;
            }
        }

        public boolean isCorrect() {
            return flag == FLAG;
        }

        public int getLeftSize() {
            return leftSize;
        }


        /**
         * Reads one chunk of the body. The text is decoded from all accumulated bytes each time,
         * so a multi-byte UTF-8 character split across chunks comes out whole.
         */
        public TransportBody readBody(DataInputStream input, int size) {
            byte[] tmpBuf = new byte[size];
            try {
                if (input.read(tmpBuf) != -1) {
                    LOG.info("Read data from server.");
                    bodyBytes.write(tmpBuf);
                    body = new String(bodyBytes.toByteArray(), "UTF-8");
                }
            } catch (IOException e) {
                LOG.error("Read data from DataInputStream error, discard data. ", e);
                return null;
            }
            leftSize -= size;
            return this;
        }

        /**
         * Reads the whole body in one step, sized by bodySize; readDataFromBuffer uses the chunked
         * overload.
         */
        public TransportBody readBody(DataInputStream input) {

            byte[] tmpBuf = new byte[bodySize];
            try {
                if (input.read(tmpBuf) != -1) {
                    LOG.info("Read data from server.");
                    body = new String(tmpBuf, "UTF-8");
                }
            } catch (IOException e) {
                LOG.error("Read data from DataInputStream error. ", e);
                return null;
            }
            return this;
        }


        public TransportBody readHeader(DataInputStream input) {
            try {

                // Fields are read in serialize's order. The flag is not checked here but by
                // isCorrect. A stream that ends midway throws EOFException, which yields null.
                flag = input.readInt();
                sessionId = input.readLong();
                // the zero int that serialize writes after the session id
                input.readInt();
                status = input.readInt();
                LOG.info("Recv status {}", status);
                leftSize = input.readShort();
            } catch (IOException e) {
                LOG.error("Read header from DataInputStream error, discard data. ", e);
                return null;
            }
            return this;
        }


        /**
         * Writes the header, then the body: 4 + 8 + 4 + 4 + 2 = 22 header bytes plus bodySize body
         * bytes, big-endian as DataOutputStream writes them. Example: body abc gives a 25-byte
         * frame.
         */
        public byte[] serialize() {
            DataOutputStream dataOutputStream = null;
            ByteArrayOutputStream bytesOutputStream = null;
            try {
                bytesOutputStream = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(bytesOutputStream);
                dataOutputStream.writeInt(flag);
                dataOutputStream.writeLong(sessionId);
                dataOutputStream.writeInt(0);
                dataOutputStream.writeInt(status);
                dataOutputStream.writeShort(bodySize);
                dataOutputStream.write(body.getBytes("UTF-8"));
                byte[] bytes = bytesOutputStream.toByteArray();
                return bytes;
            } catch (Exception e) {
                LOG.error("Error when serialize. ", e);
                return null;
            }

        }

    }


    /**
     * Output and status of one forwarded session. Output is kept as a tail of at most
     * maxBufferSize characters and drained by getResult. Status and updateTime drive reporting and
     * the health timeout. The handler, health and RPC threads all call these methods.
     */
    class CommandBuffer {

        /**
         * TO_SEND until runMaintenanceCommand sets IN_PROGRESS just before sending.
         */
        private MaintenanceStatusEnum status = MaintenanceStatusEnum.TO_SEND;

        private StringBuffer buffer = new StringBuffer();

        /**
         * Receive time of the original request, returned as RecvReqTime in query responses.
         */
        private long timeStamp = 0;


        /**
         * Starts at creation, so a session that never gets a reply is timed from registration.
         */
        private long updateTime = System.currentTimeMillis();

        public CommandBuffer() {

        }

        /**
         * Used for instance frames: refreshes updateTime and keeps the last maxBufferSize
         * characters. Example: 2000 held plus 100 appended is 2100, so the first 52 are deleted. A
         * status code at or above the number of MaintenanceStatusEnum values leaves the status
         * unchanged.
         */
        public synchronized void append(String str, int status) {
            updateTime = System.currentTimeMillis();
            buffer.append(str);
            if (buffer.length() > maxBufferSize) {
                buffer.delete(0, buffer.length() - maxBufferSize);
            }

            if (status < MaintenanceStatusEnum.values().length) {
                this.status = MaintenanceStatusEnum.toMaintenanceStatus(status);
            }
        }

        /**
         * Used for failures raised inside the agent; unlike the other overload, it leaves
         * updateTime unchanged.
         */
        public synchronized void append(String str, MaintenanceStatusEnum status) {
            buffer.append(str);
            if (buffer.length() > maxBufferSize) {
                buffer.delete(0, buffer.length() - maxBufferSize);
            }
            this.status = status;
        }


        /**
         * Returns the text and clears it, so each query sees only output added since the previous
         * one.
         */
        public synchronized String getResult() {
            String ret = buffer.toString();
            buffer.setLength(0);
            return ret;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public long getTimeStamp() {
            return this.timeStamp;
        }

        public synchronized void setStatus(MaintenanceStatusEnum status) {
            this.status = status;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public long getUpdateTime() {
            return this.updateTime;
        }

        public synchronized MaintenanceStatusEnum getStatus() {
            return this.status;
        }
    }

}
