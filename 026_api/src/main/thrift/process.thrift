// Process status reported by the node agent in each heartbeat.
include "model.thrift"
namespace java com.huawei.bigdata.om.controller.api.common.process

struct ProcessStatus {
  1: optional string healthState,
  2: optional string haStatus,
  3: optional string webUIAddress,
  4: optional model.EntityHealthStatus serviceStatus,
  5: optional model.ProcessHealthStatus processStatus
}

enum ProcessType { SERVICE = 0, NON_SERVICE = 1, MULTI_ADD = 2, DEVISION = 3 }

// the Java enum is kept by hand
enum ProcessOperationalState { UNKNOWN = 0 }
