// The maintenance contract: the controller hands a maintenance action to the node agent, which
// runs it ("CMD:PARAM") and reports the results.
namespace java com.huawei.bigdata.om.controller.api.common.maintenance

struct MaintenanceAction {
  1: optional string actionId,
  2: optional string operationType,
  3: optional string operationCmd,
  4: optional i32 instanceId,
  5: optional i32 taskId,
  6: optional i64 recvTime,
  7: optional i32 instancePort,
  8: optional string nodeIp,
  9: optional i32 priority
}

struct MaintenanceActionResponse {
  1: optional string actionId,
  2: optional string status,
  3: optional string result,
  4: optional i64 recvReqTime,
  5: optional string description,
  6: optional string nodeIp,
  7: optional i32 instanceId,
  8: optional i32 taskId,
  9: optional i64 updateTime
}

struct MaintenanceActionNodeResponse {
  1: optional list<MaintenanceActionResponse> actionRspList
}

service MaintenanceCommunicationPortocol {
  string validate(1: string message),
  MaintenanceActionResponse maintenance(1: MaintenanceAction action),
  MaintenanceActionNodeResponse queryMaintenanceResult(),
  MaintenanceActionResponse queryMaintenanceResultById(1: string actionId)
}
