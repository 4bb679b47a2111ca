/*
 * A marker type for the post-execute list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPostExecuteEntryPoint extends ICommandEntryPoint
{
}
