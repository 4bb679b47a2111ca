package com.huawei.bigdata.om.author.plugin.extern.common;

/**
 * What a user synchronization to the authorization service (AOS) tells it.
 */
public enum SynUserType {
    ADD_USER, MODIFY_USER, DELETE_USER, MODIFY_PASSWORD, RESET_PASSWORD, SET_INDEPDT
}
