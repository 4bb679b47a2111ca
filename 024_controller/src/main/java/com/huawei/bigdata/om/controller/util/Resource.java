/*
 * Gathers in one place the string constants that the controller's operations use as step names,
 * progress lines, error details and command titles. Each value is either an identifier of the
 * RESID_ form, which carries no readable text of its own, or a ready English sentence. Some of
 * those sentences are format patterns with %s, %d, %1s or %n specifiers meant for String.format.
 * Nothing is computed at run time: every member is a public static final String set from a
 * literal, so the class holds no mutable state and needs no call order. Because such fields are
 * compile-time constants, the compiler copies their values into each class that reads them, so a
 * changed value reaches that class only after it is recompiled.
 */
package com.huawei.bigdata.om.controller.util;

/**
 * Serves purely as a holder: it declares no methods, no constructor and no instance fields, only
 * static constants. Constants are loosely grouped by area, such as steps, upgrade, rollback,
 * patch, backup, health check and logic cluster. The groups do not follow key order, and some keys
 * appear under two names, so find a value by searching rather than by its position.
 */
public class Resource {
    /**
     * Step identifiers of the STEPCOMMON family start here. Since every value is a compile-time
     * constant, any of them can serve as a case label in a switch on a String. Identical constant
     * literals are interned, so two constants with the same literal are even the same object;
     * comparisons should still use equals, which does not depend on that.
     */
    public static final String VERIFY_REQUEST = "RESID_OM_STEPCOMMON_0001";

    public static final String UPDATE_CONFIG = "RESID_OM_STEPCOMMON_0002";

    public static final String PERSIST_CONFIG = "RESID_OM_STEPCOMMON_0003";

    /**
     * Declared before UPDATE_CLUSTERS_CONFIG although its key suffix is higher, so declaration
     * order here does not track key order. Do not assume that a neighbouring field holds the next
     * key.
     */
    public static final String UPDATE_RESOUCEPOOL_QUEUE = "RESID_OM_STEPCOMMON_0010";

    public static final String UPDATE_CLUSTERS_CONFIG = "RESID_OM_STEPCOMMON_0009";

    /**
     * Install-phase step keys. Their declaration order runs from environment set-up to cluster
     * start, but this class only names the steps; the order in which they run is set by whatever
     * code uses the keys.
     */
    public static final String INIT_SYSTEM_ENV = "RESID_OM_INSTALL_0001";

    public static final String CONFIG_SYSTEM_ENV = "RESID_OM_INSTALL_0002";

    public static final String DOWNLOAD_FILE = "RESID_OM_INSTALL_0003";

    public static final String INSTALL_NODE = "RESID_OM_INSTALL_0004";

    public static final String INSTALL_SOFTWARE = "RESID_OM_INSTALL_0005";

    public static final String CONFIG_CLUSTER = "RESID_OM_INSTALL_0006";

    public static final String INIT_CLUSTER = "RESID_OM_INSTALL_0007";

    public static final String START_CLUSTER = "RESID_OM_INSTALL_0008";

    /**
     * Repair and cluster-update keys. CLEAN_UP_DATA shares the CLUSTERUPDATE family with
     * UPDATE_CLUSTER_CONFIG and, further down, UPGRADE_CLUSTER_MODE, so a search by prefix finds
     * members scattered across the class.
     */
    public static final String VERIFY_CLUSTER = "RESID_OM_REPAIR_0001";

    public static final String REPAIR_CLUSTER = "RESID_OM_REPAIR_0002";

    public static final String UPDATE_CLUSTER_CONFIG = "RESID_OM_CLUSTERUPDATE_0001";

    public static final String CLEAN_UP_DATA = "RESID_OM_CLUSTERUPDATE_0005";

    /**
     * Service-level and role-instance-level step keys. START_SERVICE and STOP_SERVICE differ in
     * value from START_SERVICE_TASK and STOP_SERVICE_TASK, declared much later, which carry
     * STEPCOMMON keys instead; use whichever value the consumer expects.
     */
    public static final String INIT_SERVICE = "RESID_OM_SERVICE_0001";

    public static final String START_SERVICE = "RESID_OM_SERVICE_0002";

    public static final String STOP_SERVICE = "RESID_OM_SERVICE_0003";

    public static final String UNINSTALL_SERVICE = "RESID_OM_SERVICE_0004";

    public static final String START_ROLEINSTANCE = "RESID_OM_ROLEINSTANCE_0001";

    public static final String STOP_ROLEINSTANCE = "RESID_OM_ROLEINSTANCE_0002";

    public static final String CLEAN_ROLEINSTANCE = "RESID_OM_ROLEINSTANCE_0005";

    /**
     * Rack and node step keys. RESTART_PROCESS, singular, belongs to the RACK family, whereas
     * RESTART_PROCESSES below belongs to the PROCESS family; the names differ by one letter but
     * hold different values.
     */
    public static final String SET_RACK = "RESID_OM_RACK_0001";

    public static final String RESTART_PROCESS = "RESID_OM_RACK_0002";

    public static final String DELETE_NODE = "RESID_OM_NODE_0001";

    public static final String START_NODE = "RESID_OM_NODE_0006";

    /**
     * Belongs to the STEPCOMMON family even though it sits among the uninstall keys; the uninstall
     * steps that follow have their own UNINSTALL family.
     */
    public static final String STOP_CLUSTER = "RESID_OM_STEPCOMMON_0004";

    public static final String UNINSTALL_CLUSTER = "RESID_OM_UNINSTALL_0001";

    public static final String REMOVE_NODEAGENT = "RESID_OM_UNINSTALL_0002";

    public static final String UNINSTALL_ENTITY = "RESID_OM_UNINSTALL_0003";

    /**
     * Process-level operation keys. ROLLING_RESTART_PROCESSES is separate from the CLUSTER_,
     * SERVICE_, ROLE_ and INSTANCE_ROLLING_RESTART keys declared much further down, which belong
     * to the COMMAND_DESCRIPTION family.
     */
    public static final String RESTART_PROCESSES = "RESID_OM_PROCESS_0001";

    public static final String ROLLING_RESTART_PROCESSES = "RESID_OM_PROCESS_0002";

    public static final String STOP_PROCESSES = "RESID_OM_PROCESS_0003";

    public static final String START_PROCESSES = "RESID_OM_PROCESS_0004";

    public static final String ONLINE_STOP_PROCESSES = "RESID_OM_PROCESS_0005";

    public static final String ONLINE_START_PROCESSES = "RESID_OM_PROCESS_0006";

    /**
     * Cluster-wide upgrade step keys. STOP_CLUSTER_FOR_UPGRADE and STOP_CLUSTER hold different
     * values, so a step reported under one is not matched by a comparison against the other.
     */
    public static final String VERIFY_UPGRADE = "RESID_OM_UPGRADE_0001";

    public static final String STOP_CLUSTER_FOR_UPGRADE = "RESID_OM_UPGRADE_0002";

    public static final String BACK_UP = "RESID_OM_UPGRADE_0003";

    public static final String INSTALL_UPGRADE = "RESID_OM_UPGRADE_0004";

    public static final String INIT_UPGRADE = "RESID_OM_UPGRADE_0005";

    public static final String MIGRATE_CONFIG = "RESID_OM_UPGRADE_0006";

    public static final String UPGRADE_CLUSTER = "RESID_OM_UPGRADE_0007";

    public static final String SAVE_DATA = "RESID_OM_UPGRADE_0008";

    public static final String START_UPGRADE_CLUSTER = "RESID_OM_UPGRADE_0009";

    public static final String CLEAN_UP_CLUSTER = "RESID_OM_UPGRADE_0010";

    public static final String RESTORE_CLUSTER = "RESID_OM_UPGRADE_0011";

    /**
     * Upgrade and rollback callback trigger keys; both live in the UPGRADE family. The per-node
     * rollback callback keys further down, NODE_ROLLBACK_CALLBACK_SCRIPT and its outcomes, live in
     * the ROLLBACK family.
     */
    public static final String UPGRADE_TRIGGER_CALLBACK = "RESID_OM_UPGRADE_0020";

    public static final String ROLLBACK_TRIGGER_CALLBACK = "RESID_OM_UPGRADE_0021";

    /**
     * Uses the CLUSTERUPDATE family although it is declared among the upgrade keys.
     */
    public static final String UPGRADE_CLUSTER_MODE = "RESID_OM_CLUSTERUPDATE_0004";

    /**
     * Per-node upgrade stages come in triplets: the stage name, then its _FAILED and its _SUCCEED
     * outcome, in that order. The stages are stop, backup, download, install, configure,
     * initialise, upgrade, callback and start. A stage added here should keep the same three-name
     * pattern so the set stays uniform.
     */
    public static final String NODE_STOP_INSTANCES = "RESID_OM_UPGRADE_0024";

    public static final String NODE_STOP_INSTANCES_FAILED = "RESID_OM_UPGRADE_0025";

    public static final String NODE_STOP_INSTANCES_SUCCEED = "RESID_OM_UPGRADE_0026";

    public static final String NODE_BACKUP_DATA = "RESID_OM_UPGRADE_0027";

    public static final String NODE_BACKUP_DATA_FAILED = "RESID_OM_UPGRADE_0028";

    public static final String NODE_BACKUP_DATA_SUCCEED = "RESID_OM_UPGRADE_0029";

    public static final String NODE_DOWNLOAD_PACKAGES = "RESID_OM_UPGRADE_0030";

    public static final String NODE_DOWNLOAD_PACKAGES_FAILED = "RESID_OM_UPGRADE_0031";

    public static final String NODE_DOWNLOAD_PACKAGES_SUCCEED = "RESID_OM_UPGRADE_0032";

    public static final String NODE_INSTALL_INSTANCES = "RESID_OM_UPGRADE_0033";

    public static final String NODE_INSTALL_INSTANCES_FAILED = "RESID_OM_UPGRADE_0034";

    public static final String NODE_INSTALL_INSTANCES_SUCCEED = "RESID_OM_UPGRADE_0035";

    public static final String NODE_CFG_INSTANCES = "RESID_OM_UPGRADE_0036";

    public static final String NODE_CFG_INSTANCES_FAILED = "RESID_OM_UPGRADE_0037";

    public static final String NODE_CFG_INSTANCES_SUCCEED = "RESID_OM_UPGRADE_0038";

    public static final String NODE_INIT_INSTANCES = "RESID_OM_UPGRADE_0039";

    public static final String NODE_INIT_INSTANCES_FAILED = "RESID_OM_UPGRADE_0040";

    public static final String NODE_INIT_INSTANCES_SUCCEED = "RESID_OM_UPGRADE_0041";

    public static final String NODE_UPG_INSTANCES = "RESID_OM_UPGRADE_0042";

    public static final String NODE_UPG_INSTANCES_FAILED = "RESID_OM_UPGRADE_0043";

    public static final String NODE_UPG_INSTANCES_SUCCEED = "RESID_OM_UPGRADE_0044";

    /**
     * The node callback triplet uses UPG_CALLBACK and holds keys distinct from the cluster-wide
     * UPGRADE_TRIGGER_CALLBACK above; the two do not share a value.
     */
    public static final String NODE_UPG_CALLBACK = "RESID_OM_UPGRADE_0045";

    public static final String NODE_UPG_CALLBACK_FAILED = "RESID_OM_UPGRADE_0046";

    public static final String NODE_UPG_CALLBACK_SUCCEED = "RESID_OM_UPGRADE_0047";

    public static final String NODE_START_INSTANCES = "RESID_OM_UPGRADE_0048";

    public static final String NODE_START_INSTANCES_FAILED = "RESID_OM_UPGRADE_0049";

    public static final String NODE_START_INSTANCES_SUCCEED = "RESID_OM_UPGRADE_0050";

    /**
     * Pre-upgrade check key. The related progress lines BEGINTOCHECKFORUPGRADE and
     * FINISHTOCHECKFORUPGRADE are plain text rather than keys and appear further down.
     */
    public static final String PRECHECK_FOR_UPGRADE = "RESID_OM_UPGRADE_0051";

    /**
     * Cluster-wide rollback step keys, the rollback counterpart of the upgrade steps above.
     * STOP_CLUSTER_FOR_ROLLBACK, RESTORE_CLUSTER_ROLLBACK and START_CLUSTER_ROLLBACK each differ
     * in value from their upgrade-side namesakes.
     */
    public static final String VERIFY_ROLLBACK = "RESID_OM_ROLLBACK_0001";

    public static final String STOP_CLUSTER_FOR_ROLLBACK = "RESID_OM_ROLLBACK_0002";

    public static final String RESTORE_CLUSTER_ROLLBACK = "RESID_OM_ROLLBACK_0003";

    public static final String START_CLUSTER_ROLLBACK = "RESID_OM_ROLLBACK_0004";

    public static final String CLEAN_UP_ROLLBACK = "RESID_OM_ROLLBACK_0005";

    public static final String SAVE_DATA_ROLLBACK = "RESID_OM_ROLLBACK_0006";

    public static final String CHECK_FOR_ROLLBACK = "RESID_OM_ROLLBACK_0007";

    /**
     * Per-node rollback triplets. Unlike the upgrade triplets, each _SUCCEED constant here is
     * declared before its _FAILED one, so pick an outcome by its name, not by its position next to
     * the stage name.
     */
    public static final String NODE_RESTORE_INSTANCES = "RESID_OM_ROLLBACK_0011";

    public static final String NODE_RESTORE_INSTANCES_SUCCEED = "RESID_OM_ROLLBACK_0012";

    public static final String NODE_RESTORE_INSTANCES_FAILED = "RESID_OM_ROLLBACK_0013";

    public static final String NODE_UNINSTALL_INSTANCES = "RESID_OM_ROLLBACK_0014";

    public static final String NODE_UNINSTALL_INSTANCES_SUCCEED = "RESID_OM_ROLLBACK_0015";

    public static final String NODE_UNINSTALL_INSTANCES_FAILED = "RESID_OM_ROLLBACK_0016";

    public static final String NODE_ROLLBACK_CALLBACK_SCRIPT = "RESID_OM_ROLLBACK_0017";

    public static final String NODE_ROLLBACK_CALLBACK_SCRIPT_SUCCEED = "RESID_OM_ROLLBACK_0018";

    public static final String NODE_ROLLBACK_CALLBACK_SCRIPT_FAILED = "RESID_OM_ROLLBACK_0019";

    /**
     * Cluster-level precondition keys. CLUSTER_HANDLE_IS_NULL is a key, whereas
     * CLUSTER_HANDLER_IS_NULL further down is an English sentence about patch verification; the
     * names differ by two letters.
     */
    public static final String CLUSTER_LIST_IS_EMPTY = "RESID_OM_CLUSTER_0001";

    public static final String CLUSTER_HANDLE_IS_NULL = "RESID_OM_CLUSTER_0002";

    /**
     * Commission keys. RECOMMISSION, DECOMMISSION and EXECUTE_COMMISSION each belong to a family
     * of their own.
     */
    public static final String RECOMMISSION = "RESID_OM_RECOMMISSION_0001";

    public static final String DECOMMISSION = "RESID_OM_DECOMMISSION_0001";

    public static final String EXECUTE_COMMISSION = "RESID_OM_COMMISSION_0001";

    /**
     * Node step keys that continue the NODE family begun by DELETE_NODE and START_NODE above;
     * INSTALL_SERVICE_PATCH further down also uses this family.
     */
    public static final String UPDATE_NODE = "RESID_OM_NODE_0002";

    public static final String CALCULATE_NODES = "RESID_OM_NODE_0003";

    public static final String DISCOVER_NODE = "RESID_OM_NODE_0004";

    /**
     * Upgrade commit keys. CLEANUP_CLUSTER, with no underscore between CLEAN and UP, and
     * CLEAN_UP_CLUSTER above are different constants with different values, an easy pair to
     * confuse under a static import.
     */
    public static final String VERIFY_COMMIT_UPGRADE = "RESID_OM_UPGRADE_0012";

    public static final String COMMIT_UPGRADE = "RESID_OM_UPGRADE_0013";

    public static final String CLEANUP_CLUSTER = "RESID_OM_UPGRADE_0014";

    /**
     * Update step keys in the UPDATE family. INSTALL_CLUSTER_PATCH here is a step key, not to be
     * confused with CLUSTER_PATCH_INSTALL, the literal title 'Install cluster patch' declared
     * later.
     */
    public static final String DOWNLOAD_INSTALL_PACKAGE = "RESID_OM_UPDATE_0001";

    public static final String INIT_ENTITY = "RESID_OM_UPDATE_0002";

    public static final String RESTART_IMPACTED_PROCESS = "RESID_OM_UPDATE_0003";

    public static final String SYNCHRONIZE_CLUSTER = "RESID_OM_UPDATE_0004";

    public static final String INSTALL_CLUSTER_PATCH = "RESID_OM_UPDATE_0005";

    /**
     * Pre-upgrade check keys for alarms, nodes, health and business checks, all in the UPGRADE
     * family.
     */
    public static final String CHECK_ALARM = "RESID_OM_UPGRADE_0016";

    public static final String CHECK_NODE = "RESID_OM_UPGRADE_0017";

    public static final String CHECK_HEALTH = "RESID_OM_UPGRADE_0018";

    public static final String CHECK_BUSINESS = "RESID_OM_UPGRADE_0019";

    /**
     * EXECUTE_ACTION is an ACTION key, while REFRESH_QUEUE below uses a COMMAND_DESCRIPTION key,
     * the family otherwise used for command titles.
     */
    public static final String EXECUTE_ACTION = "RESID_OM_ACTION_0001";

    public static final String REFRESH_QUEUE = "RESID_OM_COMMAND_DESCRIPTION_0034";

    public static final String INSTALL_SERVICE_PATCH = "RESID_OM_NODE_0005";

    /**
     * Command error keys in the COMMANDERROR family. ERRORDETAIL and UPGRADE_ERRORDETAIL carry
     * detail text, while UPGRADE_FAILED and ROLLBACK_FAILED are plain failure keys.
     */
    public static final String ERRORDETAIL = "RESID_OM_COMMANDERROR_0060";

    public static final String UPGRADE_ERRORDETAIL = "RESID_OM_COMMANDERROR_0063";

    public static final String UPGRADE_FAILED = "RESID_OM_COMMANDERROR_0066";

    public static final String ROLLBACK_FAILED = "RESID_OM_COMMANDERROR_0075";

    /**
     * The two-character literal '--', not a key. A field set to this constant is non-null, so code
     * that tests for it needs equals(NA), not a null check.
     */
    public static final String NA = "--";

    /**
     * From here on most values are ready English text rather than keys. The text itself is the
     * message, so editing it changes the output directly, with no key in between.
     */
    public static final String BEGINTOVERIFY = "Verification starts.";

    public static final String BEGINTOCHECKFORUPGRADE = "Check for upgrade starts.";

    public static final String FINISHTOCHECKFORUPGRADE = "Check for upgrade has been completed.";

    public static final String BEGINTOCHECKFORROLLBACK = "Check for rollback starts.";

