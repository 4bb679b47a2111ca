// Thrift types of the controller API model that the agent/controller contract carries.
namespace java com.huawei.bigdata.om.controller.api.model

enum EntityHealthState { GOOD = 0, CONCERNING = 1, BAD = 2, UNKNOWN = 3, PARTIALLY_HEALTHY = 4, NA = 5 }

struct EntityHealthStatus {
  1: optional EntityHealthState state,
  2: optional i32 alarmCauseCode
}

struct ProcessHealthStatus {
  1: optional string state,
  2: optional i32 alarmCauseCode
}

struct ExpandCard {
  1: optional string type,
  2: optional string state,
  3: optional string position,
  4: optional string model,
  5: optional string driverVersion,
  6: optional string cudaVersion
}
