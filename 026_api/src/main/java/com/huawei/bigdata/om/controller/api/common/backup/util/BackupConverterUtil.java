/*
 * Converts backup and cluster objects between two parallel class families: the model types,
 * written with fully qualified names, and the rpc types imported above. Each direction has its own
 * method, and every method builds a fresh target object and copies fields one by one. Nested
 * values go through the other methods here: node and role-instance states go through the enum
 * mappers, an operate result's code goes through the result-code mapper, and directory trees
 * recurse through the list converters. All methods are static, and nothing is shared between
 * calls. Null input is handled differently by kind: object converters return null, enum mappers
 * return a fixed default, and a few list converters return an empty list.
 */
package com.huawei.bigdata.om.controller.api.common.backup.util;

import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.EntityHealthState;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.EntityState;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.Node;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.ResultCode;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.RoleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Stateless holder of static converters; callers never need an instance, and the methods may be
 * called in any order.
 */
public class BackupConverterUtil {
    /**
     * Copies each path, address, credential, mapper and mount setting straight across; a null
     * input yields null. The model's cluster id is not read here, and the reverse method takes the
     * cluster id as a separate argument instead. Collection-valued settings such as the component
     * definition configs are passed as the same references, so both objects see later changes to
     * them.
     */
    public static BackupPath toRpcBackupPath(com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath backupPath){
        if (backupPath == null) {
            return null;
        }

        BackupPath rpcPath = new BackupPath();
        rpcPath.setConcurrence(backupPath.getConcurrence());
        rpcPath.setIpAddress(backupPath.getIpAddress());
        rpcPath.setPath(backupPath.getPath());
        rpcPath.setPathType(backupPath.getPathType());
        rpcPath.setHdfsInstance(backupPath.getHdfsInstance());
        rpcPath.setRemoteHdfsInstance(backupPath.getRemoteHdfsInstance());
        rpcPath.setManualIncrement(backupPath.getManualIncrement());
        rpcPath.setMaxMappers(backupPath.getMaxMappers());
        rpcPath.setMaxMappersBandwidth(backupPath.getMaxMappersBandwidth());
        rpcPath.setPort(backupPath.getPort());
        rpcPath.setUserName(backupPath.getUserName());
        rpcPath.setUserPassword(backupPath.getUserPassword());
        rpcPath.setMountPoint(backupPath.getMountPoint());
        rpcPath.setMountParams(backupPath.getMountParams());
        rpcPath.setShareDir(backupPath.getShareDir());
        rpcPath.setComponentDefinitionConfigs(backupPath.getComponentDefinitionConfigs());
        return rpcPath;
    }

