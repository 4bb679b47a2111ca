package com.huawei.bigdata.om.extern.monitor.bean;

import java.util.Properties;

import lombok.Data;

/**
 * Data container which contains the user and component info
 */
@Data
public class CollectContext {
    /**
     * Both property sets start null; Lombok generates accessors, equals and hashCode.
     */
    private Properties userProperties;

    private Properties componentProperties;
}
