// Node registration and node information updates between the agent and the controller.
include "model.thrift"
namespace java com.huawei.bigdata.om.controller.api.common.node

// NodeID.java also has getID(), added by hand after generation (the agent calls it).
struct NodeID {
  1: string nodeID
}

struct OMSNodeRegistrationInfo {
  1: optional string businessIp,
  2: optional string hostName,
  3: optional string nodeName,
  4: optional string cpuArchitecture,
  5: optional string osVersion
}

struct NodeRegistrationRequest {
  1: required NodeID nodeID,
  2: optional OMSNodeRegistrationInfo OMSNodeRegistrationInfo
}

struct NodeRegistrationResponse {
  1: required bool registrationSuccess
}

// declared here for the service; the Java class is kept by hand
struct ToBeUpdateNodeInfo {
  1: optional string physicalCpuNum,
  2: optional string osVersion,
  3: optional string hardWareType,
  4: optional list<model.ExpandCard> expandCardList,
  5: optional string noOfCPUs
}

struct UpdateNodeInfoRequest {
  1: required NodeID nodeID,
  2: optional ToBeUpdateNodeInfo toBeUpdateNodeInfo
}

struct UpdateNodeInfoResponse {
  1: required bool updateNodeInfoSuccess
}

struct UpdatePhysicalCpuRequest {
  1: required NodeID nodeID,
  2: optional string physicalCpuSum
}

struct UpdateOSVersionRequest {
  1: required NodeID nodeID,
  2: optional string osVersion
}

struct UpdatePhysicalResponse {
  1: required bool updateSuccess
}

struct UpdateGPURequest {
  1: required NodeID nodeID,
  2: optional string gpuList,
  3: optional string cudaVersion,
  4: optional string driverVersion
}

struct UpdateGPUResponse {
  1: required bool updateSuccess
}

// declared here for the service; the Java classes are kept by hand
struct GetNewDPMSInfoRequest {}
struct GetNewDPMSInfoResponse {}

struct ScriptExecutionResult {
  1: optional i32 exitCode,
  2: optional string output,
  3: optional string errMsg
}