    /**
     * Reverse of toRpcBackupPath with the same field-by-field copy. The cluster id comes only from
     * the caller's clusterId argument, so a caller that passes the wrong id gets a path tagged
     * with that id. Null input still yields null, and in that case clusterId is ignored.
     */
    public static com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath toBackupPath(BackupPath rpcBackupPath, int clusterId){
        if (rpcBackupPath == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath backupPath = new com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath();
        backupPath.setConcurrence(rpcBackupPath.getConcurrence());
        backupPath.setIpAddress(rpcBackupPath.getIpAddress());
        backupPath.setPath(rpcBackupPath.getPath());
        backupPath.setPathType(rpcBackupPath.getPathType());
        backupPath.setHdfsInstance(rpcBackupPath.getHdfsInstance());
        backupPath.setRemoteHdfsInstance(rpcBackupPath.getRemoteHdfsInstance());
        backupPath.setManualIncrement(rpcBackupPath.getManualIncrement());
        backupPath.setMaxMappers(rpcBackupPath.getMaxMappers());
        backupPath.setMaxMappersBandwidth(rpcBackupPath.getMaxMappersBandwidth());
        backupPath.setPort(rpcBackupPath.getPort());
        backupPath.setUserName(rpcBackupPath.getUserName());
        backupPath.setUserPassword(rpcBackupPath.getUserPassword());
        backupPath.setMountPoint(rpcBackupPath.getMountPoint());
        backupPath.setMountParams(rpcBackupPath.getMountParams());
        backupPath.setShareDir(rpcBackupPath.getShareDir());
        backupPath.setComponentDefinitionConfigs(rpcBackupPath.getComponentDefinitionConfigs());
        backupPath.setClusterId(clusterId);
        return backupPath;
    }

    /**
     * Builds the rpc form of one config group, but first cleans the caller's own config map in
     * place. Any section whose inner map is null is removed, and inside the remaining sections any
     * key with a null value is removed. Example: {"a": null, "b": {"x": "1", "y": null}} becomes
     * {"b": {"x": "1"}} in both the model group and the returned rpc group. A null group, or a
     * group whose config map is null, returns null.
     */
    private static ConfigGroup toRpcConfigGroup(com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup){
        if (configGroup == null) {
            return null;
        }

        // A group with no config map is dropped entirely as null, even though its name, stack and
        // other fields are present.
        if (configGroup.getConfig() == null) {
            return null;
        }
        // Strip null entries from the config map in place before handing it over
        List<String> keys = new ArrayList<>();
        Map<String, Map<String, String>> configMap = configGroup.getConfig();
        // The keys are snapshotted into a separate list because removing entries while iterating
        // the map's own key set would throw ConcurrentModificationException for the usual map
        // implementations.
        keys.addAll(configMap.keySet());
        for (String key : keys) {
            if (configMap.get(key) == null) {
                configMap.remove(key);
            } else {
                // Reached only for non-null sections; the inner map is cleaned the same way, again
                // through a key snapshot so that removal is safe during the loop.
                Map<String, String> valueMap = configMap.get(key);
                List<String> valueKeys = new ArrayList<>();
                valueKeys.addAll(valueMap.keySet());
                for (String valueKey : valueKeys) {
                    if (valueMap.get(valueKey) == null) {
                        valueMap.remove(valueKey);
                    }
                }
            }
        }

        ConfigGroup rpcConfigGroup = new ConfigGroup();
        rpcConfigGroup.setAllowExpansion(configGroup.isAllowExpansion());
        // The cleaned map itself is handed over, not a copy, so the rpc group and the model group
        // share one mutable map after this call.
        rpcConfigGroup.setConfig(configGroup.getConfig());
        rpcConfigGroup.setFormat(configGroup.getFormat());
        rpcConfigGroup.setName(configGroup.getName());
        rpcConfigGroup.setStack(configGroup.getStack());
        rpcConfigGroup.setType(configGroup.getType());
        rpcConfigGroup.setVersion(configGroup.getVersion());
        return rpcConfigGroup;
    }

    /**
     * Converts element by element and keeps the list length and order. A null list returns null,
     * but a null group, or a group with no config map, becomes a null element rather than being
     * skipped. Each element also has its config map cleaned in place by toRpcConfigGroup.
     */
    public static List<ConfigGroup> toRpcConfigGroupList(List<com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup> configGroupList) {
        if (configGroupList == null) {
            return null;
        }

        List<ConfigGroup> rpcConfigGroupList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup : configGroupList) {
            rpcConfigGroupList.add(toRpcConfigGroup(configGroup));
        }
        return rpcConfigGroupList;
    }

    /**
     * Rebuilds the map into a new HashMap under the same keys, so any ordering of the input map is
     * not kept. Each value list goes through toRpcConfigGroupList, so a null list under a key
     * stays null.
     */
    public static Map<String, List<ConfigGroup>> toRpcConfigGroupMap(Map<String, List<com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup>> configGroupMap) {
        if (configGroupMap == null) {
            return null;
        }
        Map<String, List<ConfigGroup>> rpcConfigGroupMap = new HashMap<>();
        for (String key : configGroupMap.keySet()) {
            rpcConfigGroupMap.put(key, toRpcConfigGroupList(configGroupMap.get(key)));
        }
        return rpcConfigGroupMap;
    }