    public static final String FINISHTOCHECKFORROLLBACK = "Check for rollback has been completed.";

    public static final String VERIFY_USERNAME_SUCCESS = "The username is successfully verified.";

    public static final String USERNAME_IS_EMPTY = "The username is empty.";

    /**
     * CLUSTER_IS_UPDATING refuses a password change and CLUSTER_UPGRADING refuses a config change.
     * Both give the same reason, so choose by the action being refused.
     */
    public static final String CLUSTER_IS_UPDATING = "Cannot change the password because the cluster is being updated.";

    public static final String CLUSTER_UPGRADING = "Cannot change the configs because the cluster is being updated.";

    public static final String ENDOFVERIFY = "Verification has been completed.";

    public static final String VERIFY_FAILURE = "Verification failed.";

    /**
     * Success lines for individual verification checks; most put the checked condition in single
     * quotes. None has a format specifier, so they can be used as they are without String.format.
     */
    public static final String VERIFYSERVICEEXISTENCE = "Successfully verified 'service exist'.";

    public static final String VERIFYSERVICEDEPENDENT = "Successfully verified 'service is not depended'.";

    public static final String VERIFYMESSAGEFORMAT = "Successfully verified 'request message format'.";

    public static final String VERIFYSERVICENOEXIST = "Successfully verified 'service doesn't exist'.";

    public static final String VERIFYSERVICESDEPENDEDON = "Successfully verified 'services depended on' exist'.";

    public static final String VERIFYPACKAGES = "Successfully verified 'packages on ftp server'.";

    public static final String UPDATECLUSTERTOPOINFO = "Updated cluster topo info successfully.";

    public static final String COMPLETESTARTSERVICE = "Complete start service operation.";

    public static final String VERIFYSERVICEPACKAGES = "Successfully verified 'service packages exist'.";

    public static final String VERIFYWARMREPLACEINSTANCEEXISTENCE = "Verify warm replace instance success.";

    /**
     * Declarations from here on are often wrapped, with the literal on the next line; the value is
     * still a single constant string.
     */
    public static final String ROLEINSTANCEDOESNOTEXIST =
            "Some instances to be deleted do not exist in the cluster.";

    /**
     * Message for an empty to-be-deleted list, distinct from ROLEINSTANCEDOESNOTEXIST, which
     * covers entries that name absent instances.
     */
    public static final String NOINSTANCEDELETE =
            "In the request parameters, the to-be-deleted instance list is empty.";

    /**
     * %1s is a conversion with a minimum width of one, not an argument index, which would be
     * written %1$s. A non-empty name prints unchanged: String.format(CONFIGSERVICEFAILED, "svcA")
     * gives "Failed to config service svcA.". Calling it with no argument throws
     * MissingFormatArgumentException.
     */
    public static final String CONFIGSERVICEFAILED = "Failed to config service %1s.";

    public static final String INSTALLSERVICEFAILED = "Failed to install service %1s.";

    public static final String INSTALLPACKAGESFAILED = "Failed to complete installation of required packages.";

    public static final String ADDSERVICEFAILED = "Failed to add service.";

    public static final String VERIFY_CLUSTER_STATE = "Successfully verified 'cluster current state'.";

    /**
     * FOUND_NEW_NODES puts a period after %s, while FOUND_NEW_INSTANCES and FOUND_NEW_ROLES end
     * right at %s. With a list argument, %s uses the list's toString, so
     * String.format(FOUND_NEW_NODES, List.of("n1", "n2")) gives "Found new nodes: [n1, n2].".
     */
    public static final String FOUND_NEW_NODES = "Found new nodes: %s.";

    public static final String FOUND_NO_NODES = "Found no nodes to be installed.";

    public static final String FOUND_NEW_INSTANCES = "Found new instances: %s";

    public static final String FOUND_NEW_ROLES = "Found new roles: %s";

    public static final String VERIFY_EXIST_AGENT = "Successfully verified 'agent exist'.";

    public static final String VERIFY_NODE_ENVIRONMENT = "Successfully verified node environment.";

    /**
     * A RESID key among the literal texts; unlike its neighbours, it cannot be read as a message
     * on its own.
     */
    public static final String VERIFY_CLUSTERID_FAILURE = "RESID_OM_SETUPAUDIT_0014";

    /**
     * Takes three arguments in order: the role name (%s), the minimum expansion count (%d) and the
     * current count (%d). %d accepts only integral values; a String there throws
     * IllegalFormatConversionException. For example, String.format(VERIFY_ADDINSTANCE_NUM_FAILURE,
     * "R1", 2, 1) ends with "number is 2, now is 1.".
     */
    public static final String VERIFY_ADDINSTANCE_NUM_FAILURE =
            "Failed to verify expand instance number of Role %s, minumum required expand instance number is %d, now is %d.";

    /**
     * Takes four arguments: the role (%s), then the existing count, the upper limit and the
     * expansion count (three %d). For role R1 with 5 instances, a limit of 8 and 4 to add, ("R1",
     * 5, 8, 4) gives "...There are already 5, which will exceed the upper limit of 8 after 4
     * expansion.". The pattern only formats these values and does not compare them.
     */
    public static final String INSTANCE_NUM_EXCEED_UPPER_LIMIT =
            "Cannot add instances for role %s. There are already %d, which will exceed the upper limit of %d after %d expansion.";

    /**
     * Takes the same four arguments in the same order as INSTANCE_NUM_EXCEED_UPPER_LIMIT: role,
     * existing count, lower limit, expansion count. Only the wording about the limit differs, so
     * both can be filled from the same argument list.
     */
    public static final String INSTANCE_NUM_LESS_LOWER_LIMIT =
            "Cannot add instances for role %s. There are already %d, which need exceed the lower limit of %d after %d expansion.";

    /**
     * Takes two %s: first the requested instances, then the role that could not be found;
     * ROLE_CORRESPOND_SERVICE_NON_EXIST takes the service instead of the role. Swapping the
     * arguments still formats without error but puts the names in the wrong places.
     */
    public static final String INSTANCE_CORRESPOND_ROLE_NON_EXIST =
            "Requested installing instances %s Cannot find corresponding role %s, installation failed.";

    public static final String ROLE_CORRESPOND_SERVICE_NON_EXIST =
            "Requested installing instances %s Cannot find corresponding service %s, installation failed.";

    /**
     * %s takes whatever the caller supplies: an integer 3 yields "Failed to complete Init of 3
     * nodes.", and a list yields its toString in the same spot.
     */
    public static final String INIT_NODES_FAILURE = "Failed to complete Init of %s nodes.";

    /**
     * Mixes a Java newline escape with a format specifier. The \n is already a newline character
     * inside the constant, while %s is filled by String.format, so the failed service names land
     * on the second line.
     */
    public static final String EXPAND_FAILURE_DUE_TO_PATCHSTATE =
            "Failed to extend due to patch state invalid.\nfailure service: %s";

    /**
     * The node names sit inside single quotes around %s. With a list argument, the brackets of its
     * toString appear inside the quotes, e.g. "Node(s) '[h1, h2]' already exist in cluster.".
     */
    public static final String VERIFY_NODES_ALREADY_EXIST = "Node(s) '%s' already exist in cluster.";

    public static final String VERIFY_NODES_NOT_EXIST = "Node(s) '%s' don't exist in cluster.";

    public static final String VERIFY_NODES_DELETE_NOT_EXIST =
            "No host can be deleted, node(s) %s don't exist in cluster.";

    public static final String CLEATE_KNOWHOSTS_FAILURE =
            "Failed to add the trust relationship between the controller and the node.";

    /**
     * Takes one %s for the count or list of nodes that could not be set up; the slash in agent/JDK
     * is literal text.
     */
    public static final String INSTALL_NODES_FAILURE =
            "Failed to complete setting up of newly allocated %s node(s) with agent/JDK.";

    /**
     * Contains three %n specifiers and no arguments, yet it must still go through String.format
     * for the line breaks to appear. Each %n becomes the platform line separator, "\n" on Linux
     * and "\r\n" on Windows; used raw, the text shows the characters %n. Formatted, it gives a
     * first line, then lines starting "1." and "2.", then a trailing line break.
     */
    public static final String CLUSTER_CONFIG_FAILURE =
            "Failed to complete the service config operation, you have two choices to recover: %n1. Close this window, use 'Synchronize configuration' to re-config the service, then start the service. %n2. Manually recover the environment and then click 'Retry'.%n";

    public static final String SERVICE_INIT_FAILURE =
            "Failed to complete the service initialization operation. After taking corrective steps, you can retry these steps.";

    /**
     * Ends with %n and takes no arguments, so String.format adds one trailing line separator and
     * several such messages joined together each end their own line. SERVICE_INSTALL_FAILED and
     * WIZARD_UNKNOW_ERROR below work the same way.
     */
    public static final String ENTITY_START_FAILURE =
            "Failed to complete the roleinstance,role or service start operation. After taking corrective steps, you can retry these steps.%n";

    public static final String SERVICE_INSTALL_FAILED =
            "Failed to complete the roleinstance,role or service installation operation. After taking corrective steps, you can retry these steps.%n";

    public static final String WIZARD_UNKNOW_ERROR =
            "Unknown exception when expanding cluster.%n";

    /**
     * Prefix text ending in a colon and a space, with no specifier; a detail is appended by
     * concatenation. For example, INSTANCE_INIT_FAILURE + "inst1" gives "Failed to complete the
     * instances initialization operation: inst1".
     */
    public static final String INSTANCE_INIT_FAILURE =
            "Failed to complete the instances initialization operation: ";

    public static final String FAULT_INSTANCE_INSTALL_FAILURE =
            "Failed to complete the instances installation operation: ";

    /**
     * FAULT_INSTANCE_CONFIGURED and FAULT_INSTANCE_CONFIG_FAILURE are two prefixes whose wording
     * differs, so equals between them is false and each must be referenced by its own name.
     */
    public static final String FAULT_INSTANCE_CONFIGURED =
            "Failed to complete the instances configuratione operation: ";

    public static final String FAULT_INSTANCE_INIT_FAILURE =
            "Failed to complete the instances initializatione operation: ";

    public static final String FAULT_INSTANCE_CONFIG_FAILURE =
            "Failed to complete the instances configuration operation: ";

    /**
     * These three prefixes end with a period and a space instead of a colon, so any detail
     * appended after them reads as a following sentence.
     */
    public static final String FAULT_ENTITY_START_FAILURE =
            "Failed to complete the instances start operation. ";

    public static final String FAULT_ENTITY_STOP_FAILURE =
            "Failed to complete the instances stop operation. ";

    public static final String FAULT_ENTITY_DELETE_FAILURE =
            "Failed to complete the instances delete operation. ";

    /**
     * Fault prefixes for node-level steps: agent patch, system environment init and config,
     * download, nodeagent install and patch distribution. Each ends in ": " so a reason can be
     * appended.
     */
    public static final String FAULT_INSATLL_AGENT_PATCH_FAILED =
            "Failed to install the agent patch: ";

    public static final String FAULT_INIT_NODE_FAILED =
            "Failed to init system environment: ";

    public static final String FAULT_CONFIG_NODE_FAILED =
            "Failed to config system environment: ";

    public static final String FAULT_DOWNLOAD_FILE_FAILED =
            "Failed to download files: ";

    public static final String FAULT_INSTALL_NODEAGENT_FAILED =
            "Failed to install nodeagent: ";

    public static final String FAULT_DISTRIBUTOR_PATCH_FAILED =
            "Failed to distribute the patch: ";

    /**
     * Ends with %n, so format it with no arguments to turn that marker into a line separator;
     * SERVICE_ADD_COMMAND_FAILURE below follows the same rule.
     */
    public static final String NODES_ADD_COMMAND_FAILURE =
            "Cannot add hosts based on your request. After taking corrective steps, please retry again.%n";

    public static final String SERVICE_ADD_COMMAND_FAILURE =
            "Cannot add service based on your request. After taking corrective steps, please retry again.%n";

    /**
     * The backup error constants mix keys and text. BACKUP_PATH_ERROR is a %1s sentence while the
     * others are RESID keys, so constants that need String.format and constants that are only
     * identifiers sit side by side.
     */
    public static final String BACKUP_GETPROGRESS_ERROR = "RESID_OM_BACKUP_0032";

    /**
     * %1s again means a width of one, so String.format(BACKUP_PATH_ERROR, "/data/bk") gives
     * "Illegal backup path(/data/bk)." with no space before the parenthesis.
     */
    public static final String BACKUP_PATH_ERROR = "Illegal backup path(%1s).";

    public static final String BACKUP_MAXFILENUM_ERROR =
            "RESID_OM_BACKUP_0029";

    public static final String BACKUP_TIME_ERROR = "RESID_OM_BACKUP_0030";

    public static final String BACKUP_UPDATECONIF_ERROR =
            "RESID_OM_BACKUP_0028";

    public static final String BACKUP_IS_RUNNING = "RESID_OM_BACKUP_0033";

    public static final String BACKUP_STARTTIMER_ERROR =
            "RESID_OM_BACKUP_0027";

    public static final String BACKUP_MAKE_ERROR = "RESID_OM_BACKUP_0031";

    /**
     * Cluster operation titles, each followed by the success and failure lines for the services
     * under it: install, initialise, configure, start, stop, uninstall, and patch install or
     * uninstall. None of them contains a format specifier.
     */
    public static final String CLUSTER_INSTALL = "Install cluster";

    public static final String CLUSTER_SERVICE_INSTALL_SUCCESS =
            "Service installation success";

    public static final String CLUSTER_SERVICE_INSTALL_FAILED =
            "Service installation failure";

    public static final String CLUSTER_INITIALIZE = "Initialize cluster";

    public static final String CLUSTER_SERVICE_INITIALIZE_SUCCESS =
            "Service initialization success";

    public static final String CLUSTER_SERVICE_INITIALIZE_FAILURE =
            "Service initialization failure";

    public static final String CLUSTER_CONFIGURE = "Configure cluster";

    public static final String CLUSTER_SERVICE_CONFIGURE_FAILURE =
            "Service configuration failure";

    public static final String CLUSTER_SERVICE_CONFIGURE_SUCCESS =
            "Service configuration success";

    /**
     * Holds the same text as SERVICE_CONFIG_LOAD_SUCCESS. The two are separate names but compare
     * equal, and as interned compile-time constants they are the same String object.
     */
    public static final String CLUSTER_SERVICE_CONFIGLOAD_SUCCESS =
            "Service config load success";

    public static final String CLUSTER_START = "Start cluster";

    public static final String CLUSTER_SERVICE_START_SUCCESS =
            "Service start success";

    public static final String CLUSTER_SERVICE_START_FAILURE =
            "Service start failure";

    /**
     * A COMMANDERROR key amid the literal cluster texts; CLUSTER_SERVICE_STOP_FAILURE_COMMAND
     * below is another.
     */
    public static final String CLUSTER_SERVICE_STARTCOMMAND_FAILURE =
            "RESID_OM_COMMANDERROR_0062";

    public static final String CLUSTER_STOP = "Stop cluster";

    public static final String CLUSTER_SERVICE_STOP_SUCCESS =
            "Service stop success";

    public static final String CLUSTER_SERVICE_STOP_FAILURE =
            "Service stop failure";

    public static final String CLUSTER_SERVICE_STOP_FAILURE_COMMAND =
            "RESID_OM_COMMANDERROR_0056";

    public static final String CLUSTER_UNINSTALL = "Uninstall cluster";

    public static final String CLUSTER_SERVICE_UNINSTALL_SUCCESS =
            "Service uninstallation success";

    public static final String CLUSTER_SERVICE_UNINSTALL_FAILURE =
            "Service uninstallation failure";

    /**
     * Patch install and uninstall titles with their service outcome lines; INVALID_PATCH_ARGUMENTS
     * between them is a COMMON key, not text.
     */
    public static final String CLUSTER_PATCH_INSTALL =
            "Install cluster patch";

    public static final String INVALID_PATCH_ARGUMENTS =
            "RESID_OM_COMMON_0001";

    public static final String CLUSTER_PATCH_UNINSTALL =
            "Uninstall cluster patch";

    public static final String CLUSTER_SERVICE_PATCH_INSTALL_SUCCESS =
            "Service patch installation success";

    public static final String CLUSTER_SERVICE_PATCH_INSTALL_FAILURE =
            "Service patch installation failure";

    public static final String CLUSTER_SERVICE_PATCH_UNINSTALL_SUCCESS =
            "Service patch uninstallation success";

    public static final String CLUSTER_SERVICE_PATCH_UNINSTALL_FAILURE =
            "Service patch uninstallation failure";

    /**
     * Service-level operation titles, each followed by the role outcome lines that belong to it.
     * The same structure repeats one level down for roles and again for role instances.
     */
    public static final String SERVICE_INSTALL = "Install service";

    public static final String SERVICE_ROLE_INSTALL_SUCCESS =
            "Role installation success";

    public static final String SERVICE_ROLE_INSTALL_FAILURE =
            "Role installation failure";

    public static final String SERVICE_UNINSTALL = "Uninstall service";

    public static final String SERVICE_ROLE_UNINSTALL_SUCCESS =
            "Role uninstallation success";

    public static final String SERVICE_ROLE_UNINSTALL_FAILURE =
            "Role uninstallation failure";

    public static final String SERVICE_INITIALIZE = "Initialize service";

    public static final String SERVICE_ROLE_INITIALIZE_SUCCESS =
            "Role initialization success";

    public static final String SERVICE_ROLE_INITIALIZE_FAILURE =
            "Role initialization failure";

    public static final String SERVICE_CONFIGURE = "Configure service";

    public static final String SERVICE_ROLE_CONFIGURE_FAILURE =
            "Role configuration failure";

    public static final String SERVICE_ROLE_CONFIGURE_SUCCESS =
            "Role configuration success";

    public static final String SERVICE_CONFIG_LOAD_SUCCESS =
            "Service config load success";

    public static final String SERVICE_START = "Start service";

    public static final String SERVICE_ROLE_START_SUCCESS =
            "Role start success";

    public static final String SERVICE_ROLE_START_FAILURE =
            "Role start failure";

    /**
     * Availability check outcomes at service level; the role and role-instance groups instead have
     * validity check texts.
     */
    public static final String SERVICE_AVAILABLE_CHECK_SUCCESS =
            "Service availability check success";

    public static final String SERVICE_AVAILABLE_CHECK_FAILURE =
            "Service availability check failure";

    public static final String SERVICE_STOP = "Stop service";

    public static final String SERVICE_ROLE_STOP_SUCCESS =
            "Role stop success";

    public static final String SERVICE_ROLE_STOP_FAILURE =
            "Role stop failure";

    /**
     * Role-level titles with role-instance outcome lines. ROLE_ROLEINSTANCE_INSTALL_SUCCESS holds
     * the same text as ROLEINSTANCE_INSTALL_SUCCESS in the role-instance group, and several other
     * pairs match the same way, so the text alone does not show which level produced a line.
     */
    public static final String ROLE_INSTALL = "Install role";

