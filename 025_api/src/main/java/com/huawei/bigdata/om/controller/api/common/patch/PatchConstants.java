package com.huawei.bigdata.om.controller.api.common.patch;

/**
 * Interface fields are implicitly public static final. The script and directory paths start with
 * "/" so they can be appended straight to the CONTROLLER_HOME value. Some codes share values with
 * different meanings: HA_STANDBY_MODE is 1 while STANDBY_OMS_STATE is 2, and ACTIVE_OMS_STATE is
 * also 1, so do not mix them. SPLITER separates list items, and CP_SPLITER separates component
 * parts.
 */
public interface PatchConstants {
    
    /** FILE_SYNC_PORT */
    static final int FILE_SYNC_PORT = 20013;
    
    /** HA_CONNECT_IP **/
    String HA_CONNECT_IP = "127.0.0.1";
    
    /** HA_SYNC_TIMEOUT **/
    long HA_SYNC_TIMEOUT = 0x1b7740L;
    
    /**
     * This is the name of an environment variable, not a path. Read it through System.getenv.
     */
    String CONTROLLER_HOME = "CONTROLLER_HOME";
    /** HA_RESOURCES_ANOMALY **/
    int HA_RESOURCES_ANOMALY = 2;
    
    /**
     * Has both a leading and a trailing slash, so a file name can be appended directly.
     * COMPRESSED_FILE_POSTFIX matches the suffix of DISTRIBUTOR_PATCHPACKAGE_NAME.
     */
    String PATCH_DISTRIBUTOR_REL_DIR = "/packaged-distributables/";
    /** COMPRESSION_PATCH **/
    String COMPRESSION_PATCH = "/sbin/compressionPatch.sh";
    /** FORBIT_SWITCH **/
    String FORBIT_SWITCH = "/sbin/forbidSwitch.sh";
    /** CANCLE_FORBIT_SWITCH **/
    String CANCLE_FORBIT_SWITCH = "/sbin/cancelForbidSwitch.sh";
    /** GET_OMS_INSTALL_STATUS */
    String GET_OMS_INSTALL_STATUS = "/sbin/patchInstallStatus.sh";
    /** GET_OMS_UNINSTALL_STATUS */
    String GET_OMS_UNINSTALL_STATUS = "/sbin/patchUninstallStatus.sh";

    /** 清理配置的sh **/
    String DELETE_STACK_CONF = "/sbin/deleteStackConf.sh";

    /**获取omsIP的sh */
    String GET_OMS_IP = "/sbin/getOMSIP.sh";
    
    /** DISTRIBUTOR_PATCHPACKAGE_NAME **/
    String DISTRIBUTOR_PATCHPACKAGE_NAME = "installPatch.tar.gz";
    /** ACTIVE_OMS **/
    String ACTIVE_OMS = "active";
    /** STANDBY_OMS **/
    String STANDBY_OMS = "standby";
    /** STANDBY_MODE **/
    static final int HA_STANDBY_MODE = 1;

    /** LAUNCH_SCRIPTS **/
    String LAUNCH_SCRIPT = "/sbin/scriptLauncher.sh";
    /** 备份数据路径 **/
    String DATA_BACKUP_DIR = "/patch/backup/";
    /** VERSION_NAME */
    String VERSION_NAME = "VERSION";

    /** FILE NAME OF PATCH_MANIFESTO */
    String PATCH_MANIFESTO = "PATCH-MANIFESTO";

    /** FILE NAME OF PACK_COMPATIABILITY_XML_FILE **/
    String PACK_COMPAT_XML = "product-versions.xml";

    /** FILE NAME OF PATCH_COMPATIABILITY_XML_FILE **/
    String PATCH_COMPAT_FILE_NAME = "patch-product-versions.xml";

    /** PACKAGE DSF File Name **/
    String PACKAGE_DSF = "package.sdf";

    /** DISK UNIT */
    long DISK_UNIT = 1024L;

    /** ACTIVE OMS STATE */
    int ACTIVE_OMS_STATE = 1;

    /** STANDBY OMS STATE */
    int STANDBY_OMS_STATE = 2;

    /** patchElement OS Version */
    String PATCH_OS_VERSION_KEY = "patch.os.version";

    /** patchElement Version */
    String PATCH_VERSION_KEY = "patch.version";

    /** patchElement maxSize */
    String PATCH_MAXSIZE_KEY = "patch.maxsize";

    /** patchElement OS */
    String PATCH_OS_KEY = "supportOS";

    /** patchElement CPU */
    String PATCH_CPU_KEY = "supportCPU";

    /** patchElement PackName */
    String PATCH_PACKNAME_KEY = "packName";

    /** patchElement DisplayName */
    String PATCH_DISPLAYNAME_KEY = "packDisplayName";

    /** patchElement UninstallForbidList */
    String PATCH_UNINSTALL_FORBID_KEY = "uninstallFbidList";

    /** COMPRESSED_FILE_POSTFIX */
    String COMPRESSED_FILE_POSTFIX = ".tar.gz";

    /** SPLITER */
    String SPLITER = ",";
    /** Component Part Spliter */
    String CP_SPLITER = "#";
    /** REGISTER_PATCH_PACK_SCRIPT */
    String REGISTER_PATCH_PACK_SCRIPT = "/sbin/register_patch_pack.sh";
    /** UNREGISTER_PATCH_PACK_SCRIPT */
    String UNREGISTER_PATCH_PACK_SCRIPT = "/sbin/unregister_patch_pack.sh";
    /** Clear Patch Pack Script */
    String CLEAR_PATCH_PACK_SCRIPT = "/sbin/pack/clearPatchPack.sh";
    /** Success status */
    int STATUS_SUCC = 0;
    /**
     * Failure status
     */
    int STATUS_FAILED = 1;
    /**
     *  OMS PATCH REGION， the name of registered oms
     */
    String PATCH_REG_OMS_NAME = "oms";
    /**
     * AGENT PATCH REGION, the name of registered oma
     */
    String PATCH_REG_AGENT_NAME = "oma";
}
