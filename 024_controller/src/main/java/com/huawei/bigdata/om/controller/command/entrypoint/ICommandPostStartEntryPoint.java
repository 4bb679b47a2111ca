/*
 * A marker type for the post-start list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPostStartEntryPoint extends ICommandEntryPoint
{
}
