// The contract between the node agent (client) and the controller (server).
include "node.thrift"
include "heartbeat.thrift"
include "logsearch.thrift"
namespace java com.huawei.bigdata.om.controller.api.common

service AgentControllerCommunicationProtocol {
  string validate(1: string message),
  heartbeat.HeartBeatResponse nodeHeartbeat(1: heartbeat.HeartbeatInfo heartbeatInfo),
  node.NodeRegistrationResponse registerNode(1: node.NodeRegistrationRequest request),
  void syncCollectMetrics(1: string nodeIP),
  logsearch.LogTransportResponse logTransport(1: logsearch.LogSearchResult logSearchResult),
  node.UpdateNodeInfoResponse updateNodeInfo(1: node.UpdateNodeInfoRequest request),
  node.UpdatePhysicalResponse updatePhysicalCPU(1: node.UpdatePhysicalCpuRequest request),
  node.UpdatePhysicalResponse updateOSVersion(1: node.UpdateOSVersionRequest request),
  node.UpdateGPUResponse updateGPUInfo(1: node.UpdateGPURequest requset),
  node.GetNewDPMSInfoResponse getNewDPMSInfo(1: node.GetNewDPMSInfoRequest requset)
}
