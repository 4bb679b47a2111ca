/*
 * A marker type for the post-install list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPostInstallEntryPoint extends ICommandEntryPoint
{
}
