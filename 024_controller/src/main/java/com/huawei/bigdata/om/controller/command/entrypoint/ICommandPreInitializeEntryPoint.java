/*
 * A marker type for the pre-initialize list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPreInitializeEntryPoint extends ICommandEntryPoint
{
}
