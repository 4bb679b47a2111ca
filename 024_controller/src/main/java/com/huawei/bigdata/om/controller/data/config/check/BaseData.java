/*
 * Concrete CheckData adding no fields, using only inherited conf and empty values.
 */
package com.huawei.bigdata.om.controller.data.config.check;

public class BaseData extends CheckData {
    
}
