/*
 * Holds the property keys, defaults and fixed names that node agent code reads from configuration
 * or uses for paths and markers. Most entries are key strings to look up in configuration. Those
 * named DEFAULT, DEFAULT_VALUE or ending in a unit are fallback values used when a key is absent.
 */
package com.huawei.bigdata.om.agent;

import java.io.File;

public interface NodeAgentConstants {
    // Property Keys
    String OM_NODEAGENT_NODEID = "om.nodeagent.nodeid";
    /**
     * Keys naming the controller the agent connects to and the agent's own ping and port settings.
     */
    String OM_NODEAGENT_CONTROLLER_IP = "om.nodeagent.controller.ip";
    String OM_NODEAGENT_IP_MODEL = "om.nodeagent.ip.model";
    String OM_NODEAGENT_PMS_THRIFT_PORT = "om.nodeagent.pms.thrift.port";
    String OM_NODEAGENT_PING_INTERVAL = "om.nodeagent.ping.interval";
    String OM_NODEAGENT_PING_PACKAGE_NUM = "om.nodeagent.ping.package.number";
    String OM_NODEAGENT_PING_PACKAGE_INTERVAL = "om.nodeagent.ping.package.interval";
    String OM_NODEAGENT_CONTROLLER_PORT = "om.nodeagent.controller.port";

    /**
     * Keys for sizing and securing the RPC client.
     */
    String RPC_CLIENT_MAX_TOTAL = "rpc.client.max.total";
    String RPC_CLIENT_MAX_IDLE = "rpc.client.max.idle";
    String RPC_CLIENT_MIN_IDLE = "rpc.client.min.idle";
    String RPC_ENCRYPT_ENABLE = "om.rpc.encrypt.enable";

    /**
     * The critical and normal heartbeat intervals are read from separate keys.
     */
    String OM_NODEAGENT_HEARTBEAT_INTERVAL_CRITICAL  = "om.nodeagent.heartbeat.critical.interval";
    String OM_NODEAGENT_HEARTBEAT_INTERVAL_NORMAL  = "om.nodeagent.heartbeat.interval";

    /**
     * 3 * 1000 = 3000 ms, the fallback heartbeat interval.
     */
    int OM_NODEAGENT_HEARTBEAT_INTERVAL_DEFAULT = 3 * 1000;

    String OM_NODEAGENT_TMP_WORKINGDIR = "om.nodeagent.tmp.workingdir";
    /**
     * Built with File.separator, so on Unix it reads /opt/huawei/Bigdata. NodeContextImpl uses it
     * when the tmp working dir key is unset.
     */
    String DEFAULT_WORKING_DIR = File.separator + "opt" + File.separator + "huawei" + File.separator +
            "Bigdata";
    /**
     * Fixed folder and marker file names used inside working and install directories.
     */
    String CONFIGURATIONS_FOLDER_NAME = "etc";
    String INSTALLATIONS = "installations";
    String INSTALL_SUCCESS_MARKER = "installsuccess";
    String NA_PACKAGES_DIR_NAME = "packages";
    String COMMANDLINE_CONFIG_OPTION = "--config";

    // Download Protocols supported by NodeAgent
    enum DownloadProtocolType {
        /**
         * The only constant in this enum, so sftp is the only download protocol it offers.
         */
        sftp
    }

    String OM_NODEAGENT_CONTROLLER_DOWNLOAD_PROTOCOL = "controller.download.protocol";
    String OM_NODEAGENT_MAINTENANCE_RPC_PORT = "om.nodeagent.maintenance.rpc.port";
    String OM_NODEAGENT_MAINTENANCE_SESSION_TIMEOUT = "om.nodeagent.maintenance.session.timeout";