    /**
     * Builds the model group through its six-argument constructor and then attaches the rpc config
     * map as the same reference. Unlike the rpc direction, no null sections or values are stripped
     * here.
     */
    public static com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup toConfigGroup(ConfigGroup rpcConfigGroup){
        if (rpcConfigGroup == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = new com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup(
                rpcConfigGroup.getStack(), rpcConfigGroup.getName(), rpcConfigGroup.getFormat(), rpcConfigGroup.getType(), rpcConfigGroup.isAllowExpansion(), rpcConfigGroup.getVersion());
        configGroup.setConfig(rpcConfigGroup.getConfig());
        return configGroup;
    }

    /**
     * Unlike toRpcConfigGroupList, a null input gives an empty list, so callers never get null
     * back from this method. Null elements in the input still become null elements in the result.
     */
    public static List<com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup> toConfigGroupList(List<ConfigGroup> rpcConfigGroupList) {
        List<com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup> configGroupList = new ArrayList<>();

        if (rpcConfigGroupList == null) {
            return configGroupList;
        }

        for (ConfigGroup rpcConfigGroup : rpcConfigGroupList) {
            configGroupList.add(toConfigGroup(rpcConfigGroup));
        }
        return configGroupList;
    }

    /**
     * A null map returns null, but each null list inside it becomes an empty list through
     * toConfigGroupList. So {"k": null} converts to {"k": []}, which is not symmetric with the rpc
     * direction.
     */
    public static Map<String, List<com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup>> toConfigGroupMap(Map<String, List<ConfigGroup>> rpcConfigGroupMap) {
        if (rpcConfigGroupMap == null) {
            return null;
        }
        Map<String, List<com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup>> configGroupMap = new HashMap<>();
        for (String key : rpcConfigGroupMap.keySet()) {
            configGroupMap.put(key, toConfigGroupList(rpcConfigGroupMap.get(key)));
        }
        return configGroupMap;
    }

    /**
     * Copies the name and flags, then converts the children through toRpcDataDirInfoList, which
     * calls back into this method for each child. Recursion depth therefore equals the tree depth.
     * A null children list stays null instead of becoming empty, so callers can still tell a
     * directory that was never expanded from one with no entries.
     */
    public static DataDirInfo toRpcDataDirInfo(com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo dataDir) {
        if (dataDir == null) {
            return null;
        }

        DataDirInfo rpcDataDir = new DataDirInfo();
        rpcDataDir.setName(dataDir.getName());
        rpcDataDir.setIsLeaf(dataDir.isLeaf());
        rpcDataDir.setIsFile(dataDir.isFile());
        rpcDataDir.setSnapshotEnable(dataDir.isSnapshotEnable());
        rpcDataDir.setChildren(toRpcDataDirInfoList(dataDir.getChildren()));
        return rpcDataDir;
    }

    /**
     * Keeps length and order; null elements become null, and a null list returns null. Together
     * with toRpcDataDirInfo, this walks the whole directory tree.
     */
    public static List<DataDirInfo> toRpcDataDirInfoList(List<com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo> dataDirList) {
        if (dataDirList == null) {
            return null;
        }

        List<DataDirInfo> rpcDataDirList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo dataDir : dataDirList) {
            rpcDataDirList.add(toRpcDataDirInfo(dataDir));
        }
        return rpcDataDirList;
    }

