/*
 * Two-valued host tag status, and HostTagRequest defaults to BAD.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum HostTagStatus {
    BAD, GOOD
}
