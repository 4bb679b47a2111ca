/*
 * Runs pluggable hooks around controller command phases: install, uninstall, start, stop,
 * initialize, post-execute and the component DB password change. Each phase keeps a static list of
 * implementation classes. A get method builds a fresh instance of each class in list order, and
 * the matching invoke method hands those instances to invokeEntryPoints, which calls them one by
 * one with the command context. Each failure is written to the progress step and the command log;
 * a blocking entry point's failure ends the phase by throwing, while a non-blocking one only logs
 * a warning.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.operation.CommandInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandEntryPointFactory {
    private static final Logger LOG = LoggerFactory.getLogger(CommandEntryPointFactory.class);

    /**
     * These are the per-phase registration lists, filled by the static initializer of
     * CommandEntryPointRegistry. Nothing in this class references that registry, so every list
     * stays empty until the registry class has been initialized. List order is invocation order,
     * and a class added twice is instantiated and invoked twice. The lists are plain ArrayLists,
     * so all adds have to be finished before any get method iterates a list.
     */
    static List<Class<? extends ICommandPreInstallEntryPoint>> preInstallEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPreInitializeEntryPoint>> preInitializeEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPostInitializeEntryPoint>> postInitializeEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPostInstallEntryPoint>> postInstallEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPreUninstallEntryPoint>> preUninstallEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPostUninstallEntryPoint>> postUninstallEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPreStartEntryPoint>> preStartEntryPointFacory = new ArrayList<>();
    /**
     * CommandEntryPointRegistry adds nothing to this list or to the pre-stop, post-stop,
     * post-initialize and post-execute lists, so those phases invoke no entry point unless another
     * class registers one.
     */
    static List<Class<? extends ICommandPostStartEntryPoint>> postStartEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPreStopEntryPoint>> preStopEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPostStopEntryPoint>> postStopEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPostExecuteEntryPoint>> postExecuteEntryPointFacory = new ArrayList<>();
    static List<Class<? extends ICommandPreModifyCompDBPwdEntryPoint>> preModifyCompDBPwdEntryPointFactory = new ArrayList<>();

    /**
     * Builds a new instance of each registered class in list order through Class.newInstance, so
     * no entry point object is reused between calls. A class that is abstract, is an interface or
     * lacks an accessible no-argument constructor makes newInstance throw, which fails the whole
     * call before any entry point of the phase runs. An exception thrown inside a constructor
     * propagates unchanged, even a checked one. An empty registration list gives an empty result.
     */
    public static List<ICommandPreInstallEntryPoint> getCommandPreInstallEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPreInstallEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPreInstallEntryPoint> clazz : preInstallEntryPointFacory) {
            ICommandPreInstallEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Uses the same per-call instantiation as the pre-install getter. With the registry's adds,
     * the order is ProxyDynamicInjectionInstall, PostInstallEntryPoint4Account, then
     * PostInstallEntryPoint4Tms.
     */
    public static List<ICommandPostInstallEntryPoint> getCommandPostInstallEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPostInstallEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPostInstallEntryPoint> clazz : postInstallEntryPointFacory) {
            ICommandPostInstallEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Uses the same instantiation rules as the pre-install getter; the registry puts only
     * TenantRecoveryUninstallInstance here.
     */
    public static List<ICommandPreUninstallEntryPoint> getCommandPreUninstallEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPreUninstallEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPreUninstallEntryPoint> clazz : preUninstallEntryPointFacory) {
            ICommandPreUninstallEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * With the registry's adds, this returns five instances in this order:
     * ProxyDynamicInjectionUninstall, LogicClusterUninstallHandler, SspServiceCommandEntryPoint,
     * SspClusterCommandEntryPoint, PostUninstallEntryPoint4Account.
     */
    public static List<ICommandPostUninstallEntryPoint> getCommandPostUninstallEntryPoints()
            throws InstantiationException,
            IllegalAccessException {
        List<ICommandPostUninstallEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPostUninstallEntryPoint> clazz : postUninstallEntryPointFacory) {
            ICommandPostUninstallEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    public static List<ICommandPreStartEntryPoint> getCommandPreStartEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPreStartEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPreStartEntryPoint> clazz : preStartEntryPointFacory) {
            ICommandPreStartEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    public static List<ICommandPostStartEntryPoint> getCommandPostStartEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPostStartEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPostStartEntryPoint> clazz : postStartEntryPointFacory) {
            ICommandPostStartEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    public static List<ICommandPreStopEntryPoint> getCommandPreStopEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPreStopEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPreStopEntryPoint> clazz : preStopEntryPointFacory) {
            ICommandPreStopEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    public static List<ICommandPostStopEntryPoint> getCommandPostStopEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPostStopEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPostStopEntryPoint> clazz : postStopEntryPointFacory) {
            ICommandPostStopEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The registry adds PreInitialEntryPoint4Tenant before PreInitialEntryPoint4Account, so the
     * tenant entry point is built and run first.
     */
    public static List<ICommandPreInitializeEntryPoint> getCommandPreInitializeEntryPoints()
            throws InstantiationException,
            IllegalAccessException {
        List<ICommandPreInitializeEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPreInitializeEntryPoint> clazz : preInitializeEntryPointFacory) {
            ICommandPreInitializeEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    public static List<ICommandPostInitializeEntryPoint> getCommandPostInitializeEntryPoints()
            throws InstantiationException,
            IllegalAccessException {
        List<ICommandPostInitializeEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPostInitializeEntryPoint> clazz : postInitializeEntryPointFacory) {
            ICommandPostInitializeEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    public static List<ICommandPostExecuteEntryPoint> getCommandPostExecuteEntryPoints() throws InstantiationException,
            IllegalAccessException {
        List<ICommandPostExecuteEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPostExecuteEntryPoint> clazz : postExecuteEntryPointFacory) {
            ICommandPostExecuteEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Reads the list spelled with Factory, unlike the other lists; the registry adds
     * CommandPreModifyLdapServerPwd to it.
     */
    public static List<ICommandPreModifyCompDBPwdEntryPoint> getCommandPreModifyCompDBPwdEntryPoints()
            throws InstantiationException,
            IllegalAccessException {
        List<ICommandPreModifyCompDBPwdEntryPoint> entries = new ArrayList<>();
        for (Class<? extends ICommandPreModifyCompDBPwdEntryPoint> clazz : preModifyCompDBPwdEntryPointFactory) {
            ICommandPreModifyCompDBPwdEntryPoint entry = clazz.newInstance();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Every entry point is instantiated before the first one is invoked. An instantiation failure
     * therefore throws straight out of this method without updating the step or the command log,
     * because it happens outside invokeEntryPoints' catch.
     */
    public static void invokePreInstallEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPreInstallEntryPoints(), commandContext, step);
    }

    public static void invokePostInstallEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPostInstallEntryPoints(), commandContext, step);
    }

    public static void invokePreStartEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPreStartEntryPoints(), commandContext, step);
    }

    public static void invokePostStartEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPostStartEntryPoints(), commandContext, step);
    }

    public static void invokePreInitializeEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPreInitializeEntryPoints(), commandContext, step);
    }

    public static void invokePostInitializeEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPostInitializeEntryPoints(), commandContext, step);
    }

    public static void invokePreUninstallEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPreUninstallEntryPoints(), commandContext, step);
    }

    public static void invokePostUninstallEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPostUninstallEntryPoints(), commandContext, step);
    }

    public static void invokePreStopEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPreStopEntryPoints(), commandContext, step);
    }

    public static void invokePostStopEntryPoints(ICommandContext commandContext, Step step) throws Exception {
        invokeEntryPoints(getCommandPostStopEntryPoints(), commandContext, step);
    }

    /**
     * Passes a null step, so failures in this phase go only to the command log, when there is one,
     * and to the application log.
     */
    public static void invokePostExecuteEntryPoints(ICommandContext commandContext) throws Exception {
        invokeEntryPoints(getCommandPostExecuteEntryPoints(), commandContext, null);
    }

    /**
     * Like the post-execute phase, this has no step, so no step progress info is updated on
     * failure.
     */
    public static void invokePreModifyCompDBPwdEntryPoints(ICommandContext commandContext) throws Exception {
        invokeEntryPoints(getCommandPreModifyCompDBPwdEntryPoints(), commandContext, null);
    }

    /**
     * Runs entry points strictly in list order. Each failure, whether a failed InvokeMessage or a
     * thrown exception, goes to the step's progress info when step is non-null and to the command
     * log when the context has a CommandInfo; isBlockMode then decides the outcome. Example with
     * entries A (non-blocking, fails), B (blocking, fails) and C: A's error is logged as a
     * warning, B's error is recorded and thrown as a new Exception, and C never runs.
     */
    private static void invokeEntryPoints(List<? extends ICommandEntryPoint> entryPoints,
            ICommandContext commandContext, Step step) throws Exception {
        // Fetched once per phase. ICommandContext's default getter returns null, and then nothing
        // is written to a command log.
        CommandInfo commandInfo = commandContext.getCommandInfo();
        for (ICommandEntryPoint entryPoint : entryPoints) {
            InvokeMessage invokeMessage = null;
            // A flag is used instead of throwing inside the try. A throw there would land in the
            // catch below, which would record the same message on the step and the command log a
            // second time and wrap it.
            boolean blocked = false;
            try {
                LOG.info("Invoke {} entryPoint. Command type: {}.", entryPoint.description(), commandContext.type());
                // A null result makes isFailure throw NullPointerException, which the catch
                // handles like any other exception from this entry point.
                invokeMessage = entryPoint.invoke(commandContext);
                if (invokeMessage.isFailure()) {
                    if (step != null) {
                        step.updateStepProgressInfo(invokeMessage.getErrorMessage());
                    }
                    if (commandInfo != null) {
                        commandInfo.getCommandLog().addLog(invokeMessage.getErrorMessage());
                    }
                    if (entryPoint.isBlockMode()) {
                        LOG.error("Error occurred during invoking of {}.Detailed reason:{}.", entryPoint.description(),
                                invokeMessage.getErrorMessage());
                        // Setting this throws after the try block and skips every remaining entry point of this phase.
                        blocked = true;
                    } else {
                        LOG.warn("Error occurred during invoking of {}.Detailed reason:{}.", entryPoint.description(),
                                invokeMessage.getErrorMessage());

                    }
                }
            } catch (Exception e) {
                if (step != null) {
                    step.updateStepProgressInfo(e.getMessage());
                }
                if (commandInfo != null) {
                    commandInfo.getCommandLog().addLog(e.getMessage());
                }
                if (entryPoint.isBlockMode()) {
                    LOG.error("Error occurred during invoking of {}.Detailed reason:{}.", entryPoint.description(),
                            e);
                    // The original exception is kept as the cause, and the new Exception's message
                    // is the cause's toString. A non-blocking entry point's exception is only
                    // logged, and the loop moves on.
                    throw new Exception(e);
                } else {
                    LOG.warn("Error occurred during invoking of {}.Detailed reason:{}.", entryPoint.description(),
                            e);
                }
            }
            if (blocked) {
                // invokeMessage is non-null here, because blocked is set only after isFailure
                // returned true on it.
                throw new Exception(invokeMessage.getErrorMessage());
            }
        }

    }
}
