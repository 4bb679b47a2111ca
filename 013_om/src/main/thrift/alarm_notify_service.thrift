// The service half of alarm_notify.thrift (Thrift puts a file's types and services in one Java
// package, and the callers name two). Generated with:
// thrift --gen java:generated_annotations=suppress -out ../java alarm_notify_service.thrift
include "alarm_notify.thrift"

namespace java com.huawei.bigdata.om.alarm.notify.api.intf

service IHadoopRpcInfoNotify {
  alarm_notify.HadoopRpcResponse alarmInfoNotify(1: alarm_notify.HadoopRpcRequest req)
}
