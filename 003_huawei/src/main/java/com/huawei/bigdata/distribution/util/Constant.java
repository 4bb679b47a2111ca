package com.huawei.bigdata.distribution.util;

import javax.xml.namespace.QName;

public class Constant {
    //the cause of the alarm that started when the ssh connection or win rm connection is abnormal.
    public static final int ALARM_CAUSE_SSH_CONNECTION_FAULT = -3;
    /**
     * Has the same value, 2, as UNCONNECTED_FAILED, but a different meaning. The two are not
     * interchangeable.
     */
    public static final int ALARM_CAUSE_NETWORK_FAULT = 2;
    /**
     * Connection status value before and after FailReason, unconnected(failed)
     */
    public static final int UNCONNECTED_FAILED = 2;
    /**
     * key from try to get role from node
     */
    public static final String IS_ACTIVE_OR_STANDBY = "IS_ACTIVE_OR_STANDBY";

    /**
     * qname from try to get role from node
     */
    public static final QName IS_ACTIVE_OR_STANDBY_QNAME = new QName(IS_ACTIVE_OR_STANDBY);
}