    public static final String ROLE_ROLEINSTANCE_INSTALL_SUCCESS =
            "RoleInstance installation success";

    public static final String ROLE_ROLEINSTANCE_INSTALL_FAILURE =
            "RoleInstance installation failure";

    public static final String ROLE_UNINSTALL = "Uninstall role";

    public static final String ROLE_ROLEINSTANCE_UNINSTALL_SUCCESS =
            "RoleInstance uninstallation success";

    public static final String ROLE_ROLEINSTANCE_UNINSTALL_FAILURE =
            "RoleInstance uninstallation failure";

    public static final String ROLE_RUN_POST_INSTALL = "Initialize role";

    public static final String ROLE_ROLEINSTANCE_POSTINSTALL_SUCCESS =
            "RoleInstance initialization success";

    public static final String ROLE_ROLEINSTANCE_POSTINSTALL_FAILURE =
            "RoleInstance initialization failure";

    public static final String ROLE_CONFIGURE = "Configure role";

    public static final String ROLE_ROLEINSTANCE_CONFIGURE_FAILURE =
            "RoleInstance configuration failure";

    public static final String ROLE_ROLEINSTANCE_CONFIGURE_SUCCESS =
            "RoleInstance configuration success";

    public static final String ROLE_CONFIG_LOAD_SUCCESS =
            "Role config loaded successfully";

    /**
     * Pre-start and validity-check titles exist only at role and role-instance level; the service
     * group has no pre-start text.
     */
    public static final String ROLE_RUN_PRESTART =
            "Prepare to start role";

    public static final String ROLE_ROLEINSTANCE_PRESTART_SUCCESS =
            "RoleInstance prepare to start complete";

    public static final String ROLE_ROLEINSTANCE_PRESTART_FAILURE =
            "RoleInstance prepare to start failure";

    public static final String ROLE_START = "Start role";

    public static final String ROLE_RUN_CHECK_SERVICE =
            "Check validity of role";

    public static final String ROLE_ROLEINSTANCE_CHECKSERVICE_SUCCESS =
            "RoleInstance validity check success";

    public static final String ROLE_ROLEINSTANCE_CHECKSERVICE_FAILURE =
            "RoleInstance validity check failure";

    /**
     * ROLE_STOP is declared before the role-instance start outcomes, so the start and stop lines
     * for roles do not sit next to their titles.
     */
    public static final String ROLE_STOP = "Stop role";

    public static final String ROLE_ROLEINSTANCE_START_SUCCESS =
            "RoleInstance started successfully";

    public static final String ROLE_ROLEINSTANCE_START_FAILURE =
            "RoleInstance started failure";

    public static final String ROLE_ROLEINSTANCE_STOP_SUCCESS =
            "RoleInstance stopped successfully";

    public static final String ROLE_ROLEINSTANCE_STOP_FAILURE =
            "RoleInstance stopped failure";

    /**
     * Role patch titles and outcomes. FAULT_ROLE_ROLEINSTANCE_PATCH_INSTALL_FAILURE is a prefix
     * ending in ": " for an appended reason, unlike the outcome lines around it.
     */
    public static final String ROLE_PATCH_INSTALL = "Install role patch";

    public static final String ROLE_PATCH_UNINSTALL =
            "Uninstall role patch";

    public static final String ROLE_ROLEINSTANCE_PATCH_INSTALL_SUCCESS =
            "RoleInstance patch installation success";

    public static final String ROLE_ROLEINSTANCE_PATCH_INSTALL_FAILURE =
            "RoleInstance patch installation failure";

    public static final String FAULT_ROLE_ROLEINSTANCE_PATCH_INSTALL_FAILURE =
            "Failed to install the roleInstance patch: ";

    public static final String ROLE_ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS =
            "RoleInstance patch uninstallation success";

    public static final String ROLE_ROLEINSTANCE_PATCH_UNINSTALL_FAILURE =
            "RoleInstance patch uninstallation failure";

    /**
     * A generic patch failure text whose wording names no level.
     */
    public static final String PATCH_INSTALL_FAILURE =
            "Patch installation failure";

    /**
     * Role-instance-level titles and outcomes, the innermost level of the cluster, service, role
     * and instance sequence.
     */
    public static final String ROLEINSTANCE_INSTALL = "Install roleInstance";

    public static final String ROLEINSTANCE_INSTALL_SUCCESS =
            "RoleInstance installation success";

    public static final String ROLEINSTANCE_INSTALL_FAILURE =
            "RoleInstance installation failure";

    public static final String ROLEINSTANCE_RUN_POST_INSTALL =
            "Initialize roleInstance";

    public static final String ROLEINSTANCE_POSTINSTALL_SUCCESS =
            "RoleInstance initialization success";

    public static final String ROLEINSTANCE_POSTINSTALL_FAILURE =
            "RoleInstance initialization failure";

    public static final String ROLEINSTANCE_CONFIGURE = "Configure roleInstance";

    public static final String ROLEINSTANCE_CONFIGURE_FAILURE =
            "RoleInstance configuration failure";

    public static final String ROLEINSTANCE_CONFIGURE_SUCCESS =
            "RoleInstance configuration success";

    public static final String ROLEINSTANCE_CONFIG_LOAD_SUCCESS =
            "RoleInstance config load success";

    public static final String ROLEINSTANCE_RUN_PRESTART =
            "Prepare to start roleInstance";

    public static final String ROLEINSTANCE_PRESTART_SUCCESS =
            "RoleInstance prepare to start complete";

    public static final String ROLEINSTANCE_PRESTART_FAILURE =
            "RoleInstance prepare to start failure";

    /**
     * STEP_ROLEINSTANCE_START is a ROLEINSTANCE key, while ROLEINSTANCE_START just below is the
     * plain title 'Start roleInstance'. STEP_ROLEINSTANCE_STOP pairs with ROLEINSTANCE_STOP in the
     * same way.
     */
    public static final String STEP_ROLEINSTANCE_START = "RESID_OM_ROLEINSTANCE_0003";

    public static final String ROLEINSTANCE_START = "Start roleInstance";

    public static final String ROLEINSTANCE_START_SUCCESS =
            "RoleInstance start success";

    /**
     * The text differs from ROLE_ROLEINSTANCE_START_FAILURE, which reads 'started failure', so the
     * two start-failure constants are not equal strings.
     */
    public static final String ROLEINSTANCE_START_FAILURE =
            "RoleInstance start failure";

    public static final String ROLEINSTANCE_RUN_CHECK_SERVICE =
            "Check validity of roleInstance";

    public static final String ROLEINSTANCE_CHECKSERVICE_SUCCESS =
            "RoleInstance validity check success";

    public static final String ROLEINSTANCE_CHECKSERVICE_FAILURE =
            "RoleInstance validity check failure";

    public static final String ROLEINSTANCE_STOP = "Stop roleInstance";

    public static final String STEP_ROLEINSTANCE_STOP = "RESID_OM_ROLEINSTANCE_0004";

    public static final String ROLEINSTANCE_STOP_SUCCESS =
            "RoleInstance stop success";

    public static final String ROLEINSTANCE_STOP_FAILURE =
            "RoleInstance stop failure";

    /**
     * Commission titles for role instances. Decommission, recommission, the past-tense
     * decommissioned and restoration are four distinct texts.
     */
    public static final String ROLEINSTANCE_DECOMMISSION =
            "Decommission roleInstance";

    public static final String ROLEINSTANCE_RECOMMISSION =
            "Recommission roleInstance";

    public static final String ROLEINSTANCE_DECOMMISSIONED =
            "Decommissioned roleInstance";

    public static final String ROLEINSTANCE_RESTORATION = "Restore roleInstance";

    public static final String ROLEINSTANCE_UNINSTALL = "Uninstall roleInstance";

    public static final String ROLEINSTANCE_UNINSTALL_SUCCESS =
            "RoleInstance uninstallation success";

    /**
     * The cleanup outcomes use FAILED in the name where the surrounding outcomes use FAILURE, so
     * reference each by its exact name.
     */
    public static final String ROLEINSTANCE_CLEANUP_SUCCESS =
            "RoleInstance cleanup success";

    public static final String ROLEINSTANCE_CLEANUP_FAILED =
            "RoleInstance cleanup failure";

    public static final String ROLEINSTANCE_UNINSTALL_FAILURE =
            "RoleInstance uninstallation failure";

    /**
     * The role-instance patch titles spell 'roleinstance' in lower case, unlike 'roleInstance' in
     * the other titles, so a case-sensitive text match must use the exact constant.
     */
    public static final String ROLEINSTANCE_PATCH_INSTALL =
            "Install roleinstance patch";

    public static final String ROLEINSTANCE_PATCH_UNINSTALL =
            "Uninstall roleinstance patch";

    public static final String ROLEINSTANCE_PATCH_INSTALL_SUCCESS =
            "RoleInstance patch installation success";

    public static final String ROLEINSTANCE_PATCH_INSTALL_FAILURE =
            "RoleInstance patch installation failure";

    public static final String ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS =
            "RoleInstance patch uninstallation success";

    public static final String ROLEINSTANCE_PATCH_UNINSTALL_FAILURE =
            "RoleInstance patch uninstallation failure";

    /**
     * Each node environment step has begin, success and failure text: init (BEGIN_INIT_NODE,
     * INIT_NODE_SUCCEED, INIT_NODE_FAILED), config and download. These failure texts end in a
     * period, while the FAULT_ prefixes above end in ": ".
     */
    public static final String BEGIN_INIT_NODE =
            "Begin to init system environment.";

    public static final String BEGIN_CONFIG_NODE =
            "Begin to config system environment.";

    public static final String BEGIN_DOWNLOAD_FILE =
            "Begin to download files.";

    public static final String INIT_NODE_SUCCEED =
            "Init of system environment is complete.";

    public static final String CONFIG_NODE_SUCCEED = "The system environment is configured successfully.";

    public static final String DOWNLOAD_FILE_SUCCEED =
            "Files downloaded successfully.";

    public static final String DOWNLOAD_FILE_FAILURE =
            "Files downloaded failed.";

    /**
     * DECOMPRESS_PATCH_FAILURE, 'Decompress patch failed.', and DECOMPRESS_PATCH_FAILED further
     * down, 'Failed to decompress the patch.', differ in text; choose by name.
     */
    public static final String DECOMPRESS_PATCH_FAILURE =
            "Decompress patch failed.";

    /**
     * A lower-case fragment with no subject. INSTALL_NODEAGENT_SUCCEED_PARTIAL below spells the
     * full sentence, and "Nodeagent installation " + SUCCEED_PARTIAL reproduces that wording
     * exactly.
     */
    public static final String SUCCEED_PARTIAL =
            "succeeded in substance.";

    public static final String INIT_NODE_FAILED =
            "Failed to init system environment.";

    public static final String CONFIG_NODE_FAILED =
            "Failed to config system environment.";

    public static final String BEGIN_INSTALL_NODEAGENT =
            "Begin to install nodeagent.";

    public static final String INSTALL_NODEAGENT_SUCCEED =
            "Installation of nodeagent is complete.";

    public static final String INSTALL_NODEAGENT_SUCCEED_PARTIAL =
            "Nodeagent installation succeeded in substance.";

    public static final String BEGIN_UNINSTALL_NODEAGENT =
            "Begin to uninstall nodeagent.";

    public static final String UNINSTALL_NODEAGENT_SUCCEED =
            "Nodeagent is uninstalled successfully.";

    /**
     * Reports that some nodes were not cleared while the reinstall goes on, so it belongs with the
     * success texts even though it mentions nodes that failed.
     */
    public static final String UNINSTALL_NODEAGENT_SUCCEED_WITH_FAULT =
            "Some node are not cleared successfully, but the node reinstallation continues.";

    public static final String UNINSTALL_NODEAGENT_FAILED =
            "Failed to uninstall nodeagent.";

    /**
     * Another lower-case fragment that reads as the end of a sentence when appended: "Download " +
     * FAILED gives "Download failed.".
     */
    public static final String FAILED = "failed.";

    /**
     * Progress texts for configuration update and data cleanup. The update has begin, finish and
     * fail texts; the cleanup has only begin and finish.
     */
    public static final String CONFIGURATIONS_UPDATE_BEGIN =
            "Updating configuration...";

    public static final String CLEAN_UP_DATA_BEGIN = "Clean up data...";

    public static final String CONFIGURATIONS_UPDATE_FINISH =
            "Configuration update is complete.";

    public static final String CLEAN_UP_DATA_FINISH =
            "Clean up data is complete.";

    public static final String CONFIGURATIONS_UPDATE_FAIL =
            "Update configuration failed.";

    /**
     * Begin and finish texts for restarting associated processes; this pair has no failure text.
     */
    public static final String IMPACTED_PROCESSES_RESTART_BEGIN =
            "Restarting associated processes...";

    public static final String IMPACTED_PROCESSES_RESTART_FINISH =
            "All associated processes start.";

    /**
     * Despite the name CONFIG_SERVICES_CHANGED, the text reports entities absent from the cluster,
     * not changes.
     */
    public static final String CONFIG_SERVICES_CHANGED =
            "Some entities in the request do not exist in current cluster.";

    public static final String CLUSTER_IS_NULL = "Cluster is null.";

    /**
     * Takes one %s for the cluster: String.format(CLUSTER_IS_UNINSTALLED, "c1") gives "...The
     * specified cluster c1 has been uninstalled.".
     */
    public static final String CLUSTER_IS_UNINSTALLED =
            "Failed to perform this operation. The specified cluster %s has been uninstalled.";

    /**
     * Takes two %s, the state first and the entity second. String.format(INVALID_OPERATION_STATE,
     * "STOPPED", "svcA") gives "Invalid operation state STOPPED for entity svcA."; an enum
     * argument prints through its toString.
     */
    public static final String INVALID_OPERATION_STATE =
            "Invalid operation state %s for entity %s.";

    public static final String START_ENTITY_FAILED = "Failed to start the entity.";

    public static final String STOP_ENTITY_FAILED = "Failed to stop the entity.";

    public static final String INVALID_OPERATION = "Invalid operation.";

    public static final String COMPONENT_IS_NULL =
            "The specified component is null.";

    /**
     * States a rule as text: the cluster id must be a positive integer, so zero and negative
     * values fall under this message. The check itself is not in this class.
     */
    public static final String CLUSTERID_POSITIVE_INTEGER =
            "Cluster.Id must be a positive integer.";

    public static final String AZ_LICENSE_INVALID = "AZ license is invalid.";

    /**
     * Takes two %s: the absent services, then the dependent service. ("[s1, s2]", "svcA") gives
     * "The services [s1, s2], on which the svcA service depends, do not exist.".
     */
    public static final String SERVICE_DEPENDE_INEXISTENCE =
            "The services %s, on which the %s service depends, do not exist.";

    /**
     * Entity state texts for deleted, not a service, started and stopped; each takes one name
     * through %s.
     */
    public static final String SERVICE_IS_DELETED = "The %s service is deleted.";

    public static final String NON_SERVICE = "The %s is not a service.";

    public static final String SERVICE_IS_STARTED = "The %s service is started.";

    public static final String SERVICE_IS_STOPPED = "The %s service is stopped.";

    public static final String NO_OPERATED_INSTANCES =
            "No instances will be operated.";

    /**
     * HAS_NO_CLUSTER is readable text, NO_CLUSTER_EXIST is a COMMANDERROR key, and
     * NO_CLUSTERS_EXIST further down is lower-case text. These are three names with three
     * different values.
     */
    public static final String HAS_NO_CLUSTER = "There is no cluster in the system.";

    public static final String NO_CLUSTER_EXIST = "RESID_OM_COMMANDERROR_0067";

    public static final String IN_OBSERVATION_PERIOD =
            "Observation Period";

    /**
     * Config value rejections for an empty, an invalid and a too-long value. The length limit
     * itself is not stated here.
     */
    public static final String CONFIG_VALUE_IS_EMPTY =
            "Config value is not allowed to be empty.";

    public static final String CONFIG_VALUE_IS_INVALID =
            "Config value is invalid due to security reasons.";

    public static final String CONFIG_VALUE_IS_OVERFLOW =
            "Config value is too long.";

    /**
     * Patch rollout progress texts, each with start, success and failure lines: distribute,
     * decompress, install on the active OMS, install on the standby OMS, and install on agents.
     */
    public static final String BEGIN_DISTRIBUTOR_PATCH =
            "Start distributing the patch.";

    public static final String DISTRIBUTOR_PATCH_SUCCEED =
            "The patch is distributed successfully.";

    public static final String DISTRIBUTOR_PATCH_FAILED =
            "Failed to distribute the patch.";

    public static final String BEGIN_DECOMPRESS_PATCH =
            "Start decompressing the patch.";

    public static final String DECOMPRESS_PATCH_SUCCEED =
            "The patch is decompressed successfully.";

    public static final String DECOMPRESS_PATCH_FAILED =
            "Failed to decompress the patch.";

    public static final String BEGIN_INSATLL_ACTIVEOMS_PATCH =
            "Start installing the active OMS patch.";

    public static final String INSATLL_ACTIVEOMS_PATCH_SUCCEED =
            "The active OMS patch is installed successfully.";

    public static final String INSATLL_ACTIVEOMS_PATCH_FAILED =
            "Failed to install the active OMS patch.";

    public static final String BEGIN_INSATLL_STANDBYOMS_PATCH =
            "Start installing the standby OMS patch.";

    public static final String INSATLL_STANDBYOMS_PATCH_SUCCEED =
            "The standby OMS patch is installed successfully.";

    public static final String INSATLL_STANDBYOMS_PATCH_FAILED =
            "Failed to install the standby OMS patch.";

    public static final String BEGIN_INSATLL_AGENT_PATCH =
            "Start installing the agent patch.";

    /**
     * Declared between the agent patch start text and its outcomes, but its subject is the
     * configuration change that MODIFY_OLK_FAIL and MODIFY_OLK_SUCCESS report on.
     */
    public static final String BEGIN_MODIFY_LK_CONFIGS =
            "Start modifying the oms ldap or kerberos configs.";

    public static final String INSATLL_AGENT_PATCH_SUCCEED =
            "The agent patch is installed successfully.";

    public static final String INSATLL_AGENT_PATCH_FAILED =
            "Failed to install the agent patch.";

    /**
     * Outcome texts for the cluster patch install; the start text that names a patch is
     * START_INSTALL_COMPONENT_PATCH further down.
     */
    public static final String INSATLL_CLUSTER_PATCH_SUCCEED =
            "The cluster patch is installed successfully.";

    public static final String INSATLL_CLUSTER_PATCH_FAILED =
            "Failed to install the cluster patch.";

    /**
     * Takes one %s for the package name, which appears in single quotes.
     */
    public static final String PATCHPKG_NOT_INSTALLED =
            "Package '%s' has not been installed.";

    /**
     * The %s names the latest package. The required order, uninstalling from the latest to the
     * earliest, is stated only as text here; no check lives in this class.
     */
    public static final String PATCHPKG_EXIST_NEWERPACKAGE =
            "The latest patch package %s already exists. You need to uninstall the patch in the sequence from the latest to the earliest.";

