package com.huawei.bigdata.executor.fibean;

/**
 * The body of POST /ficluster/maintain/rollingrestart: how the manager restarts the cluster
 * (rolling, batch size and interval, fault tolerance), passed on as it comes.
 */
public class RollingRestartRequest extends RestartEntity {
    private static final long serialVersionUID = 1L;
}
