// IDL of the alarm push interface of the web console: the manager's alarm service calls
// alarmInfoNotify with an alarm (its class name and the object as JSON), HadoopRpcServer hands it
// to the SNMP and syslog northbound observers. Written from its callers in 013_om; the Java under
// 013_om/src/main/java/com/huawei/bigdata/om/alarm/notify/api is generated with:
// thrift --gen java:generated_annotations=suppress -out ../java alarm_notify.thrift
namespace java com.huawei.bigdata.om.alarm.notify.api.message

struct HadoopRpcRequest {
  1: string className,
  2: string objStr
}

struct HadoopRpcResponse {
  1: i32 result,
  2: string description
}