    public static final String GET_HAMODE_FAILED = "The HA status is abnormal. Please manually restore the HA before uninstalling the patch.";

    public static final String GET_OMSIP_FAILED = "Failed to obtain the IP address of the OMS.";

    /**
     * Ends with '.%n': one %s for the failed nodes, then a line break after formatting.
     * String.format(FAULT_NODE_LIST, "[h1, h2]") gives "Failed nodes: [h1, h2]." followed by the
     * line separator. FAULT_INSTANCE_LIST works the same way for instances.
     */
    public static final String FAULT_NODE_LIST =
            "Failed nodes: %s.%n";

    public static final String FAULT_INSTANCE_LIST =
            "Failed instances: %s.%n";

    /**
     * Start, success and error texts for clearing the patch installation and backup directories.
     */
    public static final String START_CLEAR_PATCH =
            "Start clearing the patch installation directory and backup directory.";

    public static final String CLEAR_PATCH_SUCCEED =
            "The patch installation directory and backup directory are cleared successfully.";

    public static final String CLEAR_PATCH_ERROR =
            "Failed to clear the patch installation directory and backup directory.";

    /**
     * The node identifier goes directly after the '#' with no space:
     * String.format(CONFIGURE_NODE_SUCCESS, "h1") gives "Operation success for Nodeagent#h1.".
     * CONFIGURE_NODE_FAILURE follows the same shape.
     */
    public static final String CONFIGURE_NODE_SUCCESS = "Operation success for Nodeagent#%s.";

    public static final String CONFIGURE_NODE_FAILURE = "Operation failure for Nodeagent#%s.";

    /**
     * Takes one %s placed before the word 'patch': ("svcA") gives "Start failure for svcA patch
     * installation.".
     */
    public static final String START_FAILE_BY_PATCH_STATE = "Start failure for %s patch installation.";

    /**
     * Patch verification failure texts. GET_PATCHPACKAGE_FAIL,
     * INSTALL_PATCH_FAIL_DUE_TO_UNISTALL_FAIL, CLUSTER_STACK_IS_NULL, BASELINE_IS_DIRRERENT and
     * PATCHPACKAGE_IS_NOT_EXIST each take one %s for the package or version.
     */
    public static final String CLUSTER_HANDLER_IS_NULL =
            "Failed to verify the patch package because clusterHandle is empty.";

    public static final String OM_HOME_FAIL =
            "Failed to verify the patch package because the OM installation directory cannot be obtained.";

    public static final String GET_PATCHPACKAGE_FAIL =
            "Failed to obtain the information about the patch package %s from the database.";

    public static final String INSTALL_PATCH_FAIL_DUE_TO_UNISTALL_FAIL =
            "The patch package %s cannot be installed after uninstallation failure.";

    public static final String CLUSTER_STACK_IS_NULL =
            "Failed to install the current patch package version %s because the cluster stack is null.";

    public static final String BASELINE_IS_DIRRERENT =
            "Failed to install the patch package %s because the baseline version is different from the current version.";

    public static final String PATCHPACKAGE_IS_NOT_EXIST = "The patch package %s does not exist.";

    public static final String CREATE_NEW_STACK_ERROR = "Failed to create a configuration directory.";

    public static final String DELETE_STACK_ERROR = "Failed to delete a configuration directory.";

    /**
     * Unlike the other patterns here, the reason marker is {} rather than %s. String.format treats
     * {} as plain text and ignores surplus arguments, so formatting returns the text unchanged;
     * only an API that replaces {} markers, as common logging facades do, fills it in.
     */
    public static final String INSTALL_ACTIVE_OMS_PATCH_FAIL =
            "Failed to install the active OMS patch due to {}";

    /**
     * The standby variant ends with a period after %s, while INSTALL_AGENT_PATCH_FAIL below ends
     * right at %s, so a sentence appended to the agent text needs its own separator.
     */
    public static final String INSTALL_STANDBY_OMS_PATCH_FAIL =
            "Failed to install the standby OMS patch due to %s.";

    public static final String INSTALL_AGENT_PATCH_FAIL =
            "Failed to install the agent patch due to %s";

    public static final String REFRESH_CACHE_ERROR = "Failed to refresh cache.";

    public static final String MODIFY_OLK_FAIL = "Failed to modify okerberos and oldap configs";

    public static final String MODIFY_OLK_SUCCESS = "Successfully modified oms kerberos or oldap configs";

    public static final String UPDATE_CONFIGURATIONS_ERROR = "Failed to update configuration.";

    /**
     * Cluster patch install and uninstall each have start, fail and success texts, and each text
     * takes one %s for the patch name.
     */
    public static final String START_INSTALL_COMPONENT_PATCH = "Start installing the cluster patch %s.";

    public static final String INSTALL_COMPONENT_PATCH_FAIL = "Failed to install the patch %s.";

    public static final String INSTALL_COMPONENT_PATCH_SUCCESS = "The installation of the cluster patch %s is complete.";

    public static final String START_UNINSTALL_COMPONENT_PATCH = "Start uninstalling the cluster patch %s.";

    public static final String UNINSTALL_COMPONENT_PATCH_FAIL = "Failed to uninstall the patch %s.";

    public static final String UNINSTALL_COMPONENT_PATCH_SUCCESS = "The uninstallation of the cluster patch %s is complete.";

    public static final String PATCH_VERSION_EMPTY = "The patch version is empty.";

    /**
     * Built from two literals joined with +. The joined expression is still a compile-time
     * constant, so the compiler computes it once. It takes two %s: the current patch version, then
     * the version requested for uninstall.
     */
    public static final String UNINSTALL_PATCH_FAIL_VERSION_ERROR =
            "Failed to uninstall the patch because the patch version is incorrect." +
                    "The version of the current patch is %s, and the version of the uninstalled patch is %s.";

    public static final String GET_FIRST_PATCH_FAIL =
            "Failed to install the patch because the first patch information cannot be obtained.";

    /**
     * Takes two %s: the patch being installed, then the current patch. The state name is fixed in
     * this text, while INSTALL_PATCH_FAIL_VERSION_ERROR takes the state as its middle argument, in
     * the order patch, state, current.
     */
    public static final String INSTALL_PATCH_FAIL_STATE_ERROR =
            "Failed to install the patch %s because the current state is PATCH_UNINSTALL_FAILED, and the current patch is %s";

    public static final String INSTALL_PATCH_FAIL_VERSION_ERROR =
            "Failed to install the patch %s because the current state is %s, and the current patch is %s.";

    /**
     * Takes two %s, the current patch first and the next one second: ("p1", "p3") gives "...The
     * current patch is p1, and the next patch is p3.".
     */
    public static final String INSTALL_PATCH_FAIL_VERSION_NOT_SEQUENTIAL =
            "Failed to install the patch due to a patch version error. The current patch is %s, and the next patch is %s.";

    /**
     * The state name is written PATCH_UNINSTALLFAILED here and PATCH_UNINSTALL_FAILED in
     * INSTALL_PATCH_FAIL_STATE_ERROR, so a text search for one spelling does not find the other.
     */
    public static final String INSTALL_PATCH_FAIL_PATCH_STATE_ERROR = "Failed to install patch, current state is PATCH_UNINSTALLFAILED.";

    /**
     * The %s is the subject of the sentence: String.format(CHECK_DIRECTORY_SPACE, "/srv") gives
     * "/srv space insufficient.".
     */
    public static final String CHECK_DIRECTORY_SPACE = "%s space insufficient.";

    /**
     * Password change outcomes as keys. The DATABASE_ constants use the OMSAUDIT family and the
     * COMPONENTS_ constants use MODIFY_PWD; each side has a success key, a failure key and a
     * failure-detail key.
     */
    public static final String DATABASE_PWD_MODIFY_SUCCESS = "RESID_OM_OMSAUDIT_0002";

    public static final String COMPONENTS_PWD_MODIFY_SUCCESS = "RESID_OM_MODIFY_PWD_0003";

    public static final String DATABASE_PWD_MODIFY_FAILURE = "RESID_OM_OMSAUDIT_0001";

    /**
     * Configuration change failure key in the OLK_CONFIG family; its detail key,
     * OLK_CONFIG_MODIFY_FAILURE_DETAIL, is declared below.
     */
    public static final String OLDAP_OKERBEROS_CONFIG_MODIFY_FAILURE = "RESID_OLK_CONFIG_0002";

    public static final String COMPONENTS_PWD_MODIFY_FAILURE = "RESID_OM_MODIFY_PWD_0001";

    public static final String DATABASE_PWD_MODIFY_FAILURE_DETAIL =
            "RESID_OM_OMSAUDIT_0008";

    public static final String OLK_CONFIG_MODIFY_FAILURE_DETAIL =
            "RESID_OLK_CONFIG_0004";

    public static final String COMPONENTS_PWD_MODIFY_FAILURE_DETAIL =
            "RESID_OM_MODIFY_PWD_0002";

    /**
     * Text for a skipped step after an earlier change succeeded; the decision to skip belongs to
     * the caller.
     */
    public static final String DATABASE_PWD_MODIFY_SKIPED =
            "Last modified password success, thus skip the step of modifying.";

    /**
     * Step keys for password and configuration changes. MODIFY_REALM_MT_CONFIG and
     * MODIFY_REALM_AD_CONFIG each pair with a failure key in the same family.
     */
    public static final String MODIFY_DATABASE_PWD = "RESID_OM_DATABASE_0001";

    public static final String MODIFY_OLK_CONFIG = "RESID_OLK_CONFIG_0001";

    public static final String MODIFY_REALM_MT_CONFIG = "RESID_REALM_MT_CONFIG_0001";

    public static final String REALM_MT_CONFIG_MODIFY_FAILURE = "RESID_REALM_MT_CONFIG_0002";

    public static final String MODIFY_REALM_AD_CONFIG = "RESID_REALM_AD_CONFIG_0001";

    public static final String REALM_AD_CONFIG_MODIFY_FAILURE = "RESID_REALM_AD_CONFIG_0002";

    /**
     * Default account registration failure key; the readable REGISTER_DEFAULT_ACCOUNT_FAILED and
     * REGISTER_DEFAULT_ACCOUNT_SUCCESS appear a few lines below.
     */
    public static final String DEFAULT_ACCOUNT_FAILED_REGISTER_FAILURE = "RESID_DEFAULT_ACCOUNT_REGISTER_0001";

    /**
     * Takes one %s for the managed node identifier.
     */
    public static final String MANAGED_UNAVAILABLE = "ManagedNode %s is not available";

    /**
     * Begin and end progress texts for the password and configuration changes.
     * BEGIN_TO_MODIFY_PASSWORD pairs with END_TO_MODIFY_PASSWORD, and
     * BEGIN_TO_MODIFY_OLDAP_OKERBEROS_CONFIG pairs with END_TO_MODIFY_OLDAP_OKERBEROS_CONFIG.
     */
    public static final String BEGIN_TO_MODIFY_PASSWORD = "Begin to modify OMS database password.";

    public static final String BEGIN_TO_MODIFY_COMP_PASSWORD = "Begin to modify database password.";

    public static final String BEGIN_TO_MODIFY_OLDAP_OKERBEROS_CONFIG = "Begin to modify OMS configurations.";

    public static final String UPDATE_CONFIG_FILE = "Finished update configuration file";

    public static final String INSERT_PARAMS_TO_ENV = "Begin to insert environmental variable.";

    /**
     * Begin, success and failure texts for the backup script.
     */
    public static final String BEGIN_TO_EXECUTE_BACKUP_SCRIPT = "Begin to backup configuration";

    public static final String BACKUP_SCRIPT_EXECUTE_SUCCESS = "Execute backup script successfully";

    public static final String BACKUP_SCRIPT_EXECUTE_FAILED = "Failed to execute backup script";

    public static final String GET_ALL_CLUSTERS = "Begin to get all clusters.";

    public static final String NO_CLUSTERS_EXIST = "no cluster exist.";

    public static final String EXECUTE_ADD_REALM_FAILED = "execute script of add realm failed";

    public static final String REGISTER_DEFAULT_ACCOUNT_FAILED = "check and re-register default account failed.";

    public static final String REGISTER_DEFAULT_ACCOUNT_SUCCESS = "check and re-register default account successfully.";

    public static final String UPDATE_SPNEGEO_USER_SUCCESS = "update SPNEGEO User successfully.";

    public static final String END_TO_MODIFY_OLDAP_OKERBEROS_CONFIG = "End to modify OMS configurations.";

    public static final String END_TO_MODIFY_PASSWORD = "Modification of OMS database password is complete.";

    public static final String END_TO_MODIFY_OLK_CONFIGS = "Modification of  OMS configurations is complete.";

    /**
     * Verification success texts for parameters and directory space, declared next to the realm
     * change outcome.
     */
    public static final String PARAMETER_VERIFY_SUCCESS = "Parameters are verified successfully.";

    public static final String DIRECTORY_SPACE_VERIFY_SUCCESS = "Directory space is verified successfully.";

    public static final String REALM_MT_CONFIG_MODIFY_SUCCESS = "Modify realm and mutual trust configuration successfully";

    /**
     * A rollback refusal telling the user to uninstall the patch first; the ordering rule exists
     * only as this text here.
     */
    public static final String NEED_FIRST_UNINSTALL_PATCH = "Rollback failed. You need to uninstall the patch and perform the rollback again.";

    /**
     * Readable task titles, not keys, for configuration changes on the active OMS, on the standby
     * OMS and for the overall change.
     */
    public static final String ACTIVE_OMS_LK_CONFIGMODIFY_TASK = "Modifying the active Ldap and kerberos configs";

    public static final String STANDBY_OMS_LK_CONFIGMDIFIY_TASK = "Modifying the standby Ldap and kerberos configs";

    public static final String MODIFY_OMS_CONFIGS_TASK = "Modify omsldap and kerberos configs";

    /**
     * Holds the same key as CONFIG_CLUSTER at the top. The two are equal by value, but they are
     * separate declarations, so changing one leaves the other on the old key.
     */
    public static final String CONFIGURE_CLUSTER_TASK = "RESID_OM_INSTALL_0006";

    /**
     * STOP_SERVICE_TASK and START_SERVICE_TASK are STEPCOMMON keys, different in value from
     * STOP_SERVICE and START_SERVICE in the SERVICE family.
     */
    public static final String STOP_SERVICE_TASK = "RESID_OM_STEPCOMMON_0005";

    public static final String START_SERVICE_TASK = "RESID_OM_STEPCOMMON_0006";

    public static final String SAVE_DATA_TO_DB_ERROR = "Failed to save data to the database";

    /**
     * Takes two %s: the service, then the depended services that are absent.
     * DEPENDED_SERVICE_NOT_INSTALLED and RELATE_SERVICE_NOT_INSTALLED further down use the same
     * order.
     */
    public static final String DEPENDED_SERVICE_NOT_IN =
            "The service %s depended services '%s' are not in the installing cluster";

    public static final String UNIQUE_SERVICE_CANNOT_INSTALL_TWO =
            "The service %s is in system,cannot be installed again.";

    /**
     * Takes one %s for the running command, and the text ends with a space after it, so text
     * appended by concatenation does not run into the sentence. COMMAND_DEFAULT_BUSY_DES is the
     * same message without a command name.
     */
    public static final String COMMAND_EXECUTE_BUSY =
            "Command request queue is full, no more commands are accepted for execution, executing command is %s. ";

    public static final String COMMAND_DEFAULT_BUSY_DES =
            "Command request queue is full, no more commands are accepted for execution.";

    public static final String CLUSTER_REPAIR_COMMAND = "Cluster repair command";

    /**
     * Takes one %s for the absent entity: ("svcA") gives "svcA does not exist.".
     */
    public static final String VERIFY_ENTIRY_EXIST_FAILED = "%s does not exist.";

    /**
     * States a host-name rule as text: a name made only of digits, such as "12345", is rejected.
     * Names that mix digits and letters are not covered by this message.
     */
    public static final String HOSTNAMECANNOTALLDIGITS =
            "The host name cannot contain only digits.";

    public static final String CLUSTER_CREATE_REQUEST_INVALID = "The request for creating a cluster is invalid.";

    public static final String NODE_HOSTNAME_INVALID =
            "The host name of the node %s is invalid.";

    /**
     * Takes two %s, the node name and then the error message, each inside single quotes.
     * VERIFY_NODE_CANNOT_CONNECT takes only the node name.
     */
    public static final String VERIFY_NODE_CLEAN_CMD_NOTCOMPLETE = "The command is not executed completely on node '%s'. The error message is: '%s'.";

    public static final String VERIFY_NODE_CANNOT_CONNECT = "The command is not executed completely because the node '%s' can not be connected.";

    /**
     * Start, success and failure texts for saving data; SAVE_DATA_TO_DB_ERROR above is a separate
     * text.
     */
    public static final String START_SAVE_DATA = "Start saving data.";

    public static final String SUCCEED_SAVE_DATA = "Data saved successfully.";

    public static final String FAILED_SAVE_DATA = "Failed to save data.";

    /**
     * Configuration loading problems, each a fixed sentence without specifiers.
     */
    public static final String OMS_IP_NOT_CONFIGURED = "OMS ip was not configured in config files.";

    public static final String AUTHORIZATION_WATCH_DIR_EMPTY = "Authorization watch directory path is empty.";

    public static final String CONTROLLER_HOME_EMPTY = "Controller home directory is empty.";

    public static final String MANAGER_PROPERTIES_EMPTY = "Manager properties is empty.";

    public static final String REQUEST_COMPONENT_PATH_MAP_EMPTY = "RequestComponentsNamePathMap is null, maybe some problem has occurred when loading configurations.";

    public static final String AUTH_TEMP_FILE_NON_EXIST = "Authorization Temp File does not exist.";

    public static final String MAKE_AUTH_TEMP_FILE_FAIL = "Failed to make component's authorization jar temp path.";

    public static final String STACK_VERSION_EMPTY = "StackDir is null, maybe some problem has occurred when loading configurations.";

    /**
     * Host set failure keys in the SETUPAUDIT family.
     */
    public static final String HOST_SET_FAILURE_PROGRESS =
            "RESID_OM_SETUPAUDIT_0026";

    public static final String HOST_SET_FAILURE_UPDATE_CONFIG =
            "RESID_OM_SETUPAUDIT_0027";

    /**
     * List lines that each take one %s: failed entities, entities that failed to start or stop,
     * and current entities and nodes. The first three have a space before the colon and the
     * CURRENT_ texts have none, e.g. "Failure entities : [e1]" versus "Current operation nodes:
     * [h1]".
     */
    public static final String FAILURE_ENTITIES =
            "Failure entities : %s";

    public static final String FAILURE_START_ENTITIES =
            "Start failed entities : %s";

    public static final String FAILURE_STOP_ENTITIES =
            "Stop failed entities : %s";

    public static final String CURRENT_OPERATION_ENTITIES =
            "Current operation entities: %s";

    public static final String CURRENT_OPERATION_NODES =
            "Current operation nodes: %s";

