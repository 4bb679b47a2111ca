// Environment variables handed to a process on the node.
namespace java com.huawei.bigdata.om.controller.api.common.conf

struct EnvGroup {
  1: optional map<string, string> envVars = {}
}

// One configuration group of a role: its settings, keyed by item name, each a map of attributes
// (value, live, vType, vConf, extend, weakReference, usage).
struct ConfigGroup {
  1: string stack,
  2: string name,
  3: string format,
  4: string type,
  5: bool allowExpansion,
  6: i64 version,
  7: optional map<string, map<string, string>> config = {},
  8: optional string mod,
  9: optional string osgroup
}