    String OM_NODEAGENT_SECURITY_PRINCIPAL = "om.nodeagent.security.principal";
    String OM_NODEAGENT_SECURITY_KRBFILE = "om.nodeagent.security.krbfile";
    String OM_NODEAGENT_SECURITY_KEYTAB = "om.nodeagent.security.keytab";
    String POSTINSTALL_SUCCESS_MARKER = "postinstallsuccess";
    String OM_NODEAGENT_SCRIPT_EXECUTE_TIMEOUT = "om.nodeagent.script.execution.timeout";
    String OM_NODEAGENT_OMA_REPORT_DATA_SWITCH = "om.nodeagent.oma.report.data.switch";

    String OM_NODEAGENT_ACTIONS_CONCURRENT = "om.nodeagent.actions.concurrent";

    String OM_NODEAGENT_CLOUD_DEPLOY = "om.nodeagent.cloud.deploy";

    String RPC_CLIENT_MAX_WAIT_MILLIS = "rpc.client.max.wait.millis";

    /**
     * 15 * 60 * 1000 = 900000 ms, or 15 minutes.
     */
    int SCRIPT_EXECUTION_DEFAULT_VALUE = 15 * 60 * 1000; // In miliseconds
    /**
     * 120 * 1000 = 120000 ms, or 2 minutes for health-check scripts.
     */
    int HEALTHCHECK_SCRIPT_EXECUTION_DEFAULT_VALUE = 120 * 1000; // In miliseconds
    /**
     * 30 * 1000 = 30000 ms.
     */
    int MONITOR_CONNECT_TIMEOUT = 30 * 1000;

    String HOST_QUERY_PID_INSTANCE_INITIAL_DELAY = "host.query.pid.instance.initial.delay";
    String HOST_QUERY_PID_INSTANCE_PERIOD = "host.query.pid.instance.period";
    String PATCH_OPERATION_RECORD = ".patch_operation.record";
    String COMMON_PROFILE_NAME = ".common_profile";
    String CONSTANTS_RUNTIME = "runtime";

    /**
     * An absolute file path used as is, not a configuration key.
     */
    String OM_NODEAGENT_NETWORK_CHECK_HOSTINI = "/etc/agent/hosts.ini";
    String OM_NODEAGENT_NETWORK_CHECK_UNREACHABLE_DIR = "om.nodeagent.network.check.unreachable.dir";
    /**
     * Fallback directory for unreachable-address records. It ends in a separator so a file name
     * can be appended.
     */
    String OM_NODEAGENT_NETWORK_CHECK_UNREACHABLE_DIR_DEFAULT_VALUE = "/var/log/Bigdata/unreachable/";
    String OM_NODEAGENT_NETWORK_CHECK_UNREACHABLE_IP_FILE = "om.nodeagent.network.check.unreachable.ip.file";
    String OM_NODEAGENT_NETWORK_CHECK_UNREACHABLE_IP_FILE_DEFAULT_VALUE = "unreachable_ip_info.log";
    String OM_NODEAGENT_NETWORK_CHECK_GET_IP_COMMAND = "om.nodeagent.network.check.get.ip.command";
    String OM_NODEAGENT_NETWORK_CHECK_PACKET_LOSS_PERCENTAGE = "om.nodeagent.network.check.packet.loss.percentage";
    /**
     * Packet loss percentage used when the key is absent.
     */
    double OM_NODEAGENT_NETWORK_CHECK_PACKET_LOSS_PERCENTAGE_DEFAULT_VALUE = 10.0;
    String OM_NODEAGENT_NETWORK_CHECK_COMMAND = "om.nodeagent.network.check.command";
    String OM_NODEAGENT_NETWORK_CHECK_IPV6COMMAND = "om.nodeagent.network.check.ipv6command";
    /**
     * %s takes the target address through String.format. -c 3 sends three echo requests and -W 1
     * waits one second for each reply. The IPv6 form is the same but uses ping6.
     */
    String OM_NODEAGENT_NETWORK_CHECK_COMMAND_DEFAULT_VALUE = "ping %s -c 3 -W 1";
    String OM_NODEAGENT_NETWORK_CHECK_IPV6COMMAND_DEFAULT_VALUE = "ping6 %s -c 3 -W 1";
}
