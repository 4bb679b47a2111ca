package com.huawei.bigdata.om.controller.api.model;

/**
 * Role mix of a host as the host queries report it: management (MN), control (CN) and data (DN)
 * roles and their combinations, NOTUSE for a host without roles and NA when unknown.
 */
public enum APIRoleType {
    MN, CN, DN, MN_CN, MN_DN, CN_DN, MN_CN_DN, NOTUSE, NA
}
