// Actions the controller hands to the node agent in a heartbeat response.
include "common.thrift"
include "conf.thrift"
namespace java com.huawei.bigdata.om.controller.api.common.actions

// the Java enum and ActionResult are kept by hand
enum ActionType { PROCESS_INSTALL = 0 }
struct ActionResult {}

struct Action {
  1: required i32 id,
  2: required ActionType type,
  3: optional i32 clusterId,
  4: optional i32 serviceId,
  5: optional string roleName,
  6: optional string script,
  7: optional list<string> scriptArgs,
  8: optional i32 timeout,
  9: optional map<string, common.Value> actionArgs,
  10: optional bool shouldLogArgs = true,
  11: optional i32 randomIdentification,
  12: optional list<conf.ConfigGroup> configGroupsList
}
