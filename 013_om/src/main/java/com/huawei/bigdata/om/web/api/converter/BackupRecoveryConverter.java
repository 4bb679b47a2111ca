/*
 * Converts backup and recovery data in both directions between the web API models and the
 * controller models, through stateless static methods. Requests run from API configs down to
 * tasks, configs and storage paths. Controller tasks, records, categories and snapshots run back
 * up into API objects. For storage targets, a directory-type switch picks the sub-object that
 * holds the fields. NBU, LocalDisk and LocalDir share one mapping, and DistCp, NFS, CIFS and SFTP
 * carry more fields than the rest. The only shared state is two constant maps, both keyed by
 * controller error resource IDs, that give the API error code and message ID.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.backup.BackupListRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.SnapShotsRsp;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupNameService;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.backup.model.RegexpData;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataItem;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataItemType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataList;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDirType;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntitySnapShots;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupNameService;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPackage;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathCIFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathLocalDir;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathLocalHDFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathNFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathOBS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathRemoteHDFS;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPathSFTP;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPeriodMode;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQuery;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQueryItem;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQueue;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupSnapShot;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupStatus;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTask;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTaskRecord;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTaskRecords;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTasks;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupType;
import com.huawei.bigdata.om.web.api.model.backup.APIComponentDefinitionConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryData;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryDataConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryPathConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoverySnapShotQuery;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTask;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskRecord;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskRecords;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskResponse;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTasks;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryType;
import com.huawei.bigdata.om.web.api.model.tool.IPMode;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupRecoveryConverter {
    /**
     * Used by the name-service copy, the data-type fallback warning and the messages that report
     * skipped categories.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryConverter.class);

    /**
     * Matches every entry. Regexp queries use it for an item whose regexp is null or empty.
     */
    public static final String DEFAULT_REGEXP = ".*";

    /**
     * Maps a controller error resource ID to the API error code handed to InternalServerException.
     * It is filled once at class load by an anonymous HashMap subclass and never changed
     * afterwards. Its keys are the same as those of CODE_MSG_MAP.
     */
    private static final Map<String, String> CODE_CONVERT_MAP = new HashMap<String, String>() {
        // Declared because the anonymous subclass inherits HashMap's Serializable.
        private static final long serialVersionUID = 1L;

        {
            put("RESID_OM_BACKUP_CONTROLLER_0086", "19-5000026");
            put("RESID_OM_BACKUP_CONTROLLER_0073", "19-5000027");
            put("RESID_OM_BACKUP_CONTROLLER_0025", "19-5000028");
            put("RESID_OM_BACKUP_CONTROLLER_0024", "19-5000029");
            put("RESID_OM_BACKUP_CONTROLLER_0085", "19-5000030");
            put("RESID_OM_BACKUP_CONTROLLER_0050", "19-5000031");
            put("RESID_OM_BACKUP_CONTROLLER_0087", "19-5000032");
            put("RESID_OM_BACKUP_CONTROLLER_0051", "19-5000033");
            // This key and the next two share one API error code, so callers cannot tell these
            // three controller errors apart.
            put("RESID_OM_BACKUP_CONTROLLER_0100", "19-5000034");
            put("RESID_OM_BACKUP_CONTROLLER_0101", "19-5000034");
            put("RESID_OM_BACKUP_CONTROLLER_0102", "19-5000034");
            put("RESID_OM_BACKUP_CONTROLLER_0065", "19-5000035");
        }
    };

    /**
     * Maps the same controller resource IDs to API message resource IDs. Several keys share one
     * message, just as they share one code in CODE_CONVERT_MAP.
     */
    private static final Map<String, String> CODE_MSG_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("RESID_OM_BACKUP_CONTROLLER_0086", "RESID_OM_API_BACKUPRECOVERY_0071");
            put("RESID_OM_BACKUP_CONTROLLER_0073", "RESID_OM_API_BACKUPRECOVERY_0072");
            put("RESID_OM_BACKUP_CONTROLLER_0025", "RESID_OM_API_BACKUPRECOVERY_0073");
            put("RESID_OM_BACKUP_CONTROLLER_0024", "RESID_OM_API_BACKUPRECOVERY_0074");
            put("RESID_OM_BACKUP_CONTROLLER_0085", "RESID_OM_API_BACKUPRECOVERY_0075");
            put("RESID_OM_BACKUP_CONTROLLER_0050", "RESID_OM_API_BACKUPRECOVERY_0076");
            put("RESID_OM_BACKUP_CONTROLLER_0087", "RESID_OM_API_BACKUPRECOVERY_0077");
            put("RESID_OM_BACKUP_CONTROLLER_0051", "RESID_OM_API_BACKUPRECOVERY_0078");
            put("RESID_OM_BACKUP_CONTROLLER_0100", "RESID_OM_API_BACKUPRECOVERY_0079");
            put("RESID_OM_BACKUP_CONTROLLER_0101", "RESID_OM_API_BACKUPRECOVERY_0079");
            put("RESID_OM_BACKUP_CONTROLLER_0102", "RESID_OM_API_BACKUPRECOVERY_0079");
            put("RESID_OM_BACKUP_CONTROLLER_0065", "RESID_OM_API_BACKUPRECOVERY_0080");
        }
    };

    /**
     * Always throws and never returns normally. The error code and message ID are both looked up
     * by the same controller code, so a code found in neither map passes null for both constructor
     * arguments.
     */
    public static void handleErrorCode(String errorCode) {
        throw new InternalServerException(CODE_CONVERT_MAP.get(errorCode), CODE_MSG_MAP.get(errorCode));
    }

    /**
     * Copies the status flag as is. The controller's error message is used as a key, not as text:
     * it becomes an API message ID through CODE_MSG_MAP, which is then resolved in the language of
     * the current API context.
     */
    public static APIRecoveryTaskResponse convert2APIRecoveryTaskResponse(Response response) {
        APIRecoveryTaskResponse apiRecoveryTaskResponse = new APIRecoveryTaskResponse();
        apiRecoveryTaskResponse.setStatus(response.isStatus());
        apiRecoveryTaskResponse.setErrorMsg(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), CODE_MSG_MAP.get(response.getErrorMsg())));
        return apiRecoveryTaskResponse;
    }

    /**
     * Wraps the converted records with a total count equal to the input list size. There is no
     * paging, so the count always matches the number of entries.
     */
    public static APIBackupTaskRecords convert2APIBackupTaskRecords(List<BackupRecord> backupRecords) {
        APIBackupTaskRecords apiBackupTaskRecords = new APIBackupTaskRecords();
        apiBackupTaskRecords.setTotalCount(backupRecords.size());

        List<APIBackupTaskRecord> apiBackupTaskRecordList = new ArrayList<>();
        for (BackupRecord backupRecord : backupRecords) {
            APIBackupTaskRecord apiBackupTaskRecord = convert2APIBackupTaskRecord(backupRecord);
            apiBackupTaskRecordList.add(apiBackupTaskRecord);
        }
        apiBackupTaskRecords.setTaskRecords(apiBackupTaskRecordList);
        return apiBackupTaskRecords;
    }

    /**
     * Turns one controller backup record into its API form: task name, ISO-8601 start and end
     * times, progress, status, detail text, backup type and one entity per executed config.
     */
    public static APIBackupTaskRecord convert2APIBackupTaskRecord(BackupRecord backupRecord) {
        APIBackupTaskRecord apiBackupTaskRecord = new APIBackupTaskRecord();
        apiBackupTaskRecord.setTaskName(backupRecord.getTaskName());

        // A time of zero is sent as an empty string, not as the epoch. The same rule applies to
        // the end time below.
        String startTime = backupRecord.getStartTime() == 0 ? "" : APIUtils.toISO8601Time(backupRecord.getStartTime());
        apiBackupTaskRecord.setStartTime(startTime);

        String endTime = backupRecord.getEndTime() == 0 ? "" : APIUtils.toISO8601Time(backupRecord.getEndTime());
        apiBackupTaskRecord.setEndTime(endTime);
        apiBackupTaskRecord.setProgress(backupRecord.getProgress());
        // The controller status name must match an APIBackupStatus constant exactly. Enum valueOf
        // throws IllegalArgumentException otherwise. The execute type on the next lines follows
        // the same rule.
        apiBackupTaskRecord.setStatus(APIBackupStatus.valueOf(backupRecord.getTaskStatus().toString()));

        apiBackupTaskRecord.setDetail(backupRecord.getDetail().getDetail());
        apiBackupTaskRecord.setBackupType(APIBackupType.valueOf(backupRecord.getExecuteType()));

        List<APIBackupEntity> backupEntityList = new ArrayList<>();
        for (ConfigExecuteInfo configExecuteInfo : backupRecord.getConfigExecuteInfos()) {
            APIBackupEntity backupEntity = convert2APIBackupEntity(configExecuteInfo);
            backupEntityList.add(backupEntity);
        }
        apiBackupTaskRecord.setBackupEntities(backupEntityList);
        return apiBackupTaskRecord;
    }

    /**
     * Builds one entity per category by calling the category overload, keeping input order. An
     * empty list gives an empty result.
     */
    public static List<APIBackupEntity> convert2APIBackupEntities(List<BackupCategory> backupCategories) {
        List<APIBackupEntity> backupEntityList = new ArrayList<>();
        for (BackupCategory backupCategory : backupCategories) {
            APIBackupEntity backupEntity = convert2APIBackupEntity(backupCategory);
            backupEntityList.add(backupEntity);
        }

        return backupEntityList;
    }

    /**
     * Turns an executed config from a record into an entity. Only the name, the data type and the
     * path config are set, so display name, component name and data config stay at whatever
     * APIBackupEntity's constructor sets.
     */
    public static APIBackupEntity convert2APIBackupEntity(ConfigExecuteInfo configExecuteInfo) {
        APIBackupEntity apiBackupEntity = new APIBackupEntity();
        apiBackupEntity.setName(configExecuteInfo.getConfigName());
        apiBackupEntity.setDataType(convert2APIBackupDataType(configExecuteInfo.getDataSource()));

        BackupPath backupPath = configExecuteInfo.getBackupPath();
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        // With no backup path, a bare APIBackupPathConfig is kept and no directory type is set on
        // it.
        if (backupPath != null) {
            apiBackupPathConfig = convert2APIBackupPathConfig(backupPath);
        } // In some case, backupPath is null;
        apiBackupEntity.setPathConfig(apiBackupPathConfig);
        return apiBackupEntity;
    }

    /**
     * Rebuilds an API entity from a stored backup config. Names come from the matching category,
     * and data and path settings come from the config itself. Returns null when no category has
     * the config's name, and convert2APIBackupConfig drops such configs.
     */
    public static APIBackupEntity convert2APIBackupEntity(BackupConfig backupConfig,
            List<BackupCategory> backupCategories) {
        APIBackupEntity apiBackupEntity = new APIBackupEntity();
        BackupCategory backupCategory = getBackupCategory(backupConfig.getCategoryName(), backupCategories);
        if (backupCategory == null) {
            return null;
        }
        apiBackupEntity.setName(backupCategory.getCategoryName());
        apiBackupEntity.setComponentName(backupCategory.getComponentName());
        apiBackupEntity.setDisplayName(backupCategory.getDisplayName());

        APIBackupDataType apiBackupDataType = convert2APIBackupDataType(backupConfig.getDataSource());
        apiBackupEntity.setDataType(apiBackupDataType);

        APIBackupDataConfig apiBackupDataConfig = new APIBackupDataConfig();
        apiBackupDataConfig.setDataList(backupConfig.getDataList());
        apiBackupDataConfig.setOldDataList(backupConfig.getOldDataList());
        // The stored data type is upper-cased to find the item type constant, the reverse of the
        // lower-casing in backupConfigInfoFillOne. A stored value whose upper-case form matches no
        // constant makes valueOf throw.
        apiBackupDataConfig.setItemType(APIBackupDataItemType.valueOf(backupConfig.getDataType().toUpperCase()));
        apiBackupDataConfig.setMaxCheckPoint(backupConfig.getMaxCheckPoint());
        apiBackupEntity.setDataConfig(apiBackupDataConfig);

        BackupPath backupPath = backupConfig.getPathConfig();
        APIBackupPathConfig apiBackupPathConfig = convert2APIBackupPathConfig(backupPath);
        // Must come after the path conversion, because the switch inside reads the directory type
        // and the per-type sub-object that the conversion just set.
        setParams4APIBackupPathConfig(apiBackupPathConfig, backupConfig);
        apiBackupEntity.setPathConfig(apiBackupPathConfig);

        return apiBackupEntity;
    }

    /**
     * Linear search that returns the first category whose name equals categoryName, or null if
     * none does. With duplicate names, later entries are never reached.
     */
    private static BackupCategory getBackupCategory(String categoryName, List<BackupCategory> backupCategories) {
        for (BackupCategory backupCategory : backupCategories) {
            if (backupCategory.getCategoryName().equals(categoryName)) {
                return backupCategory;
            }
        }

        return null;
    }

    /**
     * Describes what a category supports instead of a saved setting. The directory types, local
     * name services, IP mode and item type are written into the path and data configs returned by
     * the new entity's getters; no new configs are built here.
     */
    public static APIBackupEntity convert2APIBackupEntity(BackupCategory backupCategory) {
        APIBackupEntity apiBackupEntity = new APIBackupEntity();
        apiBackupEntity.setName(backupCategory.getCategoryName());
        apiBackupEntity.setDisplayName(backupCategory.getDisplayName());
        apiBackupEntity.setComponentName(backupCategory.getComponentName());
        APIBackupDataType apiBackupDataType = convert2APIBackupDataType(backupCategory.getDataSource());
        apiBackupEntity.setDataType(apiBackupDataType);

        List<APIBackupDirType> apiBackupDirTypes = convert2APIBackupDirTypes(backupCategory.getStorageList());
        apiBackupEntity.getPathConfig().setSupportDirTypes(apiBackupDirTypes);
        List<APIBackupNameService> apiBackupNameServices = getAPIBackupNameService(backupCategory.getLocalHdfsInstance());
        apiBackupEntity.getPathConfig().setNameServiceList(apiBackupNameServices);

        // Runs after the supported directory types are set, because it walks that list to decide
        // which sub-objects get the IP mode.
        handleIpMode(apiBackupEntity.getPathConfig(), backupCategory);

        APIBackupDataItemType itemType = APIBackupDataItemType.valueOf(backupCategory.getDataType().toUpperCase());
        apiBackupEntity.getDataConfig().setItemType(itemType);
        return apiBackupEntity;
    }

    /**
     * Copies the category's IP mode into the sub-object of each supported type that has one:
     * DistCp, NFS, CIFS and SFTP. Every other type in the list is passed over. The mode string is
     * parsed once per matching type.
     */
    private static void handleIpMode(APIBackupPathConfig pathConfig, BackupCategory backupCategory) {
        for (APIBackupDirType apiBackupDirType : pathConfig.getSupportDirTypes()) {
            switch (apiBackupDirType) {
                case DistCp:
                    pathConfig.getRemoteHDFS().setIpMode(IPMode.parseIpMode(backupCategory.getIpMode()));
                    break;
                case NFS:
                    pathConfig.getNfs().setIpMode(IPMode.parseIpMode(backupCategory.getIpMode()));
                    break;
                case CIFS:
                    pathConfig.getCifs().setIpMode(IPMode.parseIpMode(backupCategory.getIpMode()));
                    break;
                case SFTP:
                    pathConfig.getSftp().setIpMode(IPMode.parseIpMode(backupCategory.getIpMode()));
                    break;
            }
        }
    }

    /**
     * Copy each BackupNameService into an APIBackupNameService object
     *
     * @param backupNameServices: The objects to copy
     * @return the copied objects
     */
    private static List<APIBackupNameService> getAPIBackupNameService(List<BackupNameService> backupNameServices) {
        // Returns an empty list for a null or empty input. The list is created before the try, so
        // a failed copy still returns it, holding the entries copied before the failure.
        List<APIBackupNameService> apiBackupNameServices = new ArrayList<>();
        try {
            if (CollectionUtils.isNotEmpty(backupNameServices)) {
                for (BackupNameService backupNameService : backupNameServices) {
                    APIBackupNameService apiBackupNameService = new APIBackupNameService();
                    // Commons BeanUtils takes the destination first and the source second.
                    // Properties are matched by name, so only same-named readable and writable
                    // properties move across.
                    BeanUtils.copyProperties(apiBackupNameService, backupNameService);
                    apiBackupNameServices.add(apiBackupNameService);
                }
            }
        } catch (Exception e) {
            // Any copy failure is logged and swallowed, so callers get no exception and may
            // receive fewer name services than the category lists.
            LOG.error("toCopySameValue exception", e);
        }
        return apiBackupNameServices;
    }

    /**
     * Each storage string must be the exact name of an APIBackupDirType constant, or valueOf
     * throws and the whole conversion fails. Input order is kept.
     */
    public static List<APIBackupDirType> convert2APIBackupDirTypes(List<String> storageList) {
        List<APIBackupDirType> apiBackupDirTypes = new ArrayList<>();
        for (String storage : storageList) {
            APIBackupDirType dirType = APIBackupDirType.valueOf(storage);
            apiBackupDirTypes.add(dirType);
        }
        return apiBackupDirTypes;
    }

    /**
     * Reads the stored path type as a directory type and lets the matching helper build a fresh
     * config. The directory type, backup strategy and component definitions are then added on top
     * of whatever the helper returned.
     */
    public static APIBackupPathConfig convert2APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupDirType apiBackupDirType = APIBackupDirType.valueOf(backupPath.getPathType());
        // For a constant with no case here, the empty config made above is kept and only the
        // common fields below are filled.
        switch (apiBackupDirType) {
            case DistCp:
                apiBackupPathConfig = setRemoteHDFS4APIBackupPathConfig(backupPath);
                break;
            case NFS:
                apiBackupPathConfig = setNFS4APIBackupPathConfig(backupPath);
                break;
            case CIFS:
                apiBackupPathConfig = setCIFS4APIBackupPathConfig(backupPath);
                break;
            case SFTP:
                apiBackupPathConfig = setSFTP4APIBackupPathConfig(backupPath);
                break;
            case NBU:
            case LocalDisk:
            case LocalDir:
                apiBackupPathConfig = setLocalDir4APIBackupPathConfig(backupPath);
                break;
            case OBS:
                apiBackupPathConfig = setObsDir4APIBackupPathConfig(backupPath);
                break;
            case LocalHDFS:
                apiBackupPathConfig = setLocalHDFS4APIBackupPathConfig(backupPath);
                break;
        }
        apiBackupPathConfig.setDirType(apiBackupDirType);
        apiBackupPathConfig.setBackupStrategy(backupPath.getManualIncrement());
        // The component definition map becomes a list of name and value pairs. The list follows
        // the map's iteration order, so it has no fixed order.
        apiBackupPathConfig.setComponentDefinitionConfigs(convert2BackupPathComponentDef(backupPath.getComponentDefinitionConfigs()));
        return apiBackupPathConfig;
    }

    /**
     * Serves NBU, LocalDisk and LocalDir alike. Only the HDFS instance (as name service) and the
     * path are read back; max copies comes later from setParams4APIBackupPathConfig.
     */
    private static APIBackupPathConfig setLocalDir4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathLocalDir localDir = new APIBackupPathLocalDir();
        localDir.setNameService(backupPath.getHdfsInstance());
        localDir.setTargetPath(backupPath.getPath());
        apiBackupPathConfig.setLocalDir(localDir);
        return apiBackupPathConfig;
    }

    private static APIBackupPathConfig setObsDir4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathOBS obsDir = new APIBackupPathOBS();
        obsDir.setTargetPath(backupPath.getPath());
        obsDir.setNameService(backupPath.getHdfsInstance());
        apiBackupPathConfig.setObsDir(obsDir);
        return apiBackupPathConfig;
    }

    /**
     * Here the stored HDFS instance goes into the target name service, not into a source name
     * service as for the other types.
     */
    private static APIBackupPathConfig setLocalHDFS4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathLocalHDFS localHDFS = new APIBackupPathLocalHDFS();
        localHDFS.setTargetNameService(backupPath.getHdfsInstance());
        localHDFS.setTargetPath(backupPath.getPath());
        apiBackupPathConfig.setLocalHDFS(localHDFS);
        return apiBackupPathConfig;
    }

    /**
     * The stored HDFS instance is the source name service, the remote instance is the target, and
     * the IP address is the target NameNode IP.
     */
    private static APIBackupPathConfig setRemoteHDFS4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathRemoteHDFS remoteHDFS = new APIBackupPathRemoteHDFS();
        remoteHDFS.setNameService(backupPath.getHdfsInstance());
        remoteHDFS.setTargetNameService(backupPath.getRemoteHdfsInstance());
        remoteHDFS.setTargetPath(backupPath.getPath());
        // Mapper count and bandwidth are stored as strings. Integer.parseInt throws
        // NumberFormatException on null or non-numeric text, and the NFS, CIFS and SFTP helpers
        // parse the same way.
        remoteHDFS.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        remoteHDFS.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        remoteHDFS.setTargetNameNodeIp(backupPath.getIpAddress());
        remoteHDFS.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        apiBackupPathConfig.setRemoteHDFS(remoteHDFS);
        return apiBackupPathConfig;
    }

    /**
     * The stored IP address becomes the NFS server IP. The path is read from path, not from
     * shareDir.
     */
    private static APIBackupPathConfig setNFS4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathNFS nfs = new APIBackupPathNFS();
        nfs.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        nfs.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        nfs.setNameService(backupPath.getHdfsInstance());
        nfs.setServerIp(backupPath.getIpAddress());
        nfs.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        nfs.setTargetPath(backupPath.getPath());
        apiBackupPathConfig.setNfs(nfs);
        return apiBackupPathConfig;
    }

    /**
     * Reads back the user name but not the password or port, though convertCIFS2BackupPath writes
     * all three.
     */
    private static APIBackupPathConfig setCIFS4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathCIFS cifs = new APIBackupPathCIFS();
        cifs.setServerIp(backupPath.getIpAddress());
        cifs.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        cifs.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        cifs.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        cifs.setNameService(backupPath.getHdfsInstance());
        cifs.setUsername(backupPath.getUserName());
        cifs.setTargetPath(backupPath.getPath());
        apiBackupPathConfig.setCifs(cifs);
        return apiBackupPathConfig;
    }

    /**
     * Same field set as the CIFS helper, including leaving out password and port, but it fills an
     * SFTP sub-object.
     */
    private static APIBackupPathConfig setSFTP4APIBackupPathConfig(BackupPath backupPath) {
        APIBackupPathConfig apiBackupPathConfig = new APIBackupPathConfig();
        APIBackupPathSFTP sftp = new APIBackupPathSFTP();
        sftp.setServerIp(backupPath.getIpAddress());
        sftp.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        sftp.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        sftp.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        sftp.setNameService(backupPath.getHdfsInstance());
        sftp.setUsername(backupPath.getUserName());
        sftp.setTargetPath(backupPath.getPath());
        apiBackupPathConfig.setSftp(sftp);
        return apiBackupPathConfig;
    }

    /**
     * Adds the config-level queue (stored in the field spelled "tanant") and max copies to the
     * sub-object chosen by the directory type. Local, OBS and LocalHDFS types take max copies
     * only. For the local types the config's instance group fills in a name service that is empty.
     */
    private static void setParams4APIBackupPathConfig(APIBackupPathConfig apiBackupPathConfig,
            BackupConfig backupConfig) {
        String queue = backupConfig.getTanant();
        int maxCopies = backupConfig.getMaxCopies();
        APIBackupDirType apiBackupDirType = apiBackupPathConfig.getDirType();
        switch (apiBackupDirType) {
            case DistCp:
                apiBackupPathConfig.getRemoteHDFS().setQueueName(queue);
                apiBackupPathConfig.getRemoteHDFS().setMaxCopies(maxCopies);
                break;
            case NFS:
                apiBackupPathConfig.getNfs().setQueueName(queue);
                apiBackupPathConfig.getNfs().setMaxCopies(maxCopies);
                break;
            case CIFS:
                apiBackupPathConfig.getCifs().setQueueName(queue);
                apiBackupPathConfig.getCifs().setMaxCopies(maxCopies);
                break;
            case SFTP:
                apiBackupPathConfig.getSftp().setQueueName(queue);
                apiBackupPathConfig.getSftp().setMaxCopies(maxCopies);
                break;
            case NBU:
            case LocalDisk:
            case LocalDir:
                apiBackupPathConfig.getLocalDir().setMaxCopies(maxCopies);
                // Pairs with backupConfigInfoFillTwo, which stores the path's HDFS instance as the
                // instance group. When the path has no instance, the group is used to fill it.
                if (StringUtils.isEmpty(apiBackupPathConfig.getLocalDir().getNameService())) {
                    apiBackupPathConfig.getLocalDir().setNameService(backupConfig.getInstanceGroup());
                }
                break;
            case OBS:
                apiBackupPathConfig.getObsDir().setMaxCopies(maxCopies);
                break;
            case LocalHDFS:
                apiBackupPathConfig.getLocalHDFS().setMaxCopies(maxCopies);
                break;
        }
    }

    /**
     * The recovery counterpart of convert2APIBackupPathConfig. It uses the same type switch but
     * does not carry component definitions across.
     */
    public static APIRecoveryPathConfig convert2APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupDirType apiBackupDirType = APIBackupDirType.valueOf(backupPath.getPathType());
        switch (apiBackupDirType) {
            case DistCp:
                apiRecoveryPathConfig = setRemoteHDFS4APIRecoveryPathConfig(backupPath);
                break;
            case NFS:
                apiRecoveryPathConfig = setNFS4APIRecoveryPathConfig(backupPath);
                break;
            case CIFS:
                apiRecoveryPathConfig = setCIFS4APIRecoveryPathConfig(backupPath);
                break;
            case SFTP:
                apiRecoveryPathConfig = setSFTP4APIRecoveryPathConfig(backupPath);
                break;
            case NBU:
            case LocalDisk:
            case LocalDir:
                apiRecoveryPathConfig = setLocalDir4APIRecoveryPathConfig(backupPath);
                break;
            case OBS:
                apiRecoveryPathConfig = setObsDir4APIRecoveryPathConfig(backupPath);
                break;
            case LocalHDFS:
                apiRecoveryPathConfig = setLocalHDFS4APIRecoveryPathConfig(backupPath);
                break;
        }
        apiRecoveryPathConfig.setDirType(apiBackupDirType);
        // The stored manual-increment value becomes the recovery strategy, just as it becomes the
        // backup strategy on the backup side.
        apiRecoveryPathConfig.setRecoveryStrategy(backupPath.getManualIncrement());
        return apiRecoveryPathConfig;
    }

    private static APIRecoveryPathConfig setLocalDir4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathLocalDir localDir = new APIBackupPathLocalDir();
        localDir.setNameService(backupPath.getHdfsInstance());
        localDir.setTargetPath(backupPath.getPath());
        apiRecoveryPathConfig.setLocalDir(localDir);
        return apiRecoveryPathConfig;
    }

    private static APIRecoveryPathConfig setObsDir4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathOBS obsDir = new APIBackupPathOBS();
        obsDir.setTargetPath(backupPath.getPath());
        obsDir.setNameService(backupPath.getHdfsInstance());
        apiRecoveryPathConfig.setObsDir(obsDir);
        return apiRecoveryPathConfig;
    }

    private static APIRecoveryPathConfig setLocalHDFS4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathLocalHDFS localHDFS = new APIBackupPathLocalHDFS();
        localHDFS.setTargetNameService(backupPath.getHdfsInstance());
        localHDFS.setTargetPath(backupPath.getPath());
        apiRecoveryPathConfig.setLocalHDFS(localHDFS);
        return apiRecoveryPathConfig;
    }

    private static APIRecoveryPathConfig setRemoteHDFS4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathRemoteHDFS remoteHDFS = new APIBackupPathRemoteHDFS();
        remoteHDFS.setNameService(backupPath.getHdfsInstance());
        remoteHDFS.setTargetNameService(backupPath.getRemoteHdfsInstance());
        remoteHDFS.setTargetPath(backupPath.getPath());
        remoteHDFS.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        remoteHDFS.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        remoteHDFS.setTargetNameNodeIp(backupPath.getIpAddress());
        remoteHDFS.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        apiRecoveryPathConfig.setRemoteHDFS(remoteHDFS);
        return apiRecoveryPathConfig;
    }

    private static APIRecoveryPathConfig setNFS4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathNFS nfs = new APIBackupPathNFS();
        nfs.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        nfs.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        nfs.setNameService(backupPath.getHdfsInstance());
        nfs.setServerIp(backupPath.getIpAddress());
        nfs.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        nfs.setTargetPath(backupPath.getPath());
        apiRecoveryPathConfig.setNfs(nfs);
        return apiRecoveryPathConfig;
    }

    /**
     * The target path is set twice. The share directory written last replaces the path, so the
     * result carries shareDir.
     */
    private static APIRecoveryPathConfig setCIFS4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathCIFS cifs = new APIBackupPathCIFS();
        cifs.setServerIp(backupPath.getIpAddress());
        cifs.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        cifs.setTargetPath(backupPath.getPath());
        cifs.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        cifs.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        cifs.setNameService(backupPath.getHdfsInstance());
        cifs.setUsername(backupPath.getUserName());
        cifs.setTargetPath(backupPath.getShareDir());
        apiRecoveryPathConfig.setCifs(cifs);
        return apiRecoveryPathConfig;
    }

    private static APIRecoveryPathConfig setSFTP4APIRecoveryPathConfig(BackupPath backupPath) {
        APIRecoveryPathConfig apiRecoveryPathConfig = new APIRecoveryPathConfig();
        APIBackupPathSFTP sftp = new APIBackupPathSFTP();
        sftp.setServerIp(backupPath.getIpAddress());
        sftp.setIpMode(IPMode.parseIpMode(backupPath.getIpMode()));
        sftp.setTargetPath(backupPath.getPath());
        sftp.setMaxMappers(Integer.parseInt(backupPath.getMaxMappers()));
        sftp.setMaxMappersBandwidth(Integer.parseInt(backupPath.getMaxMappersBandwidth()));
        sftp.setNameService(backupPath.getHdfsInstance());
        sftp.setUsername(backupPath.getUserName());
        // As in the CIFS helper, this second call leaves the share directory, not the path, as the
        // target path.
        sftp.setTargetPath(backupPath.getShareDir());
        apiRecoveryPathConfig.setSftp(sftp);
        return apiRecoveryPathConfig;
    }

    /**
     * Adds each converted task to the list returned by getTasks() on the new object, with a total
     * count equal to the input size.
     */
    public static APIBackupTasks convert2APIBackupTasks(List<BackupTaskProfile> backupTaskSummaries) {
        APIBackupTasks apiBackupTasks = new APIBackupTasks();
        apiBackupTasks.setTotalCount(backupTaskSummaries.size());
        for (BackupTaskProfile backupTaskSummary : backupTaskSummaries) {
            APIBackupTask apiBackupTask = convert2APIBackupTask(backupTaskSummary);
            apiBackupTasks.getTasks().add(apiBackupTask);
        }
        return apiBackupTasks;
    }

    /**
     * Creation time is rendered as ISO-8601. The backup type and status names must match the API
     * enum constants exactly, or valueOf throws.
     */
    public static APIBackupTask convert2APIBackupTask(BackupTaskProfile backupTaskSummary) {
        APIBackupTask apiBackupTask = new APIBackupTask();
        apiBackupTask.setBackupType(APIBackupType.valueOf(backupTaskSummary.getBackupType()));
        apiBackupTask.setClusterName(backupTaskSummary.getClusterName());
        apiBackupTask.setCreateTime(APIUtils.toISO8601Time(backupTaskSummary.getCreateTime()));

        // The period is kept in seconds and shown in hours
        apiBackupTask.setPeriod(backupTaskSummary.getPeriod() / 3600L);
        apiBackupTask.setProgress(backupTaskSummary.getProgress());
        apiBackupTask.setStatus(APIBackupStatus.valueOf(backupTaskSummary.getStatus()));
        // A locked task is reported as suspended.
        apiBackupTask.setSuspend(backupTaskSummary.isLocked());
        apiBackupTask.setTaskName(backupTaskSummary.getTaskName());

        apiBackupTask.setClusterId(backupTaskSummary.getClusterId());
        return apiBackupTask;
    }

    /**
     * Builds a controller regexp request from an API data query. Category, data source and
     * instance come from the query, and each query item becomes one parent-dir and regexp pair.
     */
    public static RegexpRequest convert2RegexpRequest(APIBackupQuery backupQuery) {
        RegexpRequest regexpRequest = new RegexpRequest();
        regexpRequest.setCategoryName(backupQuery.getEntityName());

        String dataSource = convert2DataSource(backupQuery.getDataType());
        regexpRequest.setDataSource(dataSource);
        regexpRequest.setInstanceName(backupQuery.getNameService());

        List<APIBackupQueryItem> queryItems = backupQuery.getQueryItems();
        List<RegexpData> regexpDataList = new ArrayList<>();
        for (APIBackupQueryItem item : queryItems) {
            RegexpData regexpData = new RegexpData();
            regexpData.setParentDir(item.getDir());

            // An empty regexp means "everything". For example, an item with dir set and regexp ""
            // is sent with regexp ".*".
            String regexp = StringUtils.isEmpty(item.getRegexp()) ? DEFAULT_REGEXP : item.getRegexp();
            regexpData.setRegexp(regexp);

            regexpDataList.add(regexpData);
        }
        regexpRequest.setRegexpDataList(regexpDataList);

        return regexpRequest;
    }

    /**
     * Recursively copies a directory tree into API items, keeping name, leaf flag and snapshot
     * flag. Each level keeps its input order.
     */
    public static APIBackupDataList convert2APIBackupDataList(List<DataDirInfo> dataList) {
        APIBackupDataList apiBackupDataList = new APIBackupDataList();
        for (DataDirInfo dirInfo : dataList) {
            APIBackupDataItem item = new APIBackupDataItem();
            item.setName(dirInfo.getName());
            item.setLeaf(dirInfo.isLeaf());
            item.setSnapshotEnable(dirInfo.isSnapshotEnable());
            // Only a non-empty children list is recursed into and attached, so leaves keep
            // whatever children value APIBackupDataItem starts with. getChildren() is called on
            // every entry, so each entry must have a non-null list.
            if (dirInfo.getChildren().size() != 0) {
                APIBackupDataList children = convert2APIBackupDataList(dirInfo.getChildren());
                item.setChildren(children.getItems());
            }
            apiBackupDataList.getItems().add(item);
        }
        return apiBackupDataList;
    }

    /**
     * Wraps each queue name from the controller list in its own APIBackupQueue, keeping order.
     */
    public static List<APIBackupQueue> convert2APIBackupQueueList(ListString queues) {
        List<APIBackupQueue> apiBackupQueues = new ArrayList<>();
        for (String queueName : queues.getList()) {
            APIBackupQueue apiBackupQueue = new APIBackupQueue();
            apiBackupQueue.setQueueName(queueName);
            apiBackupQueues.add(apiBackupQueue);
        }
        return apiBackupQueues;
    }

    /**
     * Builds the controller config for one entity of a backup task. The common fields are filled
     * first. The switch then converts the sub-object chosen by the directory type and collects max
     * copies and the queue (tenant). The last step adds the directory type, strategy and instance
     * group.
     */
    public static BackupConfig convert2BackupConfig(APIBackupEntity apiBackupEntity, String taskName) {
        BackupConfig backupConfig = new BackupConfig();
        backupConfigInfoFillOne(apiBackupEntity, taskName, backupConfig);

        APIBackupPathConfig apiBackupPathConfig = apiBackupEntity.getPathConfig();
        BackupPath backupPath = new BackupPath();

        // Defaults used by types that carry no such field. For example, a LocalDir entity keeps
        // tenant "", and OBS and LocalHDFS keep it too.
        int maxCopies = 0;
        String tenant = "";
        APIBackupDirType apiBackupDirType = apiBackupPathConfig.getDirType();
        switch (apiBackupDirType) {
            case DistCp:
                backupPath = convertRemoteHDFS2BackupPath(apiBackupPathConfig.getRemoteHDFS());
                maxCopies = apiBackupPathConfig.getRemoteHDFS().getMaxCopies();
                tenant = apiBackupPathConfig.getRemoteHDFS().getQueueName();
                break;
            case NFS:
                backupPath = convertNFS2BackupPath(apiBackupPathConfig.getNfs());
                maxCopies = apiBackupPathConfig.getNfs().getMaxCopies();
                tenant = apiBackupPathConfig.getNfs().getQueueName();
                break;
            case CIFS:
                backupPath = convertCIFS2BackupPath(apiBackupPathConfig.getCifs());
                maxCopies = apiBackupPathConfig.getCifs().getMaxCopies();
                tenant = apiBackupPathConfig.getCifs().getQueueName();
                break;
            case SFTP:
                backupPath = convertSFTP2BackupPath(apiBackupPathConfig.getSftp());
                maxCopies = apiBackupPathConfig.getSftp().getMaxCopies();
                tenant = apiBackupPathConfig.getSftp().getQueueName();
                break;
            case NBU:
            case LocalDisk:
            case LocalDir:
                backupPath = convertLocalDir2BackupPath(apiBackupPathConfig.getLocalDir());
                maxCopies = apiBackupPathConfig.getLocalDir().getMaxCopies();
                break;
            case OBS:
                backupPath = convertObsDir2BackupPath(apiBackupPathConfig.getObsDir());
                maxCopies = apiBackupPathConfig.getObsDir().getMaxCopies();
                break;
            case LocalHDFS:
                backupPath = convertLocalHDFS2BackupPath(apiBackupPathConfig.getLocalHDFS());
                maxCopies = apiBackupPathConfig.getLocalHDFS().getMaxCopies();
                break;
        }
        // Runs last because it writes onto the path object the switch created. The instance group
        // is taken from that path's HDFS instance.
        backupConfigInfoFillTwo(backupConfig, apiBackupPathConfig, backupPath, apiBackupDirType, maxCopies, tenant);

        return backupConfig;
    }

    private static void backupConfigInfoFillTwo(BackupConfig backupConfig, APIBackupPathConfig apiBackupPathConfig,
            BackupPath backupPath, APIBackupDirType apiBackupDirType, int maxCopies, String tenant) {
        // The path type is the constant name of the directory type, so convert2APIBackupPathConfig
        // can map it back with valueOf.
        backupPath.setPathType(apiBackupDirType.toString());
        backupPath.setManualIncrement(apiBackupPathConfig.getBackupStrategy());
        backupPath.setComponentDefinitionConfigs(convert2BackupPathComponentDef(apiBackupPathConfig.getComponentDefinitionConfigs()));
        backupConfig.setMaxCopies(maxCopies);
        backupConfig.setTanant(tenant);
        backupConfig.setPathConfig(backupPath);
        // Stored so the reverse conversion can fill in an empty local-dir name service.
        backupConfig.setInstanceGroup(backupPath.getHdfsInstance());
    }

    private static void backupConfigInfoFillOne(APIBackupEntity apiBackupEntity, String taskName,
            BackupConfig backupConfig) {
        // The entity name is stored as the category name, which is the key getBackupCategory
        // matches on when converting back.
        backupConfig.setCategoryName(apiBackupEntity.getName());
        backupConfig.setTaskName(taskName);

        String dataSource = convert2DataSource(apiBackupEntity.getDataType());
        backupConfig.setDataSource(dataSource);

        APIBackupDataConfig apiBackupDataConfig = apiBackupEntity.getDataConfig();
        // Item types are stored lower-case, for example the constant FOO would be saved as "foo".
        // The reverse conversion upper-cases them again.
        backupConfig.setDataType(apiBackupDataConfig.getItemType().toString().toLowerCase());
        backupConfig.setMaxCheckPoint(apiBackupDataConfig.getMaxCheckPoint());
        backupConfig.setDataList(apiBackupDataConfig.getDataList());
    }

    /**
     * A null or empty list gives an empty map. A repeated config name keeps the value of its last
     * occurrence.
     */
    private static Map<String, String> convert2BackupPathComponentDef(List<APIComponentDefinitionConfig> componentDefinitionConfigs) {
        Map<String, String> componentDefinitionConfigMap = new HashMap<>();
        if (CollectionUtils.isEmpty(componentDefinitionConfigs)) {
            return componentDefinitionConfigMap;
        }
        for (APIComponentDefinitionConfig componentDefinitionConfig : componentDefinitionConfigs) {
            componentDefinitionConfigMap.put(componentDefinitionConfig.getConfigName(),
                    componentDefinitionConfig.getConfigValue());
        }
        return componentDefinitionConfigMap;
    }

    /**
     * A null or empty map gives an empty list, so API objects never carry a null definition list
     * from here.
     */
    private static List<APIComponentDefinitionConfig> convert2BackupPathComponentDef(Map<String, String> componentDefinitionConfigMap) {
        List<APIComponentDefinitionConfig> componentDefinitionConfigs = new ArrayList<>();
        if (MapUtils.isEmpty(componentDefinitionConfigMap)) {
            return componentDefinitionConfigs;
        }
        for (Map.Entry<String, String> entry : componentDefinitionConfigMap.entrySet()) {
            APIComponentDefinitionConfig apiComponentDefinitionConfig = new APIComponentDefinitionConfig();
            apiComponentDefinitionConfig.setConfigName(entry.getKey());
            apiComponentDefinitionConfig.setConfigValue(entry.getValue());
            componentDefinitionConfigs.add(apiComponentDefinitionConfig);
        }
        return componentDefinitionConfigs;
    }

    /**
     * Each API recovery item becomes a source and target pair. The target path maps to the target
     * dir, and the namespace is copied as is.
     */
    public static List<RecoveryDataPair> convert2RecoveryDataPairList(APIRecoveryDataConfig apiRecoveryDataConfig) {
        List<RecoveryDataPair> recoveryDataPairList = new ArrayList<>();
        for (APIRecoveryData apiRecoveryData : apiRecoveryDataConfig.getDataList()) {
            RecoveryDataPair recoveryDataPair = new RecoveryDataPair();
            recoveryDataPair.setSourceData(apiRecoveryData.getSourceData());
            recoveryDataPair.setTargetDir(apiRecoveryData.getTargetPath());
            recoveryDataPair.setTargetNamespace(apiRecoveryData.getTargetNamespace());
            recoveryDataPairList.add(recoveryDataPair);
        }
        return recoveryDataPairList;
    }

    /**
     * Only path and name service are stored. Shared by NBU, LocalDisk and LocalDir entities and by
     * their recovery counterparts.
     */
    public static BackupPath convertLocalDir2BackupPath(APIBackupPathLocalDir localDir) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(localDir.getTargetPath());
        backupPath.setHdfsInstance(localDir.getNameService());
        return backupPath;
    }

    public static BackupPath convertObsDir2BackupPath(APIBackupPathOBS obsDir) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(obsDir.getTargetPath());
        backupPath.setHdfsInstance(obsDir.getNameService());
        return backupPath;
    }

    /**
     * The LocalHDFS target name service is stored as the path's HDFS instance, the reverse of
     * setLocalHDFS4APIBackupPathConfig.
     */
    public static BackupPath convertLocalHDFS2BackupPath(APIBackupPathLocalHDFS localHDFS) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(localHDFS.getTargetPath());
        backupPath.setHdfsInstance(localHDFS.getTargetNameService());
        return backupPath;
    }

    /**
     * The source name service goes to the HDFS instance, the target name service to the remote
     * instance, and the target NameNode IP to the IP address. Integer fields become strings.
     */
    public static BackupPath convertRemoteHDFS2BackupPath(APIBackupPathRemoteHDFS remoteHDFS) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(remoteHDFS.getTargetPath());
        backupPath.setHdfsInstance(remoteHDFS.getNameService());
        backupPath.setRemoteHdfsInstance(remoteHDFS.getTargetNameService());
        backupPath.setIpAddress(remoteHDFS.getTargetNameNodeIp());
        // The IP mode is stored by constant name. A null mode throws NullPointerException here,
        // and the same holds in the NFS, CIFS and SFTP conversions.
        backupPath.setIpMode(remoteHDFS.getIpMode().name());
        backupPath.setMaxMappers(String.valueOf(remoteHDFS.getMaxMappers()));
        backupPath.setMaxMappersBandwidth(String.valueOf(remoteHDFS.getMaxMappersBandwidth()));
        return backupPath;
    }

    /**
     * NFS writes the target path to both path and shareDir.
     */
    public static BackupPath convertNFS2BackupPath(APIBackupPathNFS nfs) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(nfs.getTargetPath());
        backupPath.setShareDir(nfs.getTargetPath());
        backupPath.setHdfsInstance(nfs.getNameService());
        backupPath.setIpAddress(nfs.getServerIp());
        backupPath.setIpMode(nfs.getIpMode().name());
        backupPath.setMaxMappers(String.valueOf(nfs.getMaxMappers()));
        backupPath.setMaxMappersBandwidth(String.valueOf(nfs.getMaxMappersBandwidth()));
        return backupPath;
    }

    /**
     * Unlike NFS, also stores user name, password and port.
     */
    public static BackupPath convertCIFS2BackupPath(APIBackupPathCIFS cifs) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(cifs.getTargetPath());
        backupPath.setShareDir(cifs.getTargetPath());
        backupPath.setHdfsInstance(cifs.getNameService());
        backupPath.setIpAddress(cifs.getServerIp());
        backupPath.setIpMode(cifs.getIpMode().name());
        backupPath.setMaxMappers(String.valueOf(cifs.getMaxMappers()));
        backupPath.setMaxMappersBandwidth(String.valueOf(cifs.getMaxMappersBandwidth()));
        backupPath.setUserName(cifs.getUsername());
        backupPath.setUserPassword(cifs.getPassword());
        backupPath.setPort(cifs.getPort());
        return backupPath;
    }

    /**
     * Same fields as the CIFS conversion, taken from the SFTP sub-object.
     */
    public static BackupPath convertSFTP2BackupPath(APIBackupPathSFTP sftp) {
        BackupPath backupPath = new BackupPath();
        backupPath.setPath(sftp.getTargetPath());
        backupPath.setShareDir(sftp.getTargetPath());
        backupPath.setHdfsInstance(sftp.getNameService());
        backupPath.setIpAddress(sftp.getServerIp());
        backupPath.setIpMode(sftp.getIpMode().name());
        backupPath.setMaxMappers(String.valueOf(sftp.getMaxMappers()));
        backupPath.setMaxMappersBandwidth(String.valueOf(sftp.getMaxMappersBandwidth()));
        backupPath.setUserName(sftp.getUsername());
        backupPath.setUserPassword(sftp.getPassword());
        backupPath.setPort(sftp.getPort());
        return backupPath;
    }

    /**
     * META_DATA maps to "Metadata" and BUSINESS_DATA to "ServiceData". Any other constant leaves
     * the empty string. A null argument throws NullPointerException in the enum switch.
     */
    public static String convert2DataSource(APIBackupDataType apiBackupDataType) {
        String dataSource = "";
        switch (apiBackupDataType) {
            case META_DATA:
                dataSource = "Metadata";
                break;
            case BUSINESS_DATA:
                dataSource = "ServiceData";
                break;
        }
        return dataSource;
    }

    /**
     * The reverse of convert2DataSource. A null or empty source logs a warning and gives
     * META_DATA. An unknown non-empty string also falls back to META_DATA, without a warning.
     */
    public static APIBackupDataType convert2APIBackupDataType(String dataSource) {
        APIBackupDataType apiBackupDataType = APIBackupDataType.META_DATA;
        if (StringUtils.isEmpty(dataSource)) {
            LOG.warn("The data source is empty.");
            return apiBackupDataType;
        }

        switch (dataSource) {
            case "Metadata":
                apiBackupDataType = APIBackupDataType.META_DATA;
                break;
            case "ServiceData":
                apiBackupDataType = APIBackupDataType.BUSINESS_DATA;
                break;
        }
        return apiBackupDataType;
    }

    /**
     * Builds a controller backup task from an API config for the given cluster. Scheduling values
     * are converted to seconds, the strategy is folded, and each entity becomes a BackupConfig
     * named after the task.
     */
    public static BackupTask convert2BackupTask(APIBackupConfig apiBackupConfig, int clusterId, String clusterName) {
        BackupTask backupTask = new BackupTask();
        backupTask.setClusterName(clusterName);
        backupTask.setClusterId(clusterId);

        APIBackupType backupType = apiBackupConfig.getBackupType();
        backupTask.setBackupType(BackupTask.BackupType.valueOf(backupType.toString()));
        backupTask.setTaskName(apiBackupConfig.getTaskName());

        // Only PERIOD tasks parse the ISO-8601 start time. Any other type stores a first-backup
        // time of 0.
        long startTime = apiBackupConfig.getBackupType() == APIBackupType.PERIOD
                ? APIUtils.fromISO8601Time(apiBackupConfig.getStartTime())
                : 0;
        backupTask.setFirstBackup(startTime);

        // Converts the period to seconds. BY_HOUR multiplies by 3600, and any other mode counts
        // days, for example a period of 2 gives 2 × 24 × 3600 = 172800.
        long period = apiBackupConfig.getPeriodMode() == APIBackupPeriodMode.BY_HOUR
                ? apiBackupConfig.getPeriod() * 3600L
                : apiBackupConfig.getPeriod() * 24L * 3600L;
        backupTask.setPeriod(period);

        if (apiBackupConfig.getBackupStrategy() == 2) { // backupStrategy == 2 means set the nTime
            // For example strategy 2 with nTime 5 is stored as strategy 5. convert2APIBackupConfig
            // unfolds any stored value of 2 or more back into strategy 2 plus that nTime.
            backupTask.setStrategy(apiBackupConfig.getNTime());
        } else {
            backupTask.setStrategy(apiBackupConfig.getBackupStrategy());
        }

        List<BackupConfig> backupConfigs = new ArrayList<>();
        for (APIBackupEntity apiBackupEntity : apiBackupConfig.getBackupEntities()) {
            BackupConfig backupConfig = convert2BackupConfig(apiBackupEntity, apiBackupConfig.getTaskName());
            backupConfigs.add(backupConfig);
        }
        backupTask.setBackupConfigs(backupConfigs);

        return backupTask;
    }

    /**
     * Rebuilds the API view of a stored backup task. Each config is matched against the given
     * categories, and configs whose category is missing are logged and left out.
     */
    public static APIBackupConfig convert2APIBackupConfig(BackupTask backupTask,
            List<BackupCategory> backupCategories) {
        APIBackupConfig apiBackupConfig = new APIBackupConfig();
        apiBackupConfig.setClusterId(backupTask.getClusterId());
        apiBackupConfig.setTaskName(backupTask.getTaskName());
        // The first-backup time is converted even when it is 0, for example for non-periodic
        // tasks.
        apiBackupConfig.setStartTime(APIUtils.toISO8601Time(backupTask.getFirstBackup()));

        // Seconds back to hours with integer division. For example 172800 gives 48, and 5400 gives
        // 1 because the remainder is dropped. No period mode is set on the result.
        apiBackupConfig.setPeriod(backupTask.getPeriod() / 3600L);

        // Unfolds the strategy set by convert2BackupTask. For example a stored 5 gives backup
        // strategy 2 with nTime 5, and values below 2 are copied unchanged.
        if (backupTask.getStrategy() >= 2) {
            apiBackupConfig.setBackupStrategy(2);
            apiBackupConfig.setNTime(backupTask.getStrategy());
        } else {
            apiBackupConfig.setBackupStrategy(backupTask.getStrategy());
        }

        APIBackupType apiBackupType = APIBackupType.valueOf(backupTask.getBackupType().toString());
        apiBackupConfig.setBackupType(apiBackupType);

        List<APIBackupEntity> apiBackupEntities = new ArrayList<>();
        for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
            APIBackupEntity apiBackupEntity = convert2APIBackupEntity(backupConfig, backupCategories);
            if (apiBackupEntity == null) {
                LOG.info("component is not exists:{}", backupConfig.getCategoryName());
                continue;
            }
            apiBackupEntities.add(apiBackupEntity);
        }
        apiBackupConfig.setBackupEntities(apiBackupEntities);

        return apiBackupConfig;
    }

    /**
     * Lists backup packages of one category. The instance name is empty and the path holds only a
     * path type.
     */
    public static BackupListRequest convert2BackupListRequest(String entityName) {
        BackupListRequest backupListRequest = new BackupListRequest();
        backupListRequest.setCategoryName(entityName);
        backupListRequest.setInstanceName("");

        BackupPath backupPath = new BackupPath();
        backupPath.setPathType("LocalDir"); // Fixed local disk access mode
        backupListRequest.setBackupPath(backupPath);
        return backupListRequest;
    }

    /**
     * A null controller list gives an empty result. Otherwise each name becomes one package, in
     * order.
     */
    public static List<APIBackupPackage> convert2APIBackupPackageList(ListString backupList) {
        List<APIBackupPackage> apiBackupPackageList = new ArrayList<>();
        if (null != backupList.getList()) {
            for (String packageName : backupList.getList()) {
                APIBackupPackage apiBackupPackage = new APIBackupPackage();
                apiBackupPackage.setPackageName(packageName);
                apiBackupPackageList.add(apiBackupPackage);
            }
        }
        return apiBackupPackageList;
    }

    /**
     * Builds one snapshot group per category response. For ServiceData responses, each snapshot
     * name leads to one controller call that fetches its path list. The directory type is read
     * from the task's own configs.
     */
    public static List<APIBackupEntitySnapShots> convert2APIBackupEntitySnapShotsList(int clusterId, String taskName,
            List<SnapShotsRsp> snapShotsRspList, BackupTask backupTask, Client controllerClient) {
        List<APIBackupEntitySnapShots> apiSnapShotsList = new ArrayList<>();
        for (SnapShotsRsp snapShotsRsp : snapShotsRspList) {
            APIBackupEntitySnapShots apiBackupEntitySnapShots = new APIBackupEntitySnapShots();

            String entityName = snapShotsRsp.getCategoryName();
            apiBackupEntitySnapShots.setEntity(entityName);

            apiBackupEntitySnapShots.setNameService(snapShotsRsp.getInstanceGroup());

            APIBackupDirType apiBackupDirType = getAPIBackupDirType4SnapShot(entityName, backupTask);
            apiBackupEntitySnapShots.setDirType(apiBackupDirType);

            APIBackupDataType apiBackupDataType = convert2APIBackupDataType(snapShotsRsp.getDataSource());
            apiBackupEntitySnapShots.setDataType(apiBackupDataType);

            List<APIBackupSnapShot> apiBackupSnapShots = new ArrayList<>();
            // Declared outside the snapshot loop. Within a ServiceData response it is refetched
            // for each snapshot, and for other sources it stays null, so no path list is set.
            ListString dataList = null;
            for (String name : snapShotsRsp.getSnapShots()) {
                APIBackupSnapShot apiBackupSnapShot = new APIBackupSnapShot();
                // set the snapshotName
                apiBackupSnapShot.setSnapShotName(name);
                // set the pathList of component
                if (snapShotsRsp.getDataSource().equals("ServiceData")) {
                    // One remote call per snapshot name. Cost grows with the number of snapshots,
                    // and any exception from the client ends the whole conversion.
                    dataList = controllerClient.getLocalSnapShotDataList(clusterId, taskName, name, entityName,
                            "ServiceData");
                }
                if (dataList != null) {
                    apiBackupSnapShot.setPathList(dataList.getList());
                }
                apiBackupSnapShots.add(apiBackupSnapShot);
            }

            apiBackupEntitySnapShots.setSnapShotList(apiBackupSnapShots);
            apiSnapShotsList.add(apiBackupEntitySnapShots);
        }
        return apiSnapShotsList;
    }

    /**
     * Returns the stored path type of the non-Metadata config whose category equals entityName. If
     * several match, the last one wins, and with no match the default DistCp is returned.
     */
    public static APIBackupDirType getAPIBackupDirType4SnapShot(String entityName, BackupTask backupTask) {
        APIBackupDirType dirType = APIBackupDirType.DistCp;
        for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
            // Metadata configs are skipped first, so a category backed up only as metadata gets
            // the DistCp default.
            if (backupConfig.getDataSource().equals("Metadata") || !backupConfig.getCategoryName().equals(entityName)) {
                continue;
            }
            dirType = APIBackupDirType.valueOf(backupConfig.getPathConfig().getPathType());
        }
        return dirType;
    }

    /**
     * Each map key becomes a snapshot name and its value the path list, in the map's iteration
     * order. A null map gives an empty object, and entity, name service, dir type and data type
     * are never set.
     */
    public static APIBackupEntitySnapShots convert2APIBackupEntitySnapShots(Map<String, List<String>> recoveryMap) {
        APIBackupEntitySnapShots apiBackupEntitySnapShots = new APIBackupEntitySnapShots();
        if (recoveryMap == null) {
            return apiBackupEntitySnapShots;
        }
        for (Map.Entry<String, List<String>> entry : recoveryMap.entrySet()) {
            APIBackupSnapShot apiBackupSnapShot = new APIBackupSnapShot();
            apiBackupSnapShot.setSnapShotName(entry.getKey());
            apiBackupSnapShot.setPathList(entry.getValue());
            apiBackupEntitySnapShots.getSnapShotList().add(apiBackupSnapShot);
        }
        return apiBackupEntitySnapShots;
    }

    /**
     * Builds a request that queries ServiceData snapshots. The one query path is written to both
     * path and shareDir, and the credentials are copied in as given.
     */
    public static BackupRequest convert2BackupRequest(APIRecoverySnapShotQuery snapshotQuery) {
        BackupRequest backupRequest = new BackupRequest();
        backupRequest.setCategoryName(snapshotQuery.getEntity());
        backupRequest.setDataSource("ServiceData");

        BackupPath backupPath = new BackupPath();
        backupPath.setIpAddress(snapshotQuery.getServerIp());
        backupPath.setRemoteHdfsInstance(snapshotQuery.getTargetNameService());
        backupPath.setPathType(snapshotQuery.getDirType().toString());
        backupPath.setPath(snapshotQuery.getPath());
        backupPath.setShareDir(snapshotQuery.getPath());
        backupPath.setManualIncrement(snapshotQuery.getBackupStrategy());
        backupPath.setPort(snapshotQuery.getPort());
        backupPath.setUserName(snapshotQuery.getUsername());
        backupPath.setUserPassword(snapshotQuery.getPassword());
        backupRequest.setBackupPath(backupPath);

        return backupRequest;
    }

    /**
     * Converts each recovery entity into a RecoveryConfig and adds it to the list returned by
     * getRecoveryConfigs() on the new task.
     */
    public static RecoveryTask convert2RecoveryTask(APIRecoveryConfig apiRecoveryConfig, int clusterId,
            String clusterName) {
        RecoveryTask recoveryTask = new RecoveryTask();
        recoveryTask.setClusterId(clusterId);
        recoveryTask.setClusterName(clusterName);
        recoveryTask.setTaskName(apiRecoveryConfig.getTaskName());

        for (APIRecoveryEntity apiRecoveryEntity : apiRecoveryConfig.getRecoveryEntities()) {
            RecoveryConfig recoveryConfig = convert2RecoveryConfig(apiRecoveryEntity);
            recoveryTask.getRecoveryConfigs().add(recoveryConfig);
        }

        return recoveryTask;
    }

    /**
     * Builds the controller config for one recovery entity. The switch converts the sub-object
     * chosen by the directory type and, for the four remote types, picks up the queue as tenant.
     * recoveryConfigInfoFill then completes it. The recovery point becomes the remote snapshot.
     */
    public static RecoveryConfig convert2RecoveryConfig(APIRecoveryEntity apiRecoveryEntity) {
        RecoveryConfig recoveryConfig = new RecoveryConfig();
        recoveryConfig.setCategoryName(apiRecoveryEntity.getName());

        String dataSource = convert2DataSource(apiRecoveryEntity.getDataType());
        recoveryConfig.setDataSource(dataSource);
        recoveryConfig.setRemoteSnapshot(apiRecoveryEntity.getRecoveryPoint());

        APIBackupDirType apiBackupDirType = apiRecoveryEntity.getPathConfig().getDirType();
        APIRecoveryPathConfig apiRecoveryPathConfig = apiRecoveryEntity.getPathConfig();
        BackupPath backupPath = new BackupPath();

        // Stays empty for the local, OBS and LocalHDFS types, which have no queue.
        String tenant = "";
        switch (apiBackupDirType) {
            case DistCp:
                backupPath = convertRemoteHDFS2BackupPath(apiRecoveryPathConfig.getRemoteHDFS());
                tenant = apiRecoveryPathConfig.getRemoteHDFS().getQueueName();
                break;
            case NFS:
                backupPath = convertNFS2BackupPath(apiRecoveryPathConfig.getNfs());
                tenant = apiRecoveryPathConfig.getNfs().getQueueName();
                break;
            case CIFS:
                backupPath = convertCIFS2BackupPath(apiRecoveryPathConfig.getCifs());
                tenant = apiRecoveryPathConfig.getCifs().getQueueName();
                break;
            case SFTP:
                backupPath = convertSFTP2BackupPath(apiRecoveryPathConfig.getSftp());
                tenant = apiRecoveryPathConfig.getSftp().getQueueName();
                break;
            case NBU:
            case LocalDisk:
            case LocalDir:
                backupPath = convertLocalDir2BackupPath(apiRecoveryPathConfig.getLocalDir());
                break;
            case OBS:
                backupPath = convertObsDir2BackupPath(apiRecoveryPathConfig.getObsDir());
                break;
            case LocalHDFS:
                backupPath = convertLocalHDFS2BackupPath(apiRecoveryPathConfig.getLocalHDFS());
                break;
        }
        // Runs after the switch because it adds strategy, path type and component definitions to
        // the path object just built.
        recoveryConfigInfoFill(apiRecoveryEntity, recoveryConfig, apiRecoveryPathConfig, backupPath, tenant);
        return recoveryConfig;
    }

    /**
     * Finishes a recovery config from the converted path. Strategy, path type and component
     * definitions go onto the path. Tenant, recovery type, force flag, instance group and data
     * pairs go onto the config.
     */
    private static void recoveryConfigInfoFill(APIRecoveryEntity apiRecoveryEntity, RecoveryConfig recoveryConfig,
            APIRecoveryPathConfig apiRecoveryPathConfig, BackupPath backupPath, String tenant) {
        backupPath.setManualIncrement(apiRecoveryPathConfig.getRecoveryStrategy());
        APIBackupDirType apiBackupDirType = apiRecoveryEntity.getPathConfig().getDirType();
        // Snapshot recovery carries no path type
        if (APIRecoveryType.SNAPSHOT_RECOVERY == apiRecoveryEntity.getRecoveryType()) {
            // The stored path type is then empty, which is why convert2APIRecoveryConfig sets
            // "DistCp" again before mapping it back with valueOf.
            backupPath.setPathType("");
        } else {
            backupPath.setPathType(apiBackupDirType.toString());
        }
        backupPath.setComponentDefinitionConfigs(convert2BackupPathComponentDef(apiRecoveryPathConfig.getComponentDefinitionConfigs()));
        recoveryConfig.setPathConfig(backupPath);
        recoveryConfig.setTanant(tenant);

        // The API and controller recovery types are matched by constant name, so the two enums
        // must share names or valueOf throws.
        RecoveryType recoveryType = RecoveryType.valueOf(apiRecoveryEntity.getRecoveryType().toString());
        recoveryConfig.setRecoveryType(recoveryType);
        recoveryConfig.setForceRecovery(apiRecoveryPathConfig.isForceRecovery());

        // Taken from the converted path's HDFS instance, as on the backup side.
        recoveryConfig.setInstanceGroup(backupPath.getHdfsInstance());

        recoveryConfig.setDataList(convert2RecoveryDataPairList(apiRecoveryEntity.getDataConfig()));
    }

    /**
     * Adds each converted task to the list returned by getTasks(), with a total count equal to the
     * input size.
     */
    public static APIRecoveryTasks convert2APIRecoveryTasks(List<RecoveryTaskProfile> recoveryTaskSummaries) {
        APIRecoveryTasks apiRecoveryTasks = new APIRecoveryTasks();
        apiRecoveryTasks.setTotalCount(recoveryTaskSummaries.size());
        for (RecoveryTaskProfile recoveryTaskProfile : recoveryTaskSummaries) {
            APIRecoveryTask apiRecoveryTask = convert2APIRecoveryTask(recoveryTaskProfile);
            apiRecoveryTasks.getTasks().add(apiRecoveryTask);
        }
        return apiRecoveryTasks;
    }

    /**
     * Like the backup task conversion, but without backup type, period or suspend flag. Status
     * names must match APIBackupStatus.
     */
    public static APIRecoveryTask convert2APIRecoveryTask(RecoveryTaskProfile recoveryTaskProfile) {
        APIRecoveryTask apiRecoveryTask = new APIRecoveryTask();
        apiRecoveryTask.setTaskName(recoveryTaskProfile.getTaskName());
        apiRecoveryTask.setClusterName(recoveryTaskProfile.getClusterName());
        apiRecoveryTask.setCreateTime(APIUtils.toISO8601Time(recoveryTaskProfile.getCreateTime()));
        apiRecoveryTask.setProgress(recoveryTaskProfile.getProgress());
        apiRecoveryTask.setStatus(APIBackupStatus.valueOf(recoveryTaskProfile.getStatus()));
        apiRecoveryTask.setClusterId(recoveryTaskProfile.getClusterId());
        return apiRecoveryTask;
    }

    /**
     * Converts each recovery record in place. There are no entities or backup type, unlike backup
     * records, and the total equals the input size.
     */
    public static APIRecoveryTaskRecords convert2APIRecoveryTaskRecords(List<RecoveryRecord> recoveryRecords) {
        APIRecoveryTaskRecords apiRecoveryTaskRecords = new APIRecoveryTaskRecords();
        apiRecoveryTaskRecords.setTotalCount(recoveryRecords.size());
        for (RecoveryRecord record : recoveryRecords) {
            APIRecoveryTaskRecord apiRecoveryTaskRecord = new APIRecoveryTaskRecord();
            apiRecoveryTaskRecord.setTaskName(record.getTaskName());

            // A zero time becomes an empty string instead of an ISO-8601 epoch value. The end time
            // follows the same rule.
            String startTime = record.getStartTime() == 0 ? "" : APIUtils.toISO8601Time(record.getStartTime());
            apiRecoveryTaskRecord.setStartTime(startTime);

            String endTime = record.getEndTime() == 0 ? "" : APIUtils.toISO8601Time(record.getEndTime());
            apiRecoveryTaskRecord.setEndTime(endTime);

            apiRecoveryTaskRecord.setProgress(record.getProgress());
            apiRecoveryTaskRecord.setStatus(APIBackupStatus.valueOf(record.getTaskStatus().toString()));
            apiRecoveryTaskRecord.setDetail(record.getDetail().getDetail());
            apiRecoveryTaskRecords.getTaskRecords().add(apiRecoveryTaskRecord);
        }
        return apiRecoveryTaskRecords;
    }

    /**
     * Rebuilds the API view of a stored recovery task for the given cluster. Names come from the
     * matching category, and path, queue, force flag, data pairs and recovery type come from each
     * stored config.
     */
    public static APIRecoveryConfig convert2APIRecoveryConfig(RecoveryTask recoveryTask,
            List<BackupCategory> backupCategories, int clusterId) {
        APIRecoveryConfig apiRecoveryConfig = new APIRecoveryConfig();
        apiRecoveryConfig.setTaskName(recoveryTask.getTaskName());
        apiRecoveryConfig.setClusterId(clusterId);
        for (RecoveryConfig recoveryConfig : recoveryTask.getRecoveryConfigs()) {
            APIRecoveryEntity apiRecoveryEntity = new APIRecoveryEntity();
            // Recovery configs whose category is no longer listed are skipped.
            BackupCategory backupCategory = getBackupCategory(recoveryConfig.getCategoryName(), backupCategories);
            // Logged at info level and skipped, so the result may hold fewer entities than the
            // task has configs.
            if (backupCategory == null) {
                LOG.info("component is not exists:{}", recoveryConfig.getCategoryName());
                continue;
            }
            apiRecoveryEntity.setName(backupCategory.getCategoryName());
            apiRecoveryEntity.setComponentName(backupCategory.getComponentName());
            apiRecoveryEntity.setDisplayName(backupCategory.getDisplayName());

            apiRecoveryEntity.setDataType(convert2APIBackupDataType(recoveryConfig.getDataSource()));
            apiRecoveryEntity.setRecoveryPoint(recoveryConfig.getRemoteSnapshot());
            BackupPath backupPath = recoveryConfig.getPathConfig();
            RecoveryType recoveryType = recoveryConfig.getRecoveryType();
            if (RecoveryType.SNAPSHOT_RECOVERY == recoveryType) {
                // A snapshot recovery is stored with an empty path type, and valueOf("") would
                // throw. This writes "DistCp" into the stored config's own path object, so that
                // object is changed for the caller too.
                backupPath.setPathType("DistCp");
            }
            APIRecoveryPathConfig apiRecoveryPathConfig = convert2APIRecoveryPathConfig(backupPath);
            apiRecoveryPathConfig.setForceRecovery(recoveryConfig.isForceRecovery());
            // The stored tenant is restored as the queue name, but only for the four types that
            // have a queue.
            setQueue4APIRecoveryPathConfig(apiRecoveryPathConfig, recoveryConfig.getTanant());
            apiRecoveryEntity.setPathConfig(apiRecoveryPathConfig);
            APIRecoveryDataConfig apiRecoveryDataConfig = convert2APIBackupDataConfig(recoveryConfig.getDataList());
            apiRecoveryEntity.setDataConfig(apiRecoveryDataConfig);
            apiRecoveryEntity.setRecoveryType(APIRecoveryType.valueOf(recoveryType.toString()));
            apiRecoveryConfig.getRecoveryEntities().add(apiRecoveryEntity);
        }

        return apiRecoveryConfig;
    }

    /**
     * The reverse of convert2RecoveryDataPairList. The target dir maps back to the target path, in
     * list order, and a null list throws NullPointerException.
     */
    public static APIRecoveryDataConfig convert2APIBackupDataConfig(List<RecoveryDataPair> dataList) {
        APIRecoveryDataConfig apiRecoveryDataConfig = new APIRecoveryDataConfig();
        for (RecoveryDataPair recoveryDataPair : dataList) {
            APIRecoveryData apiRecoveryData = new APIRecoveryData();
            apiRecoveryData.setSourceData(recoveryDataPair.getSourceData());
            apiRecoveryData.setTargetPath(recoveryDataPair.getTargetDir());
            apiRecoveryData.setTargetNamespace(recoveryDataPair.getTargetNamespace());
            apiRecoveryDataConfig.getDataList().add(apiRecoveryData);
        }
        return apiRecoveryDataConfig;
    }

    /**
     * Sets the queue name on the DistCp, NFS, CIFS or SFTP sub-object, whichever matches the
     * directory type. Other types have no queue and are left unchanged.
     */
    private static void setQueue4APIRecoveryPathConfig(APIRecoveryPathConfig apiRecoveryPathConfig, String queue) {
        APIBackupDirType apiBackupDirType = apiRecoveryPathConfig.getDirType();
        switch (apiBackupDirType) {
            case DistCp:
                apiRecoveryPathConfig.getRemoteHDFS().setQueueName(queue);
                break;
            case NFS:
                apiRecoveryPathConfig.getNfs().setQueueName(queue);
                break;
            case CIFS:
                apiRecoveryPathConfig.getCifs().setQueueName(queue);
                break;
            case SFTP:
                apiRecoveryPathConfig.getSftp().setQueueName(queue);
                break;
        }
    }
}
