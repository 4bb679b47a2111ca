/*
 * Runs a Thrift server that keeps backup and recovery plug-in objects in this process and sends
 * each service call to the object stored for the call's PluginHandler. Calls that take
 * PluginProperties build a new object through create, store it under the handler and use it. The
 * other calls look the object up through plugin and fail if none is stored, so a building call
 * must come first for each handler. destroyBackup and destroyRecovery remove the object whatever
 * happens. Rpc and model types are converted both ways by BackupConverterUtil, and every path is
 * resolved with the handler's cluster id.
 */
package com.huawei.bigdata.om.controller.backup.container;

import com.huawei.bigdata.om.backup.plugin.AbstractBackupRecoveryPlugin;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecordDetail;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupRecoveryPluginService;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.ResultCode;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupConverterUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The backup plug-in container that sbin/start-backupplugin.sh starts for BackupRecoveryFuncs:
 * serves BackupRecoveryPluginService (TCompactProtocol over a plain socket, as the controller's
 * client connects) on the loopback port given, keeps one plug-in object per handler (the class
 * named in PluginHandler.className) and hands each call to it.
 *
 * Arguments: STACK PORT security|nonsecurity PRINCIPAL KEYTAB KRB5_CONF PACK[:PACK...]
 */
public class BackupPluginContainer implements BackupRecoveryPluginService.Iface {
    private static final Logger LOG = LoggerFactory.getLogger(BackupPluginContainer.class);

    /**
     * The server's pool threads share this map, hence the concurrent type. Lookups rely on
     * PluginHandler's equals and hashCode, and a null handler makes get or put throw
     * NullPointerException because ConcurrentHashMap takes no null keys.
     */
    private final Map<PluginHandler, AbstractBackupRecoveryPlugin> plugins = new ConcurrentHashMap<>();

