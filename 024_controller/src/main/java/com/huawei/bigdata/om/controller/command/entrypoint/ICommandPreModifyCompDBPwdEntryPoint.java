/*
 * A marker type for the DB-password-change list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPreModifyCompDBPwdEntryPoint extends ICommandEntryPoint
{
}
