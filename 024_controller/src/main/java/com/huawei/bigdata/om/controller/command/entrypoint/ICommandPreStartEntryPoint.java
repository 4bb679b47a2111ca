/*
 * A marker type for the pre-start list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPreStartEntryPoint extends ICommandEntryPoint
{
}
