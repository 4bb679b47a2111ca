// File system details inside the node metrics.
namespace java com.huawei.bigdata.om.controller.api.common.metrics

struct FileSystemDetails {
  1: optional string filesystemName,
  2: optional i64 freeSpace,
  3: optional i64 totalSpace,
  4: optional string mountPoint
}
