// Stand-in IDL for the acknowledgement interface (omm.ack) that FMS calls back on the sending agent
// with the sequence numbers it has stored. Written from the caller in 042_service; the Java under
// stubs/src/main/java/omm/ack is generated with: thrift --gen java:generated_annotations=suppress -out ../java omm_ack.thrift
namespace java omm.ack

struct AckDataMsg {
  1: list<i32> ackList
}

service AckService {
  i32 ReceiveFMAck(1: AckDataMsg ackDataMsg)
}
