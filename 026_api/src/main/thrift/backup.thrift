// Types the controller hands to a backup/recovery plug-in (PluginProperties carries them).
namespace java com.huawei.bigdata.om.controller.api.common.backup.rpc

// the Java enums and the structs DataDirInfo, RecoveryDataPair, BackupPath and PluginProperties are
// kept by hand
enum EntityHealthState { GOOD = 0, CONCERNING = 1, BAD = 2, UNKNOWN = 3, PARTIALLY_HEALTHY = 4, NA = 5 }
enum EntityState { STARTED = 0, STOPPED = 1, START_FAILED = 2, STOP_FAILED = 3, DECOMMISSIONING = 4, DECOMMISSIONED = 5, RECOMMISSIONING = 6, UNKNOWN = 7, NA = 8 }
enum ResultCode { RUNNING = 0, SUCCESS = 1, STOPPED = 2, TIMEOUT = 3, FAILURE = 4 }

enum ProcessHAState { ACTIVE = 0, STANDBY = 1, UNKNOWN = 2, NONE = 3 }

struct ConfigGroup {
  1: optional string stack,
  2: optional string name,
  3: optional string type,
  4: optional string format,
  5: optional bool allowExpansion,
  6: optional i64 version,
  7: optional map<string, map<string, string>> config
}

struct Node {
  1: optional string id,
  2: optional string name,
  3: optional string hostName,
  4: optional string ipAddress,
  5: optional string businessIpAddress,
  6: optional string rack,
  7: optional i32 noOfCPUs,
  8: optional string cpuUsage,
  9: optional string totalMemory,
  10: optional string availableMemory,
  11: optional string totalSwapMemory,
  12: optional string availableSwapMemory,
  13: optional string totalHardDiskSpace,
  14: optional string availableHardDiskSpace,
  15: optional EntityHealthState healthStatus,
  16: optional EntityHealthState nodeStatus,
  17: optional EntityState operationalState
}

struct RoleInstance {
  1: optional string id,
  2: optional string name,
  3: optional string codename,
  4: optional string roleName,
  5: optional string serviceName,
  6: optional i32 clusterId,
  7: optional string pairName,
  8: optional string webUIAddress,
  9: optional bool isServiceRole,
  10: optional bool supportDecom,
  11: optional Node node,
  12: optional ProcessHAState haStatus,
  13: optional EntityHealthState healthStatus,
  14: optional EntityState operationalStatus
}

struct OperateResult {
  1: optional string result,
  2: optional ResultCode errorCode,
  3: optional string detailInfo,
  4: optional string packageName
}

struct DataDirInfo {}
struct RecoveryDataPair {}
struct BackupPath {}
struct PluginProperties {}

// Which plug-in class serves a backup or recovery task.
struct PluginHandler {
  1: optional i32 clusterId,
  2: optional string stackName,
  3: optional string serviceName,
  4: optional string categoryName,
  5: optional string className,
  6: optional string taskName
}

// The contract between the controller and the backup/recovery plug-in process.
service BackupRecoveryPluginService {
  string test(),
  OperateResult createPluginObject(1: PluginHandler handler, 2: PluginProperties properties),
  list<DataDirInfo> getDataList(1: PluginHandler handler, 2: PluginProperties properties, 3: string parentName),
  list<DataDirInfo> getDataListByRegexp(1: PluginHandler handler, 2: PluginProperties properties, 3: string parentName, 4: string regexp),
  OperateResult verifyBackupConfig(1: PluginHandler handler, 2: PluginProperties properties, 3: list<string> dataList, 4: BackupPath path),
  OperateResult initializeBackup(1: PluginHandler handler),
  OperateResult createSnapshot(1: PluginHandler handler, 2: string checkPoint, 3: list<string> dataList),
  OperateResult verifyBackup(1: PluginHandler handler, 2: string checkPoint, 3: list<string> dataList, 4: BackupPath path),
  OperateResult preStartBackup(1: PluginHandler handler, 2: string lastCheckPoint, 3: string curCheckPoint, 4: bool isIncremental, 5: list<string> dataList, 6: BackupPath path),
  OperateResult startBackup(1: PluginHandler handler, 2: string lastCheckPoint, 3: string curCheckPoint, 4: bool isIncremental, 5: list<string> dataList, 6: BackupPath path),
  OperateResult getBackupProgress(1: PluginHandler handler, 2: string taskId),
  OperateResult postBackup(1: PluginHandler handler, 2: string curCheckPoint, 3: bool isIncremental, 4: list<string> dataList, 5: BackupPath path),
  OperateResult deleteCheckPoint(1: PluginHandler handler, 2: string checkPoint, 3: list<string> dataList),
  OperateResult deleteCheckPoint_OutFSM(1: PluginHandler handler, 2: PluginProperties properties, 3: list<string> checkPointList, 4: list<string> dataList),
  OperateResult backupCleanup(1: PluginHandler handler, 2: string checkPoint, 3: list<string> dataList, 4: BackupPath path),
  OperateResult stopBackup(1: PluginHandler handler, 2: string taskId),
  OperateResult destroyBackup(1: PluginHandler handler),
  list<string> getRecoveryDataSnapshots(1: PluginHandler handler, 2: PluginProperties properties, 3: BackupPath path),
  list<string> getRecoveryDataList(1: PluginHandler handler, 2: PluginProperties properties, 3: BackupPath path, 4: string snapShot),
  OperateResult initializeRecovery(1: PluginHandler handler),
  OperateResult verifyRecovery(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList, 4: BackupPath path, 5: string tanant),
  OperateResult verifyRecovery_OutFSM(1: PluginHandler handler, 2: PluginProperties properties, 3: string checkPoint, 4: list<RecoveryDataPair> dataList, 5: BackupPath path, 6: string tanant),
  OperateResult enterSafeMode(1: PluginHandler handler),
  OperateResult exitSafeMode(1: PluginHandler handler),
  OperateResult createRecoverySnapshot(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList),
  OperateResult deleteRecoverySnapshot(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList),
  OperateResult preStartRecovery(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList, 4: BackupPath path, 5: string tanant),
  OperateResult startRecovery(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList, 4: BackupPath path, 5: string tanant),
  OperateResult getRecoveryProgress(1: PluginHandler handler, 2: string taskId),
  OperateResult postRecovery(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList, 4: BackupPath path, 5: string tanant),
  OperateResult recoveryCleanup(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList, 4: BackupPath path, 5: string tanant),
  OperateResult stopRecovery(1: PluginHandler handler, 2: string taskId),
  OperateResult rollbackRecovery(1: PluginHandler handler, 2: string checkPoint, 3: list<RecoveryDataPair> dataList, 4: string tanant),
  OperateResult getRollbackProgress(1: PluginHandler handler, 2: string taskId),
  list<string> getTenantList(1: PluginHandler handler),
  OperateResult destroyRecovery(1: PluginHandler handler)
}
