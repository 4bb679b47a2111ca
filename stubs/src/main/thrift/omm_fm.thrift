// Stand-in IDL for the FMS alarm interface (omm.fm): agents report alarms and events to FMS.
// Written from the callers in 038_zennorex and 042_service; the Java under stubs/src/main/java/omm/fm
// is generated from it with: thrift --gen java:generated_annotations=suppress -out ../java omm_fm.thrift
namespace java omm.fm

struct Alarm {
  1: i32 sequenceNo,
  2: i32 alarmID,
  3: i32 alarmCategory,
  4: i32 alarmSeverity,
  5: i32 alarmCause,
  6: i64 occurTime,
  7: string mocName,
  8: string resourceID,
  9: string locationInfo,
  10: string additionalInfo
}

struct AlarmsMsg {
  1: string agentIP,
  2: i32 agentPort,
  3: list<Alarm> alarms
}

struct Response {
  1: i32 retCode
}

service FmsService {
  Response sendAlarmtoFMS(1: AlarmsMsg alarmsMsg)
}
