/*
 * Maps each TCP connection state to the metric name it is reported under. Because toString returns
 * that metric name, string conversion gives the metric key, such as "dev_net_state_listening" for
 * LISTEN, while name() still returns the constant's name.
 */
package com.huawei.bigdata.om.pm;

public enum TcpStates
{
    ESTABLISHED("dev_net_state_established"),
    SYN_SENT("dev_net_state_synsent"),
    SYN_RECV("dev_net_state_synrecv"),
    FIN_WAIT1("dev_net_state_finwait1"),
    FIN_WAIT2("dev_net_state_finwait2"),
    TIME_WAIT("dev_net_state_timewait"),
    CLOSED("dev_net_state_closed"),
    CLOSE_WAIT("dev_net_state_closewait"),
    LAST_ACK("dev_net_state_lastack"),
    LISTEN("dev_net_state_listening"),
    CLOSING("dev_net_state_closing");
    
    private String metric;
    
    private TcpStates(String str)
    {
        this.metric = str;
    }
    
    @Override
    public String toString()
    {
        return String.valueOf(metric);
    }
}
