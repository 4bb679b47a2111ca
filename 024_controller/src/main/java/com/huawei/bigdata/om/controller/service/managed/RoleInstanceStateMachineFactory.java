package com.huawei.bigdata.om.controller.service.managed;

import com.huawei.bigdata.om.controller.model.statemachine.StateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.EnumSet;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The factory implementation for creating the Role instance state machine
 *
 */
@Singleton
public class RoleInstanceStateMachineFactory
{
        
    /**
     * Produces each state machine factory by name. The single argument is the initial state of
     * every machine that factory makes.
     */
    @Inject
    private MethodLevelInstanceFactory beanFactory;

    /**
     * Install lifecycle factory. Its machines start in UNAVAILABLE and cover install, cleanup,
     * post-install and uninstall.
     */
    private StateMachineFactory<ManagedRoleInstance, RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> installFSMFactory;
    
    /**
     * Configure lifecycle factory. Its machines start in OUT_OF_SYNC.
     */
    private StateMachineFactory<ManagedRoleInstance, RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> configureFSMFactory;       
    
    /**
     * Startup lifecycle factory. Its machines start in INACTIVE and cover start, stop, service
     * check and decommission.
     */
    private StateMachineFactory<ManagedRoleInstance, RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> startupFSMFactory;
    
    /**
     * Patch lifecycle factory. Its machines start in PATCH_UNAVILABLE.
     */
    private StateMachineFactory<ManagedRoleInstance, RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> patchFSMFactory;

    /**
     * Supplies the hooks that run the actual actions. getActionsHook is shared by every transition
     * that sends an action, and the install, uninstall, start, patch install and patch uninstall
     * hooks serve the transitions with several possible targets.
     */
    @Inject
    private ActionsRepo actionDefs;
    
    /**
     * Runs once after injection and fills all four factories. Each addTransition result is
     * assigned back, so a call whose result is dropped adds nothing to the factory that is kept.
     * The create methods depend on this method having run; before it, the factory fields are null.
     */
    @PostConstruct
    public void init()
    {
        
        /* Role Installation triggers one of the following actions
           1.Install
           2.PostInstall
           These actions are triggered as a part of install workflow
           */
        this.installFSMFactory = (StateMachineFactory) beanFactory.produce("stateMachineFactory",
                new Object[] {RoleInstanceState.UNAVAILABLE});
        // Raw StateMachineFactory cast, as for the install factory. OUT_OF_SYNC is where a new
        // configure machine begins, so its first CONFIGURE runs the action.
        this.configureFSMFactory = (StateMachineFactory) beanFactory.produce("stateMachineFactory",
                new Object[] {RoleInstanceState.OUT_OF_SYNC});
        // INACTIVE is where a new startup machine begins, so START or STOP can be its first event.
        this.startupFSMFactory = (StateMachineFactory) beanFactory.produce("stateMachineFactory",
                new Object[] {RoleInstanceState.INACTIVE});
        // PATCH_UNAVILABLE is where a new patch machine begins. PATCH_INSTALL runs the patch
        // install hook, and PATCH_UNINSTALL only reports success.
        this.patchFSMFactory = (StateMachineFactory) beanFactory.produce("stateMachineFactory",
                new Object[] {RoleInstanceState.PATCH_UNAVILABLE});

        // add transition : Trigger install
        this.installFSMFactory =
                this.installFSMFactory.addTransition(
                        RoleInstanceState.UNAVAILABLE,
                        RoleInstanceState.INSTALLING,
                        RoleInstanceEventType.INSTALL,
                        actionDefs.getActionsHook());

        // add transition : Trigger install : Failed install retry case
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALL_FAILED,
                        RoleInstanceState.INSTALLING,
                        RoleInstanceEventType.INSTALL,
                        actionDefs.getActionsHook());

