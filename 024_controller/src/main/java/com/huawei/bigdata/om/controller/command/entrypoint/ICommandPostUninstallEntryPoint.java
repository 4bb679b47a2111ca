/*
 * A marker type for the post-uninstall list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPostUninstallEntryPoint extends ICommandEntryPoint
{
}
