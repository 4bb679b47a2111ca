/*
 * Builds one int table per argument or result struct, sized to that struct's _Fields enum and
 * indexed by a constant's ordinal, so a switch can map an enum value to a fixed case number. All
 * tables are static final and filled once, during class initialization, by the static block below,
 * and are only read after that. A slot holds 1 for the field named in the block and 0 otherwise,
 * so a switch reading 0 falls to its default branch.
 */
package com.huawei.bigdata.om.controller.api.common;

/**
 * Ordinal-to-case lookup tables for switches over the _Fields enums of the
 * AgentControllerCommunicationProtocol argument and result structs.
 * Entries whose enum constant is missing at runtime are left unset.
 */
class AgentControllerCommunicationProtocolSwitchMaps {
    /**
     * Each table's length equals values().length of its enum, so every ordinal of that enum is a
     * valid index; the array is assigned exactly once in the static block, as a blank final
     * requires.
     */
    static final int[] VALIDATE_ARGS_FIELDS;
    static final int[] VALIDATE_RESULT_FIELDS;
    static final int[] NODE_HEARTBEAT_ARGS_FIELDS;
    static final int[] NODE_HEARTBEAT_RESULT_FIELDS;
    static final int[] REGISTER_NODE_ARGS_FIELDS;
    static final int[] REGISTER_NODE_RESULT_FIELDS;
    static final int[] SYNC_COLLECT_METRICS_ARGS_FIELDS;
    static final int[] SYNC_COLLECT_METRICS_RESULT_FIELDS;
    static final int[] LOG_TRANSPORT_ARGS_FIELDS;
    static final int[] LOG_TRANSPORT_RESULT_FIELDS;
    static final int[] UPDATE_NODE_INFO_ARGS_FIELDS;
    static final int[] UPDATE_NODE_INFO_RESULT_FIELDS;
    static final int[] UPDATE_PHYSICAL_CPU_ARGS_FIELDS;
    static final int[] UPDATE_PHYSICAL_CPU_RESULT_FIELDS;
    static final int[] UPDATE_OS_VERSION_ARGS_FIELDS;
    static final int[] UPDATE_OS_VERSION_RESULT_FIELDS;
    static final int[] UPDATE_GPU_INFO_ARGS_FIELDS;
    static final int[] UPDATE_GPU_INFO_RESULT_FIELDS;
    static final int[] GET_NEW_DPMS_INFO_ARGS_FIELDS;
    /**
     * Created here rather than in the block; static initializers run in textual order, so this
     * array exists before the block's first statement writes into it.
     */
    static final int[] GET_NEW_DPMS_INFO_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.getNewDPMSInfo_result._Fields.values().length];

    static {
        // Each write sits in its own try, so a constant missing from the loaded enum costs only
        // that slot and the remaining tables are still built.
        try {
            // Example: if the result enum has only SUCCESS, values().length is 1 and
            // SUCCESS.ordinal() is 0, so slot 0 becomes 1.
            GET_NEW_DPMS_INFO_RESULT_FIELDS[AgentControllerCommunicationProtocol.getNewDPMSInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The empty catch leaves the slot at the int array default of 0; without it the
        // NoSuchFieldError would abort class initialization and later uses of this class would
        // throw NoClassDefFoundError.
        GET_NEW_DPMS_INFO_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.getNewDPMSInfo_args._Fields.values().length];
        try {
            // REQUSET is the name as the enum declares it; the lookup binds to that exact name,
            // and if it is absent the slot stays 0.
            GET_NEW_DPMS_INFO_ARGS_FIELDS[AgentControllerCommunicationProtocol.getNewDPMSInfo_args._Fields.REQUSET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The remaining tables are built in reverse order of their declarations; the order does
        // not matter because no table reads another and each is allocated just before its write.
        UPDATE_GPU_INFO_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.updateGPUInfo_result._Fields.values().length];
        try {
            UPDATE_GPU_INFO_RESULT_FIELDS[AgentControllerCommunicationProtocol.updateGPUInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_GPU_INFO_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.updateGPUInfo_args._Fields.values().length];
        try {
            UPDATE_GPU_INFO_ARGS_FIELDS[AgentControllerCommunicationProtocol.updateGPUInfo_args._Fields.REQUSET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_OS_VERSION_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.updateOSVersion_result._Fields.values().length];
        try {
            UPDATE_OS_VERSION_RESULT_FIELDS[AgentControllerCommunicationProtocol.updateOSVersion_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_OS_VERSION_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.updateOSVersion_args._Fields.values().length];
        try {
            UPDATE_OS_VERSION_ARGS_FIELDS[AgentControllerCommunicationProtocol.updateOSVersion_args._Fields.REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_PHYSICAL_CPU_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.updatePhysicalCPU_result._Fields.values().length];
        try {
            UPDATE_PHYSICAL_CPU_RESULT_FIELDS[AgentControllerCommunicationProtocol.updatePhysicalCPU_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_PHYSICAL_CPU_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.updatePhysicalCPU_args._Fields.values().length];
        try {
            UPDATE_PHYSICAL_CPU_ARGS_FIELDS[AgentControllerCommunicationProtocol.updatePhysicalCPU_args._Fields.REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_NODE_INFO_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.updateNodeInfo_result._Fields.values().length];
        try {
            UPDATE_NODE_INFO_RESULT_FIELDS[AgentControllerCommunicationProtocol.updateNodeInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        UPDATE_NODE_INFO_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.updateNodeInfo_args._Fields.values().length];
        try {
            UPDATE_NODE_INFO_ARGS_FIELDS[AgentControllerCommunicationProtocol.updateNodeInfo_args._Fields.REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        LOG_TRANSPORT_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.logTransport_result._Fields.values().length];
        try {
            LOG_TRANSPORT_RESULT_FIELDS[AgentControllerCommunicationProtocol.logTransport_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        LOG_TRANSPORT_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.logTransport_args._Fields.values().length];
        try {
            LOG_TRANSPORT_ARGS_FIELDS[AgentControllerCommunicationProtocol.logTransport_args._Fields.LOG_SEARCH_RESULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // No entry is set for this table, so every slot stays 0 and any switch reading it reaches
        // only its default branch.
        SYNC_COLLECT_METRICS_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.syncCollectMetrics_result._Fields.values().length];
        SYNC_COLLECT_METRICS_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.syncCollectMetrics_args._Fields.values().length];
        try {
            // The index comes from this struct's own enum; ordinals of different _Fields enums are
            // unrelated, so a table must only be indexed with constants of the enum it was sized
            // from.
            SYNC_COLLECT_METRICS_ARGS_FIELDS[AgentControllerCommunicationProtocol.syncCollectMetrics_args._Fields.NODE_IP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        REGISTER_NODE_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.registerNode_result._Fields.values().length];
        try {
            REGISTER_NODE_RESULT_FIELDS[AgentControllerCommunicationProtocol.registerNode_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        REGISTER_NODE_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.registerNode_args._Fields.values().length];
        try {
            REGISTER_NODE_ARGS_FIELDS[AgentControllerCommunicationProtocol.registerNode_args._Fields.REQUEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        NODE_HEARTBEAT_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.nodeHeartbeat_result._Fields.values().length];
        try {
            NODE_HEARTBEAT_RESULT_FIELDS[AgentControllerCommunicationProtocol.nodeHeartbeat_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        NODE_HEARTBEAT_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.nodeHeartbeat_args._Fields.values().length];
        try {
            NODE_HEARTBEAT_ARGS_FIELDS[AgentControllerCommunicationProtocol.nodeHeartbeat_args._Fields.HEARTBEAT_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        VALIDATE_RESULT_FIELDS = new int[AgentControllerCommunicationProtocol.validate_result._Fields.values().length];
        try {
            VALIDATE_RESULT_FIELDS[AgentControllerCommunicationProtocol.validate_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Allocated last; all twenty tables are complete only when the block finishes, and the JVM
        // keeps other threads from using the class until then.
        VALIDATE_ARGS_FIELDS = new int[AgentControllerCommunicationProtocol.validate_args._Fields.values().length];
        try {
            VALIDATE_ARGS_FIELDS[AgentControllerCommunicationProtocol.validate_args._Fields.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
