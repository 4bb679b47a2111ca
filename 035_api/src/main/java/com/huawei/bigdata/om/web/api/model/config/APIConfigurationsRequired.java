/*
 * Declares no fields or methods, so instances carry no data and compare by identity.
 */
package com.huawei.bigdata.om.web.api.model.config;

public class APIConfigurationsRequired {

}
