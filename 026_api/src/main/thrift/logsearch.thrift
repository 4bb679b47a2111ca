// Log search results the node agent streams to the controller.
include "node.thrift"
namespace java com.huawei.bigdata.om.controller.api.common.logsearch

// the Java enum is kept by hand
enum LogSearchContentType { NA = 0 }

struct LogSearchResultItem {
  1: optional string hostname,
  2: optional string filePath,
  3: optional string logLevel,
  4: optional i64 timestamp,
  5: optional i32 lineNumber,
  6: optional string content,
  7: optional LogSearchContentType contentType
}

struct LogSearchResult {
  1: optional node.NodeID nodeId,
  2: optional string requestId,
  3: optional bool completed,
  4: optional list<LogSearchResultItem> items
}

struct LogTransportResponse {
  1: optional bool completed
}
