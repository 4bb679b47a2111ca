/*
 * A marker type for the pre-stop list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPreStopEntryPoint extends ICommandEntryPoint
{
}
