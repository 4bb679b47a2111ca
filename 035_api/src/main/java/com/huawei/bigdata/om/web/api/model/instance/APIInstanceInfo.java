package com.huawei.bigdata.om.web.api.model.instance;

/**
 * APIInstanceInfo
 * 实例信息
 *
 */

public class APIInstanceInfo extends APIInstance {
}
