/*
 * A marker type for the post-initialize list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPostInitializeEntryPoint extends ICommandEntryPoint
{
}