    /**
     * Mirror of toRpcDataDirInfo, with the same recursion through toDataDirInfoList. The rpc flags
     * use isIsLeaf and isIsFile getters, while the model side uses setLeaf and setFile.
     */
    public static com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo toDataDirInfo(DataDirInfo rpcDataDir) {
        if (rpcDataDir == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo dataDir = new com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo();
        dataDir.setName(rpcDataDir.getName());
        dataDir.setLeaf(rpcDataDir.isIsLeaf());
        dataDir.setFile(rpcDataDir.isIsFile());
        dataDir.setSnapshotEnable(rpcDataDir.isSnapshotEnable());
        dataDir.setChildren(toDataDirInfoList(rpcDataDir.getChildren()));
        return dataDir;
    }

    /**
     * Returns null for null input, like toRpcDataDirInfoList, so null children survive a round
     * trip unchanged.
     */
    public static List<com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo> toDataDirInfoList(List<DataDirInfo> rpcDataDirList) {
        if (rpcDataDirList == null) {
            return null;
        }

        List<com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo> dataDirInfoList = new ArrayList<>();
        for (DataDirInfo rpcDataDir : rpcDataDirList) {
            dataDirInfoList.add(toDataDirInfo(rpcDataDir));
        }
        return dataDirInfoList;
    }

    /**
     * Maps health states by matching constant name. A null input returns NA instead of throwing,
     * because switching on a null enum raises NullPointerException in Java. Example:
     * PARTIALLY_HEALTHY maps to PARTIALLY_HEALTHY, and null maps to NA.
     */
    public static EntityHealthState toRpcEntityHealthState(com.huawei.bigdata.om.controller.api.model.EntityHealthState state) {
        if (state == null) {
            return EntityHealthState.NA;
        }
        
        switch (state) {
            case GOOD:
                return EntityHealthState.GOOD;
            case CONCERNING:
                return EntityHealthState.CONCERNING;
            case BAD:
                return EntityHealthState.BAD;
            case UNKNOWN:
                return EntityHealthState.UNKNOWN;
            case PARTIALLY_HEALTHY:
                return EntityHealthState.PARTIALLY_HEALTHY;
            case NA:
                return EntityHealthState.NA;
            // Catches any model constant that has no case above, so an unmatched state is reported
            // as NA rather than failing.
            default:
                return EntityHealthState.NA;
        }
    }

    /**
     * Inverse of toRpcEntityHealthState, with the same rules: null and unmatched constants both
     * give the model NA. Both node status fields and role-instance health go through this method.
     */
    public static com.huawei.bigdata.om.controller.api.model.EntityHealthState toEntityHealthState(EntityHealthState rpcState) {
        if (rpcState == null) {
            return com.huawei.bigdata.om.controller.api.model.EntityHealthState.NA;
        }
        
        switch (rpcState) {
            case GOOD:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.GOOD;
            case CONCERNING:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.CONCERNING;
            case BAD:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.BAD;
            case UNKNOWN:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.UNKNOWN;
            case PARTIALLY_HEALTHY:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.PARTIALLY_HEALTHY;
            case NA:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.NA;
            default:
                return com.huawei.bigdata.om.controller.api.model.EntityHealthState.NA;
        }
    }

    /**
     * Maps operational states by constant name, covering started, stopped, the failure states and
     * the decommission states. A null input or any constant not listed becomes NA. Example:
     * STOP_FAILED maps to STOP_FAILED.
     */
    public static EntityState toRpcEntityState(com.huawei.bigdata.om.controller.api.model.EntityState state) {
        if (state == null) {
            return EntityState.NA;
        }

        switch (state) {
            case STARTED:
                return EntityState.STARTED;
            case STOPPED:
                return EntityState.STOPPED;
            case START_FAILED:
                return EntityState.START_FAILED;
            case STOP_FAILED:
                return EntityState.STOP_FAILED;
            case DECOMMISSIONING:
                return EntityState.DECOMMISSIONING;
            case DECOMMISSIONED:
                return EntityState.DECOMMISSIONED;
            case RECOMMISSIONING:
                return EntityState.RECOMMISSIONING;
            case UNKNOWN:
                return EntityState.UNKNOWN;
            case NA:
                return EntityState.NA;
            default:
                return EntityState.NA;
        }
    }

    /**
     * Inverse of toRpcEntityState. A missing or unmatched rpc state reads as NA on the model side,
     * so callers cannot tell an absent value from an explicit NA.
     */
    public static com.huawei.bigdata.om.controller.api.model.EntityState toEntityState(EntityState rpcState) {
        if (rpcState == null) {
            return com.huawei.bigdata.om.controller.api.model.EntityState.NA;
        }

        switch (rpcState) {
            case STARTED:
                return com.huawei.bigdata.om.controller.api.model.EntityState.STARTED;
            case STOPPED:
                return com.huawei.bigdata.om.controller.api.model.EntityState.STOPPED;
            case START_FAILED:
                return com.huawei.bigdata.om.controller.api.model.EntityState.START_FAILED;
            case STOP_FAILED:
                return com.huawei.bigdata.om.controller.api.model.EntityState.STOP_FAILED;
            case DECOMMISSIONING:
                return com.huawei.bigdata.om.controller.api.model.EntityState.DECOMMISSIONING;
            case DECOMMISSIONED:
                return com.huawei.bigdata.om.controller.api.model.EntityState.DECOMMISSIONED;
            case RECOMMISSIONING:
                return com.huawei.bigdata.om.controller.api.model.EntityState.RECOMMISSIONING;
            case UNKNOWN:
                return com.huawei.bigdata.om.controller.api.model.EntityState.UNKNOWN;
            case NA:
                return com.huawei.bigdata.om.controller.api.model.EntityState.NA;
            default:
                return com.huawei.bigdata.om.controller.api.model.EntityState.NA;
        }
    }

    /**
     * Builds the rpc node. Both the health status and the node status go through the health-state
     * mapper, and the operational state goes through the entity-state mapper, so null states
     * arrive as NA instead of null. Other fields are copied unchanged, and a null node returns
     * null.
     */
    public static Node toRpcNode(com.huawei.bigdata.om.controller.api.model.Node node) {
        if (node == null) {
            return null;
        }

        Node rpcNode = new Node();
        rpcNode.setAvailableHardDiskSpace(node.getAvailableHardDiskSpace());
        rpcNode.setAvailableMemory(node.getAvailableMemory());
        rpcNode.setAvailableSwapMemory(node.getAvailableSwapMemory());
        rpcNode.setBusinessIpAddress(node.getBusinessIpAddress());
        rpcNode.setCpuUsage(node.getCpuUsage());
        rpcNode.setHealthStatus(toRpcEntityHealthState(node.getHealthStatus()));
        rpcNode.setHostName(node.getHostName());
        rpcNode.setId(node.getId());
        rpcNode.setIpAddress(node.getIpAddress());
        rpcNode.setName(node.getName());
        rpcNode.setNodeStatus(toRpcEntityHealthState(node.getNodeStatus()));
        // The model keeps the CPU count as a string, while the rpc node takes an int.
        // NumberUtils.toInt returns 0 when the string is null or not a number: "8" gives 8, while
        // "eight" or null gives 0.
        rpcNode.setNoOfCPUs(NumberUtils.toInt(node.getNoOfCPUs()));
        rpcNode.setOperationalState(toRpcEntityState(node.getOperationalState()));
        rpcNode.setRack(node.getRack());
        rpcNode.setTotalHardDiskSpace(node.getTotalHardDiskSpace());
        rpcNode.setTotalMemory(node.getTotalMemory());
        rpcNode.setTotalSwapMemory(node.getTotalSwapMemory());
        return rpcNode;
    }

    /**
     * Private counterpart of toRpcNode, used only by toRoleInstance in this class. The enum fields
     * are mapped back through the non-rpc mappers, so null rpc states become NA.
     */
    private static com.huawei.bigdata.om.controller.api.model.Node toNode(Node rpcNode) {
        if (rpcNode == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.model.Node node = new com.huawei.bigdata.om.controller.api.model.Node();
        node.setAvailableHardDiskSpace(rpcNode.getAvailableHardDiskSpace());
        node.setAvailableMemory(rpcNode.getAvailableMemory());
        node.setAvailableSwapMemory(rpcNode.getAvailableSwapMemory());
        node.setBusinessIpAddress(rpcNode.getBusinessIpAddress());
        node.setCpuUsage(rpcNode.getCpuUsage());
        node.setHealthStatus(toEntityHealthState(rpcNode.getHealthStatus()));
        node.setHostName(rpcNode.getHostName());
        node.setId(rpcNode.getId());
        node.setIpAddress(rpcNode.getIpAddress());
        node.setName(rpcNode.getName());
        node.setNodeStatus(toEntityHealthState(rpcNode.getNodeStatus()));
        // Turns the int back into a string, so a value that failed to parse earlier returns as
        // "0". A round trip of "abc" therefore ends as "0", not as the original text.
        node.setNoOfCPUs(String.valueOf(rpcNode.getNoOfCPUs()));
        node.setOperationalState(toEntityState(rpcNode.getOperationalState()));
        node.setRack(rpcNode.getRack());
        node.setTotalHardDiskSpace(rpcNode.getTotalHardDiskSpace());
        node.setTotalMemory(rpcNode.getTotalMemory());
        node.setTotalSwapMemory(rpcNode.getTotalSwapMemory());
        return node;
    }

    /**
     * Copies the detail text, result and package name, and maps the error code through
     * toRpcResultCode. A null code therefore arrives as FAILURE, and a null result object returns
     * null.
     */
    public static OperateResult toRpcOperateResult(com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult operateResult) {
        if (operateResult == null) {
            return null;
        }

        OperateResult rpcResult = new OperateResult();
        rpcResult.setDetailInfo(operateResult.getDetailInfo());
        rpcResult.setErrorCode(toRpcResultCode(operateResult.getErrorCode()));
        rpcResult.setResult(operateResult.getResult());
        rpcResult.setPackageName(operateResult.getPackageName());
        return rpcResult;
    }

    /**
     * Mirror of toRpcOperateResult; a missing rpc error code becomes the model FAILURE code, not
     * null.
     */
    public static com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult toOperateResult(OperateResult rpcOperateResult) {
        if (rpcOperateResult == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult result = new com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult();
        result.setDetailInfo(rpcOperateResult.getDetailInfo());
        result.setErrorCode(toResultCode(rpcOperateResult.getErrorCode()));
        result.setResult(rpcOperateResult.getResult());
        result.setPackageName(rpcOperateResult.getPackageName());
        return result;
    }

    /**
     * Maps high-availability states by constant name. Null input or an unmatched constant gives
     * NONE. Example: STANDBY maps to STANDBY, and null maps to NONE.
     */
    public static ProcessHAState toRpcProcessHAState(com.huawei.bigdata.om.controller.api.common.process.ProcessHAState state) {
        if (state == null) {
            return ProcessHAState.NONE;
        }

        switch (state) {
            case ACTIVE:
                return ProcessHAState.ACTIVE;
            case STANDBY:
                return ProcessHAState.STANDBY;
            case UNKNOWN:
                return ProcessHAState.UNKNOWN;
            case NONE:
                return ProcessHAState.NONE;
            default:
                return ProcessHAState.NONE;
        }
    }

    /**
     * Inverse of toRpcProcessHAState, with the same NONE default for null or unmatched rpc states.
     */
    public static com.huawei.bigdata.om.controller.api.common.process.ProcessHAState toProcessHAState(ProcessHAState rpcState) {
        if (rpcState == null) {
            return com.huawei.bigdata.om.controller.api.common.process.ProcessHAState.NONE;
        }

        switch (rpcState) {
            case ACTIVE:
                return com.huawei.bigdata.om.controller.api.common.process.ProcessHAState.ACTIVE;
            case STANDBY:
                return com.huawei.bigdata.om.controller.api.common.process.ProcessHAState.STANDBY;
            case UNKNOWN:
                return com.huawei.bigdata.om.controller.api.common.process.ProcessHAState.UNKNOWN;
            case NONE:
                return com.huawei.bigdata.om.controller.api.common.process.ProcessHAState.NONE;
            default:
                return com.huawei.bigdata.om.controller.api.common.process.ProcessHAState.NONE;
        }
    }

    /**
     * Copies the source data, target directory and target namespace unchanged. Null input returns
     * null.
     */
    public static RecoveryDataPair toRpcRecoveryDataPair(com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair recoveryData) {
        if (recoveryData == null) {
            return null;
        }

        RecoveryDataPair rpcRecoveryData = new RecoveryDataPair();
        rpcRecoveryData.setSourceData(recoveryData.getSourceData());
        rpcRecoveryData.setTargetDir(recoveryData.getTargetDir());
        rpcRecoveryData.setTargetNamespace(recoveryData.getTargetNamespace());
        return rpcRecoveryData;
    }

    /**
     * Keeps list length and order; a null list returns null, and null elements become null
     * elements.
     */
    public static List<RecoveryDataPair> toRpcRecoveryDataPairList(List<com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair> recoveryDataList) {
        if (recoveryDataList == null) {
            return null;
        }
        List<RecoveryDataPair> rpcRecoveryDataList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair recoveryData : recoveryDataList) {
            rpcRecoveryDataList.add(toRpcRecoveryDataPair(recoveryData));
        }
        return rpcRecoveryDataList;
    }

    /**
     * Reverse field copy of toRpcRecoveryDataPair, with the same null rule.
     */
    public static com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair toRecoveryDataPair(RecoveryDataPair rpcRecoveryData) {
        if (rpcRecoveryData == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair recoveryData = new com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair();
        recoveryData.setSourceData(rpcRecoveryData.getSourceData());
        recoveryData.setTargetDir(rpcRecoveryData.getTargetDir());
        recoveryData.setTargetNamespace(rpcRecoveryData.getTargetNamespace());
        return recoveryData;
    }

    /**
     * Returns null on null input, matching toRpcRecoveryDataPairList rather than the empty-list
     * style of toConfigGroupList.
     */
    public static List<com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair> toRecoveryDataPairList(List<RecoveryDataPair> rpcRecoveryDataList) {
        if (rpcRecoveryDataList == null) {
            return null;
        }

        List<com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair> recoveryDataList = new ArrayList<>();
        for (RecoveryDataPair rpcRecoveryData : rpcRecoveryDataList) {
            recoveryDataList.add(toRecoveryDataPair(rpcRecoveryData));
        }
        return recoveryDataList;
    }

    /**
     * Only two recovery types are mapped. Null input and any other constant both fall back to
     * FILE_RECOVERY, so a missing type silently means a file recovery.
     */
    public static RecoveryType toRpcRecoveryType(com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType type) {
        if (type == null) {
            return RecoveryType.FILE_RECOVERY;
        }

        switch (type) {
            case SNAPSHOT_RECOVERY:
                return RecoveryType.SNAPSHOT_RECOVERY;
            case FILE_RECOVERY:
                return RecoveryType.FILE_RECOVERY;
            default:
                return RecoveryType.FILE_RECOVERY;
        }
    }

    /**
     * Inverse of toRpcRecoveryType, with the same FILE_RECOVERY default for null or unmatched
     * values.
     */
    public static com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType toRecoveryType(RecoveryType rpcType) {
        if (rpcType == null) {
            return com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType.FILE_RECOVERY;
        }

        switch (rpcType) {
            case SNAPSHOT_RECOVERY:
                return com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType.SNAPSHOT_RECOVERY;
            case FILE_RECOVERY:
                return com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType.FILE_RECOVERY;
            default:
                return com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType.FILE_RECOVERY;
        }
    }

    /**
     * Maps operation result codes by name. Null input and any unmatched constant give FAILURE, so
     * a result without a code is reported as failed. Example: TIMEOUT maps to TIMEOUT.
     */
    public static ResultCode toRpcResultCode(com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode resultCode) {
        if (resultCode == null) {
            return ResultCode.FAILURE;
        }

        switch (resultCode) {
            case RUNNING:
                return ResultCode.RUNNING;
            case SUCCESS:
                return ResultCode.SUCCESS;
            case STOPPED:
                return ResultCode.STOPPED;
            case TIMEOUT:
                return ResultCode.TIMEOUT;
            case FAILURE:
                return ResultCode.FAILURE;
            default:
                return ResultCode.FAILURE;
        }
    }

    /**
     * Inverse of toRpcResultCode with the same FAILURE default. toOperateResult relies on this
     * method so that a result never carries a null error code.
     */
    public static com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode toResultCode(ResultCode rpcResultCode) {
        if (rpcResultCode == null) {
            return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.FAILURE;
        }

        switch (rpcResultCode) {
            case RUNNING:
                return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.RUNNING;
            case SUCCESS:
                return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.SUCCESS;
            case STOPPED:
                return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.STOPPED;
            case TIMEOUT:
                return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.TIMEOUT;
            case FAILURE:
                return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.FAILURE;
            default:
                return com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode.FAILURE;
        }
    }

    /**
     * Builds the rpc role instance. The HA state, health and operational status go through their
     * enum mappers and so default to NONE or NA when null. The node is converted through
     * toRpcNode, so a null node stays null, and the node's CPU count is parsed to an int on the
     * way.
     */
    public static RoleInstance toRpcRoleInstance(com.huawei.bigdata.om.controller.api.model.RoleInstance instance) {
        if (instance == null) {
            return null;
        }

        RoleInstance rpcInstance = new RoleInstance();
        rpcInstance.setClusterId(instance.getClusterId());
        rpcInstance.setCodename(instance.getCodename());
        rpcInstance.setHaStatus(toRpcProcessHAState(instance.getHaStatus()));
        rpcInstance.setHealthStatus(toRpcEntityHealthState(instance.getHealthStatus()));
        rpcInstance.setId(instance.getId());
        rpcInstance.setIsServiceRole(instance.isServiceRole());
        rpcInstance.setName(instance.getName());
        rpcInstance.setNode(toRpcNode(instance.getNode()));
        rpcInstance.setOperationalStatus(toRpcEntityState(instance.getOperationalStatus()));
        rpcInstance.setPairName(instance.getPairName());
        rpcInstance.setRoleName(instance.getRoleName());
        rpcInstance.setServiceName(instance.getServiceName());
        rpcInstance.setSupportDecom(instance.isSupportDecom());
        rpcInstance.setWebUIAddress(instance.getWebUIAddress());
        return rpcInstance;
    }

    /**
     * Keeps list length and order; a null list returns null, and null instances become null
     * elements.
     */
    public static List<RoleInstance> toRpcRoleInstanceList(List<com.huawei.bigdata.om.controller.api.model.RoleInstance> instanceList) {
        if (instanceList == null) {
            return null;
        }
        List<RoleInstance> rpcRoleInstanceList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.RoleInstance instance : instanceList) {
            rpcRoleInstanceList.add(toRpcRoleInstance(instance));
        }
        return rpcRoleInstanceList;
    }

    /**
     * Mirror of toRpcRoleInstance, using the private toNode for the nested node. Enum fields come
     * back defaulted to NONE or NA when the rpc side left them null.
     */
    public static com.huawei.bigdata.om.controller.api.model.RoleInstance toRoleInstance(RoleInstance rpcInstance) {
        if (rpcInstance == null) {
            return null;
        }

        com.huawei.bigdata.om.controller.api.model.RoleInstance instance = new com.huawei.bigdata.om.controller.api.model.RoleInstance();
        instance.setClusterId(rpcInstance.getClusterId());
        instance.setCodename(rpcInstance.getCodename());
        instance.setHaStatus(toProcessHAState(rpcInstance.getHaStatus()));
        instance.setHealthStatus(toEntityHealthState(rpcInstance.getHealthStatus()));
        instance.setId(rpcInstance.getId());
        instance.setServiceRole(rpcInstance.isIsServiceRole());
        instance.setName(rpcInstance.getName());
        instance.setNode(toNode(rpcInstance.getNode()));
        instance.setOperationalStatus(toEntityState(rpcInstance.getOperationalStatus()));
        instance.setPairName(rpcInstance.getPairName());
        instance.setRoleName(rpcInstance.getRoleName());
        instance.setServiceName(rpcInstance.getServiceName());
        instance.setSupportDecom(rpcInstance.isSupportDecom());
        instance.setWebUIAddress(rpcInstance.getWebUIAddress());
        return instance;
    }

    /**
     * Unlike toRpcRoleInstanceList, a null input gives an empty list, so callers can iterate the
     * result without a null check. Null elements are still kept as null.
     */
    public static List<com.huawei.bigdata.om.controller.api.model.RoleInstance> toRoleInstanceList(List<RoleInstance> rpcInstanceList) {
        List<com.huawei.bigdata.om.controller.api.model.RoleInstance> instanceList = new ArrayList<>();
        if (rpcInstanceList == null) {
            return instanceList;
        }

        for (RoleInstance rpcInstance : rpcInstanceList) {
            instanceList.add(toRoleInstance(rpcInstance));
        }
        return instanceList;
    }
}
