// Stand-in IDL for the HA daemon's status and file-sync interface (omm.ha) that the manager asks on
// 127.0.0.1:20013. Written from the callers in 003_huawei, 019_om and 024_controller; the Java under
// stubs/src/main/java/omm/ha/thrift is generated with: thrift --gen java:generated_annotations=suppress -out ../java omm_ha.thrift
namespace java omm.ha.thrift

struct HA_ResStatus {
  1: string resName,
  2: i32 resStatus,
  3: i32 resHaStatus,
  4: i32 resType
}

struct HA_HANodeStatus {
  1: string nodeName,
  2: string hostName,
  3: i32 active,
  4: i32 allResOK,
  5: list<HA_ResStatus> resource
}

struct HA_HAStatus {
  1: i32 mode,
  2: list<HA_HANodeStatus> status
}

service HA_Service {
  HA_HAStatus getHAStatus(),
  i32 syncFile(1: string fileName),
  i32 getSyncFileProcess(1: string fileName),
  i32 disabledSync(1: string name),
  i32 enabledSync(1: string name)
}
