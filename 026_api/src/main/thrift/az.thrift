// AZ health information reported by the node agent.
namespace java com.huawei.bigdata.om.controller.api.common.az

struct AZHealthInfo {
  1: optional map<string, string> infoMap
}
