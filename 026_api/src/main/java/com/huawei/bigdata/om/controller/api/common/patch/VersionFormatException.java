package com.huawei.bigdata.om.controller.api.common.patch;

/**
 * Thrown when a version text does not match the version pattern.
 */
public class VersionFormatException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
