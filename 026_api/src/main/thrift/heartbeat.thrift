// The heartbeat the node agent sends and the controller's answer.
include "actions.thrift"
namespace java com.huawei.bigdata.om.controller.api.common.heartbeat

// the Java class HeartbeatInfo is kept by hand
struct HeartbeatInfo {}

struct HeartBeatResponse {
  1: optional list<actions.Action> actionsList,
  2: optional map<string, string> context
}
