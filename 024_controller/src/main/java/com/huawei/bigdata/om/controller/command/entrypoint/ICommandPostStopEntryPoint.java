/*
 * A marker type for the post-stop list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPostStopEntryPoint extends ICommandEntryPoint
{
}
