package com.huawei.bigdata.om.web.model.cluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum OperationalStatus
{
    STARTED,
    STOPPED,
    RESTARTED,
    UNKNOWN,
    START_FAILED,
    STOP_FAILED,
    NA,
    ISOLATED,
    NORMAL,
    SUSPENDED;

    /**
     * Filled once, at class load, with every constant name in declaration order.
     */
    private static ArrayList<String> operational_statuses = new ArrayList<String>();

    static {
        for (final OperationalStatus operational : values()) {
            operational_statuses.add(operational.name().toUpperCase());
        }
    }

    /**
     * Returns the upper-case names of all operational statuses.
     * @return unmodifiable list of status names
     */
    public static List<String> getOperationalStatuses() {
        // Read-only view; add or remove calls throw.
        return Collections.unmodifiableList(operational_statuses);
    }

    /**
     * Returns the OperationalStatus for the corresponding Action Verb.
     *
     * @param state ActionVerb
     * @return OperationalStatus
     */
    public static OperationalStatus getOperationStatus(String state) {
        if ("START".equalsIgnoreCase(state)) {
            return STARTED;
        } else if ("STOP".equalsIgnoreCase(state)) {
            return STOPPED;
        } else if ("RESTART".equalsIgnoreCase(state)) {
            return RESTARTED;
        }
        return OperationalStatus.UNKNOWN;
    }

}
