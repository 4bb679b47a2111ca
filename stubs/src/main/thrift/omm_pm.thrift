// Stand-in IDL for the PMS monitor-data interface (omm.pm): agents and tools send metric data and
// monitor reports to PMS. Written from the callers in 015_agent, 038_zennorex and 041_extern; the
// Java under stubs/src/main/java/omm/pm is generated from it with:
// thrift --gen java:generated_annotations=suppress -out ../java omm_pm.thrift
namespace java omm.pm

struct OMMMonData {
  1: i32 needAck,
  2: string monData
}

struct OMMMonDataMsg {
  1: string agentIP,
  2: list<OMMMonData> monDatas
}

struct OMMResponse {
  1: i32 resultCode
}

struct OMMReportDataMsg {
  1: string agentHostName,
  2: list<string> reportDataList
}

struct OMMReportResponse {
  1: i32 resultCode
}

service OMMMonService {
  OMMResponse sendMonData(1: OMMMonDataMsg monDataMsg),
  OMMReportResponse sendReportData(1: OMMReportDataMsg reportDataMsg)
}
