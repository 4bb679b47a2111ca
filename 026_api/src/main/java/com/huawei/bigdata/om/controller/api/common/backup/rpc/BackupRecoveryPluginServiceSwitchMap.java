/*
 * Builds a set of int lookup tables, one for each args and result class of the
 * BackupRecoveryPluginService calls. Each table turns a constant of that class's nested _Fields
 * enum into a small label number, starting at 1. Each table is indexed by ordinal() and sized to
 * the enum's values().length, and the static block fills it when the class is first initialized.
 * Constants the block never assigns keep Java's default 0. Each store sits in its own try, so a
 * constant missing from the loaded enum zeroes only its own slot and does not abort the class.
 * Reading any of these fields first triggers that initialization, which the JVM performs once
 * under its class-init lock.
 */
package com.huawei.bigdata.om.controller.api.common.backup.rpc;

/**
 * Lookup tables from the ordinals of the BackupRecoveryPluginService _Fields enums to switch case labels.
 * A constant missing from the enum at run time is skipped.
 */
class BackupRecoveryPluginServiceSwitchMap {
    /**
     * The arrays come in args/result pairs, one pair per service call. Java requires each blank
     * static final to be assigned exactly once before initialization completes. Every one of them
     * is assigned in the static block except the last, which gets its own initializer, so none is
     * null once the class is ready.
     */
    static final int[] TEST_ARGS_FIELDS;
    static final int[] TEST_RESULT_FIELDS;
    static final int[] CREATE_PLUGIN_OBJECT_ARGS_FIELDS;
    static final int[] CREATE_PLUGIN_OBJECT_RESULT_FIELDS;
    static final int[] GET_DATA_LIST_ARGS_FIELDS;
    static final int[] GET_DATA_LIST_RESULT_FIELDS;
    static final int[] CREATE_SNAPSHOT_ARGS_FIELDS;
    static final int[] CREATE_SNAPSHOT_RESULT_FIELDS;
    static final int[] VERIFY_BACKUP_ARGS_FIELDS;
    static final int[] VERIFY_BACKUP_RESULT_FIELDS;
    static final int[] PRE_START_BACKUP_ARGS_FIELDS;
    static final int[] PRE_START_BACKUP_RESULT_FIELDS;
    static final int[] START_BACKUP_ARGS_FIELDS;
    static final int[] START_BACKUP_RESULT_FIELDS;
    static final int[] GET_BACKUP_PROGRESS_ARGS_FIELDS;
    static final int[] GET_BACKUP_PROGRESS_RESULT_FIELDS;
    static final int[] POST_BACKUP_ARGS_FIELDS;
    static final int[] POST_BACKUP_RESULT_FIELDS;
    static final int[] DELETE_CHECK_POINT_ARGS_FIELDS;
    static final int[] DELETE_CHECK_POINT_RESULT_FIELDS;
    static final int[] DELETE_CHECK_POINT_OUT_FSM_ARGS_FIELDS;
    static final int[] DELETE_CHECK_POINT_OUT_FSM_RESULT_FIELDS;
    static final int[] BACKUP_CLEANUP_ARGS_FIELDS;
    static final int[] BACKUP_CLEANUP_RESULT_FIELDS;
    static final int[] STOP_BACKUP_ARGS_FIELDS;
    static final int[] STOP_BACKUP_RESULT_FIELDS;
    static final int[] GET_RECOVERY_DATA_SNAPSHOTS_ARGS_FIELDS;
    static final int[] GET_RECOVERY_DATA_SNAPSHOTS_RESULT_FIELDS;
    static final int[] GET_RECOVERY_DATA_LIST_ARGS_FIELDS;
    static final int[] GET_RECOVERY_DATA_LIST_RESULT_FIELDS;
    static final int[] VERIFY_RECOVERY_ARGS_FIELDS;
    static final int[] VERIFY_RECOVERY_RESULT_FIELDS;
    static final int[] VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS;
    static final int[] VERIFY_RECOVERY_OUT_FSM_RESULT_FIELDS;
    static final int[] ENTER_SAFE_MODE_ARGS_FIELDS;
    static final int[] ENTER_SAFE_MODE_RESULT_FIELDS;
    static final int[] EXIT_SAFE_MODE_ARGS_FIELDS;
    static final int[] EXIT_SAFE_MODE_RESULT_FIELDS;
    static final int[] CREATE_RECOVERY_SNAPSHOT_ARGS_FIELDS;
    static final int[] CREATE_RECOVERY_SNAPSHOT_RESULT_FIELDS;
    static final int[] RECOVERY_CLEANUP_ARGS_FIELDS;
    static final int[] RECOVERY_CLEANUP_RESULT_FIELDS;
    static final int[] PRE_START_RECOVERY_ARGS_FIELDS;
    static final int[] PRE_START_RECOVERY_RESULT_FIELDS;
    static final int[] START_RECOVERY_ARGS_FIELDS;
    static final int[] START_RECOVERY_RESULT_FIELDS;
    static final int[] GET_RECOVERY_PROGRESS_ARGS_FIELDS;
    static final int[] GET_RECOVERY_PROGRESS_RESULT_FIELDS;
    static final int[] POST_RECOVERY_ARGS_FIELDS;
    static final int[] POST_RECOVERY_RESULT_FIELDS;
    static final int[] STOP_RECOVERY_ARGS_FIELDS;
    static final int[] STOP_RECOVERY_RESULT_FIELDS;
    static final int[] DELETE_RECOVERY_SNAPSHOT_ARGS_FIELDS;
    static final int[] DELETE_RECOVERY_SNAPSHOT_RESULT_FIELDS;
    static final int[] ROLLBACK_RECOVERY_ARGS_FIELDS;
    static final int[] ROLLBACK_RECOVERY_RESULT_FIELDS;
    static final int[] GET_ROLLBACK_PROGRESS_ARGS_FIELDS;
    static final int[] GET_ROLLBACK_PROGRESS_RESULT_FIELDS;
    static final int[] GET_TENANT_LIST_ARGS_FIELDS;
    static final int[] GET_TENANT_LIST_RESULT_FIELDS;
    static final int[] GET_DATA_LIST_BY_REGEXP_ARGS_FIELDS;
    static final int[] GET_DATA_LIST_BY_REGEXP_RESULT_FIELDS;
    static final int[] INITIALIZE_BACKUP_ARGS_FIELDS;
    static final int[] INITIALIZE_BACKUP_RESULT_FIELDS;
    static final int[] INITIALIZE_RECOVERY_ARGS_FIELDS;
    static final int[] INITIALIZE_RECOVERY_RESULT_FIELDS;
    static final int[] DESTROY_BACKUP_ARGS_FIELDS;
    static final int[] DESTROY_BACKUP_RESULT_FIELDS;
    static final int[] DESTROY_RECOVERY_ARGS_FIELDS;
    static final int[] DESTROY_RECOVERY_RESULT_FIELDS;
    static final int[] VERIFY_BACKUP_CONFIG_ARGS_FIELDS;
    /**
     * Unlike the others, this table is allocated in its declaration. Static field initializers and
     * static blocks run in source order, so the array already exists when the block's first
     * statement writes its SUCCESS slot.
     */
    static final int[] VERIFY_BACKUP_CONFIG_RESULT_FIELDS = new int[BackupRecoveryPluginService.verifyBackupConfig_result._Fields.values().length];

