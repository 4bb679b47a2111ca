package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

/**
 * Resource permission apply type
 * 
 */
public enum RecursiveType {

    /**
     * Only apply resource permission to top resource
     */
    ONLY_TOP_RESOURCE,

    /**
     * Only apply resource permission to sub resource
     */
    ONLY_SUB_RECURSIVE,

    /**
     * apply resource permission to top and sub resources
     */
    TOP_AND_SUB_RECURSIVE
}
