/*
 * Empty Response subtype that gives the password-modify reply its own type.
 */
package com.huawei.bigdata.om.web.model.proto.database;

import com.huawei.bigdata.om.web.model.proto.Response;

public class PasswordModifyResponse extends Response {
}