    static {
        // Each try holds a single store, which keeps failures independent. If SUCCESS were absent
        // from the loaded enum, resolving it throws NoSuchFieldError, this one slot stays 0, and
        // building continues. Without the catch, the error would leave the static block as
        // ExceptionInInitializerError, and every later use of the class would fail with
        // NoClassDefFoundError.
        try {
            // Result-side tables map SUCCESS alone, always to 1. Any other constant a result enum
            // might hold reads back 0, a value no assigned label uses, so it stands for "no
            // match".
            VERIFY_BACKUP_CONFIG_RESULT_FIELDS[BackupRecoveryPluginService.verifyBackupConfig_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The length comes from values().length, so every ordinal of the enum is a valid index. If
        // the enum gains constants, the table grows with it, and the newcomers read 0 rather than
        // running past the end of the array.
        VERIFY_BACKUP_CONFIG_ARGS_FIELDS = new int[BackupRecoveryPluginService.verifyBackupConfig_args._Fields.values().length];
        try {
            // Within an args table, labels are numbered from 1 in the order the stores appear
            // here, not by ordinal. Example: if HANDLER happened to be ordinal 2, slot 2 would
            // hold 1, and looking up HANDLER through this table yields 1 wherever it sits in the
            // enum.
            VERIFY_BACKUP_CONFIG_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackupConfig_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // PROPERTIES gets label 2. The index is ordinal() evaluated at run time, so reordering
            // the enum constants only moves this value to the constant's new slot on the next
            // class load. The label stays attached to PROPERTIES.
            VERIFY_BACKUP_CONFIG_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackupConfig_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_BACKUP_CONFIG_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackupConfig_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // PATH closes this table at label 4. If verifyBackupConfig_args has exactly these four
            // constants, no slot is 0. With a fifth constant, that fifth slot would read 0.
            VERIFY_BACKUP_CONFIG_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackupConfig_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // From here on, each call contributes a result table and then an args table. The tables
        // are separate arrays, so the order in which the block builds them has no effect on the
        // values stored.
        DESTROY_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.destroyRecovery_result._Fields.values().length];
        try {
            DESTROY_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.destroyRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Single-label args tables like this one map HANDLER alone to 1. Any other constant of
        // destroyRecovery_args stays 0.
        DESTROY_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.destroyRecovery_args._Fields.values().length];
        try {
            DESTROY_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.destroyRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        DESTROY_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.destroyBackup_result._Fields.values().length];
        try {
            DESTROY_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.destroyBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // destroyBackup repeats the destroyRecovery layout: SUCCESS is 1 in its result table and
        // HANDLER is 1 in its args table.
        DESTROY_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.destroyBackup_args._Fields.values().length];
        try {
            DESTROY_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.destroyBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The initializeRecovery and initializeBackup tables that follow use the same one-label
        // layout as the destroy pair.
        INITIALIZE_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.initializeRecovery_result._Fields.values().length];
        try {
            INITIALIZE_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.initializeRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        INITIALIZE_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.initializeRecovery_args._Fields.values().length];
        try {
            INITIALIZE_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.initializeRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        INITIALIZE_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.initializeBackup_result._Fields.values().length];
        try {
            INITIALIZE_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.initializeBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        INITIALIZE_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.initializeBackup_args._Fields.values().length];
        try {
            INITIALIZE_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.initializeBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Like every result table in this block, getDataListByRegexp_result maps SUCCESS alone to
        // 1.
        GET_DATA_LIST_BY_REGEXP_RESULT_FIELDS = new int[BackupRecoveryPluginService.getDataListByRegexp_result._Fields.values().length];
        try {
            GET_DATA_LIST_BY_REGEXP_RESULT_FIELDS[BackupRecoveryPluginService.getDataListByRegexp_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // getDataListByRegexp_args is numbered HANDLER 1, PROPERTIES 2, PARENT_NAME 3, REGEXP 4.
        // The first three numbers match getDataList_args further down. The two tables are still
        // distinct arrays indexed by different enums, so neither can be read with the other's
        // constants.
        GET_DATA_LIST_BY_REGEXP_ARGS_FIELDS = new int[BackupRecoveryPluginService.getDataListByRegexp_args._Fields.values().length];
        try {
            GET_DATA_LIST_BY_REGEXP_ARGS_FIELDS[BackupRecoveryPluginService.getDataListByRegexp_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GET_DATA_LIST_BY_REGEXP_ARGS_FIELDS[BackupRecoveryPluginService.getDataListByRegexp_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GET_DATA_LIST_BY_REGEXP_ARGS_FIELDS[BackupRecoveryPluginService.getDataListByRegexp_args._Fields.PARENT_NAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // REGEXP is the one slot with no counterpart in getDataList_args. If this store fails,
            // a REGEXP lookup returns 0, and the three labels before it are unaffected.
            GET_DATA_LIST_BY_REGEXP_ARGS_FIELDS[BackupRecoveryPluginService.getDataListByRegexp_args._Fields.REGEXP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // getTenantList uses the one-label layout: SUCCESS is 1 in its result table and HANDLER is
        // 1 in its args table.
        GET_TENANT_LIST_RESULT_FIELDS = new int[BackupRecoveryPluginService.getTenantList_result._Fields.values().length];
        try {
            GET_TENANT_LIST_RESULT_FIELDS[BackupRecoveryPluginService.getTenantList_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        GET_TENANT_LIST_ARGS_FIELDS = new int[BackupRecoveryPluginService.getTenantList_args._Fields.values().length];
        try {
            GET_TENANT_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getTenantList_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        GET_ROLLBACK_PROGRESS_RESULT_FIELDS = new int[BackupRecoveryPluginService.getRollbackProgress_result._Fields.values().length];
        try {
            GET_ROLLBACK_PROGRESS_RESULT_FIELDS[BackupRecoveryPluginService.getRollbackProgress_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // This args table holds only HANDLER and TASK_ID. The stopRecovery, getRecoveryProgress,
        // stopBackup and getBackupProgress args tables hold the same two, numbered the same way.
        GET_ROLLBACK_PROGRESS_ARGS_FIELDS = new int[BackupRecoveryPluginService.getRollbackProgress_args._Fields.values().length];
        try {
            GET_ROLLBACK_PROGRESS_ARGS_FIELDS[BackupRecoveryPluginService.getRollbackProgress_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // TASK_ID is label 2 here and in each of those four other tables.
            GET_ROLLBACK_PROGRESS_ARGS_FIELDS[BackupRecoveryPluginService.getRollbackProgress_args._Fields.TASK_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        ROLLBACK_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.rollbackRecovery_result._Fields.values().length];
        try {
            ROLLBACK_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.rollbackRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // rollbackRecovery_args gets four labels: HANDLER 1, CHECK_POINT 2, DATA_LIST 3, TANANT 4.
        ROLLBACK_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.rollbackRecovery_args._Fields.values().length];
        try {
            ROLLBACK_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.rollbackRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ROLLBACK_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.rollbackRecovery_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ROLLBACK_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.rollbackRecovery_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // There is no PATH entry in this table, so TANANT lands on 4 here. In the
            // startRecovery, preStartRecovery, postRecovery, verifyRecovery and recoveryCleanup
            // args tables, PATH takes 4 and TANANT is 5. Each table has to be read with its own
            // enum.
            ROLLBACK_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.rollbackRecovery_args._Fields.TANANT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // deleteRecoverySnapshot follows with its SUCCESS-only result table.
        DELETE_RECOVERY_SNAPSHOT_RESULT_FIELDS = new int[BackupRecoveryPluginService.deleteRecoverySnapshot_result._Fields.values().length];
        try {
            DELETE_RECOVERY_SNAPSHOT_RESULT_FIELDS[BackupRecoveryPluginService.deleteRecoverySnapshot_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // This args table numbers HANDLER 1, CHECK_POINT 2, DATA_LIST 3. The same three labels
        // appear in the createRecoverySnapshot, createSnapshot and deleteCheckPoint args tables.
        DELETE_RECOVERY_SNAPSHOT_ARGS_FIELDS = new int[BackupRecoveryPluginService.deleteRecoverySnapshot_args._Fields.values().length];
        try {
            DELETE_RECOVERY_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.deleteRecoverySnapshot_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DELETE_RECOVERY_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.deleteRecoverySnapshot_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            DELETE_RECOVERY_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.deleteRecoverySnapshot_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // stopRecovery pairs a SUCCESS-only result table with the two-label HANDLER/TASK_ID args
        // layout.
        STOP_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.stopRecovery_result._Fields.values().length];
        try {
            STOP_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.stopRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        STOP_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.stopRecovery_args._Fields.values().length];
        try {
            STOP_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.stopRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STOP_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.stopRecovery_args._Fields.TASK_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // postRecovery_result maps SUCCESS alone to 1.
        POST_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.postRecovery_result._Fields.values().length];
        try {
            POST_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.postRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // postRecovery_args uses the five-label recovery layout: HANDLER 1, CHECK_POINT 2,
        // DATA_LIST 3, PATH 4, TANANT 5.
        POST_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.postRecovery_args._Fields.values().length];
        try {
            POST_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.postRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            POST_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.postRecovery_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            POST_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.postRecovery_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            POST_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.postRecovery_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // TANANT closes this table at 5, so a read through it yields a value from 0 to 5.
            POST_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.postRecovery_args._Fields.TANANT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // getRecoveryProgress repeats the two-label HANDLER/TASK_ID args layout after its
        // SUCCESS-only result table.
        GET_RECOVERY_PROGRESS_RESULT_FIELDS = new int[BackupRecoveryPluginService.getRecoveryProgress_result._Fields.values().length];
        try {
            GET_RECOVERY_PROGRESS_RESULT_FIELDS[BackupRecoveryPluginService.getRecoveryProgress_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        GET_RECOVERY_PROGRESS_ARGS_FIELDS = new int[BackupRecoveryPluginService.getRecoveryProgress_args._Fields.values().length];
        try {
            GET_RECOVERY_PROGRESS_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryProgress_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GET_RECOVERY_PROGRESS_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryProgress_args._Fields.TASK_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        START_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.startRecovery_result._Fields.values().length];
        try {
            START_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.startRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // startRecovery_args is numbered exactly like postRecovery_args, HANDLER through TANANT as
        // 1 to 5. The preStartRecovery, recoveryCleanup and verifyRecovery args tables below
        // repeat that numbering.
        START_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.startRecovery_args._Fields.values().length];
        try {
            START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.startRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.startRecovery_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.startRecovery_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.startRecovery_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.startRecovery_args._Fields.TANANT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // preStartRecovery gets the same SUCCESS-only result table and five-label args table as
        // startRecovery.
        PRE_START_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.preStartRecovery_result._Fields.values().length];
        try {
            PRE_START_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.preStartRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        PRE_START_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.preStartRecovery_args._Fields.values().length];
        try {
            PRE_START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.preStartRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.preStartRecovery_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.preStartRecovery_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.preStartRecovery_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.preStartRecovery_args._Fields.TANANT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // recoveryCleanup uses the same two layouts. Its args table carries TANANT at 5, unlike
        // backupCleanup_args further down, which stops at PATH 4.
        RECOVERY_CLEANUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.recoveryCleanup_result._Fields.values().length];
        try {
            RECOVERY_CLEANUP_RESULT_FIELDS[BackupRecoveryPluginService.recoveryCleanup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        RECOVERY_CLEANUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.recoveryCleanup_args._Fields.values().length];
        try {
            RECOVERY_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.recoveryCleanup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            RECOVERY_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.recoveryCleanup_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            RECOVERY_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.recoveryCleanup_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            RECOVERY_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.recoveryCleanup_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            RECOVERY_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.recoveryCleanup_args._Fields.TANANT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // createRecoverySnapshot has a SUCCESS-only result table and a three-label args table,
        // HANDLER, CHECK_POINT, DATA_LIST.
        CREATE_RECOVERY_SNAPSHOT_RESULT_FIELDS = new int[BackupRecoveryPluginService.createRecoverySnapshot_result._Fields.values().length];
        try {
            CREATE_RECOVERY_SNAPSHOT_RESULT_FIELDS[BackupRecoveryPluginService.createRecoverySnapshot_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        CREATE_RECOVERY_SNAPSHOT_ARGS_FIELDS = new int[BackupRecoveryPluginService.createRecoverySnapshot_args._Fields.values().length];
        try {
            CREATE_RECOVERY_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.createRecoverySnapshot_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CREATE_RECOVERY_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.createRecoverySnapshot_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CREATE_RECOVERY_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.createRecoverySnapshot_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The safe-mode calls, exitSafeMode here and enterSafeMode next, each use the one-label
        // layout: SUCCESS 1 and HANDLER 1.
        EXIT_SAFE_MODE_RESULT_FIELDS = new int[BackupRecoveryPluginService.exitSafeMode_result._Fields.values().length];
        try {
            EXIT_SAFE_MODE_RESULT_FIELDS[BackupRecoveryPluginService.exitSafeMode_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        EXIT_SAFE_MODE_ARGS_FIELDS = new int[BackupRecoveryPluginService.exitSafeMode_args._Fields.values().length];
        try {
            EXIT_SAFE_MODE_ARGS_FIELDS[BackupRecoveryPluginService.exitSafeMode_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        ENTER_SAFE_MODE_RESULT_FIELDS = new int[BackupRecoveryPluginService.enterSafeMode_result._Fields.values().length];
        try {
            ENTER_SAFE_MODE_RESULT_FIELDS[BackupRecoveryPluginService.enterSafeMode_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        ENTER_SAFE_MODE_ARGS_FIELDS = new int[BackupRecoveryPluginService.enterSafeMode_args._Fields.values().length];
        try {
            ENTER_SAFE_MODE_ARGS_FIELDS[BackupRecoveryPluginService.enterSafeMode_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // verifyRecovery_OutFSM_result keeps the SUCCESS-only result layout.
        VERIFY_RECOVERY_OUT_FSM_RESULT_FIELDS = new int[BackupRecoveryPluginService.verifyRecovery_OutFSM_result._Fields.values().length];
        try {
            VERIFY_RECOVERY_OUT_FSM_RESULT_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // verifyRecovery_OutFSM_args places PROPERTIES at 2, which shifts everything after it up
        // by one: CHECK_POINT 3, DATA_LIST 4, PATH 5, TANANT 6. PATH is therefore 5 here but 4 in
        // verifyRecovery_args.
        VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS = new int[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.values().length];
        try {
            VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.CHECK_POINT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.DATA_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.PATH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // 6 is the highest label stored in any table of this class. PATH reaches it too, in
            // the startBackup and preStartBackup args tables.
            VERIFY_RECOVERY_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_OutFSM_args._Fields.TANANT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // verifyRecovery_result maps SUCCESS alone to 1.
        VERIFY_RECOVERY_RESULT_FIELDS = new int[BackupRecoveryPluginService.verifyRecovery_result._Fields.values().length];
        try {
            VERIFY_RECOVERY_RESULT_FIELDS[BackupRecoveryPluginService.verifyRecovery_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // verifyRecovery_args uses the plain five-label recovery layout without PROPERTIES, so its
        // labels run HANDLER 1 through TANANT 5.
        VERIFY_RECOVERY_ARGS_FIELDS = new int[BackupRecoveryPluginService.verifyRecovery_args._Fields.values().length];
        try {
            VERIFY_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_RECOVERY_ARGS_FIELDS[BackupRecoveryPluginService.verifyRecovery_args._Fields.TANANT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // getRecoveryDataList_result maps SUCCESS alone to 1.
        GET_RECOVERY_DATA_LIST_RESULT_FIELDS = new int[BackupRecoveryPluginService.getRecoveryDataList_result._Fields.values().length];
        try {
            GET_RECOVERY_DATA_LIST_RESULT_FIELDS[BackupRecoveryPluginService.getRecoveryDataList_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // getRecoveryDataList_args is numbered HANDLER 1, PROPERTIES 2, PATH 3, SNAP_SHOT 4.
        GET_RECOVERY_DATA_LIST_ARGS_FIELDS = new int[BackupRecoveryPluginService.getRecoveryDataList_args._Fields.values().length];
        try {
            GET_RECOVERY_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataList_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GET_RECOVERY_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataList_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GET_RECOVERY_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataList_args._Fields.PATH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // SNAP_SHOT is the only label that getRecoveryDataSnapshots_args, built next, does not
            // have. That table stops at PATH 3.
            GET_RECOVERY_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataList_args._Fields.SNAP_SHOT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // getRecoveryDataSnapshots follows the same pattern: SUCCESS 1 in the result table, then
        // three args labels.
        GET_RECOVERY_DATA_SNAPSHOTS_RESULT_FIELDS = new int[BackupRecoveryPluginService.getRecoveryDataSnapshots_result._Fields.values().length];
        try {
            GET_RECOVERY_DATA_SNAPSHOTS_RESULT_FIELDS[BackupRecoveryPluginService.getRecoveryDataSnapshots_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        GET_RECOVERY_DATA_SNAPSHOTS_ARGS_FIELDS = new int[BackupRecoveryPluginService.getRecoveryDataSnapshots_args._Fields.values().length];
        try {
            GET_RECOVERY_DATA_SNAPSHOTS_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataSnapshots_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GET_RECOVERY_DATA_SNAPSHOTS_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataSnapshots_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GET_RECOVERY_DATA_SNAPSHOTS_ARGS_FIELDS[BackupRecoveryPluginService.getRecoveryDataSnapshots_args._Fields.PATH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // stopBackup pairs a SUCCESS-only result table with the two-label HANDLER/TASK_ID args
        // layout.
        STOP_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.stopBackup_result._Fields.values().length];
        try {
            STOP_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.stopBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        STOP_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.stopBackup_args._Fields.values().length];
        try {
            STOP_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.stopBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STOP_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.stopBackup_args._Fields.TASK_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // backupCleanup_result maps SUCCESS alone to 1.
        BACKUP_CLEANUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.backupCleanup_result._Fields.values().length];
        try {
            BACKUP_CLEANUP_RESULT_FIELDS[BackupRecoveryPluginService.backupCleanup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // backupCleanup_args numbers HANDLER, CHECK_POINT, DATA_LIST and PATH as 1 to 4.
        // verifyBackup_args uses the same numbering. It has no TANANT slot, unlike
        // recoveryCleanup_args.
        BACKUP_CLEANUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.backupCleanup_args._Fields.values().length];
        try {
            BACKUP_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.backupCleanup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BACKUP_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.backupCleanup_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            BACKUP_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.backupCleanup_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            BACKUP_CLEANUP_ARGS_FIELDS[BackupRecoveryPluginService.backupCleanup_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // deleteCheckPoint_OutFSM_result maps SUCCESS alone to 1.
        DELETE_CHECK_POINT_OUT_FSM_RESULT_FIELDS = new int[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_result._Fields.values().length];
        try {
            DELETE_CHECK_POINT_OUT_FSM_RESULT_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // deleteCheckPoint_OutFSM_args numbers HANDLER 1, PROPERTIES 2, CHECK_POINT_LIST 3,
        // DATA_LIST 4.
        DELETE_CHECK_POINT_OUT_FSM_ARGS_FIELDS = new int[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_args._Fields.values().length];
        try {
            DELETE_CHECK_POINT_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DELETE_CHECK_POINT_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // CHECK_POINT_LIST takes label 3 here. deleteCheckPoint_args has no such constant and
            // uses CHECK_POINT at 2 instead, so DATA_LIST is 4 in this table and 3 in that one.
            DELETE_CHECK_POINT_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_args._Fields.CHECK_POINT_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            DELETE_CHECK_POINT_OUT_FSM_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_OutFSM_args._Fields.DATA_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // deleteCheckPoint uses the SUCCESS-only result layout and the three-label HANDLER,
        // CHECK_POINT, DATA_LIST args layout.
        DELETE_CHECK_POINT_RESULT_FIELDS = new int[BackupRecoveryPluginService.deleteCheckPoint_result._Fields.values().length];
        try {
            DELETE_CHECK_POINT_RESULT_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        DELETE_CHECK_POINT_ARGS_FIELDS = new int[BackupRecoveryPluginService.deleteCheckPoint_args._Fields.values().length];
        try {
            DELETE_CHECK_POINT_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            DELETE_CHECK_POINT_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            DELETE_CHECK_POINT_ARGS_FIELDS[BackupRecoveryPluginService.deleteCheckPoint_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // postBackup_result maps SUCCESS alone to 1.
        POST_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.postBackup_result._Fields.values().length];
        try {
            POST_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.postBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // postBackup_args numbers HANDLER 1, CUR_CHECK_POINT 2, IS_INCREMENTAL 3, DATA_LIST 4,
        // PATH 5. It has no LAST_CHECK_POINT.
        POST_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.postBackup_args._Fields.values().length];
        try {
            POST_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.postBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Because LAST_CHECK_POINT is absent here, CUR_CHECK_POINT is 2 in this table and 3 in
            // the startBackup and preStartBackup args tables.
            POST_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.postBackup_args._Fields.CUR_CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // IS_INCREMENTAL follows the same one-step shift: 3 here and 4 in those two start
            // tables.
            POST_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.postBackup_args._Fields.IS_INCREMENTAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            POST_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.postBackup_args._Fields.DATA_LIST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            POST_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.postBackup_args._Fields.PATH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // getBackupProgress repeats the two-label HANDLER/TASK_ID args layout after its
        // SUCCESS-only result table.
        GET_BACKUP_PROGRESS_RESULT_FIELDS = new int[BackupRecoveryPluginService.getBackupProgress_result._Fields.values().length];
        try {
            GET_BACKUP_PROGRESS_RESULT_FIELDS[BackupRecoveryPluginService.getBackupProgress_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        GET_BACKUP_PROGRESS_ARGS_FIELDS = new int[BackupRecoveryPluginService.getBackupProgress_args._Fields.values().length];
        try {
            GET_BACKUP_PROGRESS_ARGS_FIELDS[BackupRecoveryPluginService.getBackupProgress_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GET_BACKUP_PROGRESS_ARGS_FIELDS[BackupRecoveryPluginService.getBackupProgress_args._Fields.TASK_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // startBackup_result maps SUCCESS alone to 1.
        START_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.startBackup_result._Fields.values().length];
        try {
            START_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.startBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // startBackup_args carries six labels: HANDLER 1, LAST_CHECK_POINT 2, CUR_CHECK_POINT 3,
        // IS_INCREMENTAL 4, DATA_LIST 5, PATH 6. preStartBackup_args is numbered identically.
        START_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.startBackup_args._Fields.values().length];
        try {
            START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.startBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // LAST_CHECK_POINT at 2 is what pushes the later constants one higher than in
            // postBackup_args.
            START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.startBackup_args._Fields.LAST_CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.startBackup_args._Fields.CUR_CHECK_POINT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.startBackup_args._Fields.IS_INCREMENTAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.startBackup_args._Fields.DATA_LIST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.startBackup_args._Fields.PATH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // preStartBackup uses the same SUCCESS-only result table and six-label args table as
        // startBackup.
        PRE_START_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.preStartBackup_result._Fields.values().length];
        try {
            PRE_START_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.preStartBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        PRE_START_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.preStartBackup_args._Fields.values().length];
        try {
            PRE_START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.preStartBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.preStartBackup_args._Fields.LAST_CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.preStartBackup_args._Fields.CUR_CHECK_POINT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.preStartBackup_args._Fields.IS_INCREMENTAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.preStartBackup_args._Fields.DATA_LIST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            PRE_START_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.preStartBackup_args._Fields.PATH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // verifyBackup_result maps SUCCESS alone to 1.
        VERIFY_BACKUP_RESULT_FIELDS = new int[BackupRecoveryPluginService.verifyBackup_result._Fields.values().length];
        try {
            VERIFY_BACKUP_RESULT_FIELDS[BackupRecoveryPluginService.verifyBackup_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // verifyBackup_args numbers HANDLER, CHECK_POINT, DATA_LIST and PATH as 1 to 4, matching
        // backupCleanup_args.
        VERIFY_BACKUP_ARGS_FIELDS = new int[BackupRecoveryPluginService.verifyBackup_args._Fields.values().length];
        try {
            VERIFY_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackup_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackup_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackup_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VERIFY_BACKUP_ARGS_FIELDS[BackupRecoveryPluginService.verifyBackup_args._Fields.PATH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // createSnapshot has a SUCCESS-only result table and the three-label HANDLER, CHECK_POINT,
        // DATA_LIST args table.
        CREATE_SNAPSHOT_RESULT_FIELDS = new int[BackupRecoveryPluginService.createSnapshot_result._Fields.values().length];
        try {
            CREATE_SNAPSHOT_RESULT_FIELDS[BackupRecoveryPluginService.createSnapshot_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        CREATE_SNAPSHOT_ARGS_FIELDS = new int[BackupRecoveryPluginService.createSnapshot_args._Fields.values().length];
        try {
            CREATE_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.createSnapshot_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CREATE_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.createSnapshot_args._Fields.CHECK_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CREATE_SNAPSHOT_ARGS_FIELDS[BackupRecoveryPluginService.createSnapshot_args._Fields.DATA_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // getDataList_result maps SUCCESS alone to 1.
        GET_DATA_LIST_RESULT_FIELDS = new int[BackupRecoveryPluginService.getDataList_result._Fields.values().length];
        try {
            GET_DATA_LIST_RESULT_FIELDS[BackupRecoveryPluginService.getDataList_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // getDataList_args numbers HANDLER 1, PROPERTIES 2, PARENT_NAME 3. These are the same
        // values getDataListByRegexp_args gives the constants the two tables share.
        GET_DATA_LIST_ARGS_FIELDS = new int[BackupRecoveryPluginService.getDataList_args._Fields.values().length];
        try {
            GET_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getDataList_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GET_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getDataList_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GET_DATA_LIST_ARGS_FIELDS[BackupRecoveryPluginService.getDataList_args._Fields.PARENT_NAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // createPluginObject_result maps SUCCESS alone to 1.
        CREATE_PLUGIN_OBJECT_RESULT_FIELDS = new int[BackupRecoveryPluginService.createPluginObject_result._Fields.values().length];
        try {
            CREATE_PLUGIN_OBJECT_RESULT_FIELDS[BackupRecoveryPluginService.createPluginObject_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // createPluginObject_args holds two labels, HANDLER 1 and PROPERTIES 2.
        CREATE_PLUGIN_OBJECT_ARGS_FIELDS = new int[BackupRecoveryPluginService.createPluginObject_args._Fields.values().length];
        try {
            CREATE_PLUGIN_OBJECT_ARGS_FIELDS[BackupRecoveryPluginService.createPluginObject_args._Fields.HANDLER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CREATE_PLUGIN_OBJECT_ARGS_FIELDS[BackupRecoveryPluginService.createPluginObject_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // test_result maps SUCCESS to 1, like every other result table.
        TEST_RESULT_FIELDS = new int[BackupRecoveryPluginService.test_result._Fields.values().length];
        try {
            TEST_RESULT_FIELDS[BackupRecoveryPluginService.test_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // No store follows this allocation, so every slot of TEST_ARGS_FIELDS keeps the default 0,
        // and a lookup through it never returns a positive label. This is the block's last
        // statement, and it assigns the final blank static final. Once it finishes, every table
        // above is complete and class initialization ends.
        TEST_ARGS_FIELDS = new int[BackupRecoveryPluginService.test_args._Fields.values().length];
    }
}