    /**
     * ALL_NODES_FAILURE is a key; FAILURE_NDOES below is the readable list line with one %s.
     */
    public static final String ALL_NODES_FAILURE =
            "RESID_OM_SETUPAUDIT_0023";

    public static final String FAILURE_NDOES =
            "Failure nodes: %s";

    /**
     * Takes two %s: the instance, then the exit code. %s accepts an int through its string form,
     * so ("inst1", 127) gives "Action execution failed on instance inst1 with exit code 127.".
     */
    public static final String EXECUTION_ACTION_FAILED =
            "Action execution failed on instance %s with exit code %s.";

    /**
     * Health check keys in the HEALTHCHECK_OMS families, followed by readable check item names
     * that are plain texts, not keys.
     */
    public static final String OMS_CHECK_OMS_STATUS_DESC =
            "RESID_OM_HEALTHCHECK_OMS_METRIC_001";

    public static final String OMS_CHECK_OMS_RESULT_DESC =
            "RESID_OM_HEALTHCHECK_OMS_RESULT_001";

    public static final String OMS_CHECK_OMS_RESULT_DESC2 =
            "RESID_OM_HEALTHCHECK_OMS_RESULT_002";

    /**
     * These three begin with a space, so appending one after a host or node name keeps a gap: "h1"
     * + OMS_CHECK_OMA_STATUS_DESC gives "h1 OMA Status".
     */
    public static final String OMS_CHECK_OMA_STATUS_DESC = " OMA Status";

    public static final String OMS_CHECK_NODE_AUTHENTICATION_DESC = " Authentication";

    public static final String OMS_CHECK_NODEAGENT_RUNTIME_DESC = " NodeAgent Runtime";

    /**
     * Readable check item names for licence, backup, password expiry and account checks, without a
     * leading space.
     */
    public static final String OMS_CHECK_LICENSE_LEFT_USAGE_DESC = "Percentage of Remaining Licenses";

    public static final String OMS_CHECK_LICENSE_DEADLINE_DESC = "License Deadline";

    public static final String OMS_CHECK_OMS_BACKUP_DESC = "OMS Backup";


    public static final String OMS_CHECK_USER_ACCOUNT_DESC = "User password expired time";

    public static final String OMS_NODE_OMM_ACCOUNT_PWD_CHECK = "Omm account and pwd check";

    public static final String OMS_NODE_OMMDBA_ACCOUNT_PWD_CHECK = "Ommdba account and pwd check";

    /**
     * Health check result keys for processes, runtime, licence, OMA status and node
     * authentication. Declaration order does not follow key order; the OMS_CHECK_OMS_BACKUP keys,
     * for one, sit between the runtime and licence keys.
     */
    public static final String OMS_CHECK_CONTROLLER_RUNTIME = "RESID_OM_HEALTHCHECK_OMS_0001";

    public static final String OMS_CHECK_PROCESS_RUNTIME_FAILED = "RESID_OM_HEALTHCHECK_OMS_0002";

    public static final String OMS_CHECK_RUNTIME_TIME = "RESID_OM_HEALTHCHECK_OMS_0003";

    public static final String OMS_CHECK_TOMCAT_RUNTIME = "RESID_OM_HEALTHCHECK_OMS_0004";

    public static final String OMS_CHECK_OMS_BACKUP =
            "RESID_OM_HEALTHCHECK_OMS_0011";

    public static final String OMS_CHECK_OMS_BACKUP_NORMAR =
            "RESID_OM_HEALTHCHECK_OMS_0012";

    public static final String OMS_CHECK_OMS_BACKUP_NOT_UPDATE_DAYS =
            "RESID_OM_HEALTHCHECK_OMS_0013";

    public static final String OMS_CHECK_OMS_BACKUP_NOT_EXIST =
            "RESID_OM_HEALTHCHECK_OMS_0014";

    public static final String OMS_CHECK_OMS_BACKUP_CHECK_FAILED =
            "RESID_OM_HEALTHCHECK_OMS_0015";

    /**
     * Licence check keys; LICENSE_NOT_IMPORT further down belongs to the same family though it is
     * declared apart.
     */
    public static final String OMS_CHECK_LICENSE_LEFT_USAGE = "RESID_OM_HEALTHCHECK_OMS_0005";

    public static final String OMS_CHECK_LICENSE_FAILED = "RESID_OM_HEALTHCHECK_OMS_0007";

    public static final String OMS_CHECK_LICENSE_DEADLINE = "RESID_OM_HEALTHCHECK_OMS_0008";

    public static final String OMS_CHECK_LICENSE_IS_VALID = "RESID_OM_HEALTHCHECK_OMS_0009";

    public static final String OMS_CHECK_LICENSE_HAS_EXPIRED = "RESID_OM_HEALTHCHECK_OMS_0010";

    public static final String OMS_CHECK_OMA_STATUS = "RESID_OM_HEALTHCHECK_OMS_0016";

    public static final String OMS_CHECK_NODEAGENT_RUNTIME = "RESID_OM_HEALTHCHECK_OMS_0018";

    public static final String OMS_CHECK_STATUS_FAILED = "RESID_OM_HEALTHCHECK_OMS_0019";

    public static final String OMS_CHECK_NODE_AUTH = "RESID_OM_HEALTHCHECK_OMS_0020";

    public static final String OMS_CHECK_NODE_AUTH_NORMAL = "RESID_OM_HEALTHCHECK_OMS_0021";

    public static final String OMS_CHECK_NODE_AUTH_ABNORMAL = "RESID_OM_HEALTHCHECK_OMS_0022";

    public static final String OMS_CHECK_RUNTIME_FAILED = "RESID_OM_HEALTHCHECK_OMS_0023";

    public static final String OMS_CHECK_PROCESS_NOT_RUNNING = "RESID_OM_HEALTHCHECK_OMS_0024";

    public static final String OMS_CHECK_PROCESS_LESS_TIME = "RESID_OM_HEALTHCHECK_OMS_0025";

    public static final String OMS_CHECK_RUNTIME_SECONDS = "RESID_OM_HEALTHCHECK_OMS_0026";

    /**
     * OMS_CHECK_OMA_IS_RUNNING and OMS_CHECK_OMA_ISNOT_RUNNING are declared in the reverse of
     * their key order, so pick the running or not-running outcome by name.
     */
    public static final String OMS_CHECK_OMA_IS_RUNNING = "RESID_OM_HEALTHCHECK_OMS_0028";

    public static final String OMS_CHECK_OMA_ISNOT_RUNNING = "RESID_OM_HEALTHCHECK_OMS_0027";

    public static final String OMS_CHECK_NODE_AUTHENTICATION = "RESID_OM_HEALTHCHECK_OMS_0017";

    public static final String LICENSE_NOT_IMPORT = "RESID_OM_HEALTHCHECK_OMS_0006";

    /**
     * SSH exception description keys. The readable OMS_SSH_EXCEPTION and OMS_AUTH_EXCEPTION below
     * begin with a space for appending.
     */
    public static final String OMS_SSH_EXCEPTION_DES = "RESID_OM_HEALTHCHECK_OMS_EXCEPTION_0001";

    public static final String OMS_SSH_EXCEPTION_AUTH_DES = "RESID_OM_HEALTHCHECK_OMS_EXCEPTION_0002";

    public static final String OMS_OMM_ACCOUND_AND_PWD = "RESID_OM_HEALTHCHECK_OMS_0029";

    public static final String OMS_OMMDBA_ACCOUND_AND_PWD = "RESID_OM_HEALTHCHECK_OMS_0030";

    public static final String OMS_ACCOUNT_AND_PWD_CHECK_FAILED = "RESID_OM_HEALTHCHECK_OMS_0031";



    public static final String OMS_ACCOUNT_AND_PWD_CHECK_EXCUTE_FAILED = "RESID_OM_HEALTHCHECK_OMS_0036";

    /**
     * A key from the USER_CHECK family, grouped here with the account and password check keys of
     * the OMS family.
     */
    public static final String OMS_ACCOUNT_AND_PWD_CHECK_OMM_PWD_EXPIRED =
            "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0012";

    /**
     * Readable text asking for a manual backup; it covers the same case as the
     * OMS_CHECK_OMS_BACKUP_NOT_EXIST key above.
     */
    public static final String OMS_BACKUP_NOT_EXISTS = "the OMS backup does not exist. Please manually back up the OMS.";

    /**
     * Short lower-case tags: 'local processes runtime', 'license' and 'errormsg'. Any code that
     * matches them against input must match the exact case.
     */
    public static final String OMS_CHECK_LOCAL_PROCESS_RUNTIME = "local processes runtime";

    public static final String OMS_CHECK_LICNESE = "license";

    public static final String OMS_CHECK_ERROR = "errormsg";

    public static final String OMS_SSH_EXCEPTION = " SSH Command Exectuion failed";

    public static final String OMS_AUTH_EXCEPTION = " Publickey auth failed";



    /**
     * Patch operation text for an empty node list.
     */
    public static final String OPERATION_PATCH_NO_NODE = "The node list is empty.";

    /**
     * SETUPAUDIT and CONFIGAUDIT keys for node and cluster failures; DECOMMISION_FAILURE uses the
     * MAINTIANAUDIT family, spelled as written.
     */
    public static final String FAILED_NODE_MESSAGE = "RESID_OM_SETUPAUDIT_0017";

    public static final String CURRENT_OPERATE_NODE = "RESID_OM_SETUPAUDIT_0032";

    public static final String FAILED_DELETE_NODE = "RESID_OM_SETUPAUDIT_0018";

    public static final String REPAIR_NODE_FAILED = "RESID_OM_SETUPAUDIT_0012";

    public static final String REPAIR_CLUSTER_FAILED = "RESID_OM_SETUPAUDIT_0013";

    public static final String DECOMMISION_FAILURE = "RESID_OM_MAINTIANAUDIT_0003";

    public static final String CLUSTER_NON_EXISTENT = "RESID_OM_CONFIGAUDIT_0002";

    public static final String SERVICE_NON_EXISTENT = "RESID_OM_CONFIGAUDIT_0003";

    public static final String MANAGED_ROLEINSTANCE_NON_EXISTENT = "RESID_OM_CONFIGAUDIT_0004";

    /**
     * Definition checks. SERVICE_NON_DEFINED takes the service in quotes, and ROLE_NON_DEFINED
     * takes the role and then where it was looked for. ROLE_MUTEX_VERIFY takes two roles and a
     * host: ("r1", "r2", "h1") gives "The role r1 and role r2 is mutex in host h1.".
     */
    public static final String SERVICE_NON_DEFINED = "Service '%s' is not defined for Components.";

    public static final String ROLE_NON_DEFINED = "Role '%s' is not defined in %s";

    public static final String ROLE_MUTEX_VERIFY = "The role %s and role %s is mutex in host %s.";

    /**
     * CLUSTER_STATE_UPDATING mentions only the update, while CLUSTER_IN_UPDATING_PROCESS also
     * covers the observation period; both take the cluster name.
     */
    public static final String CLUSTER_STATE_UPDATING =
            "The version of cluster %s is being updated. Try again after the update is complete.";

    public static final String CLUSTER_IN_UPDATING_PROCESS = "The cluster %s is being updated or in the update observation period. Try again after the update is complete.";

    public static final String HOST_ALREADY_ALLOCATED =
            "Host %s is already allocated to the cluster.";

    /**
     * Node checks during expansion, for an existing agent installation and for a controller of
     * another cluster; each takes the node name in quotes.
     */
    public static final String VERIFY_FIND_NODES_EXIST =
            "Node '%s' is found with existing node agent installation, please cleanup and try again.";

    public static final String VERIFY_NODE_ANATHER_CONTROLLER =
            "Node '%s' is found with existing controller installation of another cluster.";

    public static final String INSTANCE_NON_SELECTED = "No instance selected for the role";

    /**
     * Invalid-request texts for cluster topology and service creation.
     */
    public static final String VERIFY_REQUEST_CLUSTER_TOPO = "In the request parameters, the cluster topology structure is invalid.";

    public static final String CREATE_NEWLY_NODES_FAILLURE =
            "Failed to create newly managed nodes, newly nodes: %s";

    public static final String VERIFY_MUTI_SERVICES_CONFLICT =
            "Host %s is allocated to more than one service of component '%s'.";

    public static final String REQUEST_INVALID_SERVICE_CREATE = "Invalid request for create Service.";

    /**
     * Takes one %d for the service count, so the argument must be integral: (3) gives "...but
     * there are(is) 3 services in this message.". An Integer or a Long both format under %d.
     */
    public static final String REQUEST_INVALID_SERVICE_CREATE_BATCH =
            "Only one service can be created at one time in 'Add Service/Add RoleInstance' operation, but there are(is) %d services in this message.";

    public static final String REQUEST_INVALID_SERVICE_CREATE_NESSARY =
            "Invalid request for create Service, Should atleast have 1 roleinstance.";

    public static final String SERVICEALREADYEXIST =
            "Service %s already exists in cluster, no service will be installed.";

    /**
     * Takes two %s: the service, then what the stack allows.
     */
    public static final String SERVICE_NON_DEFINED_INSTACK = "Service %s doesn't defined in cluster stack, only '%s' illegel.";

    public static final String DEPENDED_SERVICE_NOT_INSTALLED =
            "The service %s depended services '%s' are not installed in cluster";

    public static final String RELATE_SERVICE_NOT_INSTALLED =
            "The service %s relate to services '%s' are not installed in cluster";

    /**
     * Takes four arguments: the role (%s), then the minimum, maximum and current count (%d each).
     * ("R1", 1, 3, 5) gives "...minumum required number is 1, maximum required number is 3, now is
     * 5.".
     */
    public static final String VERIFY_INSTALL_INSTANCE_NUM_FAILURE =
            "Failed to verify install instance number of Role %s,  minumum required number is %d, maximum required number is %d, now is %d.";

    /**
     * Unlike VERIFY_INSTALL_INSTANCE_NUM_FAILURE, the required limit here is a %s, so it accepts a
     * textual rule, and only the current count is %d, as in ("R1", "1-3", 5).
     */
    public static final String VERIFY_INSTALL_INSTANCE_NUM_TYPE_FAILURE =
            "Failed to verify install instance number of Role %s, deployLimit required number is %s,now is %d.";

    public static final String VERIFY_INSTALL_INSTANCE = "input parameter is null.";

    /**
     * Command error keys for verification, database password and download failures;
     * INSTALL_NODEAGENT_FAILED among them is readable text, not a key.
     */
    public static final String VERIFY_FAILD = "RESID_OM_COMMANDERROR_0061";

    public static final String INSTALL_NODEAGENT_FAILED = "Failed to install nodeagent.";

    public static final String COMMPONENT_DBPWD_MODIFY_FAILURE = "RESID_OM_COMMANDERROR_0001";

    public static final String COMMPONENT_DBPWD_MODIFY_CONSTRUNCT_PWD_FAILURE = "RESID_OM_COMMANDERROR_0002";

    public static final String DOWNLOAD_FILE_FAILED = "RESID_OM_COMMANDERROR_0003";

    /**
     * Keys for command outcomes: config failure, config success with fault, execution failure and
     * default user registration failure.
     */
    public static final String COMMAND_CONFIG_FAILURE = "RESID_OM_CONFIGAUDIT_0001";

    public static final String COMMAND_CONFIG_SUCCESS_WITH_FAULT =
            "RESID_OM_CONFIGAUDIT_00028";

    public static final String COMMAND_EXECUTION_FAILURE = "RESID_OM_COMMON_0003";

    public static final String DEFAULT_USER_REGISTER_FAILURE = "RESID_OM_SETUPAUDIT_0008";

    /**
     * Cluster command keys for create, install with fault, delete, start, stop and other
     * operations. Constants ending in _DETAIL are separate keys next to their base key.
     */
    public static final String CLUSTER_CREATE_FAILURE = "RESID_OM_COMMANDERROR_0004";

    public static final String CLUSTER_INSTALL_SUCCESS_WITH_FAULT = "RESID_OM_COMMANDERROR_0025";

    public static final String CLUSTER_DELETE_VERIFY_FAILURE = "RESID_OM_SETUPAUDIT_0009";

    public static final String CLUSTER_DELETE_VERIFY_FAILURE_DETAIL =
            "RESID_OM_SETUPAUDIT_0029";

    public static final String CLUSTER_DELETE_FAILURE = "RESID_OM_COMMANDERROR_0005";

    /**
     * Key for a configuration update across all clusters.
     */
    public static final String ALL_CLUSTER_UPADTE_CONFIG_FAILURE = "RESID_OM_COMMANDERROR_0118";

    public static final String CLUSTER_START_FAILURE = "RESID_OM_COMMANDERROR_0006";

    public static final String CLUSTER_STOP_FAILURE = "RESID_OM_COMMANDERROR_0007";

    public static final String CLUSTER_OPERATION_FAILURE = "RESID_OM_COMMANDERROR_0008";

    public static final String CLUSTER_OPERATION_FAILURE_DETAIL =
            "RESID_OM_COMMANDERROR_0076";

    public static final String CLUSTER_VALIDATE_FAILURE = "RESID_OM_COMMANDERROR_0009";

    public static final String CLUSTER_START_STOP_FAILURE = "RESID_OM_COMMANDERROR_0010";

    public static final String CLUSTER_CREATE_RETRY_SUCCESS = "RESID_OM_COMMANDERROR_0011";

    public static final String CLUSTER_CREATE_RETRY_FAILURE = "RESID_OM_COMMANDERROR_0012";

    /**
     * Upgrade outcome keys for upgrade, commit, rollback and clean failures.
     */
    public static final String CLUSTER_UPGRADE_FAILURE = "RESID_OM_COMMANDERROR_0055";

    public static final String CLUSTER_UPGRADE_COMMIT_FAILURE = "RESID_OM_COMMANDERROR_0013";

    public static final String CLUSTER_UPGRADE_ROLLBACK_FAILURE = "RESID_OM_COMMANDERROR_0014";

    public static final String CLUSTER_UPGRADE_CLEAN_FAILURE = "RESID_OM_COMMANDERROR_0015";

    /**
     * CLUSTER_NON_EXIST (COMMANDERROR), CLUSTER_VERIFY_NON_EXIST (SETUPAUDIT) and
     * CLUSTER_NON_EXISTENT (CONFIGAUDIT, below) are three keys for an absent cluster in three
     * families.
     */
    public static final String CLUSTER_NON_EXIST = "RESID_OM_COMMANDERROR_0016";

    public static final String CLUSTER_VERIFY_NON_EXIST = "RESID_OM_SETUPAUDIT_0016";

    public static final String CLUSTER_REPAIR_FAILURE = "RESID_OM_SETUPAUDIT_0010";

    public static final String CLUSET_VERIFY_FAILED = "RESID_OM_SETUPAUDIT_0011";

