/*
 * A marker type for the pre-install list; it adds no methods.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandPreInstallEntryPoint extends ICommandEntryPoint
{
}
