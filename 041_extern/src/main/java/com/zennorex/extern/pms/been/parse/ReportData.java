package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * One stored report row: the node that reported it, the report time in milliseconds and the
 * values keyed by attribute name.
 */
@Data
public class ReportData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String node;

    private long time;

    private Map<String, String> datas = new HashMap<>();
}