    /**
     * Service command keys. SERVICE_START_FAILURE and SERVICE_START_FAILED are different keys, as
     * are SERVICE_STOP_FAILED and SERVICE_STOP_FAILURE, and SERVICE_DELETE_FAILURE and
     * SERVICE_DELETE_FAILED.
     */
    public static final String SERVICE_CREATE_FAILURE = "RESID_OM_COMMANDERROR_0051";

    public static final String SERVICE_OPERATE_FAILURE = "RESID_OM_COMMANDERROR_0052";

    public static final String SERVICE_START_FAILURE = "RESID_OM_COMMANDERROR_0057";

    public static final String SERVICE_START_FAILED = "RESID_OM_COMMANDERROR_0053";

    public static final String SERVICE_STOP_FAILED = "RESID_OM_COMMANDERROR_0054";

    public static final String SERVICE_DELETE_FAILURE = "RESID_OM_COMMANDERROR_0017";

    public static final String SERVICE_DELETE_FORBIDDEN = "RESID_OM_COMMANDERROR_0018";

    public static final String SERVICE_DELETE_VERIFY_FAILURE = "RESID_OM_COMMANDERROR_0019";

    /**
     * An absent service has several names: SERVICE_DOESNOT_EXIST, SERVICE_NOT_EXIST,
     * SERVICE_NON_EXIST and SERVICE_NON_EXISTENT above, each holding a different key.
     */
    public static final String SERVICE_DOESNOT_EXIST = "RESID_OM_COMMANDERROR_0020";

    public static final String SERVICE_DELETE_FAILED = "RESID_OM_COMMANDERROR_0021";

    public static final String SERVICE_NOT_EXIST = "RESID_OM_MAINTIANAUDIT_0004";

    public static final String SERVICE_STOP_FAILURE = "RESID_OM_COMMANDERROR_0022";

    public static final String SERVICE_UNINSTALL_FAILURE = "RESID_OM_COMMANDERROR_0023";

    public static final String SERVICE_NON_EXIST = "RESID_OM_COMMANDERROR_0024";

    /**
     * Role command keys for start and stop failures.
     */
    public static final String ROLE_START_FAILED = "RESID_OM_COMMANDERROR_0049";

    public static final String ROLE_STOP_FAILED = "RESID_OM_COMMANDERROR_0050";

    /**
     * Readable text among the role-instance keys.
     */
    public static final String ROLEINSTANCE_COMMISSION_VERIFY_FAILURE =
            "Failed to validate the commission request.";

    public static final String ROLEINSTANCE_COMMISSION_INVALID = "RESID_OM_COMMANDERROR_0026";

    public static final String ROLEINSTANCE_COMMISSION_FAILURE = "RESID_OM_MAINTIANAUDIT_0002";

    public static final String ROLEINSTANCE_COMMISSION_ABNORMAL = "RESID_OM_COMMANDERROR_0027";

    public static final String ROLEINSTANCE_RECOMMISION_FAILURE = "RESID_OM_COMMANDERROR_0040";

    /**
     * Role-instance create keys: the FAILURE, FAILED and EXCEPTION variants each hold a distinct
     * value.
     */
    public static final String ROLEINSTANCE_CREATE_FAILURE = "RESID_OM_COMMANDERROR_0028";

    public static final String ROLEINSTANCE_CREATE_FAILED = "RESID_OM_COMMANDERROR_0041";

    public static final String ROLEINSTANCE_CREATE_EXCEPTION = "RESID_OM_COMMANDERROR_0029";

    public static final String ROLEINSTANCE_ALREADY_EXIST = "RESID_OM_COMMANDERROR_0030";

    public static final String ROLEINSTANCE_HAVE_STARTED = "RESID_OM_COMMANDERROR_0031";

    public static final String ROLEINSTANCE_HAVE_STOPED = "RESID_OM_COMMANDERROR_0035";

    public static final String ROLEINSTANCE_OPERATE_SUCCESS_WITH_FAULT = "RESID_OM_COMMANDERROR_0074";

    public static final String ROLEINSTANCE_OPRATION_VARIFY_FAILURE = "RESID_OM_COMMANDERROR_0048";

    public static final String ROLEINSTANCE_CREATE_VERIFY_FAILURE =
            "RESID_OM_COMMANDERROR_0032";

    public static final String ROLEINSTANCE_DELETE_BAD_REQUEST =
            "RESID_OM_COMMANDERROR_0033";

    public static final String ROLEINSTANCE_NON_EXIST = "RESID_OM_COMMANDERROR_0034";

    public static final String ROLEINSTANCE_DELETE_FAILURE = "RESID_OM_COMMANDERROR_0042";

    public static final String ROLEINSTANCE_STOP_FAILED = "RESID_OM_COMMANDERROR_0046";

    public static final String ROLEINSTANCE_START_FAILED = "RESID_OM_COMMANDERROR_0047";

    public static final String HOST_EXPAND_BAD_REQUEST = "RESID_OM_SETUPAUDIT_0015";

    /**
     * Keys for deletes that need a decommission first; the REDIS variants hold keys of their own.
     */
    public static final String ROLEINSTANCE_DELETE_DECOMMISSION_NEED =
            "RESID_OM_COMMANDERROR_0082";

    public static final String ROLEINSTANCE_REDIS_DELETE_DECOMMISSION_NEED =
            "RESID_OM_COMMANDERROR_0103";

    public static final String ROLEINSTANCE_REDIS_DELETE_DECOMMISSION =
            "RESID_OM_COMMANDERROR_0104";

    /**
     * Keys for instance name, breakdown host and status validation, and for warm replacement.
     */
    public static final String ROLEINSTANCE_NAME_INVALID = "RESID_OM_COMMANDERROR_0119";

    public static final String BREAKDOWN_HOSTNAME_INVALID = "RESID_OM_COMMANDERROR_0120";

    public static final String BREAKDOWN_STATUS_INVALID = "RESID_OM_COMMANDERROR_0121";

    public static final String WARM_REPLACE_INSTANCE_INVALID = "RESID_OM_COMMANDERROR_0122";

    public static final String UPDATE_WARM_REPLACE_FAILED = "RESID_OM_COMMANDERROR_0123";

    public static final String WARM_REPLACE_INSTANCE_FAILED = "RESID_OM_COMMANDERROR_0124";

    public static final String INSTANCE_WARM_REPLACE_SUCCESS = "RESID_OM_SETUPAUDIT_0036";

    public static final String INSTANCE_WARM_REPLACE_SUCCESS_WITH_FAULT = "RESID_OM_COMMANDERROR_0125";

    public static final String ROLEINSTANCE_WARM_REPLACE_EXCEPTION = "RESID_OM_COMMANDERROR_0126";

    public static final String WARM_REPLACEMENT_VERIFY_FAILURE = "RESID_OM_COMMANDERROR_0127";

    /**
     * Key for a command that terminated unexpectedly.
     */
    public static final String COMMAND_TERMINATE_UNEXPECTED = "RESID_OM_COMMANDERROR_0084";

    public static final String HOST_EXPAND_SUCCESS_EXPIRED =
            "RESID_OM_COMMANDERROR_0058";

    public static final String HOST_EXPAND_SUCCESS_WITH_FAULT =
            "RESID_OM_COMMANDERROR_0039";

    /**
     * HOST_EXPAND_FAILED and HOST_EXPAND_FAIL_EXPIRED hold the same key, so output cannot tell
     * them apart and a comparison against a stored value matches both.
     */
    public static final String HOST_EXPAND_FAILED = "RESID_OM_COMMANDERROR_0059";

    public static final String HOST_EXPAND_FAIL_EXPIRED =
            "RESID_OM_COMMANDERROR_0059";

    /**
     * Add outcomes: the plain success keys are in SETUPAUDIT, the with-fault variants in
     * COMMANDERROR.
     */
    public static final String SERVICE_ADD_SUCCESS = "RESID_OM_SETUPAUDIT_0030";

    public static final String SERVICE_ADD_SUCCESS_WITH_FAULT = "RESID_OM_COMMANDERROR_0036";

    public static final String INSTANCE_ADD_SUCCESS = "RESID_OM_SETUPAUDIT_0031";

    public static final String INSTANCE_ADD_SUCCESS_WITH_FAULT = "RESID_OM_COMMANDERROR_0073";

    public static final String HOST_EXPAND_FAILED_LICENSE_INVALID =
            "RESID_OM_COMMANDERROR_0077";

    /**
     * Host delete and reinstall keys.
     */
    public static final String HOST_DELETE_FAILURE = "RESID_OM_SETUPAUDIT_0024";

    public static final String HOST_DELETE_SUCCESS_EXPIRED =
            "RESID_OM_COMMANDERROR_0087";

    public static final String HOST_REINSTALL_FAILURE_DETAIL = "RESID_OM_SETUPAUDIT_0033";

    public static final String HOST_REINSTALL_FAILURE = "RESID_OM_SETUPAUDIT_0034";

    /**
     * Host set keys for verify failure and bad request.
     */
    public static final String HOST_SET_VERIFY_FAILURE = "RESID_OM_SETUPAUDIT_0025";

    public static final String HOST_SET_BAD_REQUEST = "RESID_OM_COMMANDERROR_0037";

    /**
     * Keys for the failure of all entities and for failed scripts.
     */
    public static final String ALL_ENTITIES_FAILURE = "RESID_OM_MAINTIANAUDIT_0001";

    public static final String SCRIPT_EXECUTION_FAILED = "RESID_OM_COMMANDERROR_0038";

    /**
     * Keys for node discovery that failed or did not complete.
     */
    public static final String NODE_DISCOVERY_FAILED = "RESID_OM_COMMANDERROR_0064";

    public static final String NODE_DISCOVERY_INCOMPLETE = "RESID_OM_COMMANDERROR_0065";

    /**
     * Command title keys of the COMMAND_DESCRIPTION family start here. Most carry the _DES suffix,
     * but ACTIVATE_COMPONENTS, ENABLE_RANGER_PLUGIN, DISABLE_RANGER_PLUGIN and the ROLLING_RESTART
     * names use the same family without it.
     */
    public static final String SERVICE_OPERATE_DES = "RESID_OM_COMMAND_DESCRIPTION_0001";

    public static final String CLUSTER_INSTALL_DES = "RESID_OM_COMMAND_DESCRIPTION_0002";

    public static final String CLUSTER_INSTALL_RETRY_DES = "RESID_OM_COMMAND_DESCRIPTION_0003";

    public static final String CLUSTER_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0004";

    public static final String CLUSTER_START_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0005";

    public static final String CLUSTER_ROLL_BACK_DES = "RESID_OM_COMMAND_DESCRIPTION_0006";

    public static final String CLUSTER_UPGRADE_DES = "RESID_OM_COMMAND_DESCRIPTION_0007";

    public static final String CLUSTER_MODEL_SWITCH_DES = "RESID_OM_COMMAND_DESCRIPTION_0040";

    public static final String SERVICE_CREATE_DES = "RESID_OM_COMMAND_DESCRIPTION_0008";

    public static final String SERVICE_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0009";

    public static final String SERVICE_START_DES = "RESID_OM_COMMAND_DESCRIPTION_0010";

    public static final String SERVICE_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0011";

    public static final String SERVICE_RESTART_DES = "RESID_OM_COMMAND_DESCRIPTION_0060";

    public static final String INSTANCE_CREATE_DES = "RESID_OM_COMMAND_DESCRIPTION_0012";

    public static final String INSTANCE_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0013";

    /**
     * A COMMAND_DESCRIPTION key despite its outcome-like name.
     */
    public static final String INSTANCE_DELETE_SUCCESS_WITH_EXPIRED_CONFIG =
            "RESID_OM_COMMAND_DESCRIPTION_0057";

    public static final String INSTANCE_START_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0014";

    public static final String INSTANCE_START_DES = "RESID_OM_COMMAND_DESCRIPTION_0071";

    public static final String INSTANCE_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0072";

    public static final String INSTANCE_RESTART_DES = "RESID_OM_COMMAND_DESCRIPTION_0073";

    public static final String INSTANCES_REINSTALL_DES = "RESID_OM_COMMAND_DESCRIPTION_0058";

    /**
     * Description keys for password, patch, repair, commission, commit and configuration commands.
     */
    public static final String DATABASE_PWD_MODIFY_DES = "RESID_OM_COMMAND_DESCRIPTION_0015";

    public static final String INSTALL_PATCH_DES = "RESID_OM_COMMAND_DESCRIPTION_0016";

    public static final String UNINSTALL_PATCH_DES = "RESID_OM_COMMAND_DESCRIPTION_0017";

    public static final String CLUSTER_REPAIR_DES = "RESID_OM_COMMAND_DESCRIPTION_0018";

    public static final String INSTANCE_COMMISSION_DES = "RESID_OM_COMMAND_DESCRIPTION_0019";

    public static final String INSTANCE_DECOMMISION_DES = "RESID_OM_COMMAND_DESCRIPTION_0020";

    public static final String CLUSTER_COMMIT_DES = "RESID_OM_COMMAND_DESCRIPTION_0021";

    public static final String DYNAMIC_UPDATE_CONFIG_DES = "RESID_OM_COMMAND_DESCRIPTION_0022";

    public static final String SAVE_CONFIG_DES = "RESID_OM_COMMAND_DESCRIPTION_0023";

    public static final String RESTORE_CONFIG_DES = "RESID_OM_COMMAND_DESCRIPTION_0078";

    /**
     * Host command description keys for add, delete, reinstall, force and quick delete, rack
     * setting and node update.
     */
    public static final String HOSTS_ADD_DES = "RESID_OM_COMMAND_DESCRIPTION_0024";

    public static final String HOSTS_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0025";

    public static final String HOSTS_REINSTALL_DES = "RESID_OM_COMMAND_DESCRIPTION_0035";

    public static final String HOSTS_FORCE_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0026";

    public static final String HOSTS_QUICK_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0075";

    public static final String HOSTS_SET_RACK_DES = "RESID_OM_COMMAND_DESCRIPTION_0027";

    public static final String NODES_UPDATE_DES = "RESID_OM_COMMAND_DESCRIPTION_0028";

    public static final String INSTANCE_RECOMMISSION_DES = "RESID_OM_COMMAND_DESCRIPTION_0029";

    public static final String SYN_CONFIG_DES = "RESID_OM_COMMAND_DESCRIPTION_0030";

    public static final String ROLE_START_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0031";

    public static final String ROLE_START_DES = "RESID_OM_COMMAND_DESCRIPTION_0032";

    public static final String ROLE_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0033";

    /**
     * Component activation and host isolation descriptions; HOST_IP_IS_OMS_IP among them is a
     * COMMANDERROR key.
     */
    public static final String ACTIVATE_COMPONENTS = "RESID_OM_COMMAND_DESCRIPTION_0048";

    public static final String HOST_ISOLATE_DES = "RESID_OM_COMMAND_DESCRIPTION_0036";

    public static final String HOST_DEISOLATE_DES = "RESID_OM_COMMAND_DESCRIPTION_0037";

    public static final String HOST_IP_IS_OMS_IP = "RESID_OM_COMMANDERROR_0128";

    public static final String MODIFY_OLDAP_OKERBEROS_DES = "RESID_OM_COMMAND_DESCRIPTION_0039";

    /**
     * Dry-run description keys for install, post-install and uninstall.
     */
    public static final String DRY_RUN_INSTALL_ENTITIES_DES = "RESID_OM_COMMAND_DESCRIPTION_0041";

    public static final String DRY_RUN_POSTINSTALL_ENTITIES_DES = "RESID_OM_COMMAND_DESCRIPTION_0042";

    public static final String DRY_RUN_UNINSTALL_ENTITIES_DES = "RESID_OM_COMMAND_DESCRIPTION_0043";

    /**
     * Descriptions for configuration sync across all clusters and for warm replacement.
     */
    public static final String ALL_CLUSTERS_SYN_CONFIG_DES = "RESID_OM_COMMAND_DESCRIPTION_0076";

    public static final String WARM_REPLACE_DES = "RESID_OM_COMMAND_DESCRIPTION_0077";

    public static final String ENABLE_RANGER_PLUGIN = "RESID_OM_COMMAND_DESCRIPTION_0051";

    public static final String DISABLE_RANGER_PLUGIN = "RESID_OM_COMMAND_DESCRIPTION_0052";

    /**
     * Host security stop and start descriptions; the progress texts SECURITY_STOP and
     * SECURITY_START near the end of the class share the subject.
     */
    public static final String HOST_SECURITY_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0081";

    public static final String HOST_SECURITY_START_DES = "RESID_OM_COMMAND_DESCRIPTION_0082";

    /**
     * Health check file keys for service name, item, result, start time and end time.
     */
    public static final String HEALTH_CHECK_FILE_SERVICE_NAME = "RESID_OM_HEALTHCHECK_FILE_0001";

    public static final String HEALTH_CHECK_FILE_ITEM = "RESID_OM_HEALTHCHECK_FILE_0002";

    public static final String HEALTH_CHECK_FILE_RESULT = "RESID_OM_HEALTHCHECK_FILE_0003";

    public static final String HEALTH_CHECK_FILE_START_TIME = "RESID_OM_HEALTHCHECK_FILE_0004";

    public static final String HEALTH_CHECK_FILE_END_TIME = "RESID_OM_HEALTHCHECK_FILE_0005";

    /**
     * HEALTH_CHECK_OMS_USER_ACCOUNT_FAILED and HEALTH_CHECK_OMS_USER_LIST_CHECK_FAILED hold the
     * same key, so either name yields identical output.
     */
    public static final String HEALTH_CHECK_OMS_USER_ACCOUNT_FAILED = "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0004";

    public static final String HEALTH_CHECK_OMS_USER_LIST_CHECK_FAILED = "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0004";

    public static final String HEALTH_CHECK_OMS_USER_ACCOUNT_CHECK_NAME = "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0005";

    /**
     * Password expiry outcome keys in the USER_CHECK family for almost expired, expired and ok.
     */
    public static final String HEALTH_CHECK_OMS_USER_ACCOUNT_CHECK_ALMOST_EXPIRED = "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0002";

    public static final String HEALTH_CHECK_OMS_USER_ACCOUNT_CHECK_PWD_EXPIRED = "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0001";

    public static final String HEALTH_CHECK_OMS_USER_ACCOUNT_CHECK_PWD_OK = "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0003";

    /**
     * Name description keys for cluster, service and host in health check output.
     */
    public static final String HEALTH_CHECK_CLUSTER_NAME = "RESID_OM_HEALTHCHECK_NAME_DESC_0001";

    public static final String HEALTH_CHECK_SERVICE_NAME = "RESID_OM_HEALTHCHECK_NAME_DESC_0002";

    public static final String HEALTH_CHECK_HOST_NAME = "RESID_OM_HEALTHCHECK_NAME_DESC_0003";

    /**
     * Backup controller keys of the BACKUP_CONTROLLER family start here and cover path, request,
     * task, persistence, lock and recovery messages.
     */
    public static final String BACKUP_PATH_IS_INVALID = "RESID_OM_BACKUP_CONTROLLER_0016";

    public static final String BACKUP_LOCAL_PATH_IS_INVALID = "RESID_OM_BACKUP_CONTROLLER_0109";