        //add transition : The scenario to handle add role instance to an already installed role
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.AVAILABLE,
                        RoleInstanceState.AVAILABLE,
                        RoleInstanceEventType.INSTALL,
                        // the role instance is already beyond INSTALLING,
                        // keep its state and notify the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS,
                                RoleState.INSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));
        // INSTALL on an INSTALLED instance does not run the install action again. It keeps
        // INSTALLED and reports install success to the role in its INSTALLING phase, so a
        // role-wide install can finish even when some instances are already installed.
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALLED,
                        RoleInstanceState.INSTALLED,
                        RoleInstanceEventType.INSTALL,
                        // the role instance is already beyond INSTALLING,
                        // keep its state and notify the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS,
                                RoleState.INSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // On INSTALL SUCCESS, raise the RSM event indicating the role instance is
        // successfully installed
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALLING,
                        RoleInstanceState.INSTALLED,
                        RoleInstanceEventType.INSTALL_SUCCESS,
                        // Send an event to the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS,
                                RoleState.INSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // INSTALL Failed, raises the RSM event indicating the install failure
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALLING,
                        RoleInstanceState.INSTALL_FAILED,
                        RoleInstanceEventType.INSTALL_FAILURE,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_INSTALL_FAILURE,
                                RoleState.INSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // add transition : Trigger runpostinstall
        this.installFSMFactory =
                this.installFSMFactory.addTransition(
                        RoleInstanceState.INSTALLED,
                        RoleInstanceState.PRE_INITILIZE_CLEANUP,
                        RoleInstanceEventType.RUN_POST_INSTALL,
                        actionDefs.getActionsHook());
        //add transition : The scenario to handle add role instance to an already installed role
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.AVAILABLE,
                        RoleInstanceState.AVAILABLE,
                        RoleInstanceEventType.RUN_POST_INSTALL,
                        // the role instance is already beyond INITIALIZING,
                        // keep its state and notify the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS,
                                RoleState.INITIALIZING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // run CLEANUP action before run POST-INSTALL action actually
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALLED,
                        RoleInstanceState.INITIALIZING,
                        RoleInstanceEventType.CLEANUP_SUCCESS,
                        actionDefs.getActionsHook());

        // run CLEANUP action before run POST-INSTALL action actually
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.PRE_INITILIZE_CLEANUP,
                        RoleInstanceState.INITIALIZING,
                        RoleInstanceEventType.CLEANUP_SUCCESS,
                        actionDefs.getActionsHook());

        // on POST INSTALL SUCCESS, raise the RSM event indicating the role instance is
        // successfully postinstalled
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INITIALIZING,
                        RoleInstanceState.AVAILABLE,
                        RoleInstanceEventType.POSTINSTALL_SUCCESS,
                        // Send an event to the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS,
                                RoleState.INITIALIZING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // run CLEANUP FAILED, raise the RSM event indicating the role instance is
        // failed to cleanup
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.PRE_INITILIZE_CLEANUP,
                        RoleInstanceState.INSTALLED,
                        RoleInstanceEventType.CLEANUP_FAILED,
                        // Send an event to the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_POSTINSTALL_FAILURE,
                                RoleState.INITIALIZING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // POST INSTALL Failed, the role instance goes back to INSTALLED
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INITIALIZING,
                        RoleInstanceState.INSTALLED,
                        RoleInstanceEventType.POSTINSTALL_FAILURE,
                        // Send an event to the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_POSTINSTALL_FAILURE,
                                RoleState.INITIALIZING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // add transition : The scenario for handle post install when the role instance is at INSTALL FAILED state,
        // keep its state and notify the Roleinstance parent of the post install failure
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALL_FAILED,
                        RoleInstanceState.INSTALL_FAILED,
                        RoleInstanceEventType.RUN_POST_INSTALL,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_POSTINSTALL_FAILURE,
                                RoleState.INITIALIZING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // The target is an EnumSet, so one UNINSTALL can leave the instance in either
        // PRE_UNINSTALL_CLEANUP or UNINSTALLING, as chosen by the uninstall hook. On the
        // PRE_UNINSTALL_CLEANUP path, CLEANUP_SUCCESS later moves the instance on to UNINSTALLING
        // and CLEANUP_FAILED ends in UNINSTALL_FAILED. Any state added to this set needs its own
        // outgoing transitions below, or the instance will stop there.
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.AVAILABLE,
                        EnumSet.of(
                                RoleInstanceState.PRE_UNINSTALL_CLEANUP,
                                RoleInstanceState.UNINSTALLING),
                        RoleInstanceEventType.UNINSTALL,
                        actionDefs.getUnInstallHook());

        // Uninstall from INSTALLED, i.e. post-install never succeeded, or cleanup or post-install
        // failed. This uses the same hook and the same two possible targets as uninstall from
        // AVAILABLE.
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALLED,
                        EnumSet.of(
                                RoleInstanceState.PRE_UNINSTALL_CLEANUP,
                                RoleInstanceState.UNINSTALLING),
                        RoleInstanceEventType.UNINSTALL,
                        actionDefs.getUnInstallHook());

        // add a new transitions to handle role instance INSTALL FAILED uninstall case
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.INSTALL_FAILED,
                        EnumSet.of(
                                RoleInstanceState.PRE_UNINSTALL_CLEANUP,
                                RoleInstanceState.UNINSTALLING),
                        RoleInstanceEventType.UNINSTALL,
                        actionDefs.getUnInstallHook());

        // Retry path: UNINSTALL from UNINSTALL_FAILED runs the uninstall hook again. From that
        // state, INSTALL and RUN_POST_INSTALL only report success and keep UNINSTALL_FAILED.
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.UNINSTALL_FAILED,
                        EnumSet.of(
                                RoleInstanceState.PRE_UNINSTALL_CLEANUP,
                                RoleInstanceState.UNINSTALLING),
                        RoleInstanceEventType.UNINSTALL,
                        actionDefs.getUnInstallHook());

        // the scenario for handle user retry install when the role instance is at UNINSTALL FAILED state,
        // keep its state and notify the Roleinstance parent
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.UNINSTALL_FAILED,
                        RoleInstanceState.UNINSTALL_FAILED,
                        RoleInstanceEventType.INSTALL,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS,
                                RoleState.INSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // the scenario for handle user retry postinstall when the role instance is at UNINSTALL FAILED state,
        // keep its state and notify the Roleinstance parent
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.UNINSTALL_FAILED,
                        RoleInstanceState.UNINSTALL_FAILED,
                        RoleInstanceEventType.RUN_POST_INSTALL,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS,
                                RoleState.INITIALIZING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        /*
         * UNINSTALL on an already unavailable role instance only reports
         * the uninstall success to the Roleinstance parent
         */
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.UNAVAILABLE,
                        RoleInstanceState.UNAVAILABLE,
                        RoleInstanceEventType.UNINSTALL,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_UNINSTALL_SUCCESS,
                                RoleState.UNINSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // uninstall
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.PRE_UNINSTALL_CLEANUP,
                        RoleInstanceState.UNINSTALLING,
                        RoleInstanceEventType.CLEANUP_SUCCESS,
                        actionDefs.getActionsHook());

        // A successful uninstall returns the instance to UNAVAILABLE, the initial state of this
        // machine. From there INSTALL can start a fresh install, and a repeated UNINSTALL only
        // reports success.
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.UNINSTALLING,
                        RoleInstanceState.UNAVAILABLE,
                        RoleInstanceEventType.UNINSTALL_SUCCESS,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_UNINSTALL_SUCCESS,
                                RoleState.UNINSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // Cleanup failed before uninstall
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.PRE_UNINSTALL_CLEANUP,
                        RoleInstanceState.UNINSTALL_FAILED,
                        RoleInstanceEventType.CLEANUP_FAILED,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_UNINSTALL_FAILURE,
                                RoleState.UNINSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // A failed uninstall lands in UNINSTALL_FAILED, from which UNINSTALL retries through the
        // uninstall hook.
        installFSMFactory =
                installFSMFactory.addTransition(
                        RoleInstanceState.UNINSTALLING,
                        RoleInstanceState.UNINSTALL_FAILED,
                        RoleInstanceEventType.UNINSTALL_FAILURE,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_UNINSTALL_FAILURE,
                                RoleState.UNINSTALLING, EventType.OperationCategory.OP_CATEGORY_INSTALL));

        // installTopology runs only after every install transition has been added.
        // createInstallFSM builds machines from the factory this call returns, so a transition
        // added after this line would not reach them.
        installFSMFactory = installFSMFactory.installTopology();


        /* Role Configuration triggers one of the following actions
       * 1.Configure
       * 2.ConfigLoad
       * These actions are triggered as a part of configuration workflow
       */

        // Triggers configure action
        this.configureFSMFactory =
        this.configureFSMFactory.addTransition(
                        RoleInstanceState.OUT_OF_SYNC,
                        RoleInstanceState.CONFIGURING,
                        RoleInstanceEventType.CONFIGURE,
                        actionDefs.getActionsHook());

        // add transtion : Trigger configure : Failed configure retry case
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.CONFIGURE_FAILED,
                        RoleInstanceState.CONFIGURING,
                        RoleInstanceEventType.CONFIGURE,
                        actionDefs.getActionsHook());

        // CONFIGURE while already waiting for load
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.WAITINGFORLOAD,
                        RoleInstanceState.WAITINGFORLOAD,
                        RoleInstanceEventType.CONFIGURE,
                        // the role instance is already beyond CONFIGURING,
                        // keep its state and notify the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS,
                                RoleState.CONFIGURING, EventType.OperationCategory.OP_CATEGORY_CONFIGURE));

        // CONFIGURE on a CONFIGURED instance does not run the configure action again. It keeps the
        // state and reports configure success to the role. Only OUT_OF_SYNC and CONFIGURE_FAILED
        // actually run the action.
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.CONFIGURED,
                        RoleInstanceState.CONFIGURED,
                        RoleInstanceEventType.CONFIGURE,
                        // the role instance is already beyond CONFIGURING,
                        // keep its state and notify the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS,
                                RoleState.CONFIGURING, EventType.OperationCategory.OP_CATEGORY_CONFIGURE));
        
        // On CONFIGURE SUCCESS, the role instance either waits for the config load or is configured
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.CONFIGURING,
                        EnumSet.of(RoleInstanceState.WAITINGFORLOAD, RoleInstanceState.CONFIGURED),
                        RoleInstanceEventType.CONFIGURE_SUCCESS,
                        new RoleInstanceImpl.SuccessfulConfigureHook());

        // CONFIGURE Failed, the role instance goes to CONFIGURE_FAILED state
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.CONFIGURING,
                        RoleInstanceState.CONFIGURE_FAILED,
                        RoleInstanceEventType.CONFIGURE_FAILURE,
                        new RoleInstanceImpl.FailedConfigureHook());

        // if role instance state transfer to load waiting state, it will wait for load completed and then transfer to Configured state
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.WAITINGFORLOAD,
                        RoleInstanceState.CONFIGURED,
                        RoleInstanceEventType.CONFIG_LOAD_SUCCESS,
                        new RoleInstanceImpl.SuccessfulLoadHook());

        // a CONFIG_LOAD_SUCCESS event in CONFIGURE_FAILED state keeps the state CONFIGURE_FAILED
        configureFSMFactory =
                configureFSMFactory.addTransition(
                        RoleInstanceState.CONFIGURE_FAILED,
                        RoleInstanceState.CONFIGURE_FAILED,
                        RoleInstanceEventType.CONFIG_LOAD_SUCCESS);
        // installTopology is called once, after every configure transition has been added.
        // createConfigureFSM builds machines from the factory returned here.
        configureFSMFactory = configureFSMFactory.installTopology();


        /* Role Startup triggers the following actions
         * 1.PRESTART
         * 2.START
         * These actions are triggered as a part of start workflow
         */

        /*----Transitions for START/STOP/RUNCHECKSERVICE event ----- */

        // Triggers prestart/start action
        this.startupFSMFactory =
        startupFSMFactory.addTransition(
                RoleInstanceState.INACTIVE,
                EnumSet.of(RoleInstanceState.PRESTART, RoleInstanceState.STARTING),
                RoleInstanceEventType.START,
                actionDefs.getStartHook());

        // add transition : Trigger prestart/start : Failed start retry case
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.PRESTART_FAILED,
                        EnumSet.of(RoleInstanceState.PRESTART, RoleInstanceState.STARTING),
                        RoleInstanceEventType.START,
                        actionDefs.getStartHook());

        // On PRESTART SUCCESS, go on with the start action
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.PRESTART,
                        RoleInstanceState.STARTING,
                        RoleInstanceEventType.PRESTART_SUCCESS,
                        actionDefs.getActionsHook());

        // PRESTART Failed, the role instance goes to PRESTART_FAILED state
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.PRESTART,
                        RoleInstanceState.PRESTART_FAILED,
                        RoleInstanceEventType.PRESTART_FAILURE,
                		new RoleInstanceImpl.FailedStartHook());

		// add a transition : The scenario to handle add role instance to an already started role
		startupFSMFactory =
		        startupFSMFactory.addTransition(
						RoleInstanceState.ACTIVE,
						RoleInstanceState.ACTIVE,
						RoleInstanceEventType.START,
						// the role instance is already ACTIVE,
						// mark it as started without running the START action
						new RoleInstanceImpl.SuccessfulStartWithoutStartActionHook());

        // On START SUCCESS, the role instance is successfully started
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STARTING,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.START_SUCCESS,
                        new RoleInstanceImpl.SuccessfulStartHook());

        // START Failed, the role instance goes to START_FAILED state
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STARTING,
                        RoleInstanceState.START_FAILED,
                        RoleInstanceEventType.START_FAILURE,
                        new RoleInstanceImpl.FailedStartHook());

        // STOP is accepted while STARTING and runs the actions hook, so a start can be cut short
        // and replaced by a stop. The instance then waits in STOPPING for STOP_SUCCESS or
        // STOP_FAILURE.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STARTING,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.STOP,
                        actionDefs.getActionsHook());

        // ACTIVE absorbs a late START_SUCCESS without a hook. For example, START on an instance
        // that is already ACTIVE keeps it ACTIVE through SuccessfulStartWithoutStartActionHook,
        // and a start result can still arrive afterwards.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.START_SUCCESS);

        // Same as above for a late START_FAILURE: no hook is given, so the instance keeps ACTIVE
        // and is not moved to START_FAILED.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.START_FAILURE);

        // ACTIVE is the only startup state in which RUN_CHECK_SERVICE runs the actions hook. The
        // outcome comes back as CHECKSERVICE_SUCCESS or CHECKSERVICE_FAILURE, and both keep the
        // instance ACTIVE.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        actionDefs.getActionsHook());

        // In every startup state other than ACTIVE, RUN_CHECK_SERVICE keeps the state and goes
        // straight to CheckServiceFailedHook without running the check. The ten self-transitions
        // from here down cover INACTIVE, PRESTART, PRESTART_FAILED, STARTING, START_FAILED,
        // STOPPING, STOP_FAILED, DECOMMISSIONING, DECOMMISSIONED and RECOMMISSIONING. A new
        // startup state needs a matching entry here to answer RUN_CHECK_SERVICE.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.INACTIVE,
                        RoleInstanceState.INACTIVE,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested during PRESTART: the state is kept and the check is reported as failed.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.PRESTART,
                        RoleInstanceState.PRESTART,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested after a failed prestart: the state is kept and the check is reported as
        // failed.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.PRESTART_FAILED,
                        RoleInstanceState.PRESTART_FAILED,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested while STARTING: the state is kept and the check is reported as failed,
        // since the instance is not ACTIVE yet.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STARTING,
                        RoleInstanceState.STARTING,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested after a failed start: the state is kept and the check is reported as
        // failed.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.START_FAILED,
                        RoleInstanceState.START_FAILED,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested while STOPPING: the state is kept and the check is reported as failed.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOPPING,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested after a failed stop: the state is kept and the check is reported as
        // failed.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOP_FAILED,
                        RoleInstanceState.STOP_FAILED,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested while DECOMMISSIONING: the state is kept and the check is reported as
        // failed, even though no start or stop has happened.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested on a decommissioned instance: the state is kept and the check is
        // reported as failed.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Check requested while RECOMMISSIONING: the state is kept and the check is reported as
        // failed until START has moved the instance on.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.RECOMMISSIONING,
                        RoleInstanceState.RECOMMISSIONING,
                        RoleInstanceEventType.RUN_CHECK_SERVICE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // On CHECKSERVICE SUCCESS, the role instance stays ACTIVE
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.CHECKSERVICE_SUCCESS,
                        new RoleInstanceImpl.CheckServiceSuccessfulHook());

        // Check service Failed, the role instance stays ACTIVE
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.CHECKSERVICE_FAILURE,
                        new RoleInstanceImpl.CheckServiceFailedHook());

        // Normal stop
        // Send the STOP action
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.STOP,
                        actionDefs.getActionsHook());

        // On STOP SUCCESS
        // The RoleInstance STATE goes to INACTIVE.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOPPING,
                        RoleInstanceState.INACTIVE,
                        RoleInstanceEventType.STOP_SUCCESS,
                        new RoleInstanceImpl.SuccessfulStopHook());

        // On STOP SUCCESS when already stopped
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.INACTIVE,
                        RoleInstanceState.INACTIVE,
                        RoleInstanceEventType.STOP_SUCCESS);


        // On STOP WHEN already STOPPED
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.INACTIVE,
                        RoleInstanceState.INACTIVE,
                        RoleInstanceEventType.STOP,
                        new RoleInstanceImpl.SuccessfulStopHook());

        // On STOP FAILURE when already stopped
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.INACTIVE,
                        RoleInstanceState.INACTIVE,
                        RoleInstanceEventType.STOP_FAILURE);

        // STOP Failed, the role instance goes to STOP_FAILED state
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOPPING,
                        RoleInstanceState.STOP_FAILED,
                        RoleInstanceEventType.STOP_FAILURE,
                        new RoleInstanceImpl.FailedStopHook());

        // add retry transition for START failed case
        // Triggers prestart/start action
        this.startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.START_FAILED,
                        EnumSet.of(RoleInstanceState.PRESTART, RoleInstanceState.STARTING),
                        RoleInstanceEventType.START,
                        actionDefs.getStartHook());

        // add retry transition for STOP  failed case
        // Triggers prestart/start action
        this.startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOP_FAILED,
                        EnumSet.of(RoleInstanceState.PRESTART, RoleInstanceState.STARTING),
                        RoleInstanceEventType.START,
                        actionDefs.getStartHook());

        // add retry transition for START failed case
        // Triggers stop action
        this.startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.START_FAILED,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.STOP,
                        actionDefs.getActionsHook());

        // add retry transition for PRESTART failed case
        // Triggers stop action
        this.startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.PRESTART_FAILED,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.STOP,
                        actionDefs.getActionsHook());

         // add retry transition for STOP failed case
        // Triggers stop action
        this.startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOP_FAILED,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.STOP,
                        actionDefs.getActionsHook());

        // DECOMMISSION is accepted only from ACTIVE and carries no hook, so nothing is run on the
        // node at this step. Only the state changes.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.ACTIVE,
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceEventType.DECOMMISSION
                );

        // STOP during DECOMMISSIONING runs the actions hook and goes through STOPPING.
        // STOP_SUCCESS then leads to INACTIVE, not DECOMMISSIONED. Reaching DECOMMISSIONED takes a
        // separate DECOMMISSIONED event, handled below.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceState.STOPPING,
                        RoleInstanceEventType.STOP,
                        actionDefs.getActionsHook());
        
        // STOP on a decommissioned instance runs no stop action. The instance keeps DECOMMISSIONED
        // and SuccessfulStopHook reports the stop as done.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceEventType.STOP,
                        new RoleInstanceImpl.SuccessfulStopHook());
        
        //Add transition to make the role instance start while it is decommissioned.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceEventType.START,
                        new RoleInstanceImpl.SuccessfulStartHook());

        // RESTORATION cancels a decommission in progress and returns the instance to ACTIVE
        // without running any action. It is registered only from DECOMMISSIONING.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceState.ACTIVE,
                        RoleInstanceEventType.RESTORATION);

        // A repeated DECOMMISSION while already DECOMMISSIONING is accepted and keeps the state,
        // instead of being rejected as an unknown event.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceState.DECOMMISSIONING,
                        RoleInstanceEventType.DECOMMISSION);

        // The DECOMMISSIONED event is accepted only from INACTIVE and STOP_FAILED, so the instance
        // has to be stopped, or have failed to stop, first. No hook is given, so this is a state
        // change only.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.INACTIVE,
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceEventType.DECOMMISSIONED
                );

        // A failed stop can still be marked decommissioned. After that, STOP and START on
        // DECOMMISSIONED only report success and keep the state.
        startupFSMFactory =
                startupFSMFactory.addTransition(
                        RoleInstanceState.STOP_FAILED,
                        RoleInstanceState.DECOMMISSIONED,
                        RoleInstanceEventType.DECOMMISSIONED
                );
        // RECOMMISSION is the only way out of DECOMMISSIONED shown here, and it runs no hook. The
        // actual restart happens on the following START from RECOMMISSIONING.
        startupFSMFactory =
            startupFSMFactory.addTransition(
                     RoleInstanceState.DECOMMISSIONED,
                     RoleInstanceState.RECOMMISSIONING,
                     RoleInstanceEventType.RECOMMISSION
        );

        // add start transition for RECOMMISSIONING case
        // Triggers prestart/start action
        this.startupFSMFactory =
            startupFSMFactory.addTransition(
                    RoleInstanceState.RECOMMISSIONING,
                    EnumSet.of(RoleInstanceState.PRESTART, RoleInstanceState.STARTING),
                    RoleInstanceEventType.START,
                    actionDefs.getStartHook());

        // installTopology is called once, after every startup transition has been added.
        // createStartupFSM builds machines from the factory returned here.
        this.startupFSMFactory = this.startupFSMFactory.installTopology();

        /* Role Patch transitions
       * 1.PATCH INSTALL
       * 2.PATCH UNINSTALL
       */
        // add transition for PATCH_INSTALL action
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_UNAVILABLE,
                        EnumSet.of(
                                RoleInstanceState.PATCH_INSTALLING,
                                RoleInstanceState.PATCH_INSTALLED,
                                RoleInstanceState.PATCH_INSTALL_FAILED),
                        RoleInstanceEventType.PATCH_INSTALL,
                        actionDefs.getPatchInstallHook());

        // add transition : Trigger patchinstall : patch fail based install again
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_INSTALL_FAILED,
                        EnumSet.of(
                                RoleInstanceState.PATCH_INSTALLING,
                                RoleInstanceState.PATCH_INSTALLED,
                                RoleInstanceState.PATCH_INSTALL_FAILED),
                        RoleInstanceEventType.PATCH_INSTALL,
                        actionDefs.getPatchInstallHook());

        // add transition : Trigger patchinstall : double patch install
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_INSTALLED,
                        EnumSet.of(
                                RoleInstanceState.PATCH_INSTALLING,
                                RoleInstanceState.PATCH_INSTALLED,
                                RoleInstanceState.PATCH_INSTALL_FAILED),
                        RoleInstanceEventType.PATCH_INSTALL,
                        actionDefs.getPatchInstallHook());

        // PATCH INSTALL SUCCESS, the role instance goes to PATCH_INSTALLED state
        patchFSMFactory =
                patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_INSTALLING,
                        RoleInstanceState.PATCH_INSTALLED,
                        RoleInstanceEventType.PATCH_INSTALL_SUCCESS,
                        // Send an event to the Roleinstance parent
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS,
                                null, EventType.OperationCategory.OP_CATEGORY_PATCH));

        // PATCH INSTALL FAILURE event
        patchFSMFactory =
                patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_INSTALLING,
                        RoleInstanceState.PATCH_INSTALL_FAILED,
                        RoleInstanceEventType.PATCH_INSTALL_FAILURE,
                        new RoleInstanceImpl.SendEventToRole(RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE,
                                null, EventType.OperationCategory.OP_CATEGORY_PATCH));

        // add transition for PATCH_UNINSTALL action
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_INSTALLED,
                        EnumSet.of(
                                RoleInstanceState.PATCH_UNINSTALLING,
                                RoleInstanceState.PATCH_UNINSTALLED,
                                RoleInstanceState.PATCH_UNINSTALL_FAILED),
                        RoleInstanceEventType.PATCH_UNINSTALL,
                        actionDefs.getPatchUninstallHook());

        // add transition : Trigger patchuninstall : uninstall after a failed patch install
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_INSTALL_FAILED,
                        EnumSet.of(
                                RoleInstanceState.PATCH_UNINSTALLING,
                                RoleInstanceState.PATCH_UNINSTALLED,
                                RoleInstanceState.PATCH_UNINSTALL_FAILED),
                        RoleInstanceEventType.PATCH_UNINSTALL,
                        actionDefs.getPatchUninstallHook());

        // add transition : Trigger patchuninstall : retry after a failed patch uninstall
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_UNINSTALL_FAILED,
                        EnumSet.of(
                                RoleInstanceState.PATCH_UNINSTALLING,
                                RoleInstanceState.PATCH_UNINSTALLED,
                                RoleInstanceState.PATCH_UNINSTALL_FAILED),
                        RoleInstanceEventType.PATCH_UNINSTALL,
                        actionDefs.getPatchUninstallHook());

        // Add a transtion to handle patch uninstall success event
        this.patchFSMFactory =
                patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_UNINSTALLING,
                        RoleInstanceState.PATCH_UNINSTALLED,
                        RoleInstanceEventType.PATCH_UNINSTALL_SUCCESS,
                        new RoleInstanceImpl.SendEventToRole(
                                RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS,
                                null,
                                EventType.OperationCategory.OP_CATEGORY_PATCH));

        // Add a transtion to handle patch unistall request for patch unavailable status
        // just set the patch state to uninstalled and notify the Roleinstance parent
        this.patchFSMFactory =
                patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_UNAVILABLE,
                        RoleInstanceState.PATCH_UNINSTALLED,
                        RoleInstanceEventType.PATCH_UNINSTALL,
                        new RoleInstanceImpl.SendEventToRole(
                                RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS,
                                null,
                                EventType.OperationCategory.OP_CATEGORY_PATCH));

        // add transition for handle double uninstall patch
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_UNINSTALLED,
                        RoleInstanceState.PATCH_UNINSTALLED,
                        RoleInstanceEventType.PATCH_UNINSTALL,
                        new RoleInstanceImpl.SendEventToRole(
                                RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS,
                                null,
                                EventType.OperationCategory.OP_CATEGORY_PATCH));

        // Add PATCH_UNINSTALL_FAILURE event
        this.patchFSMFactory =
                this.patchFSMFactory.addTransition(
                        RoleInstanceState.PATCH_UNINSTALLING,
                        RoleInstanceState.PATCH_UNINSTALL_FAILED,
                        RoleInstanceEventType.PATCH_UNINSTALL_FAILURE,
                        new RoleInstanceImpl.SendEventToRole(
                                RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE,
                                null,
                                EventType.OperationCategory.OP_CATEGORY_PATCH));
        // installTopology is called once, after every patch transition has been added.
        // createPatchFSM builds machines from the factory returned here. The patch transitions
        // pass null as the role state to SendEventToRole, unlike the install and configure
        // transitions.
        this.patchFSMFactory = this.patchFSMFactory.installTopology();

    }
    
    /**
     * Creates an install statemachine instance for a new RoleInstance
     *
     * @param instance the role instance the state machine belongs to
     * @return the new install state machine
     */
    public StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> createInstallFSM(
            ManagedRoleInstance instance) {
        
        // Uses the install factory as it stands after init. The four create methods are
        // independent, so one role instance can hold an install, a configure, a startup and a
        // patch machine, each with its own state.
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> stateMachine = installFSMFactory.make(instance);
        
        return stateMachine;
    }

    /**
     * Creates a configuration statemachine instance for a new RoleInstance
     *
     * @param instance the role instance the state machine belongs to
     * @return the new configuration state machine
     */
    public StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> createConfigureFSM(
            ManagedRoleInstance instance) {
        
        // Uses the configure factory as it stands after init, starting from OUT_OF_SYNC.
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> stateMachine = configureFSMFactory.make(instance);
        
        return stateMachine;
    }

    /**
     * Creates a startup statemachine instance for a new RoleInstance
     *
     * @param instance the role instance the state machine belongs to
     * @return the new startup state machine
     */
    public StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> createStartupFSM(
            ManagedRoleInstance instance) {
        
        // Uses the startup factory as it stands after init, starting from INACTIVE.
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> stateMachine = startupFSMFactory.make(instance);
        
        return stateMachine;
    }

    /**
     * Creates a patch install statemachine instance for a new RoleInstance
     *
     * @param instance the role instance the state machine belongs to
     * @return the new patch state machine
     */
    public StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> createPatchFSM(
            ManagedRoleInstance instance) {

        // Uses the patch factory as it stands after init, starting from PATCH_UNAVILABLE.
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> stateMachine = patchFSMFactory.make(instance);

        return stateMachine;
    }
}
