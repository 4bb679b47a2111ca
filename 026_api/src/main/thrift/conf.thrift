// Environment variables handed to a process on the node.
namespace java com.huawei.bigdata.om.controller.api.common.conf

struct EnvGroup {
  1: optional map<string, string> envVars
}