    public static final String TASK_REQUEST_INVALID = "RESID_OM_BACKUP_CONTROLLER_0022";

    public static final String TASK_NAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0008";

    public static final String TASK_REPEAT = "RESID_OM_BACKUP_CONTROLLER_0023";

    public static final String CATEGORYNAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0024";

    public static final String DATASOURCE_INVALID = "RESID_OM_BACKUP_CONTROLLER_0025";

    /**
     * CREATE_BACKUP_FAILED and CREATE_BACKUP_SUCCESS here, and BACKUP_CREATE_FAILED further down,
     * are distinct keys with similar names.
     */
    public static final String CREATE_BACKUP_FAILED = "RESID_OM_BACKUP_CONTROLLER_0026";

    public static final String CREATE_BACKUP_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0027";

    public static final String FAILED_ADDTASK_TO_DB = "RESID_OM_BACKUP_CONTROLLER_0028";

    public static final String TASK_NOTFOUND_INTASKLIST = "RESID_OM_BACKUP_CONTROLLER_0029";

    public static final String TASKIN_RUNLIST = "RESID_OM_BACKUP_CONTROLLER_0030";

    public static final String TASK_QUE_FULL = "RESID_OM_BACKUP_CONTROLLER_0031";

    public static final String PERSIST_RESET_CONFIG_FAILED = "RESID_OM_BACKUP_CONTROLLER_0032";

    public static final String FAILED_PUTLIST = "RESID_OM_BACKUP_CONTROLLER_0033";

    public static final String START_BACKUPTASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0034";

    public static final String PERSIST_RECORD_FAILED = "RESID_OM_BACKUP_CONTROLLER_0035";

    public static final String PERSIST_FAILED = "RESID_OM_BACKUP_CONTROLLER_0040";

    public static final String DELETE_BACKUPTASK_NOT_EXISTS = "RESID_OM_BACKUP_CONTROLLER_0043";

    public static final String DELETE_BACKUPTASK_RUNNING = "RESID_OM_BACKUP_CONTROLLER_0044";

    public static final String TASKCONFIG_NULL = "RESID_OM_BACKUP_CONTROLLER_0045";

    public static final String ININT_PLUGIN_FAILED = "RESID_OM_BACKUP_CONTROLLER_0046";

    public static final String DELETE_CHECK_POINT_FAILED = "RESID_OM_BACKUP_CONTROLLER_0047";

    public static final String DELETE_TASK_FROM_DB_FAILED = "RESID_OM_BACKUP_CONTROLLER_0048";

    /**
     * Lock and unlock outcome keys; STOP_FAILED_LOCK_FAILED sits between them.
     */
    public static final String LOCK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0049";

    public static final String PERSIST_FAILED_UNLOCK = "RESID_OM_BACKUP_CONTROLLER_0050";

    public static final String TASK_NOT_EXITS = "RESID_OM_BACKUP_CONTROLLER_0051";

    public static final String STOP_FAILED_LOCK_FAILED = "RESID_OM_BACKUP_CONTROLLER_0107";

    public static final String UNLOCK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0052";

    /**
     * Recovery task keys that mirror the backup task keys above: invalid request, create outcome,
     * database add, run list, full queue and start success.
     */
    public static final String RECOVERY_TASK_REQUEST_INVALID = "RESID_OM_BACKUP_CONTROLLER_0059";

    public static final String CREATE_RECOVERY_FAILED = "RESID_OM_BACKUP_CONTROLLER_0060";

    public static final String CREATE_RECOVERY_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0061";

    public static final String FAILED_ADD_RECOVERY_TO_DB = "RESID_OM_BACKUP_CONTROLLER_0062";

    public static final String RECOVERY_TASKIN_RUNLIST = "RESID_OM_BACKUP_CONTROLLER_0063";

    public static final String RECOVERY_TASK_QUE_FULL = "RESID_OM_BACKUP_CONTROLLER_0064";

    public static final String START_RECOVERYTASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0065";

    /**
     * Restart notice keys named for OMS with LDAP, LDAP alone and OMS alone.
     */
    public static final String RECOVERY_RESTART_OMS_LDAP = "RESID_OM_BACKUP_CONTROLLER_0100";

    public static final String RECOVERY_RESTART_LDAP = "RESID_OM_BACKUP_CONTROLLER_0101";

    public static final String RECOVERY_RESTART_OMS = "RESID_OM_BACKUP_CONTROLLER_0102";

    public static final String RECOVERY_TASK_RUNNING = "RESID_OM_BACKUP_CONTROLLER_0066";

    public static final String RECOVERY_TASK_DELETE_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0067";

    public static final String RECOVERY_TASK_DELETE_FAILED = "RESID_OM_BACKUP_CONTROLLER_0068";

    /**
     * Config check keys; the VERIFY_RECOVERY_COFNIG_ and VERIFY_BACKUP_COFNIG_ names must be
     * referenced with the COFNIG spelling as written.
     */
    public static final String RECOVERY_CONFIG_IS_NULL = "RESID_OM_BACKUP_CONTROLLER_0072";

    public static final String INIT_CLIENT_FAILED = "RESID_OM_BACKUP_CONTROLLER_0073";

    public static final String VERIFY_RECOVERY_COFNIG_FAILED = "RESID_OM_BACKUP_CONTROLLER_0074";

    public static final String VERIFY_RECOVERY_COFNIG_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0075";

    public static final String BACKUP_CONFIG_IS_NULL = "RESID_OM_BACKUP_CONTROLLER_0085";

    public static final String VERIFY_BACKUP_COFNIG_FAILED = "RESID_OM_BACKUP_CONTROLLER_0086";

    public static final String MODIFY_TASK_RUNNING = "RESID_OM_BACKUP_CONTROLLER_0087";

    public static final String VERIFY_BACKUP_COFNIG_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0088";

    public static final String VERIFY_RECOVERY_COFNIG_FAILED_DETAILES = "RESID_OM_BACKUP_CONTROLLER_0092";

    public static final String VERIFY_BACKUP_COFNIG_FAILED_DETAILES = "RESID_OM_BACKUP_CONTROLLER_0095";

    /**
     * Its value is its own name, 'DELETE_TASK'; it is neither a RESID key nor a sentence.
     */
    public static final String DELETE_TASK = "DELETE_TASK";

    /**
     * Oversize and create failure keys for backup and recovery tasks, plus a key for a recovery
     * that is not run again.
     */
    public static final String BACKUP_TASK_OVERSIZE = "RESID_OM_BACKUP_CONTROLLER_0103";

    public static final String RECOVERY_TASK_OVERSIZE = "RESID_OM_BACKUP_CONTROLLER_0104";

    public static final String BACKUP_CREATE_FAILED = "RESID_OM_BACKUP_CONTROLLER_0105";

    public static final String RECOVERY_CREATE_FAILED = "RESID_OM_BACKUP_CONTROLLER_0106";

    public static final String RECOVERY_NOT_EXECUTED_AGAIN = "RESID_OM_BACKUP_CONTROLLER_0110";

    /**
     * Readable text for a wrong user name or password on the nodes.
     */
    public static final String VERIFY_PASSWORD_FAILED = "Failed to verify the user of the nodes. The username or password is incorrect.";

    /**
     * Holds the same key as VERIFICATION_PATCH_INSTALL_TASK below, so the two are equal by value.
     */
    public static final String INSTALL_PATCH = "RESID_OM_PATCH_0001";

    /**
     * Keys for patch restore, post-operation and extract failures.
     */
    public static final String PATCH_PACKAGE_RESTORE_FAIL = "RESID_OM_PATCH_0054";

    public static final String PATCH_PACKAGE_POST_OPERATION_FAIL = "RESID_OM_PATCH_0058";

    public static final String PATCH_PACKAGE_DISTR_EXTRACT_AGENT = "RESID_OM_PATCH_0076";

    public static final String PATCH_PACKAGE_DISTR_EXTRACT_SERVICE = "RESID_OM_PATCH_0077";

    /**
     * Service patch titles and role outcomes, the service-level counterpart of the role patch
     * texts above.
     */
    public static final String SERVICE_PATCH_INSTALL = "Install service patch";

    public static final String SERVICE_PATCH_UNINSTALL = "Uninstall service patch";

    public static final String SERVICE_ROLE_PATCH_INSTALL_SUCCESS = "Role patch installation success";

    public static final String SERVICE_ROLE_PATCH_INSTALL_FAILURE = "Role patch installation failure";

    public static final String SERVICE_ROLE_PATCH_UNINSTALL_SUCCESS = "Role patch uninstallation success";

    public static final String SERVICE_ROLE_PATCH_UNINSTALL_FAILURE = "Role patch uninstallation failure";

    /**
     * Patch file and version texts; PATCH_PATH_NOT_EXIST takes the patch name in single quotes.
     */
    public static final String PATCH_FILE_NOT_EXIST = "The patch file does not exist.";

    public static final String PATCH_PATH_NOT_EXIST = "Patch '%s' path does not exist.";

    public static final String PATCH_VERSION_FORMAT_ERROR = "The patch version number format is incorrect.";

    public static final String PATCH_UNINSTALLNODEPATCH_FAILED = "Failed to uninstall the NodeAgent patch.";

    public static final String PATCH_UNINSTALLOMSPATCH_FAILED = "Failed to uninstall the OMS patch.";

    /**
     * Patch package validation keys in the PATCH family.
     */
    public static final String PATCHPACKAGE_VERSION_WRONG = "RESID_OM_PATCH_0021";

    public static final String PATCH_PACKAGE_NOT_EXISTS = "RESID_OM_PATCH_0036";

    public static final String PATCH_PACKAGE_CANNOT_DELETE = "RESID_OM_PATCH_0037";

    public static final String PATCH_DELETE_FAILURE = "RESID_OM_PATCH_0038";

    public static final String PATCHPACKAGE_VERSION_HIGH = "RESID_OM_PATCH_0022";

    public static final String BASELINEVERSION_DIFFERENT = "RESID_OM_PATCH_0023";

    public static final String EXIST_FAIL_INSTALL_PATCHPACKAGE = "RESID_OM_PATCH_0024";

    public static final String EXIST_FAIL_UNINSTALL_PATCHPACKAGE = "RESID_OM_PATCH_0025";

    public static final String EXIST_HIGHERVERSION_PATCHPACKAGE = "RESID_OM_PATCH_0026";

    public static final String PATCH_DIR_IS_NOT_EXSIT = "RESID_OM_PATCH_0027";

    /**
     * Keys for patch integrity, compression, disk space and standby status.
     */
    public static final String VALIDATE_PATCH_PACKAGE_INTEGRITY_FAIL = "RESID_OM_PATCH_0020";

    public static final String COMPRESSION_PATCH_FAIL = "RESID_OM_PATCH_0028";

    public static final String DISK_SPACE_IS_NOT_ENOUGH = "RESID_OM_PATCH_0030";

    public static final String DISK_SPACE_IS_NOT_ENOUGH_AT_STATNDBY_OMS = "RESID_OM_PATCH_0052";

    public static final String STATUS_ABNORMAL_AT_STATNDBY_OMS = "RESID_OM_PATCH_0053";

    /**
     * Keys for patch outcomes where the patch step succeeded but services failed to start or were
     * not started.
     */
    public static final String PATCH_INSTALL_SUCCESS_AND_START_SERVICE_FAIL_DES = "RESID_OM_PATCH_0055";

    public static final String PATCH_UNINSTALL_SUCCESS_AND_START_SERVICE_FAIL_DES = "RESID_OM_PATCH_0056";

    public static final String MOVE_PATCH_FAIL = "RESID_OM_PATCH_0031";

    public static final String SYNC_PATCH_FAIL = "RESID_OM_PATCH_0033";

    public static final String HA_MODE = "RESID_OM_PATCH_0032";

    public static final String INSTALL_PATCH_FAIL_DETAILS = "RESID_OM_PATCH_0045";

    public static final String INSTALL_PATCH_CHECK_ENVIRONMENT_FAIL = "RESID_OM_PATCH_0057";

    public static final String UNINSTALL_PATCH_FAIL_DETAILS = "RESID_OM_PATCH_0046";

    public static final String INITIAL_PATCH_PARAMETER_FAIL = "RESID_OM_PATCH_0050";

    /**
     * Failure texts for patch directory cleanup and creation.
     */
    public static final String CLEAN_PATCH_FAIL = "Failed to clean patch directory.";

    public static final String CREATE_PATCH_DIR_FAIL = "Failed to create directory of patch.";

    /**
     * Takes one %s, in single quotes, for the patch whose uninstall failed on the active or
     * standby OMS.
     */
    public static final String PATCH_UNINSTALL_ACTIVEOMS_FAILED = "Failed to uninstall patch of active oms '%s'.";

    public static final String PATCH_UNINSTALL_STANDBYOMS_FAILED = "Failed to uninstall patch of standby oms '%s'.";

    public static final String PATCH_INSTALL_SUCCESS_AND_NOT_START_SERVICES = "RESID_OM_PATCH_0059";

    public static final String PATCH_UNINSTALL_SUCCESS_AND_NOT_START_SERVICES = "RESID_OM_PATCH_0060";

    /**
     * Patch task keys. The install list runs verification, distribution, decompression, active
     * OMS, standby OMS, agent, cluster; the uninstall list puts the cluster first, then agent,
     * then the OMS pair. The order exists only in these declarations; the class runs no tasks.
     */
    public static final String VERIFICATION_PATCH_INSTALL_TASK = "RESID_OM_PATCH_0001";

    public static final String DISTRIBUTE_PATCH_TASK = "RESID_OM_PATCH_0002";

    public static final String DECOMPRESSION_PATCH_TASK = "RESID_OM_PATCH_0044";

    public static final String ACTIVE_OMS_PATCH_INSTALL_TASK = "RESID_OM_PATCH_0003";

    public static final String STANDBY_OMS_PATCH_INSTALL_TASK = "RESID_OM_PATCH_0004";

    public static final String AGENT_PATCH_INSTALL_TASK = "RESID_OM_PATCH_0043";

    public static final String CLUSTER_PATCH_INSTALL_TASK = "RESID_OM_PATCH_0011";

    public static final String VERIFICATION_PATCH_UNINSTALL_TASK = "RESID_OM_PATCH_0005";

    public static final String CLUSTER_PATCH_UNINSTALL_TASK = "RESID_OM_PATCH_0006";

    public static final String AGENT_PATCH_UNINSTALL_TASK = "RESID_OM_PATCH_0007";

    public static final String ACTIVE_OMS_PATCH_UNINSTALL_TASK = "RESID_OM_PATCH_0008";

    public static final String STANDBY_OMS_PATCH_UNINSTALL_TASK = "RESID_OM_PATCH_0009";

    public static final String RESTORE_CONFIGRUATIONS_TASK = "RESID_OM_PATCH_0010";

    /**
     * CLEAR_PATCH uses the UPGRADE family, while PATCH_CLEAR_TASK uses the PATCH family.
     */
    public static final String CLEAR_PATCH = "RESID_OM_UPGRADE_0015";

    public static final String PATCH_CLEAR_TASK = "RESID_OM_PATCH_0069";

    /**
     * Isolation keys for upgrade and patch failure isolation, isolate and de-isolate steps, manual
     * isolation and host state checks.
     */
    public static final String UPGRADE_FAILURE_ISOLATION = "RESID_OM_ISOLATION_0001";

    public static final String ISOLATION_HOST_STEP = "RESID_OM_ISOLATION_0002";

    public static final String DEISOLATION_HOST_STEP = "RESID_OM_ISOLATION_0003";

    public static final String PATCH_FAILED_ISOLATION = "RESID_OM_ISOLATION_0004";

    public static final String MANUAL_ISOLATION = "RESID_OM_ISOLATION_0005";

    public static final String CHECH_NODES_STATUS = "RESID_OM_ISOLATION_0006";

    public static final String HOST_IN_ISOLATE_STATUS = "RESID_OM_ISOLATION_0007";

    public static final String ALL_INSTANCE_IN_ISOLATE_STATUS = "RESID_OM_ISOLATION_0008";

    public static final String HOSTS_IN_NONISOATED = "RESID_OM_ISOLATION_0009";

    public static final String HOSTS_NOT_EXIST = "RESID_OM_ISOLATION_0010";

    public static final String INVALID_ISOLATED_CATOGORY = "RESID_OM_ISOLATION_0011";

    public static final String OMS_NODE_CANNOT_ISOLATION = "RESID_OM_ISOLATION_0012";

    public static final String ALL_HOSTS_ALREADBY_ISOLATED = "RESID_OM_ISOLATION_0013";

    public static final String ISOLATE_SYNCHRONIZE_INSTANCES = "RESID_OM_ISOLATION_0014";

    /**
     * Audit keys for isolation failures after an update, after a patch and when done manually.
     */
    public static final String ISOLATE_FAILED_UPD_FAIL = "RESID_OM_AUDIT_0375";

    public static final String ISOLATE_FAILED_PATCH_FAIL = "RESID_OM_AUDIT_0376";

    public static final String ISOLATE_FAILED_MANAULLY = "RESID_OM_AUDIT_0377";


    /**
     * Texts for a task that has nothing to act on; each reports completion rather than failure.
     */
    public static final String NO_ENTITY_NEEDS_TO_BE_STOPPED = "No entity needs to be stopped. Task completed.";

    public static final String NO_ENTITY_NEEDS_TO_BE_STARTED = "No entity needs to be started. Task completed.";

    /**
     * Takes one %s for the entity that cannot be stopped or started.
     */
    public static final String ENTITY_CANNOT_BE_STOPPED = "Entity %s cannot be stopped.";

    public static final String ENTITY_CANNOT_BE_STARTED = "Entity %s cannot be started.";

    public static final String ROLLING_RESTART_NO_NEED_ROLLING = "No entity needs rolling restart. Task completed.";

    /**
     * Rolling restart description and failure keys for cluster, service, role and instance.
     */
    public static final String CLUSTER_ROLLING_RESTART = "RESID_OM_COMMAND_DESCRIPTION_0044";

    public static final String SERVICE_ROLLING_RESTART = "RESID_OM_COMMAND_DESCRIPTION_0045";

    public static final String ROLE_ROLLING_RESTART = "RESID_OM_COMMAND_DESCRIPTION_0046";

    public static final String INSTANCE_ROLLING_RESTART = "RESID_OM_COMMAND_DESCRIPTION_0047";

    public static final String CLUSTER_ROLLING_RESTART_FAILED =
            "RESID_OM_COMMANDERROR_0078";

    public static final String SERVICE_ROLLING_RESTART_FAILED =
            "RESID_OM_COMMANDERROR_0079";

    public static final String ROLE_ROLLING_RESTART_FAILED =
            "RESID_OM_COMMANDERROR_0080";

    public static final String INSTANCE_ROLLING_RESTART_FAILED =
            "RESID_OM_COMMANDERROR_0081";

    /**
     * Description keys for entity operations and file download commands.
     */
    public static final String ENTITIES_OPERATE_COMMAND = "RESID_OM_COMMAND_DESCRIPTION_0049";