    /**
     * Reads args[0] for the log, args[1] as the port, args[2] as the mode and, in security mode,
     * args[5] as the Kerberos file. Too few arguments end the process with
     * ArrayIndexOutOfBoundsException, and a non-numeric port ends it with NumberFormatException.
     */
    public static void main(String[] args) throws Exception {
        // The Kerberos configuration property is set before the server starts, so it is in place
        // before any plug-in object is built.
        if ("security".equals(args[2])) {
            System.setProperty("java.security.krb5.conf", args[5]);
        }
        // Binding to the loopback address accepts connections only from processes on this host.
        TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(),
            Integer.parseInt(args[1])));
        LOG.info("Backup plug-in container of stack {} on port {}.", args[0], args[1]);
        // The compact protocol factory must match the client's protocol, or calls fail to decode.
        // serve() blocks the main thread until the server stops.
        new TThreadPoolServer(new TThreadPoolServer.Args(socket).protocolFactory(new TCompactProtocol.Factory())
            .processor(new BackupRecoveryPluginService.Processor<>(new BackupPluginContainer()))).serve();
    }

    /**
     * Loads the class named by the handler and builds it with its no-argument constructor. A
     * missing class, a missing constructor or a class that is not an AbstractBackupRecoveryPlugin
     * throws here, before anything is stored. Cluster id, task name and category always come from
     * the handler.
     */
    private AbstractBackupRecoveryPlugin create(PluginHandler handler, PluginProperties properties) throws Exception {
        AbstractBackupRecoveryPlugin plugin = (AbstractBackupRecoveryPlugin) Class.forName(handler.getClassName())
            .getDeclaredConstructor().newInstance();
        plugin.setClusterId(handler.getClusterId());
        plugin.setTaskName(handler.getTaskName());
        plugin.setCategoryName(handler.getCategoryName());
        // The properties' service name is used when set, and the handler's otherwise. For example,
        // properties with no service name and a handler naming HDFS give HDFS.
        plugin.setServiceName(properties.isSetServiceName() ? properties.getServiceName() : handler.getServiceName());
        // Each remaining property is copied only when set on the Thrift struct, so an unset field
        // keeps the plug-in's own default instead of being overwritten with null, false or zero.
        if (properties.isSetRoleInstances()) {
            plugin.setRoleInstances(BackupConverterUtil.toRoleInstanceList(properties.getRoleInstances()));
        }
        if (properties.isSetConfigGroups()) {
            plugin.setConfigGroups(BackupConverterUtil.toConfigGroupList(properties.getConfigGroups()));
        }
        if (properties.isSetClusterConfigGroups()) {
            plugin.setClusterConfigGroups(BackupConverterUtil.toConfigGroupMap(properties.getClusterConfigGroups()));
        }
        if (properties.isSetInstanceName()) {
            plugin.setInstanceName(properties.getInstanceName());
        }
        if (properties.isSetInstallPath()) {
            plugin.setInstallPath(properties.getInstallPath());
        }
        if (properties.isSetTanant()) {
            plugin.setTanant(properties.getTanant());
        }
        if (properties.isSetConcurrence()) {
            plugin.setConcurrence(properties.getConcurrence());
        }
        if (properties.isSetMaxCopies()) {
            plugin.setMaxCopies(properties.getMaxCopies());
        }
        if (properties.isSetMaxCheckPoint()) {
            plugin.setMaxCheckPoint(properties.getMaxCheckPoint());
        }
        if (properties.isSetForceRecovery()) {
            plugin.setForceRecovery(properties.isForceRecovery());
        }
        if (properties.isSetRecoveryType()) {
            plugin.setRecoveryType(BackupConverterUtil.toRecoveryType(properties.getRecoveryType()));
        }
        if (properties.isSetBackupPath()) {
            plugin.setBackupPath(BackupConverterUtil.toBackupPath(properties.getBackupPath(), handler.getClusterId()));
        }
        if (properties.isSetBackupSnapshot()) {
            plugin.setBackupSnapshot(properties.getBackupSnapshot());
        }
        if (properties.isSetDataRegexp()) {
            plugin.setDataRegexp(properties.getDataRegexp());
        }
        if (properties.isSetBackupDataList()) {
            plugin.setBackupDataList(properties.getBackupDataList());
        }
        if (properties.isSetTaskId()) {
            plugin.setTaskId(properties.getTaskId());
        }
        if (properties.isSetStrategy()) {
            plugin.setStrategy(properties.getStrategy());
        }
        // The adapter is initialized before the object is stored. If it throws, the map stays
        // unchanged and any earlier object for an equal handler stays in place.
        plugin.initializePluginAdapter();
        // This replaces any object already held for an equal handler, and the replaced one is not
        // destroyed.
        plugins.put(handler, plugin);
        return plugin;
    }

    /**
     * Every call without PluginProperties looks its object up here. The exception means that no
     * building call has stored an object for the handler, or that a destroy call has already
     * removed it.
     */
    private AbstractBackupRecoveryPlugin plugin(PluginHandler handler) {
        AbstractBackupRecoveryPlugin plugin = plugins.get(handler);
        if (plugin == null) {
            throw new IllegalStateException("No plug-in object for " + handler);
        }
        return plugin;
    }

    private static OperateResult rpc(com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult result) {
        return BackupConverterUtil.toRpcOperateResult(result);
    }

    /**
     * The handler's cluster id goes into the conversion of every per-call path.
     */
    private static com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath path(PluginHandler handler,
        BackupPath path) {
        return BackupConverterUtil.toBackupPath(path, handler.getClusterId());
    }

    private static List<com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair> pairs(
        List<RecoveryDataPair> dataList) {
        return BackupConverterUtil.toRecoveryDataPairList(dataList);
    }

    /**
     * Answers without touching any plug-in object, so a reply only shows that the server is
     * reachable.
     */
    @Override
    public String test() {
        return "OK";
    }

    @Override
    public OperateResult createPluginObject(PluginHandler handler, PluginProperties properties) {
        // Failure is reported in the returned result rather than thrown. Result and detail start
        // empty, and on failure the detail holds the exception's toString text.
        OperateResult result = new OperateResult().setResult("").setDetailInfo("");
        try {
            create(handler, properties);
            return result.setErrorCode(ResultCode.SUCCESS);
        } catch (Exception | LinkageError e) {
            LOG.error("Failed to create the plug-in object of {}.", handler, e);
            return result.setErrorCode(ResultCode.FAILURE).setDetailInfo(e.toString());
        }
    }

    @Override
    public List<DataDirInfo> getDataList(PluginHandler handler, PluginProperties properties, String parentName)
        throws org.apache.thrift.TException {
        // Builds and stores a fresh object on each call, replacing any object held for an equal
        // handler. Any Exception is wrapped in TException, but a LinkageError is not caught here.
        try {
            return BackupConverterUtil.toRpcDataDirInfoList(create(handler, properties).getDataList(parentName));
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public List<DataDirInfo> getDataListByRegexp(PluginHandler handler, PluginProperties properties,
        String parentName, String regexp) throws org.apache.thrift.TException {
        try {
            return BackupConverterUtil.toRpcDataDirInfoList(
                create(handler, properties).getDataListByRegexp(parentName, regexp));
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public OperateResult verifyBackupConfig(PluginHandler handler, PluginProperties properties,
        List<String> dataList, BackupPath path) throws org.apache.thrift.TException {
        try {
            // The plug-in takes the path before the data list, the reverse of the rpc order.
            return rpc(create(handler, properties).verifyBackupConfig(path(handler, path), dataList));
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public OperateResult initializeBackup(PluginHandler handler) {
        return rpc(plugin(handler).initializeBackup());
    }

    @Override
    public OperateResult createSnapshot(PluginHandler handler, String checkPoint, List<String> dataList) {
        return rpc(plugin(handler).createSnapshot(checkPoint, dataList));
    }

    @Override
    public OperateResult verifyBackup(PluginHandler handler, String checkPoint, List<String> dataList,
        BackupPath path) {
        return rpc(plugin(handler).verifyBackup(checkPoint, dataList, path(handler, path)));
    }

    @Override
    public OperateResult preStartBackup(PluginHandler handler, String lastCheckPoint, String curCheckPoint,
        boolean isIncremental, List<String> dataList, BackupPath path) {
        // The empty list is a fresh output argument. Anything the plug-in adds to it is not sent
        // back; only the converted OperateResult is returned.
        return rpc(plugin(handler).preStartBackup(lastCheckPoint, curCheckPoint, isIncremental, dataList,
            path(handler, path), new ArrayList<>()));
    }

    @Override
    public OperateResult startBackup(PluginHandler handler, String lastCheckPoint, String curCheckPoint,
        boolean isIncremental, List<String> dataList, BackupPath path) {
        // The new RecordDetail and list are likewise dropped after the call.
        return rpc(plugin(handler).startBackup(lastCheckPoint, curCheckPoint, isIncremental, dataList,
            path(handler, path), new RecordDetail(), new ArrayList<>()));
    }

    @Override
    public OperateResult getBackupProgress(PluginHandler handler, String taskId) {
        return rpc(plugin(handler).getBackupProgress(taskId));
    }

    @Override
    public OperateResult postBackup(PluginHandler handler, String curCheckPoint, boolean isIncremental,
        List<String> dataList, BackupPath path) {
        return rpc(plugin(handler).postBackup(curCheckPoint, isIncremental, dataList, path(handler, path),
            new ArrayList<>()));
    }

    @Override
    public OperateResult deleteCheckPoint(PluginHandler handler, String checkPoint, List<String> dataList) {
        return rpc(plugin(handler).deleteCheckPoint(checkPoint, dataList));
    }

    @Override
    public OperateResult deleteCheckPoint_OutFSM(PluginHandler handler, PluginProperties properties,
        List<String> checkPointList, List<String> dataList) throws org.apache.thrift.TException {
        try {
            // Builds an object from the properties and passes the whole checkpoint list to
            // deleteCheckPointList in one call, with no earlier building call needed.
            return rpc(create(handler, properties).deleteCheckPointList(checkPointList, dataList, new ArrayList<>()));
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public OperateResult backupCleanup(PluginHandler handler, String checkPoint, List<String> dataList,
        BackupPath path) {
        return rpc(plugin(handler).backupCleanup(checkPoint, dataList, path(handler, path)));
    }

    @Override
    public OperateResult stopBackup(PluginHandler handler, String taskId) {
        return rpc(plugin(handler).stopBackup(taskId));
    }

    @Override
    public OperateResult destroyBackup(PluginHandler handler) {
        // The finally block removes the entry even when destroyBackup throws or no object is
        // stored. Any later call for this handler then needs a new building call first.
        try {
            return rpc(plugin(handler).destroyBackup());
        } finally {
            plugins.remove(handler);
        }
    }

    @Override
    public List<String> getRecoveryDataSnapshots(PluginHandler handler, PluginProperties properties,
        BackupPath path) throws org.apache.thrift.TException {
        try {
            // The snapshot names are returned as the plug-in gives them, with no conversion.
            return create(handler, properties).getRecoveryDataSnapshots(path(handler, path));
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public List<String> getRecoveryDataList(PluginHandler handler, PluginProperties properties, BackupPath path,
        String snapShot) throws org.apache.thrift.TException {
        try {
            return create(handler, properties).getRecoveryDataList(path(handler, path), snapShot);
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public OperateResult initializeRecovery(PluginHandler handler) {
        return rpc(plugin(handler).initializeRecovery());
    }

    @Override
    public OperateResult verifyRecovery(PluginHandler handler, String checkPoint, List<RecoveryDataPair> dataList,
        BackupPath path, String tanant) {
        // The data pairs are converted to the model type. tanant is passed through as given, and
        // the fresh RecordDetail is not returned.
        return rpc(plugin(handler).verifyRecovery(checkPoint, pairs(dataList), path(handler, path), tanant,
            new RecordDetail()));
    }

    @Override
    public OperateResult verifyRecovery_OutFSM(PluginHandler handler, PluginProperties properties,
        String checkPoint, List<RecoveryDataPair> dataList, BackupPath path, String tanant)
        throws org.apache.thrift.TException {
        try {
            // Unlike verifyRecovery, this builds its own object from the properties instead of
            // needing one stored, and the object stays stored afterwards.
            return rpc(create(handler, properties).verifyRecovery(checkPoint, pairs(dataList), path(handler, path),
                tanant, new RecordDetail()));
        } catch (Exception e) {
            throw new org.apache.thrift.TException(e);
        }
    }

    @Override
    public OperateResult enterSafeMode(PluginHandler handler) {
        return rpc(plugin(handler).enterSafeMode());
    }

    @Override
    public OperateResult exitSafeMode(PluginHandler handler) {
        return rpc(plugin(handler).exitSafeMode());
    }

    @Override
    public OperateResult createRecoverySnapshot(PluginHandler handler, String checkPoint,
        List<RecoveryDataPair> dataList) {
        return rpc(plugin(handler).createRecoverySnapshot(checkPoint, pairs(dataList)));
    }

    @Override
    public OperateResult deleteRecoverySnapshot(PluginHandler handler, String checkPoint,
        List<RecoveryDataPair> dataList) {
        return rpc(plugin(handler).deleteRecoverySnapshot(checkPoint, pairs(dataList)));
    }

    @Override
    public OperateResult preStartRecovery(PluginHandler handler, String checkPoint, List<RecoveryDataPair> dataList,
        BackupPath path, String tanant) {
        return rpc(plugin(handler).preStartRecovery(checkPoint, pairs(dataList), path(handler, path), tanant,
            new RecordDetail()));
    }

    @Override
    public OperateResult startRecovery(PluginHandler handler, String checkPoint, List<RecoveryDataPair> dataList,
        BackupPath path, String tanant) {
        return rpc(plugin(handler).startRecovery(checkPoint, pairs(dataList), path(handler, path), tanant,
            new RecordDetail()));
    }

    @Override
    public OperateResult getRecoveryProgress(PluginHandler handler, String taskId) {
        return rpc(plugin(handler).getRecoveryProgress(taskId));
    }

    @Override
    public OperateResult postRecovery(PluginHandler handler, String checkPoint, List<RecoveryDataPair> dataList,
        BackupPath path, String tanant) {
        return rpc(plugin(handler).postRecovery(checkPoint, pairs(dataList), path(handler, path), tanant,
            new RecordDetail()));
    }

    @Override
    public OperateResult recoveryCleanup(PluginHandler handler, String checkPoint, List<RecoveryDataPair> dataList,
        BackupPath path, String tanant) {
        return rpc(plugin(handler).recoveryCleanup(checkPoint, pairs(dataList), path(handler, path), tanant,
            new RecordDetail()));
    }

    @Override
    public OperateResult stopRecovery(PluginHandler handler, String taskId) {
        return rpc(plugin(handler).stopRecovery(taskId));
    }

    @Override
    public OperateResult rollbackRecovery(PluginHandler handler, String checkPoint, List<RecoveryDataPair> dataList,
        String tanant) {
        // Rollback takes no backup path, so no path is converted here.
        return rpc(plugin(handler).rollbackRecovery(checkPoint, pairs(dataList), tanant, new RecordDetail()));
    }

    @Override
    public OperateResult getRollbackProgress(PluginHandler handler, String taskId) {
        return rpc(plugin(handler).getRollbackProgress(taskId));
    }

    @Override
    public List<String> getTenantList(PluginHandler handler) {
        // The list is returned as the plug-in gives it, with no conversion.
        return plugin(handler).getTenantList();
    }

    @Override
    public OperateResult destroyRecovery(PluginHandler handler) {
        // As in destroyBackup, the entry is removed even when the plug-in call throws.
        try {
            return rpc(plugin(handler).destroyRecovery());
        } finally {
            plugins.remove(handler);
        }
    }
}
