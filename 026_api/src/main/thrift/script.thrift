// Result of a script run on a node.
namespace java com.huawei.bigdata.om.controller.api.extern.monitor.script

struct ScriptExecutionResult {
  1: optional i32 exitCode,
  2: optional string output,
  3: optional string errMsg
}