    public static final String DOWNLOAD_FILE_COMMAND = "RESID_OM_COMMAND_DESCRIPTION_0050";

    /**
     * Holds the same key as MODIFY_RELATION_FAILURE below, so the two are equal by value.
     */
    public static final String EXTRACMD_FAILURE = "RESID_OM_COMMANDERROR_0085";

    public static final String EXTRACMD_FAILURE_ERROR = "RESID_OM_COMMANDERROR_0086";

    /**
     * Takes two %s: the service, then the command name.
     */
    public static final String EXTRACMD_NOT_EXIST = "Command for service %s with name %s is empty.";

    public static final String EXTRACMD_BEGIN = "Begin to perform command actions.";

    /**
     * Takes two %s: the role first, then the second name, which is placed after 'in'.
     */
    public static final String EXTRACMD_ACTION_BEGIN = "Begin to perform action on role %s in %s.";

    /**
     * The warning and failure texts take two %s, the reason first and then the target; the success
     * text takes only the target.
     */
    public static final String EXTRACMD_OPERATION_WARNING = "Command action warns: %s for %s.";

    public static final String EXTRACMD_OPERATION_FAILURE = "Command action fails: %s for %s.";

    public static final String EXTRACMD_OPERATION_SUCCESS = "Command action success for %s.";

    public static final String EXTRACMD_SUCCESS = "Command performed successfully.";

    /**
     * Takes two %s: the depended service and the service found absent. Pass the same name twice
     * when they coincide, as in ("s1", "s1").
     */
    public static final String DEPEND_SERVICE_NOT_EXIST = "Operation depends on service %s, but service %s does not exist.";

    /**
     * Takes three %s: the depended service, the service checked and its health status.
     */
    public static final String DEPEND_SERVICE_NOT_GOOD = "Operation depends on service %s, but service %s 's health status is %s. Please check.";

    /**
     * Takes two %s: the command, then the service. The text states that the action list must be
     * larger than zero, so an empty list is the failing case.
     */
    public static final String ACTION_NO_ZERO = "Action result of command %s from service %s wrong, actions size should large than 0.";

    public static final String ROLE_NOT_EXIST = "Role %s for service %s is not exist.";

    /**
     * Takes two %s: the service, then the command name.
     */
    public static final String EXTRACMD_NEED_PAIRNAMES = "Command for service %s with name %s need pairName(s) as parameter.";

    /**
     * INSTANCE_NOT_ONE takes the role; STANDBY_INSTANCE_NOT_GOOD takes the role, the standby
     * instance and its health state.
     */
    public static final String INSTANCE_NOT_ONE = "There is no standby instance of role %s.";

    public static final String STANDBY_INSTANCE_NOT_GOOD = "Role %s's standby instance %s's healthState is %s.";

    /**
     * Contains a literal '<instance=?>' and two %s, for the service and the extracmd name.
     * String.format passes the angle brackets and question mark through as plain text.
     */
    public static final String EXTRACMD_INSTANCE_DEFINATION = "<instance=?> definitions of a targetrole can only be 'active' or 'standby', please check components.xml of service %s with extracmdName %s.";

    /**
     * Description keys for restarting expired entities and for modifying relations;
     * MODIYF_RELATION must be referenced with its spelling as written.
     */
    public static final String EXPIRED_ENTITIY_RESTART = "RESID_OM_COMMAND_DESCRIPTION_0059";

    public static final String MODIYF_RELATION = "RESID_OM_COMMAND_DESCRIPTION_0062";

    /**
     * Same key as EXTRACMD_FAILURE above.
     */
    public static final String MODIFY_RELATION_FAILURE = "RESID_OM_COMMANDERROR_0085";

    /**
     * Begin and end texts for modifying relations, and title keys for relation and nameservice
     * changes.
     */
    public static final String MODIFY_RELATION_BEGIN = "Modify service relation starts.";

    public static final String MODIFY_RELATION_END = "Modify service relation has been completed.";

    public static final String MODIFY_RELATION_TITLE = "RESID_OM_COMMAND_DESCRIPTION_0061";

    public static final String MODIFY_NAMESERVICE_TITLE = "RESID_OM_COMMAND_DESCRIPTION_0066";

    /**
     * Takes two %s: the component, then the service.
     */
    public static final String RELATION_NOT_EXIST = "Component %s do not relate to %s.";

    public static final String WRONG_RELATION_SERVICE = "Component %s do not have service named %s.";

    public static final String JOURNALNODE_NUM_ERROR = "Journalnod num error.";

    /**
     * Logic cluster error keys.
     */
    public static final String LOGIC_CLUSTER_NOT_EXISTS = "RESID_OM_COMMANDERROR_0088";

    public static final String LOGIC_OPERATIONSTATE_UNALLOW_FAILED="RESID_OM_COMMANDERROR_0089";

    public static final String LOGIC_CLUSTER_INFO_QUERY_FAILED="RESID_OM_COMMANDERROR_0090";

    public static final String LOGIC_CLUSTER_DELETE_UNALLOW_NUM="RESID_OM_COMMANDERROR_0091";

    public static final String LOGIC_OPERATIONSTATE_UPDATEDB_FAILED="RESID_OM_COMMANDERROR_0092";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED="RESID_OM_COMMANDERROR_0093";

    public static final String LOGIC_CLUSTER_UNKNOWN_ERROR = "RESID_OM_COMMANDERROR_0098";

    public static final String LOGIC_CLUSTER_PHYSIC_EXTEND_CHECK_FAILED = "RESID_OM_COMMANDERROR_0129";

    public static final String LOGIC_CLUSTER_PHYSIC_EXTEND_FAILED = "RESID_OM_COMMANDERROR_0130";

    /**
     * Keys named by operation state: NONE, DELETING, DELETEFAILD, DELETED, SHRINKING, SHRINKFAILD,
     * SHRINKED, EXTENDING, EXTENDFAILD, EXTENDED, REDISTRIBUTING, REDISTRIBUTEFAILD and UNKNOWN,
     * one key each. A new state needs its own constant here to get a key of its own.
     */
    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_NONE="RESID_OM_COMMANDERROR_0105";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_DELETING="RESID_OM_COMMANDERROR_0106";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_DELETEFAILD="RESID_OM_COMMANDERROR_0107";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_DELETED="RESID_OM_COMMANDERROR_0108";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_SHRINKING="RESID_OM_COMMANDERROR_0109";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_SHRINKFAILD="RESID_OM_COMMANDERROR_0110";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_SHRINKED="RESID_OM_COMMANDERROR_0111";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_EXTENDING="RESID_OM_COMMANDERROR_0112";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_EXTENDFAILD="RESID_OM_COMMANDERROR_0113";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_EXTENDED="RESID_OM_COMMANDERROR_0114";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_REDISTRIBUTING="RESID_OM_COMMANDERROR_0115";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_REDISTRIBUTEFAILD="RESID_OM_COMMANDERROR_0116";

    public static final String LOGIC_OPERATIONSTATE_OTHER_FAILED_UNKNOWN="RESID_OM_COMMANDERROR_0117";

    /**
     * Restart and delete action and description keys for the logic cluster.
     */
    public static final String LOGICCLUSTER_RESTART_DES = "RESID_OM_COMMAND_DESCRIPTION_0063";

    public static final String RESTART_LOGIC_CLUSTER = "RESID_OM_ACTION_0004";

    public static final String LOGIC_CLUSTER_DELETE = "RESID_OM_ACTION_0002";

    public static final String LOGIC_CLUSTER_DELETE_DES = "RESID_OM_COMMAND_DESCRIPTION_0064";

    /**
     * Delete state texts for running, success, unstart, unknown and failure, plus texts for
     * refresh failure and refresh success.
     */
    public static final String LOGIC_OPERATION_STATE_DELETE_RUNNING = "The logical cluster is being deleted.";

    public static final String LOGIC_OPERATION_STATE_DELETE_SUCCESS = "The logical cluster has been deleted.";

    public static final String LOGIC_OPERATION_STATE_DELETE_UNSTART = "Start to delete the logical cluster.";

    public static final String LOGIC_OPERATION_STATE_DELETE_UNKNOWN = "The logical cluster status is unknown.";

    public static final String LOGIC_OPERATION_STATE_DELETE_FAILURE = "Deleting the logical cluster fails.";

    public static final String LOGIC_OPERATION_STATE_DELETE_REFRESH_FAILED = "Exceptions occur when the logical cluster operating state is updated.";

    public static final String LOGIC_OPERATION_STATE_DELETE_REFRESH_SUCCESS="The logical cluster deletion status is successfully updated.";

    public static final String LOGIC_DELETE_TENANT_SUCCESS="Logic Cluster delete Tenants Associated success.";

    public static final String LOGIC_DELETE_TENANT_FAILED="Logic Cluster delete Tenants Associated failed.";

    /**
     * Shrink action, description and error keys.
     */
    public static final String LOGIC_CLUSTER_SHRINK = "RESID_OM_ACTION_0003";

    public static final String LOGIC_CLUSTER_SHRINK_DES = "RESID_OM_COMMAND_DESCRIPTION_0065";

    public static final String LOGIC_CLUSTER_SHRINK_UNALLOW_NUM = "RESID_OM_COMMANDERROR_0094";

    public static final String LOGIC_CLUSTER_SHRINK_LOOP_INVALID = "RESID_OM_COMMANDERROR_0095";

    public static final String LOGIC_CLUSTER_NAME_ILLEAGL = "RESID_OM_COMMANDERROR_0096";

    /**
     * Texts for getting the shrink task, shrink success, shrink failure and shrink in progress.
     */
    public static final String LOGIC_CLUSTER_REDISTRIBUTE_TASK_GET_FAILED = "Failed to obtain the logical cluster capacity reduction task.";

    public static final String LOGIC_CLUSTER_SHRINK_SUCCESS = "The logical cluster capacity is successfully reduced.";

    public static final String LOGIC_OPERATION_STATE_SHRINK_FAILURE = "Failed to reduce the logical cluster capacity.";

    public static final String LOGIC_OPERATION_STATE_SHRINK_RUNNING ="The logical cluster capacity is being reduced.";

    /**
     * Capacity check and precheck keys for shrink and delete.
     */
    public static final String LOGIC_CLUSTER_SHRINK_CAPACITY_CHECK_FAILED ="RESID_OM_COMMANDERROR_0099";

    public static final String LOGIC_CLUSTER_SHRINK_CAPACITY_CHECK_COMMAND_FAILED ="RESID_OM_COMMANDERROR_0100";

    public static final String LOGIC_CLUSTER_DELETE_PRECHECK_FAILED = "RESID_OM_COMMANDERROR_0097";

    public static final String LOGIC_CLUSTER_SHRINK_PRECHECK_FAILED = "RESID_OM_COMMANDERROR_0102";

    /**
     * Elastic group shrink constants: a failure key, a success text, a description key and an
     * action key.
     */
    public static final String ELASTIC_GROUP_SHRINK_FAILED = "RESID_OM_COMMANDERROR_0101";

    public static final String ELASTIC_GROUP_SHRINK_SUCCESS = "The elastic group capacity is successfully reduced.";

    public static final String ELASTIC_GROUP_SHRINK_DES = "RESID_OM_COMMAND_DESCRIPTION_0074";

    public static final String ELASTIC_GROUP_SHRINK = "RESID_OM_ACTION_0005";

    /**
     * Verification success texts for logic cluster existence, deletion and shrink, quoted in the
     * style of the earlier verification texts.
     */
    public static final String VERIFYLOGICCLUSTER = "Successfully verified 'The logical cluster exists'.";

    public static final String VERIFYLOGICDELETE = "Successfully verified 'The logical cluster deletion succeeds'.";

    public static final String VERIFYLOGICSHRINK = "Successfully verified 'The logical cluster capacity reduction succeeds'.";

    public static final String VERIFYELASTICSHRINK = "Successfully verified 'The elastic group capacity reduction succeeds'.";

    /**
     * Bare upper-case operation words DELETE, EXTEND and SHRINK without a RESID prefix. They
     * compare case-sensitively, so "delete" does not equal LOGIC_OPERATION_DELETE.
     */
    public static final String LOGIC_OPERATION_DELETE = "DELETE";

    public static final String LOGIC_OPERATION_EXTEND = "EXTEND";

    public static final String LOGIC_OPERATION_SHRINK = "SHRINK";

    /**
     * Texts for start, success and failure of getting physic cluster redistribution task info.
     */
    public static final String PHYSIC_CLUSTER_REDISTRIBUTE_TASK_GET_FAILED = "Physic Cluster redistribute task info get failed.";

    public static final String PHYSIC_CLUSTER_REDISTRIBUTE_TASK_GET_SUCCESS = "Physic Cluster redistribute task info success.";

    public static final String PHYSIC_CLUSTER_REDISTRIBUTE_TASK_GET_START ="Physic Cluster redistribute task info start.";

    /**
     * Redistribution step keys in the STEPCOMMON family for start and start error.
     */
    public static final String START_PHYSIC_CLUSTER_REDISTRIBUTE_TASK = "RESID_OM_STEPCOMMON_0007";

    public static final String START_PHYSIC_CLUSTER_REDISTRIBUTE_TASK_ERROR = "RESID_OM_STEPCOMMON_0008";

    /**
     * Cluster start, restart and stop description keys, distinct from CLUSTER_START_STOP_DES
     * above.
     */
    public static final String CLUSTER_START_DES = "RESID_OM_COMMAND_DESCRIPTION_0067";

    public static final String CLUSTER_RESTART_DES = "RESID_OM_COMMAND_DESCRIPTION_0068";

    public static final String CLUSTER_STOP_DES = "RESID_OM_COMMAND_DESCRIPTION_0069";

    /**
     * Deploy-file title key. The validation texts that follow check the target array, and the
     * role, file name, path and file texts each take one %s.
     */
    public static final String DEPLOY_FILE_TITLE = "RESID_OM_COMMAND_DESCRIPTION_0070";

    public static final String DEPLOY_FILE_VERIFY_TARGETS = "Target array is empty.";

    public static final String DEPLOY_FILE_VERIFY_ROLE = "Role %s is not exists.";

    public static final String DEPLOY_FILE_VERIFY_FILE_NAME = "File name %s is invalid.";

    public static final String DEPLOY_FILE_VERIFY_FILE_PATH = "Current path %s is invalid.";

    public static final String DEPLOY_FILE_VERIFY_FILE = "File %s doesn't exist.";

    /**
     * Redistribution texts for no redistribution needed, task already exists and task creation
     * failed.
     */
    public static final String PHYSIC_CLUSTER_REDISTRIBUTE_NOT_NEED_REDISTRIBUTION = "Physic Cluster don't need to redistribute.";

    public static final String PHYSIC_CLUSTER_REDISTRIBUTE_TASK_EXIST = "Physic Cluster redistribute task exist.";

    public static final String LIBRA_PHYSIC_REDISTRIBUTION_TASK_CREATE_FAILED = "Physic redistribute task create failed.";
    /**
     * Cluster name key in the SETUPAUDIT family.
     */
    public static final String GET_CLUSTER_NAME = "RESID_OM_SETUPAUDIT_0100";

    /**
     * Keys of the NON_CLUSTER_NAME family, one for OMS and one for CROSS.
     */
    public static final String INITIAL_OMS_CLUSTERNAME = "RESID_OM_NON_CLUSTER_NAME_0001";
    public static final String INITIAL_CROSS_CLUSTERNAME = "RESID_OM_NON_CLUSTER_NAME_0002";

    /**
     * Abort message key in the COMMANDERROR family.
     */
    public static final String ABORT_MSG = "RESID_OM_COMMANDERROR_0131";
    /**
     * AZ audit keys for failure, practice, practice recovery, turn off, config update and turn on
     * commands.
     */
    public static final String AZPRACTICECMD_FAILURE_ERROR = "RESID_OM_AUDIT_AZONE_0007";
    public static final String AZ_PRACTICE_CMD_NAME =   "RESID_OM_AUDIT_AZONE_0001";
    public static final String AZ_PRACTICE_RECOVERY_CMD_NAME = "RESID_OM_AUDIT_AZONE_0002";
    public static final String AZ_TURN_OFF_CMD_NAME = "RESID_OM_AUDIT_AZONE_0008";
    public static final String AZ_UPDATE_CONFIGURATION_CMD_NAME = "RESID_OM_AUDIT_AZONE_0011";
    public static final String AZ_TURN_ON_CMD_NAME = "RESID_OM_AUDIT_AZONE_0012";

    /**
     * Service names as plain strings. String.equals is case-sensitive, so an all-upper or
     * all-lower spelling that differs from these constants does not match, while equalsIgnoreCase
     * would.
     */
    public static final String HDFS_SERVICE_NAME = "HDFS";
    public static final String YARN_SERVICE_NAME = "Yarn";

    /**
     * AZ switch-on keys for refused deletion of services, instances and nodes, and for config
     * update success.
     */
    public static final String AZ_SWITCH_ON_CANNOT_DELETE_SERVICE = "RESID_OM_AUDIT_AZONE_0017";
    public static final String AZ_SWITCH_ON_CANNOT_DELETE_INSTANCES = "RESID_OM_AUDIT_AZONE_0018";
    public static final String AZ_SWITCH_ON_CANNOT_DELETE_NODES = "RESID_OM_AUDIT_AZONE_0019";
    public static final String AZ_UPDATE_CONFIG_SUCCESS = "RESID_OM_AUDIT_AZONE_0020";

    /**
     * Host security progress texts. Only the stop failure and the instance start failure take a
     * %s, for failed nodes or hosts; the host start failure takes none.
     */
    public static final String SECURITY_STOP = "Begin to stop host(s) safely.";
    public static final String SECURITY_STOP_SUCCESS = "Success to stop host(s) safely.";
    /**
     * String.format(SECURITY_STOP_FAIL, "[h1, h2]") gives "Failed to stop host(s) safely. Failed
     * Nodes is [h1, h2].".
     */
    public static final String SECURITY_STOP_FAIL = "Failed to stop host(s) safely. Failed Nodes is %s.";
    public static final String SECURITY_START = "Begin to start host(s) safely.";
    public static final String SECURITY_START_SUCCESS = "Success to start host(s) safely.";
    public static final String SECURITY_START_FAIL = "Failed to start host(s) safely.";
    public static final String SECURITY_START_INSTANCES = "Begin to start instances safely.";
    public static final String SECURITY_START_INSTANCES_SUCCESS = "Success to start instances safely.";
    public static final String SECURITY_START_INSTANCES_FAIL = "Failed to start instances safely. Failed hosts is %s.";
    /**
     * Node decommission and recommission descriptions in the COMMAND_DESCRIPTION family, distinct
     * from INSTANCE_DECOMMISION_DES and INSTANCE_RECOMMISSION_DES above.
     */
    public static final String NODE_DECOMMISSION_DES = "RESID_OM_COMMAND_DESCRIPTION_0089";
    public static final String NODE_RECOMMISSION_DES = "RESID_OM_COMMAND_DESCRIPTION_0090";

}
