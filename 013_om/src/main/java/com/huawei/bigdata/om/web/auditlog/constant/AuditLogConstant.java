/*
 * Supplies the fixed reference data an audit-log feature reads. All of it is static and built when
 * the class first initializes, so nothing has to be called before a lookup. OPERATIONS_MAP turns
 * an OPKEY constant into a record of id, English name, level and a RESID key string. That English
 * name is the kind of string TYPE_DESC_MAP takes as a key and the category name arrays list; "Add
 * user", for example, appears in all three places. Per-category arrays hold either English names
 * or RESID keys, and callers get the private arrays only as clones through the static getters.
 */
package com.huawei.bigdata.om.web.auditlog.constant;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every field and method is static, so an instance would carry nothing.
 * Static fields initialize in textual order the first time the class is used. Each String field
 * assigned a literal is a compile-time constant that javac copies into every class reading it, so
 * a changed value only reaches callers that are recompiled. CONFIG_FILE_PATH, the two maps and the
 * arrays are read at run time instead.
 */
public class AuditLogConstant {
    /**
     * All four name defaults are the two-character string "--", not the one-character "-" of the
     * detail defaults below. A check written against one will not match the other:
     * "--".equals(DEFAULT_FAILUREDETAIL_EN) is false.
     */
    public static final String DEFAULT_SOURCENAME = "--";

    public static final String DEFAULT_SERVICENAME = "--";

    public static final String DEFAULT_INSTANCENAME = "--";

    public static final String DEFAULT_HOSTSNAME = "--";

    /**
     * Result codes are text, not numbers, so a record field must be compared with equals.
     * RESULT_SUCCESS.equals(0) is false because an Integer never equals a String. Only these two
     * values are defined here, so any other string is neither success nor failure.
     */
    public static final String RESULT_SUCCESS = "0";

    public static final String RESULT_FAILURE = "1";

    /**
     * The three detail defaults hold the same one-character value "-". The _CH and _EN suffixes
     * name a variant but do not change the content, so using one in place of another gives
     * identical output.
     */
    public static final String DEFAULT_SUCCESSDETAIL_CH = "-";

    public static final String DEFAULT_FAILUREDETAIL_EN = "-";

    public static final String DEFAULT_FAILUREDETAIL_CH = "-";

    /**
     * A readable label rather than a dash placeholder like the defaults above. The same three
     * letters occur inside operation names such as "Modify OMS Configuration", but no code here
     * derives one from the other.
     */
    public static final String DEFAULT_OMSNAME = "OMS";

    /**
     * Maps an English operation name to a RESID key string by exact, case-sensitive HashMap match.
     * get("Add user") returns "RESID_OM_AUDIT_0021", but get("add user") or get("Add user ")
     * returns null, so callers must handle null for any name not listed. It is built by
     * double-brace initialization: an anonymous HashMap subclass whose instance initializer calls
     * put, so the table is complete once the static initializer finishes. The final modifier fixes
     * only the reference; put and remove still work, and any such change is seen by every reader.
     */
    public static final Map<String, String> TYPE_DESC_MAP = new HashMap<String, String>() {
        // Declared because the anonymous subclass inherits Serializable from HashMap. Without it
        // the serialization id would be computed from the class shape and would shift whenever the
        // initializer body changed.
        private static final long serialVersionUID = 1L;

        {
            // Values are key strings, not display text, and many also appear in the category *LAN
            // arrays below; this one is the first element of USERMANAGERLAN. The key found here
            // need not equal element 3 of the matching OPERATIONS_MAP record: "Add user" gives
            // RESID_OM_AUDIT_0021 here but RESID_OM_AUDIT_0201 there. The two lookups for one
            // operation can therefore return different strings.
            put("Add user", "RESID_OM_AUDIT_0021");
            put("Modify user", "RESID_OM_AUDIT_0022");
            put("Delete user", "RESID_OM_AUDIT_0023");
            put("Add group", "RESID_OM_AUDIT_0024");
            put("Modify group", "RESID_OM_AUDIT_0025");
            put("Delete group", "RESID_OM_AUDIT_0026");
            put("Modify password policy", "RESID_OM_AUDIT_0027");
            // Put order in the source does not matter. HashMap places entries by hash, so a
            // higher-numbered value such as 0696 set between 0027 and 0028 changes nothing; only
            // the key and value strings count.
            put("Add password policy", "RESID_OM_AUDIT_0696");
            put("Delete password policy", "RESID_OM_AUDIT_0697");
            put("Reset password", "RESID_OM_AUDIT_0028");
            put("Modify password", "RESID_OM_AUDIT_0030");
            // The lookup needs the exact name: get("User login") returns RESID_OM_AUDIT_0031. The
            // SECURITY_USER_LOGINED record in OPERATIONS_MAP carries the same name but its own
            // element 3, RESID_OM_AUDIT_0211.
            put("User login", "RESID_OM_AUDIT_0031");
            put("User logout", "RESID_OM_AUDIT_0032");
            put("Unlock screen", "RESID_OM_AUDIT_0033");
            put("Download authentication credential", "RESID_OM_AUDIT_0034");
            put("User unauthorized operation", "RESID_OM_AUDIT_0035");
            put("Unlock account", "RESID_OM_AUDIT_0036");
            put("Lock account", "RESID_OM_AUDIT_0037");
            put("Lock screen", "RESID_OM_AUDIT_0038");
            put("OTP Verification", "RESID_OM_AUDIT_0684");
            put("Modify OMS Configuration", "RESID_OM_AUDIT_0039");
            put("Start cluster", "RESID_OM_AUDIT_0040");
            put("Stop cluster", "RESID_OM_AUDIT_0041");
            put("Restart cluster", "RESID_OM_AUDIT_0156");
            put("Perform rolling restart for cluster", "RESID_OM_AUDIT_0157");
            // Even the catch-all cluster action has a key here. The CLUSTER_UNKNOWN_ACTION record
            // uses the same name as its element 1, so looking that element up here yields
            // RESID_OM_AUDIT_0042 rather than null.
            put("Unknown cluster action", "RESID_OM_AUDIT_0042");
            put("Save configuration", "RESID_OM_AUDIT_0043");
            put("Synchronize cluster configuration", "RESID_OM_AUDIT_0044");
            put("Synchronize all clusters Configuration", "RESID_OM_AUDIT_0645");
            put("Restore Configurations", "RESID_OM_AUDIT_0593");
            put("Abort command", "RESID_OM_AUDIT_0590");
            put("Customize cluster monitor indicator", "RESID_OM_AUDIT_0045");
            put("Customize dashboard monitor indicator", "RESID_OM_AUDIT_0414");
            put("Create cluster", "RESID_OM_AUDIT_0046");
            put("Uninstall cluster", "RESID_OM_AUDIT_0047");
            put("Save monitor threshold", "RESID_OM_AUDIT_0048");
            put("Download client configuration", "RESID_OM_AUDIT_0049");
            // Values do not follow one numbering range: this name maps to RESID_OM_AUDIT_3225. The
            // CLUSTER_CREATCLIENTCONFIGURATIONS record in OPERATIONS_MAP carries that same string
            // as element 3, so for this operation both lookups return one key.
            put("Create client configuration", "RESID_OM_AUDIT_3225");
            put("Configure Syslog NBI", "RESID_OM_AUDIT_0050");
            put("Upgrade cluster", "RESID_OM_AUDIT_0051");
            put("Submit cluster upgrade", "RESID_OM_AUDIT_0052");
            put("Roll back cluster", "RESID_OM_AUDIT_0053");
            put("Create threshold template", "RESID_OM_AUDIT_0054");
            put("Delete threshold template", "RESID_OM_AUDIT_0055");
            put("Apply threshold template", "RESID_OM_AUDIT_0056");
            put("Save cluster monitor configuration data", "RESID_OM_AUDIT_0057");
            put("Export configuration", "RESID_OM_AUDIT_0058");
            put("Download configuration", "RESID_OM_AUDIT_0568");
            put("Import cluster configuration", "RESID_OM_AUDIT_0059");
            put("Export alarms", "RESID_OM_AUDIT_0060");
            put("Export events", "RESID_OM_AUDIT_0061");
            // This key is spelled "DownLoad alarms" with a capital L, so get("Download alarms")
            // returns null. String hashCode and equals are both case-sensitive, and the map does
            // no normalising.
            put("DownLoad alarms", "RESID_OM_AUDIT_0760");
            put("DownLoad events", "RESID_OM_AUDIT_0761");
            put("Download install template", "RESID_OM_AUDIT_0565");
            put("Export install template", "RESID_OM_AUDIT_0062");
            put("Modify threshold template", "RESID_OM_AUDIT_0063");
            put("Upload patch", "RESID_OM_AUDIT_0064");
            put("Install patch", "RESID_OM_AUDIT_0065");
            put("Uninstall patch", "RESID_OM_AUDIT_0066");
            put("Cancel threshold template application", "RESID_OM_AUDIT_0067");
            put("Disable threshold alarm", "RESID_OM_AUDIT_0068");
            put("Enable threshold alarm", "RESID_OM_AUDIT_0069");
            put("Repair cluster", "RESID_OM_AUDIT_0070");
            put("Upload config file", "RESID_OM_AUDIT_0071");
            put("Modify cluster properties", "RESID_OM_AUDIT_0072");
            put("Synchronous Maintenance Command", "RESID_OM_AUDIT_0073");
            put("Asynchronous Maintenance Command", "RESID_OM_AUDIT_0074");
            put("Add service", "RESID_OM_AUDIT_0075");
            put("Delete service", "RESID_OM_AUDIT_0076");
            put("Add instance", "RESID_OM_AUDIT_0077");
            put("Delete instance", "RESID_OM_AUDIT_0078");
            put("Start service", "RESID_OM_AUDIT_0079");
            put("Stop service", "RESID_OM_AUDIT_0080");
            put("Synchronize service configuration", "RESID_OM_AUDIT_0081");
            put("Refresh service queue", "RESID_OM_AUDIT_0082");
            put("Customize service monitor indicator", "RESID_OM_AUDIT_0083");
            put("Restart service", "RESID_OM_AUDIT_0084");
            put("Perform rolling restart for service", "RESID_OM_AUDIT_0158");
            put("Switchover control node", "RESID_OM_AUDIT_0196");
            put("Restart all expired instances", "RESID_OM_AUDIT_0197");
            put("Export service monitor data", "RESID_OM_AUDIT_0085");
            put("Import service configuration", "RESID_OM_AUDIT_0086");
            put("Synchronize instance configuration", "RESID_OM_AUDIT_0087");
            put("Recommission instance", "RESID_OM_AUDIT_0088");
            put("Decommission instance", "RESID_OM_AUDIT_0089");
            put("Start instance", "RESID_OM_AUDIT_0090");
            put("Stop instance", "RESID_OM_AUDIT_0091");
            put("Customize instance monitor indicator", "RESID_OM_AUDIT_0092");
            put("Restart instance", "RESID_OM_AUDIT_0093");
            put("Reinstall instance", "RESID_OM_AUDIT_0646");
            put("Perform rolling restart for instance", "RESID_OM_AUDIT_0159");
            put("Export instance monitor data", "RESID_OM_AUDIT_0094");
            put("Import instance configuration", "RESID_OM_AUDIT_0095");
            put("Add host", "RESID_OM_AUDIT_0096");
            put("Delete host", "RESID_OM_AUDIT_0097");
            put("Set rack", "RESID_OM_AUDIT_0098");
            put("Start all roles", "RESID_OM_AUDIT_0099");
            put("Stop all roles", "RESID_OM_AUDIT_0100");
            put("Safely Stop Hosts", "RESID_OM_AUDIT_0571");
            put("Safely Start Hosts", "RESID_OM_AUDIT_0573");
            put("Customize host monitor indicator", "RESID_OM_AUDIT_0101");
            put("Export host monitor data", "RESID_OM_AUDIT_0102");
            put("Force delete host", "RESID_OM_AUDIT_0103");
            put("Modify Service Relation", "RESID_OM_AUDIT_0630");
            put("Clear alarm", "RESID_OM_AUDIT_0104");
            put("Clear alarms in batches", "RESID_OM_AUDIT_0105");
            put("Modify audit dump configuration", "RESID_OM_AUDIT_0106");
            put("Export audit log", "RESID_OM_AUDIT_0107");
            put("Import instance group configuration", "RESID_OM_AUDIT_0601");
            // Not every value uses the RESID_OM_AUDIT_ prefix: this one is
            // RESID_OM_MODIFY_SERVICE_NAME_0002, and SERVICELAN lists the same string. Code that
            // picks keys by prefix would pass over it.
            put("Modify service displayName", "RESID_OM_MODIFY_SERVICE_NAME_0002");
            put("Customize host trend monitor indicator", "RESID_OM_AUDIT_0487");
            put("Customize host cluster monitor indicator", "RESID_OM_AUDIT_0489");
            put("Customize tenant monitor indicator", "RESID_OM_AUDIT_0491");
            put("Create backup task", "RESID_OM_AUDIT_0166");
            put("Perform backup task", "RESID_OM_AUDIT_0167");
            put("Batch perform backup task", "RESID_OM_AUDIT_0788");
            put("Stop backup task", "RESID_OM_AUDIT_0168");
            put("Delete backup task", "RESID_OM_AUDIT_0169");
            put("Modify backup task", "RESID_OM_AUDIT_0170");
            put("Lock backup task", "RESID_OM_AUDIT_0171");
            put("Unlock backup task", "RESID_OM_AUDIT_0172");
            put("Create recovery task", "RESID_OM_AUDIT_0173");
            put("Perform recovery task", "RESID_OM_AUDIT_0174");
            put("Stop recovery task", "RESID_OM_AUDIT_0175");
            put("Retry recovery task", "RESID_OM_AUDIT_0176");
            put("Delete recovery task", "RESID_OM_AUDIT_0177");
            put("Repair patch", "RESID_OM_AUDIT_0183");
            put("Retry single step of patch", "RESID_OM_AUDIT_0184");
            put("Customize static service pool indicator", "RESID_OM_AUDIT_0185");
            put("Export static service pool monitor data", "RESID_OM_AUDIT_0186");
            put("Modify oms DB password", "RESID_OM_AUDIT_0111");
            put("Modify component DB password", "RESID_OM_AUDIT_0112");
            put("Reset component DB password", "RESID_OM_AUDIT_0165");
            put("Restart omm and controller", "RESID_OM_AUDIT_0113");
            put("Retrieve log files", "RESID_OM_AUDIT_0114");
            put("Download log files", "RESID_OM_AUDIT_0115");
            put("Configure SNMP NBI", "RESID_OM_AUDIT_0116");
            put("Clear SNMP alarm", "RESID_OM_AUDIT_0117");
            put("Add SNMP trap target", "RESID_OM_AUDIT_0118");
            put("Delete SNMP trap target", "RESID_OM_AUDIT_0119");
            put("Synchronize SNMP alarm", "RESID_OM_AUDIT_0120");
            put("Check SNMP alarm", "RESID_OM_AUDIT_0121");
            // This name maps to RESID_OM_AUDIT_SNMP_0002, while the SNMP_EXEC_ASYN_CMD record
            // holds RESID_OM_AUDIT_SNMP_0001 as element 3. The name is a member of both
            // USERMANAGER and CLUSTER, but the key SNMP_0002 is listed only in CLUSTERLAN.
            // Membership in one category array therefore does not rule out another.
            put("SNMP runs an asynchronous command", "RESID_OM_AUDIT_SNMP_0002");
            put("Upload license", "RESID_OM_AUDIT_0122");
            put("Active license", "RESID_OM_AUDIT_0123");
            put("Add role", "RESID_OM_AUDIT_0124");
            put("Delete role", "RESID_OM_AUDIT_0125");
            put("Modify role", "RESID_OM_AUDIT_0126");
            put("Start cluster health check", "RESID_OM_AUDIT_0127");
            put("Start system health check", "RESID_OM_AUDIT_0638");
            put("Start service health check", "RESID_OM_AUDIT_0128");
            put("Start host health check", "RESID_OM_AUDIT_0129");
            put("Start oms health check", "RESID_OM_AUDIT_0371");
            put("Export health check report", "RESID_OM_AUDIT_0198");
            put("Download health check report", "RESID_OM_AUDIT_0199");
            put("Update health check configuration", "RESID_OM_AUDIT_0130");
            put("Export cluster health check result", "RESID_OM_AUDIT_0131");
            put("Export service health check result", "RESID_OM_AUDIT_0132");
            put("Export host health check result", "RESID_OM_AUDIT_0133");
            put("Delete health check history report", "RESID_OM_AUDIT_0134");
            put("Export health check history report", "RESID_OM_AUDIT_0135");
            put("Download health check history report", "RESID_OM_AUDIT_0136");
            put("Import certificate files", "RESID_OM_AUDIT_0137");
            put("Import sso certificate files", "RESID_OM_AUDIT_0650");
            put("Configure SSO information", "RESID_OM_AUDIT_0138");
            put("Restart WEB server", "RESID_OM_AUDIT_0139");
            put("Download monitor data", "RESID_OM_AUDIT_0140");
            put("Download health check result", "RESID_OM_AUDIT_0141");
            put("Upload file", "RESID_OM_AUDIT_0142");
            put("Delete uploaded file", "RESID_OM_AUDIT_0143");
            put("Save static configuration", "RESID_OM_AUDIT_0144");
            put("Add tenant", "RESID_OM_AUDIT_0145");
            put("Delete tenant", "RESID_OM_AUDIT_0146");
            put("Associate tenant service", "RESID_OM_AUDIT_0147");
            put("Update resource", "RESID_OM_AUDIT_0148");
            put("Create resource", "RESID_OM_AUDIT_0149");
            put("Delete resource", "RESID_OM_AUDIT_0150");
            put("Delete tenant service", "RESID_OM_AUDIT_0151");
            put("Delete patch package", "RESID_OM_AUDIT_0152");
            put("Modify tenant global configuration", "RESID_OM_AUDIT_0164");
            put("Recovery tenant data", "RESID_OM_AUDIT_0163");
            put("Customize report monitor indicator", "RESID_OM_AUDIT_0153");
            put("Export report monitor data", "RESID_OM_AUDIT_0154");
            put("Configure monitor dumping", "RESID_OM_AUDIT_0155");
            put("Download config file", "RESID_OM_AUDIT_0695");
            put("Prepare config file", "RESID_OM_AUDIT_0179");
            put("Isolate host", "RESID_OM_AUDIT_0180");
            put("Cancel host isolation", "RESID_OM_AUDIT_0181");
            put("Reinstall host", "RESID_OM_AUDIT_0182");
            put("Export user", "RESID_OM_AUDIT_0187");
            put("Export group", "RESID_OM_AUDIT_0188");
            put("Export role", "RESID_OM_AUDIT_0189");
            put("Set independent", "RESID_OM_AUDIT_0448");
            put("Cancel independent", "RESID_OM_AUDIT_0449");
            put("Create userPolicy", "RESID_OM_AUDIT_0450");
            put("Modify userPolicy", "RESID_OM_AUDIT_0451");
            put("Delete userPolicy", "RESID_OM_AUDIT_0452");
            put("Modify capacity queue", "RESID_OM_AUDIT_0453");
            put("Modify superior queue", "RESID_OM_AUDIT_0454");
            put("Modify capacity resource allocation", "RESID_OM_AUDIT_0455");
            put("Reset capacity resource allocation", "RESID_OM_AUDIT_0456");
            put("Modify superior resource allocation", "RESID_OM_AUDIT_0457");
            put("Reset superior resource allocation", "RESID_OM_AUDIT_0458");
            put("Modify service resource property", "RESID_OM_AUDIT_0459");
            put("Add storage resource catalog", "RESID_OM_AUDIT_0460");
            put("Modify storage resource catalog", "RESID_OM_AUDIT_0461");
            put("Delete storage resource catalog", "RESID_OM_AUDIT_0462");
            put("Add MPP Logic Cluster", "RESID_OM_AUDIT_0463");
            put("Switch MPP Logic Cluster", "RESID_OM_AUDIT_0464");
            put("Extend MPP Logic Cluster", "RESID_OM_AUDIT_0465");
            put("Redistribute MPP Logic Cluster", "RESID_OM_AUDIT_0466");
            // Long names are stored whole, with no trimming or normalising, so a caller must pass
            // exactly this sentence. The value RESID_OM_AUDIT_0640 also equals element 3 of the
            // MUTUAL_TRUST_CONFIG_MODIFIED record, and USERMANAGERLAN lists it.
            put("Modify the Realms and Mutual Trust configuration", "RESID_OM_AUDIT_0640");
            put("Set extra permission for user", "RESID_OM_AUDIT_0647");
            put("Modify the Third-Party AD configuration", "RESID_OM_AUDIT_0659");
            put("Upload AD certificate files", "RESID_OM_AUDIT_0655");
            put("Create instance group", "RESID_OM_AUDIT_0190");
            put("Modify instance group", "RESID_OM_AUDIT_0191");
            put("Delete instance group", "RESID_OM_AUDIT_0192");
            put("Move to different instance group", "RESID_OM_AUDIT_0193");
            put("Mask alarms", "RESID_OM_AUDIT_0194");
            put("Cancel alarm masking", "RESID_OM_AUDIT_0195");
            put("Export host distribution report data", "RESID_OM_AUDIT_0606");
            put("Export host basic information", "RESID_OM_AUDIT_0608");
            put("Export host trend report data", "RESID_OM_AUDIT_0610");
            put("Export service report data", "RESID_OM_AUDIT_0612");
            put("Add report customized parameters", "RESID_OM_AUDIT_0616");
            put("Modify report customized parameters", "RESID_OM_AUDIT_0618");
            put("Delete report customized parameters", "RESID_OM_AUDIT_0620");
            put("Add mount table", "RESID_OM_AUDIT_0624");
            put("Delete mount table", "RESID_OM_AUDIT_0626");
            put("Update mount table", "RESID_OM_AUDIT_0628");
            put("Export cluster report data", "RESID_OM_AUDIT_0636");
            put("Down export report data", "RESID_OM_AUDIT_0685");
            put("Start DR", "RESID_OM_AUDIT_0550");
            put("Stop DR", "RESID_OM_AUDIT_0551");
            put("DR active/standby switchover", "RESID_OM_AUDIT_0552");
            put("Restart logic cluster", "RESID_OM_AUDIT_0467");
            put("Delete logic cluster", "RESID_OM_AUDIT_0468");
            put("Shrink logic cluster", "RESID_OM_AUDIT_0469");
            put("Shrink elastic group", "RESID_OM_AUDIT_0470");
            put("Modify NameService", "RESID_OM_AUDIT_0643");
            put("Perform Warm Replacement", "RESID_OM_AUDIT_0400");
            // The nine GaussDB user names here map to keys 0810 through 0818, and both the names
            // and the keys are listed in SERVICE and SERVICELAN. SERVICELAN also holds the role
            // keys 0850-0852 and the AD keys 0880-0882, although SERVICE lists none of those six
            // names.
            put("GaussDB create user", "RESID_OM_AUDIT_0810");
            put("GaussDB modify user", "RESID_OM_AUDIT_0811");
            put("GaussDB delete user", "RESID_OM_AUDIT_0812");
            put("GaussDB reset user password", "RESID_OM_AUDIT_0813");
            put("GaussDB modify user password", "RESID_OM_AUDIT_0814");
            put("GaussDB lock user", "RESID_OM_AUDIT_0815");
            put("GaussDB unlock user", "RESID_OM_AUDIT_0816");
            put("GaussDB set user independent", "RESID_OM_AUDIT_0817");
            put("GaussDB cancel user independent", "RESID_OM_AUDIT_0818");
            put("GaussDB create role", "RESID_OM_AUDIT_0850");
            put("GaussDB modify role", "RESID_OM_AUDIT_0851");
            put("GaussDB delete role", "RESID_OM_AUDIT_0852");
            put("GaussDB create AD user", "RESID_OM_AUDIT_0880");
            put("GaussDB modify AD config", "RESID_OM_AUDIT_0881");
            put("GaussDB synchro AD user", "RESID_OM_AUDIT_0882");
            put("Collect service stack information", "RESID_OM_AUDIT_0520");
            put("Collect instances stack information", "RESID_OM_AUDIT_0521");
            put("Prepare service stack information", "RESID_OM_AUDIT_0522");
            put("Prepare instances stack information", "RESID_OM_AUDIT_0523");
            put("Clean service stack information", "RESID_OM_AUDIT_0524");
            put("Clean instances stack information", "RESID_OM_AUDIT_0525");
            // The key starts with a lowercase "m", matching element 1 of the AD_USER_MODIFY
            // record, so get("Modify AD user") returns null. The key here is RESID_OM_AUDIT_0839,
            // while that record's element 3 uses a separate RESID_OM_AUDIT_AD_INTEGRATION_ prefix.
            put("modify AD user", "RESID_OM_AUDIT_0839");
            put("synchro AD user", "RESID_OM_AUDIT_0840");
            // This key must stay character-for-character equal to element 1 of the
            // OMS_SYSTEM_CONFIG_MODIFY record and to the member of CLUSTER. All three are matched
            // as exact strings, so editing only one makes the lookups disagree. In this case the
            // value equals that record's element 3.
            put("Modify System Paramters", "RESID_OM_AUDIT_SYSTEM_CONFIG_0001");
            put("Cross-AZ DR Practice", "RESID_OM_AUDIT_AZONE_0001");
            put("Cross-AZ DR Practice Recovery", "RESID_OM_AUDIT_AZONE_0002");
            put("Cross-AZ DR Turn Off", "RESID_OM_AUDIT_AZONE_0008");
            put("Update Cross-AZ DR Configuration", "RESID_OM_AUDIT_AZONE_0011");
            put("Cross-AZ DR Turn On", "RESID_OM_AUDIT_AZONE_0012");
            put("Check Before Enabling the DR Capability", "RESID_OM_AUDIT_0670");
            put("Switch to Ranger", "RESID_OM_AUDIT_0672");
            put("Disable Ranger", "RESID_OM_AUDIT_0674");
            // The key is upper case, exactly as in the KEY_UPDATE record and the SERVICE array.
            // Its value 0558 sits in SERVICELAN, not CLUSTERLAN, although the OPKEY constant is
            // declared among the cluster constants; enum placement has no bearing on category.
            put("KEY UPDATE", "RESID_OM_AUDIT_0558");
            put("Export host list", "RESID_OM_AUDIT_0560");
            put("Download host list", "RESID_OM_AUDIT_0567");
            put("Tag host status", "RESID_OM_AUDIT_0562");
            // The maintenance-mode keys use their own RESID_OM_MAINTENANCE_MODE_ prefix and are
            // spread across three key arrays. 0019, 0020 and 0025-0027 are in CLUSTERLAN, 0021 and
            // 0022 in HOSTLAN, and 0023 and 0024 in SERVICELAN. The matching OPERATIONS_MAP
            // records hold different strings of the same prefix as element 3.
            put("Cluster enter maintenance mode", "RESID_OM_MAINTENANCE_MODE_0019");
            put("Cluster exit maintenance mode", "RESID_OM_MAINTENANCE_MODE_0020");
            put("Host enter maintenance mode", "RESID_OM_MAINTENANCE_MODE_0021");
            put("Host exit maintenance mode", "RESID_OM_MAINTENANCE_MODE_0022");
            put("Service enter maintenance mode", "RESID_OM_MAINTENANCE_MODE_0023");
            put("Service exit maintenance mode", "RESID_OM_MAINTENANCE_MODE_0024");
            put("OMS enter maintenance mode", "RESID_OM_MAINTENANCE_MODE_0025");
            put("OMS exit maintenance mode", "RESID_OM_MAINTENANCE_MODE_0026");
            put("Batch exit maintenance mode", "RESID_OM_MAINTENANCE_MODE_0027");
            put("Create Disaster Config", "RESID_OM_AUDIT_0700");
            put("Delete Disaster Config", "RESID_OM_AUDIT_0714");
            put("Create Disaster ProtectGroup", "RESID_OM_AUDIT_0712");
            put("Enable Disaster ProtectGroup", "RESID_OM_AUDIT_0719");
            put("Disable Disaster ProtectGroup", "RESID_OM_AUDIT_0720");
            put("Delete Disaster ProtectGroup", "RESID_OM_AUDIT_0721");
            put("Modify Disaster ProtectGroup", "RESID_OM_AUDIT_0726");
            put("Manually Starting a Copy", "RESID_OM_AUDIT_0728");
            put("Manually Stop a Copy", "RESID_OM_AUDIT_0730");
            put("Modify Disaster Config", "RESID_OM_AUDIT_0733");
            put("Modify Disaster Services", "RESID_OM_AUDIT_0735");
            put("Enable Disaster Protect", "RESID_OM_AUDIT_0737");
            put("Disable Disaster Protect", "RESID_OM_AUDIT_0739");
            put("Initiate planned migration", "RESID_OM_AUDIT_0743");
            put("Abandon planned migration", "RESID_OM_AUDIT_0745");
            put("Synchronize Hosts", "RESID_OM_AUDIT_0750");
            put("Disaster Data Conflict Check", "RESID_OM_AUDIT_0753");
            put("Update Disaster Config", "RESID_OM_AUDIT_0756");
            // Last put in the initializer. With a HashMap, a new operation gives the same result
            // wherever it is added in this block, as long as its name is not already a key. A
            // second put with an existing key silently replaces the earlier value.
            put("Protect Recover", "RESID_OM_AUDIT_0757");
        }
    };

    /**
     * Category label keys, one per group, in the same RESID form as the map values. Their suffixes
     * run 0001 through 0013, from USERMANAGERNAME down to DISASTER_RECOVERY_NAME, with none
     * skipped. Each sits near the arrays that share its prefix, for example TOOLNAME beside
     * TOOLLAN.
     */
    public static final String USERMANAGERNAME = "RESID_OM_AUDIT_0001";

    public static final String CLUSTERNAME = "RESID_OM_AUDIT_0002";

    public static final String SERVICENAME = "RESID_OM_AUDIT_0003";

    public static final String HOSTNAME = "RESID_OM_AUDIT_0004";

    public static final String ALARMNAME = "RESID_OM_AUDIT_0005";

    public static final String LICENSENAME = "RESID_OM_AUDIT_0006";

    public static final String RETRIEVELOGNAME = "RESID_OM_AUDIT_0007";

    public static final String AUDITLOGNAME = "RESID_OM_AUDIT_0008";

    /**
     * Only a key array, BACKUPLAN, goes with this label. The backup operation names exist here
     * solely as TYPE_DESC_MAP keys and as element 1 of the AUDIT_*_TASK_* records.
     */
    public static final String BACKUPNAME = "RESID_OM_AUDIT_0009";

    public static final String TOOLNAME = "RESID_OM_AUDIT_0010";

    /**
     * Declared next to its label rather than with the other *LAN arrays. Every element is a
     * literal, so textual initialization order has no effect on its content. Position i holds the
     * TYPE_DESC_MAP value of TOOL[i]: "Upload file" gives 0142 and "Delete uploaded file" gives
     * 0143.
     */
    private static final String[] TOOLLAN = {"RESID_OM_AUDIT_0142", "RESID_OM_AUDIT_0143"};

    public static final String TENANTNAME = "RESID_OM_AUDIT_0011";

    /**
     * Holds 28 keys against the 7 names in TENANT. Besides the tenant keys it carries the
     * userPolicy, queue, resource allocation, storage catalog and MPP logic cluster keys 0450
     * through 0466, plus 0491 and 0163. A key here therefore does not mean its name is in TENANT:
     * 0450 is the value of "Create userPolicy", which TENANT does not list.
     */
    private static final String[] TENANTLAN = {"RESID_OM_AUDIT_0144", "RESID_OM_AUDIT_0145", "RESID_OM_AUDIT_0146",
        "RESID_OM_AUDIT_0147", "RESID_OM_AUDIT_0151", "RESID_OM_AUDIT_0148", "RESID_OM_AUDIT_0149",
        "RESID_OM_AUDIT_0150", "RESID_OM_AUDIT_0164", "RESID_OM_AUDIT_0450", "RESID_OM_AUDIT_0451",
        "RESID_OM_AUDIT_0452", "RESID_OM_AUDIT_0453", "RESID_OM_AUDIT_0454", "RESID_OM_AUDIT_0455",
        "RESID_OM_AUDIT_0456", "RESID_OM_AUDIT_0457", "RESID_OM_AUDIT_0458", "RESID_OM_AUDIT_0459",
        "RESID_OM_AUDIT_0460", "RESID_OM_AUDIT_0461", "RESID_OM_AUDIT_0462", "RESID_OM_AUDIT_0463",
        "RESID_OM_AUDIT_0464", "RESID_OM_AUDIT_0465", "RESID_OM_AUDIT_0466", "RESID_OM_AUDIT_0491",
        "RESID_OM_AUDIT_0163"};

    public static final String HEALTH_CHECK_NAME = "RESID_OM_AUDIT_0012";

    /**
     * Eight keys, each the TYPE_DESC_MAP value of a start, export, download or configuration step
     * of health checking, e.g. 0127 for "Start cluster health check" and 0130 for "Update health
     * check configuration". Other health check keys sit elsewhere. 0131, 0134 and 0136 are in
     * CLUSTERLAN, 0132 in SERVICELAN and 0133 in HOSTLAN, so this array alone does not cover every
     * health check operation.
     */
    private static final String[] HEALTHCHECKLAN = {"RESID_OM_AUDIT_0127", "RESID_OM_AUDIT_0638", "RESID_OM_AUDIT_0128",
        "RESID_OM_AUDIT_0129", "RESID_OM_AUDIT_0371", "RESID_OM_AUDIT_0198", "RESID_OM_AUDIT_0199",
        "RESID_OM_AUDIT_0130"};

    public static final String DISASTER_RECOVERY_NAME = "RESID_OM_AUDIT_0013";

    /**
     * The trailing comma after the last literal adds no element, so the array has length 6. Each
     * name in DISASTER_RECOVERY maps through TYPE_DESC_MAP to a key here, but not at the same
     * index. "Cross-AZ DR Turn On" is fifth among the names while its key, AZONE_0012, is sixth;
     * "Update Cross-AZ DR Configuration" is sixth while AZONE_0011 is fifth.
     */
    private static final String[] DISASTER_RECOVERY_LAN = {"RESID_OM_AUDIT_AZONE_0001", "RESID_OM_AUDIT_AZONE_0002",
        "RESID_OM_AUDIT_0670", "RESID_OM_AUDIT_AZONE_0008", "RESID_OM_AUDIT_AZONE_0011", "RESID_OM_AUDIT_AZONE_0012",};

    /**
     * This label is separate from the two keys already tied to cluster creation. TYPE_DESC_MAP
     * gives "Create cluster" RESID_OM_AUDIT_0046, the CLUSTER_CREATED record holds
     * RESID_OM_AUDIT_0228, and this constant is 0333. Choosing one does not give the others.
     */
    public static final String CREATE_CLUSTER = "RESID_OM_AUDIT_0333";

    /**
     * Both tags are all lower case with a hyphen. Comparison with equals is case-sensitive, so a
     * tag written "zh-CN" does not equal this constant.
     */
    public static final String DEFAULT_CN_LAN = "zh-cn";

    public static final String DEFAULT_EN_LAN = "en-us";

    /**
     * A bare file name with no directory part. Nothing in this class joins it to CONFIG_FILE_PATH
     * or any other path, so the caller decides where it is read from.
     */
    public static final String UNFINISHED_AUDIT_FILE = "unfinished_audit.properties";

    /**
     * Not a compile-time constant: it is computed once, at class initialization, by appending a
     * fixed relative path to whatever EnvUtil.getOmTomcatHome() returns. If that returns
     * "/opt/tomcat", the value is "/opt/tomcat/webapps/web/WEB-INF/classes/config". A null return
     * yields "null/webapps/..." by string concatenation. An exception thrown there fails
     * initialization of the whole class (ExceptionInInitializerError), and later uses of the class
     * then fail with NoClassDefFoundError.
     */
    public static final String CONFIG_FILE_PATH = EnvUtil.getOmTomcatHome() + "/webapps/web/WEB-INF/classes/config";

    /**
     * These four level strings are private, so outside code sees a level only as element 2 of an
     * OPERATIONS_MAP record, e.g. "0" for CLUSTER_STOPPED and "2" for CLUSTER_STARTED. They are
     * compile-time constants declared before OPERATIONS_MAP, so their values are in place when its
     * initializer runs.
     */
    private static final String OPLEVEL_CRITICAL = "0";

    private static final String OPLEVEL_DANGEROUS = "1";

    private static final String OPLEVEL_MINOR = "2";

    private static final String OPLEVEL_NOTICE = "3";

    /**
     * Maps an OPKEY to a String[] record read by position: [0] operation id as text, [1] English
     * name, [2] one of the OPLEVEL_* strings, [3] a RESID key. get(OPKEY.CLUSTER_STOPPED) returns
     * {"661002", "Stop cluster", "0", "RESID_OM_AUDIT_0221"}. A trailing comma inside an
     * initializer adds no element, so those records still have length 4; the
     * CLUSTER_MONITOR_DUMP_CONFIGURATION record carries a fifth element, "-". A constant with no
     * put, such as IMMEDIATE_RESTORE, yields null. Records are shared arrays, so writing into one
     * changes it for every reader.
     */
    public static final Map<OPKEY, String[]> OPERATIONS_MAP = new HashMap<OPKEY, String[]>() {
        // Same reason as in TYPE_DESC_MAP: this anonymous HashMap subclass is Serializable too.
        private static final long serialVersionUID = 1L;

        {
            // Security
            put(OPKEY.SECURITY_USER_CREATED,
                new String[] {"660001", "Add user", OPLEVEL_MINOR, "RESID_OM_AUDIT_0201",});
            // Records in this block pair a key with the English name that TYPE_DESC_MAP and
            // USERMANAGER also use. "Modify user" maps to RESID_OM_AUDIT_0022 in TYPE_DESC_MAP,
            // while this record's element 3 is RESID_OM_AUDIT_0202. Code wanting a key must decide
            // which of the two lookups it means.
            put(OPKEY.SECURITY_USER_MODIFIED, new String[] {"660002", "Modify user",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0202",});
            put(OPKEY.SECURITY_USER_DELETED, new String[] {"660003", "Delete user",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0203",});
            // The OPKEY constant says ROLE while element 1 says group, and the code goes by
            // element 1: name lookups use "Add group". "Add role" belongs to the separate ADD_ROLE
            // record further down.
            put(OPKEY.SECURITY_ROLE_CREATED, new String[] {"660004", "Add group", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0204",});
            put(OPKEY.SECURITY_ROLE_MODIFIED, new String[] {"660005", "Modify group",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0205",});
            put(OPKEY.SECURITY_ROLE_DELETED, new String[] {"660006", "Delete group",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0206",});
            put(OPKEY.SECURITY_PASSWRD_POLICY_MODIFIED,
                new String[] {"660007", "Modify password policy", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0207",});
            // Ids need not rise with put order. 660027 and 660028 are set between 660007 and
            // 660008, and nothing here checks that ids are unique or grouped, so a new record must
            // pick an unused id by hand.
            put(OPKEY.SECURITY_PASSWRD_POLICY_CREATED,
                new String[] {"660027", "Add password policy", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0698"});
            put(OPKEY.SECURITY_PASSWRD_POLICY_DELETE,
                new String[] {"660028", "Delete password policy", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0699"});
            put(OPKEY.SECURITY_PASSWRD_RESETED, new String[] {"660008", "Reset password",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0208",});
            // TYPE_DESC_MAP has no key "Modify user info", so looking up this record's element 1
            // there returns null. Code that chains the two maps must handle that null.
            put(OPKEY.SECURITY_SELFINFO_MODIFIED, new String[] {"660009", "Modify user info", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0209",});
            put(OPKEY.SECURITY_PASSWRD_MODIFIED, new String[] {"660010", "Modify password",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0210",});
            put(OPKEY.SECURITY_USER_LOGINED, new String[] {"660011", "User login", OPLEVEL_NOTICE,
                "RESID_OM_AUDIT_0211",});
            put(OPKEY.SECURITY_USER_LOGOUTED, new String[] {"660012", "User logout", OPLEVEL_NOTICE,
                "RESID_OM_AUDIT_0212",});
            put(OPKEY.SECURITY_USER_UNLOCK, new String[] {"660013", "Unlock screen",
                OPLEVEL_NOTICE, "RESID_OM_AUDIT_0213",});
            put(OPKEY.SECURITY_KEYTAB_GEN,
                new String[] {"660014", "Download authentication credential", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0215",});
            // Rated OPLEVEL_DANGEROUS, while the neighbouring account lock and unlock records are
            // OPLEVEL_MINOR. The level travels only as element 2, so changing it here changes it
            // for every record produced from this key.
            put(OPKEY.USER_ULTRA_VIRES, new String[] {"660015", "User unauthorized operation",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0216",});
            put(OPKEY.USER_ACCOUNT_UNLOCKED, new String[] {"660016", "Unlock account",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0217",});
            // Here too ids do not follow put order: SECURITY_USER_LOCK carries 660018 and is put
            // before USER_ACCOUNT_LOCKED with 660017. The HashMap ignores the order.
            put(OPKEY.SECURITY_USER_LOCK, new String[] {"660018", "Lock screen",
                OPLEVEL_NOTICE, "RESID_OM_AUDIT_0214",});
            put(OPKEY.USER_ACCOUNT_LOCKED, new String[] {"660017", "Lock account",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0218",});

            // OMS
            put(OPKEY.SERVICES_CONFIGURATION,
                new String[] {"667008", "Modify OMS Configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0219",});
            // Sits under the OMS heading but takes an id from the same 6600xx run as the security
            // records. Headings in this initializer are only labels and group nothing at run time.
            put(OPKEY.EXPORT_USER, new String[] {"660019", "Export user", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0475",});
            put(OPKEY.EXPORT_GROUP, new String[] {"660020", "Export group", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0477",});
            // Security User
            put(OPKEY.SECURITY_INDEPDT_SET,
                new String[] {"660021", "Set independent", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0417",});

            put(OPKEY.SECURITY_INDEPDT_CANCEL,
                new String[] {"660022", "Cancel independent", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0418",});

            // Rated OPLEVEL_NOTICE like login and logout. Element 3 is RESID_OM_AUDIT_0683, while
            // TYPE_DESC_MAP gives "OTP Verification" RESID_OM_AUDIT_0684.
            put(OPKEY.SECURITY_USER_OTP_VERIFY,
                new String[] {"660023", "OTP Verification", OPLEVEL_NOTICE,
                    "RESID_OM_AUDIT_0683",});
            put(OPKEY.DOWNLOAD_USER,
                new String[] {"660024", "Download user", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0687"});
            put(OPKEY.DOWNLOAD_GROUP,
                new String[] {"660025", "Download group", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0689"});
            put(OPKEY.SECURITY_KEYTAB_EXPORT,
                    new String[] {"660026", "Export authentication credential", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0691",});
            //multi-active
            put(OPKEY.MUTUAL_TRUST_CONFIG_MODIFIED,
                new String[] {"667001", "Modify the Realms and Mutual Trust configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0640"});
            put(OPKEY.EXTRA_PERM_ADD,
                new String[] {"667002", "Set extra permission for user", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0648"});

            // The three role records are put as add, delete, modify with keys 0300, 0302, 0301.
            // Neither put order nor key order carries meaning, since each is looked up by its own
            // OPKEY.
            put(OPKEY.ADD_ROLE, new String[] {"670001", "Add role", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0300"});
            put(OPKEY.DELETE_ROLE, new String[] {"670002", "Delete role", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0302"});
            put(OPKEY.MODIFY_ROLE, new String[] {"670003", "Modify role", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0301"});
            put(OPKEY.EXPORT_ROLE, new String[] {"670004", "Export role", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0437"});
            put(OPKEY.DOWNLOAD_ROLE,
                    new String[] {"670006", "Download role", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0693"});

            // For this record element 3 equals the TYPE_DESC_MAP value of its name (0659), so both
            // lookups agree. USERMANAGERLAN lists the key as well.
            put(OPKEY.AD_CONFIG_MODIFIED,
                new String[] {"670005", "Modify the Third-Party AD configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0659"});
            put(OPKEY.UPLOAD_AD_CERTIFICAT_FILE,
                new String[] {"667013", "Upload AD certificate files", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0655"});
            // Cluster
            put(OPKEY.CLUSTER_STARTED, new String[] {"661001", "Start cluster",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0220",});
            // Stop is rated OPLEVEL_CRITICAL ("0"), while the start record just above is
            // OPLEVEL_MINOR ("2"). Records for one object can therefore carry different levels,
            // and callers must read element 2 per record rather than per object.
            put(OPKEY.CLUSTER_STOPPED, new String[] {"661002", "Stop cluster", OPLEVEL_CRITICAL,
                "RESID_OM_AUDIT_0221",});
            put(OPKEY.CLUSTER_RESTARTED,
                new String[] {"661037", "Restart cluster", OPLEVEL_CRITICAL,
                    "RESID_OM_AUDIT_0378"});
            put(OPKEY.CLUSTER_ROLLING_RESTART,
                new String[] {"661038", "Perform rolling restart for cluster", OPLEVEL_CRITICAL,
                    "RESID_OM_AUDIT_0379"});
            put(OPKEY.CLUSTER_UNKNOWN_ACTION, new String[] {"661003", "Unknown cluster action",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0222",});
            put(OPKEY.CLUSTER_CONFIGURATION_SAVED,
                new String[] {"661004", "Save configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0223",});
            put(OPKEY.CLUSTER_CONFIGURATION_SYNCHRONIZED,
                new String[] {"661005", "Synchronize cluster configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0224",});
            // TYPE_DESC_MAP gives this name RESID_OM_AUDIT_0645, while element 3 here is 0644. The
            // name contains "Configuration" with a capital C, and both places must keep that exact
            // spelling.
            put(OPKEY.ALL_CLUSTERS_CONFIGURATION_SYNCHRONIZED,
                    new String[] {"661039", "Synchronize all clusters Configuration", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0644"});
            put(OPKEY.RESTORE_CONFIGURATIONS,
                    new String[] {"661040", "Restore Configurations", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0594"});
            put(OPKEY.ABORT_COMMAND,
                    new String[] {"661041", "Abort command", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0591"});

            put(OPKEY.CLUSTER_CLIENTCONFIGURATIONS,
                new String[] {"661010", "Download client configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0225",});
            // Its id, 720013, comes from a different run than the 6610xx ids around it. Ids are
            // free-form strings and are compared as text if at all, so their digits impose no
            // grouping.
            put(OPKEY.CLUSTER_CREATCLIENTCONFIGURATIONS,
                    new String[] {"720013", "Create client configuration", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_3225",});
            put(OPKEY.CLUSTER_METRICCUSTOMIZE_SAVED,
                new String[] {"661006", "Customize cluster monitor indicator", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0226",});

            // See CREATE_CLUSTER: this record's key 0228 is one of three distinct strings tied to
            // cluster creation in this class.
            put(OPKEY.CLUSTER_CREATED,
                new String[] {"661007", "Create cluster", OPLEVEL_MINOR, "RESID_OM_AUDIT_0228",});
            put(OPKEY.CLUSTER_DELETED, new String[] {"661008", "Uninstall cluster",
                OPLEVEL_CRITICAL, "RESID_OM_AUDIT_0232",});
            put(OPKEY.CLUSTER_MONITORTHRESHOLD_CONFIGURATION_SAVED,
                new String[] {"661009", "Save monitor threshold", OPLEVEL_MINOR, "RESID_OM_AUDIT_0233",});

            put(OPKEY.NORTHBOUND_INTERFACE_CONFIGURATION,
                new String[] {"661011", "Configure Syslog NBI", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0227",});
            put(OPKEY.CLUSTER_UPGRADE, new String[] {"661012", "Upgrade cluster",
                OPLEVEL_CRITICAL, "RESID_OM_AUDIT_0229",});
            put(OPKEY.CLUSTER_COMMIT_UPGRADE,
                new String[] {"661013", "Submit cluster upgrade", OPLEVEL_CRITICAL,
                    "RESID_OM_AUDIT_0230",});
            put(OPKEY.CLUSTER_ROLLBACK_UPGRADE,
                new String[] {"661014", "Roll back cluster", OPLEVEL_CRITICAL,
                    "RESID_OM_AUDIT_0231",});

            put(OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG,
                new String[] {"661015", "Create threshold template", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0234",});
            put(OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE,
                new String[] {"661016", "Delete threshold template", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0236",});
            put(OPKEY.CLUSTER_TEMPLATE_APPLY,
                new String[] {"661017", "Apply threshold template", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0237",});
            put(OPKEY.CLUSTER_MONITOR_CONFIGURATION_SAVE,
                new String[] {"661018", "Save cluster monitor configuration data",
                    OPLEVEL_MINOR, "RESID_OM_AUDIT_0241",});
            put(OPKEY.CONFIG_TEMPLATE_EXPORT,
                new String[] {"661019", "Export configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0242",});
            // Export and download of a configuration are separate records with their own id, name
            // and key. The download name "Download configuration" maps to 0568 in TYPE_DESC_MAP,
            // which CLUSTERLAN lists.
            put(OPKEY.CONFIG_TEMPLATE_DOWNLOAD,
                new String[] {"661046", "Download configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0569",});

            put(OPKEY.CLUSTER_CONFIG_TEMPLATE_IMPORT,
                new String[] {"661020", "Import cluster configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0243",});
            put(OPKEY.ALARMS_EXPORT,
                new String[] {"661021", "Export alarms", OPLEVEL_MINOR, "RESID_OM_AUDIT_0249",});

            put(OPKEY.CLUSTER_INSTALL_TEMPLATE_DOWNLOAD,
                    new String[] {"661044", "Download install template", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0564",});
            put(OPKEY.CLUSTER_INSTALL_TEMPLATE_EXPORT,
                new String[] {"661022", "Export install template", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0244",});
            put(OPKEY.CLUSTER_BASELINE_TEMPLATEMOD,
                new String[] {"661023", "Modify threshold template", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0235",});

            // Uploading a patch is OPLEVEL_MINOR, while installing and uninstalling it just below
            // are OPLEVEL_DANGEROUS; each step carries its own level.
            put(OPKEY.CLUSTER_UPLOAD_PATCH,
                new String[] {"661024", "Upload patch", OPLEVEL_MINOR, "RESID_OM_AUDIT_0245",});
            put(OPKEY.CLUSTER_INSTALL_PATCH, new String[] {"661025", "Install patch",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0246",});
            put(OPKEY.CLUSTER_UNINSTALL_PATCH, new String[] {"661026", "Uninstall patch",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0247",});

            put(OPKEY.CLUSTER_TEMPLATE_CANCEL,
                new String[] {"661027", "Cancel threshold template application", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0238",});
            put(OPKEY.CLUSTER_SHILED_ALARM,
                new String[] {"661028", "Disable threshold alarm", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0239",});
            put(OPKEY.CLUSTER_SEND_ALARM,
                new String[] {"661029", "Enable threshold alarm", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0240",});

            put(OPKEY.CLUSTER_REPAIRED,
                new String[] {"661030", "Repair cluster", OPLEVEL_MINOR, "RESID_OM_AUDIT_0303",});

            put(OPKEY.CONFIG_UPLOAD_FILE,
                new String[] {"661031", "Upload config file", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0317",});
            // One of the few cluster records at OPLEVEL_NOTICE ("3"). The four-value level set is
            // the only scale used in this map.
            put(OPKEY.MODIFY_CLUSTER_PROPERTIES,
                new String[] {"661032", "Modify cluster properties", OPLEVEL_NOTICE,
                    "RESID_OM_AUDIT_0304",});
            put(OPKEY.CLUSTER_SYN_MAINTENANCE_CMD,
                new String[] {"661033", "Synchronous Maintenance Command", OPLEVEL_MINOR, "RESID_OM_AUDIT_0331",});
            put(OPKEY.CLUSTER_ASY_MAINTENANCE_CMD,
                new String[] {"661034", "Asynchronous Maintenance Command", OPLEVEL_MINOR, "RESID_OM_AUDIT_0332",});

            put(OPKEY.REPORT_METRICCUSTOMIZE_SAVED,
                new String[] {"661035", "Customize report monitor indicator", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0334",});
            put(OPKEY.REPORT_MONITORDATA_EXPORT,
                new String[] {"661036", "Export report monitor data", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0335",});

            // service
            put(OPKEY.SERVICE_ADDED,
                new String[] {"662001", "Add service", OPLEVEL_MINOR, "RESID_OM_AUDIT_0251",});
            put(OPKEY.SERVICE_DELETED,
                new String[] {"662002", "Delete service", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0252",});

            put(OPKEY.INSTANCE_CREATED,
                new String[] {"662003", "Add instance", OPLEVEL_MINOR, "RESID_OM_AUDIT_0253",});

            put(OPKEY.INSTANCE_DELETED, new String[] {"662004", "Delete instance",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0254",});

            put(OPKEY.INSTANCE_REINSTALL,
                    new String[] {"662016", "Reinstall instance",
                            OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0603",});

            put(OPKEY.ADD_MOUNT_TABLE,
                    new String[] {"662018", "Add mount table", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0623"});
            put(OPKEY.DELETE_MOUNT_TABLE,
                    new String[] {"662019", "Delete mount table", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0625"});
            put(OPKEY.UPDATE_MOUNT_TABLE,
                    new String[] {"662020", "Update mount table", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0627"});
            // Element 3 here is RESID_OM_AUDIT_0629, while TYPE_DESC_MAP maps the same name to
            // RESID_OM_MODIFY_SERVICE_NAME_0002. The two lookups differ even in prefix.
            put(OPKEY.UPDATE_SERVICE_DISPLAYNAME, new String[]{"662027", "Modify service displayName",
                    OPLEVEL_NOTICE, "RESID_OM_AUDIT_0629"});

            put(OPKEY.MODIFY_SERVICE_RELATION,
                new String[] {"662028", "Modify Service Relation", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0631"});

            // Placed in the service block, and its name "KEY UPDATE" is in SERVICE, although the
            // OPKEY constant is declared among the cluster constants. The map and the arrays, not
            // the enum order, decide the category.
            put(OPKEY.KEY_UPDATE,
                    new String[] {"662038", "KEY UPDATE", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0559"});

            put(OPKEY.MPP_LOGIC_CLUSTER_RESTARTED,
                    new String[] {"662024", "Restart logic cluster", OPLEVEL_DANGEROUS,
                        "RESID_OM_AUDIT_0508"});
            put(OPKEY.MPP_LOGIC_CLUSTER_DELETED,
                    new String[] {"662025", "Delete logic cluster", OPLEVEL_DANGEROUS,
                        "RESID_OM_AUDIT_0509"});
            put(OPKEY.MPP_LOGIC_CLUSTER_SHRINKED,
                    new String[] {"662026", "Shrink logic cluster", OPLEVEL_DANGEROUS,
                        "RESID_OM_AUDIT_0510"});
            put(OPKEY.MPP_ELASTIC_GROUP_SHRINKED,
                    new String[] {"662030", "Shrink elastic group", OPLEVEL_DANGEROUS,
                        "RESID_OM_AUDIT_0511"});
            put(OPKEY.RESTART_ALL_EXPIRED_INSTANCES,
                    new String[] {"662017", "Restart all expired instances",
                            OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0604"});
            // service configuration
            put(OPKEY.SERVICE_STARTED,
                new String[] {"662005", "Start service", OPLEVEL_MINOR, "RESID_OM_AUDIT_0255",});

            put(OPKEY.SERVICE_STOPPED,
                new String[] {"662006", "Stop service", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0256",});

            put(OPKEY.SERVICE_CONFIGURATION_SYNCHRONIZED,
                new String[] {"662007", "Synchronize service configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0257",});

            put(OPKEY.SERVICE_REFRESH_QUEUES, new String[] {"662008", "Refresh service queue",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0258",});

            put(OPKEY.SERVICE_METRICCUSTOMIZE_SAVED,
                new String[] {"662009", "Customize service monitor indicator", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0259",});

            put(OPKEY.SERVICE_RESTARTED,
                new String[] {"662010", "Restart service", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0260",});

            put(OPKEY.SERVICE_ROLLING_RESTART,
                new String[] {"662014", "Perform rolling restart for service", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0380"});

            put(OPKEY.SWITCH_CONTROL_NODE,
                new String[] {"662015", "Switchover control node", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0600",});

            put(OPKEY.SERVICE_MONITORDATA_EXPORT,
                new String[] {"662011", "Export service monitor data", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0261",});

            put(OPKEY.SERVICE_CONFIG_TEMPLATE_IMPORT,
                new String[] {"662012", "Import service configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0262",});
            // instance
            put(OPKEY.INSTANCE_CONFIGURATION_SYNCHRONIZED,
                new String[] {"663001", "Synchronize instance configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0263",});
            put(OPKEY.INSTANCE_RECOMMISSION,
                new String[] {"663002", "Recommission instance", OPLEVEL_MINOR, "RESID_OM_AUDIT_0264",});
            put(OPKEY.INSTANCE_DECOMMISSION,
                new String[] {"663003", "Decommission instance", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0265",});
            put(OPKEY.INSTANCE_STARTED,
                new String[] {"663004", "Start instance", OPLEVEL_MINOR, "RESID_OM_AUDIT_0266",});
            put(OPKEY.INSTANCE_STOPPED, new String[] {"663005", "Stop instance",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0267",});
            put(OPKEY.INSTANCE_METRICCUSTOMIZE_SAVED,
                new String[] {"663006", "Customize instance monitor indicator", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0268",});
            put(OPKEY.INSTANCE_RESTARTED,
                new String[] {"663007", "Restart instance", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0269",});
            put(OPKEY.INSTANCE_ROLLING_RESTART,
                new String[] {"663010", "Perform rolling restart for instance", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0381"});
            put(OPKEY.INSTANCE_MONITORDATA_EXPORT,
                new String[] {"663008", "Export instance monitor data", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0270",});
            put(OPKEY.INSTANCE_CONFIG_TEMPLATE_IMPORT,
                new String[] {"663009", "Import instance configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0271",});

            // Its id comes from the 6800xx run and its key equals the TYPE_DESC_MAP value 0601 of
            // its name. SERVICE and SERVICELAN list name and key, so lookups by either agree.
            put(OPKEY.INSTANCE_GROUP_CONFIG_TEMPLATE_IMPORT,
                new String[] {"680008", "Import instance group configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0601",});

            // host
            put(OPKEY.HOST_ADDED, new String[] {"664001", "Add host", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0272",});
            // Deleting and force-deleting a host are separate records (664002 and 664008), both
            // OPLEVEL_DANGEROUS, with their own names and keys; a caller picks one by OPKEY.
            put(OPKEY.HOST_DELETED, new String[] {"664002", "Delete host", OPLEVEL_DANGEROUS,
                "RESID_OM_AUDIT_0273",});
            put(OPKEY.HOST_FORCE_DELETED, new String[] {"664008", "Force delete host",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0274",});

            put(OPKEY.HOST_RACK_ASSIGNED, new String[] {"664003", "Set rack",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0275",});
            put(OPKEY.HOST_INSTANCE_RUNNED,
                new String[] {"664004", "Start all roles", OPLEVEL_MINOR, "RESID_OM_AUDIT_0276",});
            put(OPKEY.HOST_INSTANCE_STOPPED,
                new String[] {"664005", "Stop all roles", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0277",});
            // Both safe stop and safe start are rated OPLEVEL_DANGEROUS. HOST lists their names,
            // and HOSTLAN ends with their TYPE_DESC_MAP keys 0571 and 0573.
            put(OPKEY.HOST_SECURE_STOP,
                new String[] {"664013", "Safely Stop Hosts", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0570",});
            put(OPKEY.HOST_SECURE_START,
                new String[] {"664014", "Safely Start Hosts", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0572",});
            put(OPKEY.HOST_METRICCUSTOMIZE_SAVED,
                new String[] {"664006", "Customize host monitor indicator", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0278",});
            put(OPKEY.HOST_MONITORDATA_EXPORT,
                new String[] {"664007", "Export host monitor data", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0279",});
            put(OPKEY.HOST_LIST_EXPORT,
                new String[]{"671017", "Export host list", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0561",});
            put(OPKEY.HOST_LIST_DOWNLOAD,
                    new String[]{"661045", "Download host list", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0566",});
            put(OPKEY.TAG_HOST_STATUS,
                new String[]{"671018", "Tag host status", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0563",});
            put(OPKEY.ALARMS_CLEANED,
                new String[] {"665001", "Clear alarm", OPLEVEL_MINOR, "RESID_OM_AUDIT_0280",});
            put(OPKEY.ALARMS_BATCH_CLEANED,
                new String[] {"665002", "Clear alarms in batches", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0281",});

            put(OPKEY.EVENTS_EXPORT,
                new String[] {"665003", "Export events", OPLEVEL_MINOR, "RESID_OM_AUDIT_0250",});
            put(OPKEY.ALARMS_DOWNLOAD,
                    new String[]{"661042", "DownLoad Alarm", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0471",});
            put(OPKEY.EVENTS_DOWNLOAD,
                    new String[]{"665043", "DownLoad events", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0472",});

            // Both audit-log records shown here are OPLEVEL_DANGEROUS. AUDITLOG and AUDITLOGLAN
            // list the dump-configuration and export names and keys in the same order.
            put(OPKEY.AUDITLOG_SAVECONDITION,
                new String[] {"666001", "Modify audit dump configuration", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0282",});
            put(OPKEY.AUDITLOG_EXPORT, new String[] {"666002", "Export audit log",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0283",});
            put(OPKEY.AUDITLOG_DOWNLOAD, new String[] {"666003", "DownLoad audit log",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0284",});

            // backup and recovery

            put(OPKEY.AUDIT_BACKUP_TASK_CREATE, new String[] {"690000", "Create backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0345",});
            put(OPKEY.AUDIT_BACKUP_TASK_PERFORM, new String[] {"690001", "Perform backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0346",});
            // Its element 3 is RESID_OM_AUDIT_0357, while TYPE_DESC_MAP maps "Batch perform backup
            // task" to 0788, the last element of BACKUPLAN.
            put(OPKEY.AUDIT_BATCH_BACKUP_TASK_PERFORM,
                new String[] {"690022", "Batch perform backup task", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0357",});
            put(OPKEY.AUDIT_BACKUP_TASK_STOP, new String[] {"690002", "Stop backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0347",});
            put(OPKEY.AUDIT_BACKUP_TASK_DELETE, new String[] {"690003", "Delete backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0348",});
            put(OPKEY.AUDIT_BACKUP_TASK_MODIFY, new String[] {"690004", "Modify backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0349",});
            put(OPKEY.AUDIT_BACKUP_TASK_LOCK, new String[] {"690005", "Lock backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0350",});
            put(OPKEY.AUDIT_BACKUP_TASK_UNLOCK, new String[] {"690006", "Unlock backup task",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0351",});
            put(OPKEY.AUDIT_RECOVERY_TASK_CREATE,
                new String[] {"690007", "Create recovery task", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0352",});
            // Within backup and recovery, performing, stopping and retrying a recovery are
            // OPLEVEL_DANGEROUS, while creating or deleting one is OPLEVEL_MINOR.
            put(OPKEY.AUDIT_RECOVERY_TASK_PERFORM,
                new String[] {"690008", "Perform recovery task", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0353",});
            put(OPKEY.AUDIT_RECOVERY_TASK_STOP, new String[] {"690009", "Stop recovery task",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0354",});
            put(OPKEY.AUDIT_RECOVERY_TASK_RETRY, new String[] {"690010", "Retry recovery task",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0355",});
            put(OPKEY.AUDIT_RECOVERY_TASK_DELETE,
                new String[] {"690011", "Delete recovery task", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0356",});

            // RETRIEVE_LOG_FILES
            put(OPKEY.RETRIEVE_LOG_FILES,
                new String[] {"668001", "Retrieve log files", OPLEVEL_MINOR, "RESID_OM_AUDIT_0288",});

            // The OPKEY constant is declared in the enum's audit log group, but the record is put
            // here and RETRIEVELOG lists its name. Enum grouping comments do not affect lookups.
            put(OPKEY.DOWNLOAD_LOG_FILES,
                new String[] {"668002", "Download log files", OPLEVEL_MINOR, "RESID_OM_AUDIT_0287",});

            // The names of these stack records do not always echo their OPKEY constants.
            // DOWNLOAD_SERVICE_STACK_FILE, for instance, is named "Prepare service stack
            // information", and RETRIEVELOG lists that name. Match on element 1, not on the
            // constant's spelling.
            put(OPKEY.COLLECT_SERVICE_STACK_FILE,
                    new String[] {"700011", "Collect service stack information", OPLEVEL_MINOR, "RESID_OM_AUDIT_0660",});

            put(OPKEY.COLLECT_INSTANCES_STACK_FILE,
                    new String[] {"700012", "Collect instances stack information", OPLEVEL_MINOR, "RESID_OM_AUDIT_0661",});

            put(OPKEY.DOWNLOAD_SERVICE_STACK_FILE,
                    new String[] {"700013", "Prepare service stack information", OPLEVEL_MINOR, "RESID_OM_AUDIT_0662",});

            put(OPKEY.DOWNLOAD_INSTANCES_STACK_FILE,
                    new String[] {"700014", "Prepare instances stack information", OPLEVEL_MINOR, "RESID_OM_AUDIT_0663",});

            put(OPKEY.CLEAN_SERVICE_STACK_FILE,
                    new String[] {"700015", "Clean service stack information", OPLEVEL_MINOR, "RESID_OM_AUDIT_0664",});

            put(OPKEY.CLEAN_INSTANCES_STACK_FILE,
                    new String[] {"700016", "Clean instances stack information", OPLEVEL_MINOR, "RESID_OM_AUDIT_0665",});

            // License
            put(OPKEY.LICENSE_IMPORT,
                new String[] {"669001", "Upload license", OPLEVEL_MINOR, "RESID_OM_AUDIT_0289",});

            put(OPKEY.NORTHBOUND_SNMP_CONFIGURATION,
                new String[] {"668003", "Configure SNMP NBI", OPLEVEL_MINOR, "RESID_OM_AUDIT_0291",});

            put(OPKEY.SNMP_CLEAR_ALARM, new String[] {"668004", "Clear SNMP alarm",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0292",});

            put(OPKEY.SNMP_ADD_TRAP_TARGET,
                new String[] {"668005", "Add SNMP trap target", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0293",});

            put(OPKEY.SNMP_DELETE_TRAP_TARGET, new String[] {"668006", "Delete SNMP trap target",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0294",});

            put(OPKEY.SNMP_SYNC_ALARM,
                new String[] {"668007", "Synchronize SNMP alarm", OPLEVEL_MINOR, "RESID_OM_AUDIT_0295",});

            put(OPKEY.SNMP_CHECK_ALARM,
                new String[] {"668008", "Check SNMP alarm", OPLEVEL_MINOR, "RESID_OM_AUDIT_0296",});

            put(OPKEY.SNMP_EXEC_ASYN_CMD,
                new String[] {"668009", "SNMP runs an asynchronous command", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_SNMP_0001",});

            // Activating a licence is OPLEVEL_CRITICAL, while uploading one is OPLEVEL_MINOR. Both
            // names are in LICENSE, in the same order as their keys in LICENSELAN.
            put(OPKEY.LICENSE_ACTIVE, new String[] {"669002", "Active license",
                OPLEVEL_CRITICAL, "RESID_OM_AUDIT_0290",});

            // modify component password
            put(OPKEY.MODIFY_OMS_PWD, new String[] {"667004", "Modify oms DB password",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0297",});

            put(OPKEY.MODIFY_COMPONENT_PWD,
                new String[] {"667005", "Modify component DB password", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0298",});
            put(OPKEY.RESET_COMPONENT_PWD,
                new String[] {"667011", "Reset component DB password", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0419"});

            // OMM operation
            put(OPKEY.RESTART_OMM_AND_CONTROLLER, new String[] {"667006", "Restart omm and controller",
                OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0299",});

            // HEALTH_CHECK
            put(OPKEY.START_CLUSTER_HEALTH_CHECK,
                new String[] {"671000", "Start cluster health check", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0305"});
            // Element 3 need not be unique: this record and DOWNLOAD_HEALTH_CHECK_HISTORY_REPORTS
            // both hold RESID_OM_AUDIT_0311. A key therefore cannot be turned back into a single
            // OPKEY.
            put(OPKEY.DOWNLOAD_HEALHT_CHECK_REPORT,
                new String[] {"671015", "Download health check report", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0311"});

            put(OPKEY.START_SERVICE_HEALTH_CHECK,
                new String[] {"671001", "Start service health check", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0306"});
            put(OPKEY.START_HOST_HEALTH_CHECK,
                new String[] {"671002", "Start host health check", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0307"});
            put(OPKEY.START_OMS_HEALTH_CHECK,
                new String[] {"671003", "Start oms health check", OPLEVEL_MINOR, "RESID_OM_AUDIT_0382"});
            put(OPKEY.EXPORT_HEALTH_CHECK_REPORT,
                new String[] {"671014", "Export health check report", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0389"});
            put(OPKEY.UPDATE_HEALTH_CHECK_CONF,
                new String[] {"671004", "Update health check configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0308"});
            put(OPKEY.EXPORT_CLUSTER_HEALTH_CHECK_RESULT,
                new String[] {"671005", "Export cluster health check result", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0312"});
            put(OPKEY.EXPORT_SERVICE_HEALTH_CHECK_RESULT,
                new String[] {"671006", "Export service health check result", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0313"});
            put(OPKEY.EXPORT_HOST_HEALTH_CHECK_RESULT,
                new String[] {"671007", "Export host health check result", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0314"});
            put(OPKEY.DELETE_HEALTH_CHECK_HISTORY_REPORTS,
                new String[] {"671009", "Delete health check history report", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0309"});
            put(OPKEY.EXPORT_HEALTH_CHECK_HISTORY_REPORTS,
                new String[] {"671010", "Export health check history report", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0310"});
            put(OPKEY.DOWNLOAD_HEALTH_CHECK_HISTORY_REPORTS,
                new String[] {"671011", "Download health check history report", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0311"});
            put(OPKEY.START_SYSTEM_HEALTH_CHECK,
                new String[] {"671016", "Start system health check", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0638"});
            put(OPKEY.IMPORT_CERTIFICAT_FILE,
                new String[] {"667007", "Import certificate files", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0315"});
            put(OPKEY.IMPORT_SSO_CERTIFICAT_FILE,
                new String[] {"667012", "Import sso certificate files", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0651"});
            put(OPKEY.CONFIG_SSO_INFO,
                new String[] {"667009", "Configure SSO information", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0316"});
            put(OPKEY.RESTART_WEBSERVER,
                new String[] {"667010", "Restart WEB server", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0318"});
            put(OPKEY.DOWNLOAD_MONITOR_DATA,
                new String[] {"662013", "Download monitor data", OPLEVEL_MINOR, "RESID_OM_AUDIT_0319"});
            put(OPKEY.DOWNLOAD_HEALTH_CHECK_RESULT,
                new String[] {"671008", "Download health check result", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0320"});

            // Upload and delete of files have their names in TOOL and their TYPE_DESC_MAP keys in
            // TOOLLAN at matching positions, so TOOL[i] and TOOLLAN[i] describe one operation.
            put(OPKEY.UPLOAD_FILE,
                new String[] {"671012", "Upload file", OPLEVEL_MINOR, "RESID_OM_AUDIT_0322"});
            put(OPKEY.UPLOAD_DELETE_FILE,
                new String[] {"671013", "Delete uploaded file", OPLEVEL_MINOR, "RESID_OM_AUDIT_0321"});

            // tenant
            put(OPKEY.STATIC_CONFIGURATION_SAVED,
                new String[] {"672000", "Save static configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0323"});
            put(OPKEY.TENANT_ADDED,
                new String[] {"672001", "Add tenant", OPLEVEL_MINOR, "RESID_OM_AUDIT_0324"});
            put(OPKEY.TENANT_DELETED,
                new String[] {"672002", "Delete tenant", OPLEVEL_MINOR, "RESID_OM_AUDIT_0325"});
            put(OPKEY.SERVICES_ASSOCIATED, new String[] {"672003", "Associate tenant service",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0326"});
            put(OPKEY.RESOURCE_UPDATED,
                new String[] {"672004", "Update resource", OPLEVEL_MINOR, "RESID_OM_AUDIT_0327"});
            put(OPKEY.RESOURCE_CREATED,
                new String[] {"672005", "Create resource", OPLEVEL_MINOR, "RESID_OM_AUDIT_0328"});
            put(OPKEY.RESOURCE_DELETED,
                new String[] {"672006", "Delete resource", OPLEVEL_MINOR, "RESID_OM_AUDIT_0329"});
            put(OPKEY.SERVICES_DELETED, new String[] {"672007", "Delete tenant service",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0330"});
            // Put under the tenant heading, but CLUSTER lists its name "Delete patch package" and
            // CLUSTERLAN lists its key 0152. Headings here do not decide category.
            put(OPKEY.CLUSTER_DELETE_PATCH,
                new String[] {"672008", "Delete patch package", OPLEVEL_MINOR, "RESID_OM_AUDIT_0248"});
            put(OPKEY.TENANT_GLOBAL_CONFIG_MODIFY,
                new String[] {"672014", "Modify tenant global configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0362"});

            put(OPKEY.RECOVERY_TENANT_DATA,
                new String[] {"672013", "Recovery tenant data", OPLEVEL_DANGEROUS,
                    "RESID_OM_AUDIT_0366"});

            // Monitor Configaration

            put(OPKEY.CLUSTER_MONITOR_DUMP_CONFIGURATION, new String[] {"672010",
                "Configure monitor dumping", OPLEVEL_MINOR, "RESID_OM_AUDIT_0344", "-"});

            // Logic cluster config
            put(OPKEY.MODIFY_lOGIC_CLUSTER_PROPERTIES, new String[] {"672011",
                "Modify logical cluster configurations", OPLEVEL_MINOR, "RESID_OM_AUDIT_0481"});

            // operation for user policy
            put(OPKEY.USERPOLICY_UPDATED,
                new String[] {"672020", "Modify userPolicy", OPLEVEL_MINOR, "RESID_OM_AUDIT_0386",});
            put(OPKEY.USERPOLICY_CREATED,
                new String[] {"672021", "Create userPolicy", OPLEVEL_MINOR, "RESID_OM_AUDIT_0384",});
            put(OPKEY.USERPOLICY_DELETED,
                new String[] {"672022", "Delete userPolicy", OPLEVEL_MINOR, "RESID_OM_AUDIT_0388",});

            // operation for real-time queue
            put(OPKEY.QUEUE_UPDATED_CAPACITY, new String[] {"672023", "Modify capacity queue",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0390"});
            put(OPKEY.ALLOCATION_UPDATED_CAPACITY,
                new String[] {"672024", "Modify capacity resource allocation", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0391"});
            put(OPKEY.ALLOCATION_RESET_CAPACITY, new String[] {"672025", "Reset capacity resource allocation",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0392"});
            put(OPKEY.PROPERTY_UPDATED,
                new String[] {"672026", "Modify service resource property", OPLEVEL_MINOR, "RESID_OM_AUDIT_0393"});
            put(OPKEY.CATALOG_CREATED,
                new String[] {"672027", "Add storage resource catalog", OPLEVEL_MINOR, "RESID_OM_AUDIT_0394"});
            put(OPKEY.CATALOG_UPDATED,
                new String[] {"672028", "Modify storage resource catalog", OPLEVEL_MINOR, "RESID_OM_AUDIT_0395"});
            put(OPKEY.CATALOG_DELETED,
                new String[] {"672029", "Delete storage resource catalog", OPLEVEL_MINOR, "RESID_OM_AUDIT_0396"});
            put(OPKEY.QUEUE_UPDATED_SUPERIOR, new String[] {"672030", "Modify superior queue",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0397"});
            put(OPKEY.ALLOCATION_UPDATED_SUPERIOR,
                new String[] {"672031", "Modify superior resource allocation", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0398"});
            put(OPKEY.ALLOCATION_RESET_SUPERIOR, new String[] {"672032", "Reset superior resource allocation",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0399"});

            // operation for mpp logic cluster
            put(OPKEY.MPP_LOGIC_CLUSTER_CREATED,
                    new String[] {"672033", "Add MPP Logic Cluster", OPLEVEL_MINOR,
                        "RESID_OM_AUDIT_0500"});
            put(OPKEY.MPP_LOGIC_CLUSTER_SWITCH,
                    new String[] {"672034", "Switch MPP Logic Cluster", OPLEVEL_MINOR,
                        "RESID_OM_AUDIT_0505"});
            put(OPKEY.MPP_LOGIC_CLUSTER_EXTEND,
                    new String[] {"672035" , "Extend MPP Logic Cluster", OPLEVEL_CRITICAL,
                            "RESID_OM_AUDIT_0503"});
            put(OPKEY.MPP_LOGIC_CLUSTER_REDISTRIBUTE,
                    new String[] {"672036" , "Redistribute MPP Logic Cluster",
                            OPLEVEL_CRITICAL, "RESID_OM_AUDIT_0504"});
            // Uses the same CRITICAL level as the two logical-cluster redistribution records
            // above. Its name is not among the TYPE_DESC_MAP keys, so a lookup by that name
            // returns null.
            put(OPKEY.MPP_PHYSIC_CLUSTER_REDISTRIBUTE,
                    new String[] {"672037" , "Redistribute MPP Physic Cluster",
                            OPLEVEL_CRITICAL, "RESID_OM_AUDIT_0507"});

            // operation for download config file
            put(OPKEY.DOWNLOAD_CONFIG_FILE,
                new String[] {"680000", "Download config file", OPLEVEL_MINOR, "RESID_OM_AUDIT_0358",});

            // operation for isolate host
            put(OPKEY.ISOLATE_HOST, new String[] {"680001", "Isolate host", OPLEVEL_CRITICAL,
                "RESID_OM_AUDIT_0359",});

            // operation for cancel isolation
            put(OPKEY.CANCEL_HOST_ISOLATION,
                new String[] {"680002", "Cancel host isolation", OPLEVEL_CRITICAL,
                    "RESID_OM_AUDIT_0360",});

            // operation for reinstall host
            put(OPKEY.REINSTALL_HOST, new String[] {"680003", "Reinstall host", OPLEVEL_CRITICAL,
                "RESID_OM_AUDIT_0361",});

            // create instance group
            put(OPKEY.CREATE_INSTANCE_GROUP,
                new String[] {"680004", "Create instance group", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0442",});
            // modify instance group
            put(OPKEY.MODIFY_INSTANCE_GROUP,
                new String[] {"680005", "Modify instance group", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0443",});
            // delete instance group
            put(OPKEY.DELETE_INSTANCE_GROUP,
                new String[] {"680006", "Delete instance group", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0444",});
            // move to another instance group
            put(OPKEY.MOVE_INSTANCE, new String[] {"680007", "Move to different instance group", OPLEVEL_MINOR,
                "RESID_OM_AUDIT_0445",});

            put(OPKEY.PREPARE_CONFIG_FILE,
                new String[] {"680009", "Prepare config file", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0695"});

            // patch
            put(OPKEY.RESTORE_PATCH,
                new String[] {"690012", "Repair patch", OPLEVEL_MINOR, "RESID_OM_AUDIT_0367"});
            put(OPKEY.RETRY_SINGLE_STEP_OF_PATCH,
                new String[] {"690013", "Retry single step of patch", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0368"});
            put(OPKEY.CUSTOMIZE_STATIC_SERVICE_POOL_INDICATOR,
                new String[] {"690014", "Customize static service pool indicator", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0369"});
            put(OPKEY.EXPORT_STATIC_SERVICE_POOL_MONITOR_DATA,
                new String[] {"690015", "Export static service pool monitor data", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0370"});
            // silence alarm

            put(OPKEY.SHIELD_ALARM,
                new String[] {"690016", "Mask alarms", OPLEVEL_MINOR, "RESID_OM_AUDIT_0446",});

            put(OPKEY.CANCEL_SHIELD_ALARM,
                new String[] {"690017", "Cancel alarm masking", OPLEVEL_MINOR, "RESID_OM_AUDIT_0447",});

            // Rated OPLEVEL_CRITICAL. Its name is in SERVICE and its TYPE_DESC_MAP key 0400 in
            // SERVICELAN, while element 3 here is 0416.
            put(OPKEY.INSTANCE_WARM_REPLACE,
                    new String[] {"690018", "Perform Warm Replacement", OPLEVEL_CRITICAL,
                        "RESID_OM_AUDIT_0416"});

            // modify Maintenance mode status
            put(OPKEY.ON_CLUSTER_MAINTENANCE_MODE,
                new String[] {"690019", "Cluster enter maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0001",});
            // The maintenance-mode ids run 690019 to 690028 but skip 690022, which
            // AUDIT_BATCH_BACKUP_TASK_PERFORM already uses, so the service exit record takes
            // 690028. Reusing an id would not be caught here.
            put(OPKEY.OFF_CLUSTER_MAINTENANCE_MODE,
                new String[] {"690020", "Cluster exit maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0003",});
            put(OPKEY.ON_SERVICE_MAINTENANCE_MODE,
                new String[] {"690021", "Service enter maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0005",});
            put(OPKEY.OFF_SERVICE_MAINTENANCE_MODE,
                new String[] {"690028", "Service exit maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0007",});
            put(OPKEY.ON_HOST_MAINTENANCE_MODE,
                new String[] {"690023", "Host enter maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0009",});
            put(OPKEY.OFF_HOST_MAINTENANCE_MODE,
                new String[] {"690024", "Host exit maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0011",});
            put(OPKEY.ON_OMS_MAINTENANCE_MODE,
                new String[] {"690025", "OMS enter maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0013",});
            put(OPKEY.OFF_OMS_MAINTENANCE_MODE,
                new String[] {"690026", "OMS exit maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0015",});
            // The key says UPDATE while element 1 says "Batch exit maintenance mode". Name lookups
            // use the latter, which CLUSTER lists and TYPE_DESC_MAP maps to MAINTENANCE_MODE_0027.
            put(OPKEY.UPDATE_MAINTENANCE_MODE,
                new String[] {"690027", "Batch exit maintenance mode", OPLEVEL_DANGEROUS,
                    "RESID_OM_MAINTENANCE_MODE_0017",});

            // operation for export host distribution data
            put(OPKEY.EXPORT_HOST_DISTRIBUTION_DATA,
                    new String[] {"700001" , "Export host distribution report data",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0605"});

            // operation for export host basic data
            put(OPKEY.EXPORT_HOST_BASIC_DATA,
                    new String[] {"700002" , "Export host basic information",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0607"});

            // operation for export host trend data
            put(OPKEY.EXPORT_HOST_TREND_DATA,
                    new String[] {"700003" , "Export host trend report data",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0609"});

            // operation for export service data
            put(OPKEY.EXPORT_SPECIFIED_SERVICE_DATA,
                    new String[] {"700004" , "Export service report data",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0611"});

            // operation for add report with parameters
            put(OPKEY.ADD_REPORT_WITH_PARAM,
                    new String[] { "700006" , "Add report customized parameters",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0615"});

            // operation for modify report with parameters
            put(OPKEY.MODIFY_REPORT_WITH_PARAM,
                    new String[] { "700007" , "Modify report customized parameters",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0617"});

            // operation for delete report with parameters
            put(OPKEY.DELETE_REPORT_WITH_PARAM,
                    new String[] { "700008" , "Delete report customized parameters",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0619"});

            // operation for export switch cluster data
            put(OPKEY.EXPORT_HOST_CLUSTER_DATA,
                    new String[] {"700010" , "Export cluster report data",
                            OPLEVEL_NOTICE, "RESID_OM_AUDIT_0637"});

            // Report export records are OPLEVEL_NOTICE. This one's name is in HOST, and its
            // TYPE_DESC_MAP value 0685 is not in HOSTLAN.
            put(OPKEY.DOWN_EXPORT_REPORT_DATA,
                new String[] { "700017" , "Down export report data",
                    OPLEVEL_NOTICE, "RESID_OM_AUDIT_0686"});

            // operation for host dashboard trend metric customize
            put(OPKEY.HOST_TREND_CUSTOMIZE_SAVED,
                    new String[] { "664009" , "Customize host trend monitor indicator",
                            OPLEVEL_MINOR, "RESID_OM_AUDIT_0488"});

            // operation for host dashboard cluster metric customize
            put(OPKEY.HOST_CLUSTER_CUSTOMIZE_SAVED,
                    new String[] { "664010" , "Customize host cluster monitor indicator",
                            OPLEVEL_MINOR, "RESID_OM_AUDIT_0490"});

            // operation for tenant dashboard metric customize
            put(OPKEY.TENANT_CUSTOMIZE_SAVED,
                    new String[] { "664011" , "Customize tenant monitor indicator",
                            OPLEVEL_MINOR, "RESID_OM_AUDIT_0492"});

            put(OPKEY.DASHBOARD_METRICCUSTOMIZE_SAVED,
                    new String[] { "664012" , "Customize dashboard monitor indicator",
                            OPLEVEL_MINOR, "RESID_OM_AUDIT_0415"});

            // disaster recovery
            put(OPKEY.START_DR, new String[] {"662021", "Start DR", OPLEVEL_NOTICE,
                "RESID_OM_AUDIT_0553"});

            // The three DR records carry three different levels: start is NOTICE, stop DANGEROUS
            // and switchover CRITICAL.
            put(OPKEY.STOP_DR, new String[] {"662022", "Stop DR", OPLEVEL_DANGEROUS,
                "RESID_OM_AUDIT_0554"});

            put(OPKEY.SWITCHOVER_DR, new String[] {"662023", "DR active/standby switchover", OPLEVEL_CRITICAL,
                "RESID_OM_AUDIT_0555"});

            // Element 3 and the TYPE_DESC_MAP value of "Modify NameService" are both
            // RESID_OM_AUDIT_0643, so either lookup returns the same key.
            put(OPKEY.MANAGE_NAME_SERVICE, new String[]{"662029", "Modify NameService",
                OPLEVEL_MINOR, "RESID_OM_AUDIT_0643"});

            put(OPKEY.GAUSSDB_CREATE_USER,
                    new String[] {"690080", "GaussDB create user", OPLEVEL_MINOR,
                        "RESID_OM_AUDIT_0800"});
            put(OPKEY.GAUSSDB_MODIFY_USER,
                    new String[] {"690081", "GaussDB modify user", OPLEVEL_MINOR,
                        "RESID_OM_AUDIT_0801"});
            put(OPKEY.GAUSSDB_DELETE_USER,
                    new String[] {"690082", "GaussDB delete user", OPLEVEL_MINOR,
                        "RESID_OM_AUDIT_0802"});
            put(OPKEY.GAUSSDB_RSET_USER_PASSWORD,
                    new String[] {"690083", "GaussDB reset user password", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0803"});
            put(OPKEY.GAUSSDB_MODIFY_USER_PASSWORD,
                    new String[] {"690084", "GaussDB modify user password", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0804"});
            put(OPKEY.GAUSSDB_LOCK_USER,
                    new String[] {"690085", "GaussDB lock user", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0805"});
            put(OPKEY.GAUSSDB_UNLOCK_USER,
                    new String[] {"690086", "GaussDB unlock user", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0806"});
            put(OPKEY.GAUSSDB_SET_INDEPENDENT,
                    new String[] {"690087", "GaussDB set user independent", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0807"});
            put(OPKEY.GAUSSDB_CANCEL_INDEPENDENT,
                    new String[] {"690088", "GaussDB cancel user independent", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0808"});

            put(OPKEY.GAUSSDB_CREATE_ROLE,
                new String[] {"690096", "GaussDB create role", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0841"});
            put(OPKEY.GAUSSDB_MODIFY_ROLE,
                new String[] {"690097", "GaussDB modify role", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0842"});
            put(OPKEY.GAUSSDB_DELETE_ROLE,
                new String[] {"690098", "GaussDB delete role", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_0843"});

            put(OPKEY.GAUSSDB_AD_USER_CREATE,
                    new String[]{"690099", "GaussDB create AD user", OPLEVEL_MINOR, "RESID_OM_AUDIT_0883"});

            put(OPKEY.GAUSSDB_AD_CONFIG_MODIFY,
                    new String[]{"690100", "GaussDB modify AD config", OPLEVEL_MINOR, "RESID_OM_AUDIT_0885"});

            put(OPKEY.GAUSSDB_AD_USER_SYNCHRO,
                    new String[]{"690101", "GaussDB synchro AD user", OPLEVEL_MINOR, "RESID_OM_AUDIT_0887"});

            // The two AD user records use the RESID_OM_AUDIT_AD_INTEGRATION_ prefix for element 3.
            // Their lowercase names match TYPE_DESC_MAP keys that lead to plain
            // RESID_OM_AUDIT_0839 and 0840.
            put(OPKEY.AD_USER_MODIFY,
                    new String[]{"690094", "modify AD user", OPLEVEL_MINOR, "RESID_OM_AUDIT_AD_INTEGRATION_0005"});
            put(OPKEY.AD_USER_SYNCHRO,
                    new String[]{"690095", "synchro AD user", OPLEVEL_MINOR, "RESID_OM_AUDIT_AD_INTEGRATION_0006"});

            put(OPKEY.OMS_SYSTEM_CONFIG_MODIFY,
                    new String[]{"710001", "Modify System Paramters", OPLEVEL_MINOR, "RESID_OM_AUDIT_SYSTEM_CONFIG_0001"});

            // Cross-AZ DR
            put(OPKEY.AZ_DISASTER_PRACTICE,
                new String[] {"720001", "Cross-AZ DR Practice", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_AZONE_0001"});
            put(OPKEY.AZ_DISASTER_PRACTICE_RECOVERY,
                new String[] {"720002", "Cross-AZ DR Practice Recovery", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_AZONE_0002"});
            // Ids for the cross-AZ records are put out of numeric order (720001, 720002, 720005,
            // 720007, 720006, 720003). Element 3 here is AZONE_0009, while TYPE_DESC_MAP gives
            // "Cross-AZ DR Turn Off" AZONE_0008.
            put(OPKEY.AZ_TURN_OFF,
                new String[] {"720005", "Cross-AZ DR Turn Off", OPLEVEL_MINOR, "RESID_OM_AUDIT_AZONE_0009"});
            put(OPKEY.AZ_UPDATE_CONFIGURATION,
                new String[] {"720007", "Update Cross-AZ DR Configuration", OPLEVEL_MINOR,
                    "RESID_OM_AUDIT_AZONE_0015"});
            put(OPKEY.AZ_TURN_ON,
                new String[] {"720006", "Cross-AZ DR Turn On", OPLEVEL_MINOR, "RESID_OM_AUDIT_AZONE_0013"});
            put(OPKEY.AZ_TURN_ON_CHECKED,
                    new String[] {"720003", "Check Before Enabling the DR Capability", OPLEVEL_MINOR, "RESID_OM_AUDIT_0669"});

            // Names and keys of one operation can fall into different category arrays. "Switch to
            // Ranger" and "Disable Ranger" are listed in SERVICE, but their TYPE_DESC_MAP keys
            // 0672 and 0674 are in CLUSTERLAN.
            put(OPKEY.ENABLE_TO_RANGER,
                    new String[] {"720004", "Switch to Ranger", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0671"});

            put(OPKEY.DISABLE_TO_RANGER,
                    new String[] {"720008", "Disable Ranger", OPLEVEL_DANGEROUS, "RESID_OM_AUDIT_0673"});

            // Client Management
            put(OPKEY.CLIENT_ADD_CLIENT,
                new String[] {"720009", "Add Client", OPLEVEL_MINOR, "RESID_OM_AUDIT_0675"});
            // The client management names ("Add Client" and so on) appear in no category name
            // array and are not TYPE_DESC_MAP keys. These records are reachable only through
            // OPERATIONS_MAP.
            put(OPKEY.CLIENT_DELETE_CLIENT,
                new String[] {"720010", "Delete Client", OPLEVEL_MINOR, "RESID_OM_AUDIT_0677"});
            put(OPKEY.CLIENT_MODIFY_CLIENT,
                new String[] {"720011", "Modify Client", OPLEVEL_MINOR, "RESID_OM_AUDIT_0679"});
            put(OPKEY.CLIENT_EXPORT_CLIENT,
                new String[] {"720012", "Export Client", OPLEVEL_MINOR, "RESID_OM_AUDIT_0681"});

            //drm-operation
            put(OPKEY.DISASTER_CONFIG_CREATE,
                    new String[] {"730001", "Create Disaster Config", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0701"});
            // Put before DISASTER_PROTECTGROUP_CREATE although its id 730003 is higher than that
            // record's 730002. Order is irrelevant to the HashMap.
            put(OPKEY.DISASTER_CONFIG_DELETE,
                    new String[] {"730003", "Delete Disaster Config", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0715"});
            put(OPKEY.DISASTER_PROTECTGROUP_CREATE,
                    new String[] {"730002", "Create Disaster ProtectGroup", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0713"});

            put(OPKEY.DISASTER_PROTECTGROUP_ENABLE,
                    new String[] {"730004", "Enable Disaster ProtectGroup", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0723"});
            put(OPKEY.DISASTER_PROTECTGROUP_DISABLE,
                    new String[] {"730005", "Disable Disaster ProtectGroup", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0724"});
            put(OPKEY.DISASTER_PROTECTGROUP_DELETE,
                    new String[] {"730006", "Delete Disaster ProtectGroup", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0725"});
            put(OPKEY.DISASTER_PROTECTGROUP_MODIFY,
                    new String[] {"730007", "Modify Disaster ProtectGroup", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0727"});
            put(OPKEY.DISASTER_PROTECTGROUP_START_ONCE,
                    new String[] {"730008", "Manually Starting a Copy", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0729"});
            put(OPKEY.DISASTER_PROTECTGROUP_STOP_ONCE,
                    new String[] {"730009", "Manually Stop a Copy", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0731"});

            put(OPKEY.DISASTER_CONFIG_MODIFY,
                    new String[] {"730010", "Modify Disaster Config", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0734"});
            put(OPKEY.DISASTER_SERVICES_MODIFY,
                    new String[] {"730011", "Modify Disaster Services", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0736"});
            put(OPKEY.DISASTER_CONFIG_ENABLE,
                    new String[] {"730012", "Enable Disaster Protect", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0738"});
            put(OPKEY.DISASTER_CONFIG_DISABLE,
                    new String[] {"730013", "Disable Disaster Protect", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0740"});
            // The planned migration itself is OPLEVEL_CRITICAL, while abandoning it, the next
            // record, is OPLEVEL_DANGEROUS.
            put(OPKEY.DISASTER_PROTECT_SWITCHOVER,
                    new String[] {"730014", "Initiate planned migration", OPLEVEL_CRITICAL,
                            "RESID_OM_AUDIT_0744"});
            put(OPKEY.DISASTER_ABORT_PROTECT_SWITCHOVER,
                    new String[] {"730015", "Abandon planned migration", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0746"});
            put(OPKEY.SYNCHRONIZE_HOSTS,
                    new String[] {"730016", "Synchronize Hosts", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0749"});
            put(OPKEY.DISASTER_CONFLICT_CHECK,
                    new String[] {"730017", "Disaster Data Conflict Check", OPLEVEL_MINOR,
                            "RESID_OM_AUDIT_0754"});
            put(OPKEY.DISASTER_CONFIG_UPDATE,
                    new String[] {"730018", "Update Disaster Config", OPLEVEL_DANGEROUS,
                            "RESID_OM_AUDIT_0755"});
            // The final record. Adding a new OPKEY constant needs a matching put somewhere in this
            // block, or get returns null for it.
            put(OPKEY.DISASTER_PROTECT_RECOVER,
                    new String[] {"730019", "Protect Recover", OPLEVEL_CRITICAL,
                            "RESID_OM_AUDIT_0758"});
        }
    };

    /**
     * Names grouped under user management, each meant to equal element 1 of some OPERATIONS_MAP
     * record and a TYPE_DESC_MAP key. Order does not line up with USERMANAGERLAN: the twelfth name
     * is "Set independent" but the twelfth key, 0028, is the value of "Reset password". Compare by
     * membership, not by index.
     */
    private static final String USERMANAGER[] = {"Add user", "Modify user", "Delete user", "Add group",
        "Modify group", "Delete group", "Add role", "Modify role", "Delete role", "Modify password policy",
        "Modify password", "Set independent", "Cancel independent", "Reset password", "User login", "User logout",
        "Unlock screen", "Download authentication credential", "User unauthorized operation", "Unlock account",
        "Lock account", "Lock screen", "SNMP runs an asynchronous command", "Export role", "Export user",
        "Export group", "Modify the Realms and Mutual Trust configuration", "Set extra permission for user",
        "Modify the Third-Party AD configuration", "modify AD user", "synchro AD user", "OTP Verification",
        "Add password policy", "Delete password policy"};

    /**
     * The largest name group. It mixes cluster, OMS, patch, health check, SSO, maintenance and
     * disaster configuration names. Positions do not match CLUSTERLAN: CLUSTER[0] is "Start
     * cluster", whose key 0040 is CLUSTERLAN[1], while CLUSTERLAN[0], 0039, belongs to "Modify OMS
     * Configuration". Names such as "SNMP runs an asynchronous command" also appear in
     * USERMANAGER.
     */
    private static final String CLUSTER[] = {"Start cluster", "Stop cluster", "Restart cluster",
        "Perform rolling restart for cluster", "Save configuration", "Synchronize cluster configuration",
        "Customize cluster monitor indicator", "Configure monitor dumping", "Create cluster", "Uninstall cluster",
        "Save monitor threshold", "Download client configuration", "Create client configuration",
        "Configure northbound interface", "Configure SNMP NBI", "Upgrade cluster", "Submit cluster upgrade",
        "Roll back cluster", "Create threshold template", "Delete threshold template", "Apply threshold template",
        "Customize dashboard monitor indicator", "Save cluster monitor configuration data", "Export configuration",
        "Import cluster configuration", "Download install template", "Export install template",
        "Modify threshold template", "Upload patch", "Install patch", "Uninstall patch", "Delete patch package",
        "Cancel threshold template application", "Disable threshold alarm", "Enable threshold alarm",
        "Modify oms DB password", "Modify component DB password", "Restart omm and controller", "Repair cluster",
        "Start system health check", "Start cluster health check", "Update health check configuration",
        "Export cluster health check result", "Import certificate files", "Import sso certificate files",
        "Configure SSO information", "Delete health check history report", "Download health check history report",
        "Modify cluster properties", "Synchronous Maintenance Command", "Asynchronous Maintenance Command",
        "Customize report monitor indicator", "Export report monitor data", "SNMP runs an asynchronous command",
        "Restart WEB server", "Repair patch", "Retry single step of patch",
        "Customize static service pool indicator", "Export static service pool monitor data",
        "Restart all expired instances", "Start oms health check", "Export health check report",
        "Download health check report", "Synchronize all clusters Configuration", "Restore Configurations",
        "Abort command", "Modify OMS Configuration", "Modify System Paramters", "Cluster enter maintenance mode",
        "Cluster exit maintenance mode", "OMS enter maintenance mode", "OMS exit maintenance mode",
        "Batch exit maintenance mode", "Download configuration", "Create Disaster Config", "Delete Disaster Config",
        "Create Disaster ProtectGroup", "Enable Disaster ProtectGroup", "Disable Disaster ProtectGroup",
        "Delete Disaster ProtectGroup", "Modify Disaster Config", "Modify Disaster Services",
        "Enable Disaster Protect", "Disable Disaster Protect", "Initiate planned migration",
        "Abandon planned migration", "Synchronize Hosts", "Disaster Data Conflict Check",
        "Modify Disaster ProtectGroup", "Manually Starting a Copy", "Manually Stop a Copy",
        "Update Disaster Config", "Protect Recover"};

    /**
     * Overlaps HOST: "Export host list" and "Download host list" are in both arrays, so a name
     * found here may also be found in HOST. It also holds Ranger and GaussDB user names whose keys
     * are in other *LAN arrays or in SERVICELAN.
     */
    private static final String SERVICE[] = {"Add service", "Delete service", "Add instance", "Delete instance",
        "Start service", "Stop service", "Synchronize service configuration", "Refresh service queue",
        "Customize service monitor indicator", "Restart service", "Perform rolling restart for service",
        "Export service monitor data", "Import service configuration", "Synchronize instance configuration",
        "Recommission instance", "Decommission instance", "Start instance", "Stop instance",
        "Customize instance monitor indicator", "Restart instance", "Perform rolling restart for instance",
        "Export instance monitor data", "Import instance configuration", "Import instance group configuration",
        "Start service health check", "Export host list", "Export service health check result",
        "Upload config file", "Download config file", "Prepare config file", "Create instance group",
        "Modify instance group", "Delete instance group", "Move to different instance group", "KEY UPDATE",
        "Switchover control node", "Add mount table", "Delete mount table", "Update mount table", "Start DR",
        "Stop DR", "DR active/standby switchover", "Restart logic cluster", "Delete logic cluster",
        "Shrink logic cluster", "Shrink elastic group", "Modify service displayName", "Modify Service Relation",
        "Export service report data", "Add report customized parameters", "Modify report customized parameters",
        "Delete report customized parameters", "Modify NameService", "Perform Warm Replacement",
        "Reinstall instance", "GaussDB create user", "GaussDB modify user", "GaussDB delete user",
        "GaussDB reset user password", "GaussDB modify user password", "GaussDB lock user", "GaussDB unlock user",
        "GaussDB set user independent", "GaussDB cancel user independent", "Download monitor data",
        "Switch to Ranger", "Disable Ranger", "Service enter maintenance mode", "Service exit maintenance mode",
        "Download host list"};

    /**
     * Host names, including report exports and maintenance mode. Its last two names, the safe stop
     * and safe start, match the last two keys of HOSTLAN, but earlier positions do not line up
     * with that array.
     */
    private static final String HOST[] = {"Add host", "Delete host", "Set rack", "Start all roles", "Stop all roles",
        "Customize host monitor indicator", "Export host monitor data", "Force delete host",
        "Start host health check", "Export host list", "Tag host status", "Export host health check result",
        "Isolate host", "Cancel host isolation", "Reinstall host", "Export host distribution report data",
        "Export cluster report data", "Down export report data", "Customize host trend monitor indicator",
        "Customize host cluster monitor indicator", "Export host basic information",
        "Export host trend report data", "Host enter maintenance mode", "Host exit maintenance mode",
        "Download host list", "Safely Stop Hosts", "Safely Start Hosts"};

    /**
     * Thirteen names against eleven keys in ALARMLAN; the first nine positions match. The keys of
     * "Mask alarms" and "Cancel alarm masking" (0194, 0195) are in SERVICELAN instead, so ALARM[9]
     * and ALARMLAN[9] are different operations.
     */
    private static final String ALARM[] =
        {"Export alarms", "Clear alarm", "Export events", "Clear alarms in batches",
            "Clear SNMP alarm", "Add SNMP trap target", "Delete SNMP trap target", "Check SNMP alarm",
            "Synchronize SNMP alarm", "Mask alarms", "Cancel alarm masking", "DownLoad alarms",
            "DownLoad events"};

    /**
     * Matches LICENSELAN position by position: "Upload license" gives 0122 and "Active license"
     * gives 0123.
     */
    private static final String LICENSE[] = {"Upload license", "Active license"};

    /**
     * Matches RETRIEVELOGLAN position by position, from "Retrieve log files" (0114) through "Clean
     * instances stack information" (0525).
     */
    private static final String RETRIEVELOG[] = {"Retrieve log files", "Download log files",
        "Collect service stack information", "Collect instances stack information",
        "Prepare service stack information", "Prepare instances stack information",
        "Clean service stack information", "Clean instances stack information"};

    /**
     * Matches AUDITLOGLAN position by position: 0106 for the dump configuration and 0107 for the
     * export.
     */
    private static final String AUDITLOG[] =
        {"Modify audit dump configuration", "Export audit log"};

    private static final String TOOL[] = {"Upload file", "Delete uploaded file"};

    /**
     * Lists only the core tenant names. TENANTLAN holds keys for many more operations, so this
     * array and that one are not parallel.
     */
    private static final String TENANT[] = {"Save static configuration",
        "Add tenant", "Delete tenant",
        "Associate tenant service", "Delete tenant service",
        "Modify tenant global configuration", "Customize tenant monitor indicator"};

    /**
     * Same six operations as DISASTER_RECOVERY_LAN, with positions five and six in swapped order
     * relative to their keys.
     */
    private static final String DISASTER_RECOVERY[] = {"Cross-AZ DR Practice",
        "Cross-AZ DR Practice Recovery", "Check Before Enabling the DR Capability",
        "Cross-AZ DR Turn Off", "Cross-AZ DR Turn On",
        "Update Cross-AZ DR Configuration"};

    /**
     * Key prefixes vary even inside one array: two entries use RESID_OM_COMMAND_DESCRIPTION_, and
     * none of those is a TYPE_DESC_MAP value. Treat each element as an opaque string.
     */
    private static final String USERMANAGERLAN[] = {"RESID_OM_AUDIT_0021", "RESID_OM_AUDIT_0022", "RESID_OM_AUDIT_0023",
        "RESID_OM_AUDIT_0024", "RESID_OM_AUDIT_0025", "RESID_OM_AUDIT_0026", "RESID_OM_AUDIT_0124",
        "RESID_OM_AUDIT_0126", "RESID_OM_AUDIT_0125", "RESID_OM_AUDIT_0027", "RESID_OM_AUDIT_0030",
        "RESID_OM_AUDIT_0028", "RESID_OM_AUDIT_0031", "RESID_OM_AUDIT_0032", "RESID_OM_AUDIT_0033",
        "RESID_OM_AUDIT_0034", "RESID_OM_AUDIT_0035", "RESID_OM_AUDIT_0036", "RESID_OM_AUDIT_0037",
        "RESID_OM_AUDIT_0038", "RESID_OM_AUDIT_0187", "RESID_OM_AUDIT_0448", "RESID_OM_AUDIT_0449", "RESID_OM_AUDIT_0647",
        "RESID_OM_AUDIT_0189", "RESID_OM_AUDIT_0640", "RESID_OM_AUDIT_0659", "RESID_OM_AUDIT_0655",
        "RESID_OM_AUDIT_0839", "RESID_OM_AUDIT_0840", "RESID_OM_COMMAND_DESCRIPTION_0079",
        "RESID_OM_COMMAND_DESCRIPTION_0080", "RESID_OM_AUDIT_0684", "RESID_OM_AUDIT_0696", "RESID_OM_AUDIT_0697"};

    /**
     * Contains 0165, the key for resetting a component DB password, although CLUSTER lists no name
     * for it. Ends with 0757, the value of "Protect Recover".
     */
    private static final String CLUSTERLAN[] = {"RESID_OM_AUDIT_0039", "RESID_OM_AUDIT_0040", "RESID_OM_AUDIT_0041",
        "RESID_OM_AUDIT_0156", "RESID_OM_AUDIT_0157", "RESID_OM_AUDIT_0043", "RESID_OM_AUDIT_0044",
        "RESID_OM_AUDIT_0045", "RESID_OM_AUDIT_0155", "RESID_OM_AUDIT_0046", "RESID_OM_AUDIT_0047",
        "RESID_OM_AUDIT_0048", "RESID_OM_AUDIT_0049", "RESID_OM_AUDIT_0050", "RESID_OM_AUDIT_0116",
        "RESID_OM_AUDIT_0051", "RESID_OM_AUDIT_0052", "RESID_OM_AUDIT_0053", "RESID_OM_AUDIT_0054",
        "RESID_OM_AUDIT_0055", "RESID_OM_AUDIT_0056", "RESID_OM_AUDIT_0057", "RESID_OM_AUDIT_0058",
        "RESID_OM_AUDIT_0059", "RESID_OM_AUDIT_0062", "RESID_OM_AUDIT_0063", "RESID_OM_AUDIT_0064",
        "RESID_OM_AUDIT_0065", "RESID_OM_AUDIT_0066", "RESID_OM_AUDIT_0152", "RESID_OM_AUDIT_0067",
        "RESID_OM_AUDIT_0068", "RESID_OM_AUDIT_0069", "RESID_OM_AUDIT_0111", "RESID_OM_AUDIT_0112",
        "RESID_OM_AUDIT_0113", "RESID_OM_AUDIT_0070", "RESID_OM_AUDIT_0131", "RESID_OM_AUDIT_0414",
        "RESID_OM_AUDIT_0137", "RESID_OM_AUDIT_0138", "RESID_OM_AUDIT_0134", "RESID_OM_AUDIT_0136",
        "RESID_OM_AUDIT_0072", "RESID_OM_AUDIT_0073", "RESID_OM_AUDIT_0074", "RESID_OM_AUDIT_0153",
        "RESID_OM_AUDIT_0154", "RESID_OM_AUDIT_SNMP_0002", "RESID_OM_AUDIT_0139", "RESID_OM_AUDIT_0183",
        "RESID_OM_AUDIT_0184", "RESID_OM_AUDIT_0185", "RESID_OM_AUDIT_0186", "RESID_OM_AUDIT_0197", "RESID_OM_AUDIT_0645",
        "RESID_OM_AUDIT_0593", "RESID_OM_AUDIT_0590", "RESID_OM_AUDIT_0650", "RESID_OM_AUDIT_SYSTEM_CONFIG_0001",
        "RESID_OM_AUDIT_0672", "RESID_OM_AUDIT_0674", "RESID_OM_MAINTENANCE_MODE_0019", "RESID_OM_MAINTENANCE_MODE_0020",
        "RESID_OM_MAINTENANCE_MODE_0025", "RESID_OM_MAINTENANCE_MODE_0026", "RESID_OM_MAINTENANCE_MODE_0027",
        "RESID_OM_AUDIT_0565", "RESID_OM_AUDIT_0568", "RESID_OM_AUDIT_0700", "RESID_OM_AUDIT_0712", "RESID_OM_AUDIT_0714",
        "RESID_OM_AUDIT_0719", "RESID_OM_AUDIT_0720", "RESID_OM_AUDIT_0721", "RESID_OM_AUDIT_0726", "RESID_OM_AUDIT_0728",
        "RESID_OM_AUDIT_0730", "RESID_OM_AUDIT_0733", "RESID_OM_AUDIT_0735", "RESID_OM_AUDIT_0737", "RESID_OM_AUDIT_0739",
        "RESID_OM_AUDIT_0743", "RESID_OM_AUDIT_0745", "RESID_OM_AUDIT_0750", "RESID_OM_AUDIT_0753", "RESID_OM_AUDIT_0756",
        "RESID_OM_AUDIT_0165","RESID_OM_AUDIT_0757"} ;

    /**
     * Covers service, instance, instance group, mount table, DR, logic cluster, GaussDB and alarm
     * masking keys. 0616, 0618 and 0620 also appear in HOSTLAN, so one key can belong to two
     * categories.
     */
    private static final String SERVICELAN[] = {"RESID_OM_AUDIT_0075", "RESID_OM_AUDIT_0076", "RESID_OM_AUDIT_0077",
        "RESID_OM_AUDIT_0078", "RESID_OM_AUDIT_0079", "RESID_OM_AUDIT_0080", "RESID_OM_AUDIT_0081",
        "RESID_OM_AUDIT_0082", "RESID_OM_AUDIT_0083", "RESID_OM_AUDIT_0084", "RESID_OM_AUDIT_0158",
        "RESID_OM_AUDIT_0085", "RESID_OM_AUDIT_0086", "RESID_OM_AUDIT_0087", "RESID_OM_AUDIT_0088",
        "RESID_OM_AUDIT_0089", "RESID_OM_AUDIT_0090", "RESID_OM_AUDIT_0091", "RESID_OM_AUDIT_0092",
        "RESID_OM_AUDIT_0093", "RESID_OM_AUDIT_0159", "RESID_OM_AUDIT_0094", "RESID_OM_AUDIT_0095",
        "RESID_OM_AUDIT_0132", "RESID_OM_AUDIT_0071", "RESID_OM_AUDIT_0179", "RESID_OM_AUDIT_0190",
        "RESID_OM_AUDIT_0191", "RESID_OM_AUDIT_0192", "RESID_OM_AUDIT_0193", "RESID_OM_AUDIT_0558",
        "RESID_OM_AUDIT_0194", "RESID_OM_AUDIT_0195", "RESID_OM_AUDIT_0196", "RESID_OM_AUDIT_0624",
        "RESID_OM_AUDIT_0626", "RESID_OM_AUDIT_0628", "RESID_OM_AUDIT_0550", "RESID_OM_AUDIT_0551",
        "RESID_OM_AUDIT_0552", "RESID_OM_MODIFY_SERVICE_NAME_0002", "RESID_OM_AUDIT_0630", "RESID_OM_AUDIT_0467",
        "RESID_OM_AUDIT_0468", "RESID_OM_AUDIT_0469", "RESID_OM_AUDIT_0470", "RESID_OM_AUDIT_0612",
        "RESID_OM_AUDIT_0616", "RESID_OM_AUDIT_0618", "RESID_OM_AUDIT_0620", "RESID_OM_AUDIT_0643",
        "RESID_OM_AUDIT_0400", "RESID_OM_AUDIT_0646","RESID_OM_AUDIT_0810","RESID_OM_AUDIT_0811","RESID_OM_AUDIT_0812",
        "RESID_OM_AUDIT_0813","RESID_OM_AUDIT_0814","RESID_OM_AUDIT_0815","RESID_OM_AUDIT_0816","RESID_OM_AUDIT_0817",
        "RESID_OM_AUDIT_0818","RESID_OM_AUDIT_0140","RESID_OM_AUDIT_0850","RESID_OM_AUDIT_0851","RESID_OM_AUDIT_0852",
        "RESID_OM_AUDIT_0880","RESID_OM_AUDIT_0881","RESID_OM_AUDIT_0882","RESID_OM_MAINTENANCE_MODE_0023","RESID_OM_MAINTENANCE_MODE_0024"};

    /**
     * Shares the report parameter keys 0616, 0618 and 0620 with SERVICELAN, and also holds 0561
     * and 0563, which are element 3 values of OPERATIONS_MAP records rather than TYPE_DESC_MAP
     * values.
     */
    private static final String HOSTLAN[] = {"RESID_OM_AUDIT_0096", "RESID_OM_AUDIT_0097", "RESID_OM_AUDIT_0098",
        "RESID_OM_AUDIT_0099", "RESID_OM_AUDIT_0100", "RESID_OM_AUDIT_0101", "RESID_OM_AUDIT_0102",
        "RESID_OM_AUDIT_0103", "RESID_OM_AUDIT_0133", "RESID_OM_AUDIT_0180", "RESID_OM_AUDIT_0181",
        "RESID_OM_AUDIT_0182", "RESID_OM_AUDIT_0606", "RESID_OM_AUDIT_0608", "RESID_OM_AUDIT_0610",
        "RESID_OM_AUDIT_0616", "RESID_OM_AUDIT_0487", "RESID_OM_AUDIT_0489", "RESID_OM_AUDIT_0560",
        "RESID_OM_AUDIT_0561", "RESID_OM_AUDIT_0562", "RESID_OM_AUDIT_0563", "RESID_OM_AUDIT_0618",
        "RESID_OM_AUDIT_0620", "RESID_OM_AUDIT_0636", "RESID_OM_MAINTENANCE_MODE_0021", "RESID_OM_MAINTENANCE_MODE_0022",
        "RESID_OM_AUDIT_0567","RESID_OM_AUDIT_0571","RESID_OM_AUDIT_0573"};

    /**
     * Eleven keys. The last two, 0760 and 0761, are the TYPE_DESC_MAP values of "DownLoad alarms"
     * and "DownLoad events".
     */
    private static final String ALARMLAN[] = {"RESID_OM_AUDIT_0060", "RESID_OM_AUDIT_0104", "RESID_OM_AUDIT_0061",
        "RESID_OM_AUDIT_0105", "RESID_OM_AUDIT_0117", "RESID_OM_AUDIT_0118", "RESID_OM_AUDIT_0119",
        "RESID_OM_AUDIT_0121", "RESID_OM_AUDIT_0120", "RESID_OM_AUDIT_0760", "RESID_OM_AUDIT_0761"};

    private static final String LICENSELAN[] = {"RESID_OM_AUDIT_0122", "RESID_OM_AUDIT_0123"};

    /**
     * Eight keys, one per RETRIEVELOG name in the same order.
     */
    private static final String RETRIEVELOGLAN[] = {"RESID_OM_AUDIT_0114", "RESID_OM_AUDIT_0115", "RESID_OM_AUDIT_0520",
        "RESID_OM_AUDIT_0521", "RESID_OM_AUDIT_0522", "RESID_OM_AUDIT_0523", "RESID_OM_AUDIT_0524",
            "RESID_OM_AUDIT_0525"};


    private static final String AUDITLOGLAN[] = {"RESID_OM_AUDIT_0106", "RESID_OM_AUDIT_0107"};

    /**
     * Thirteen keys, the TYPE_DESC_MAP values of the backup and recovery task names. 0788, for
     * "Batch perform backup task", is appended last, after the recovery keys.
     */
    private static final String BACKUPLAN[] = {"RESID_OM_AUDIT_0166", "RESID_OM_AUDIT_0167", "RESID_OM_AUDIT_0168",
        "RESID_OM_AUDIT_0169", "RESID_OM_AUDIT_0170", "RESID_OM_AUDIT_0171", "RESID_OM_AUDIT_0172",
        "RESID_OM_AUDIT_0173", "RESID_OM_AUDIT_0174", "RESID_OM_AUDIT_0175", "RESID_OM_AUDIT_0176",
        "RESID_OM_AUDIT_0177",
            "RESID_OM_AUDIT_0788"};

    /**
     * Every getter returns clone(), a new array of the same length holding the same String
     * references. Strings are immutable, so a caller that sorts or overwrites the copy cannot
     * alter the private array or what other callers see. Each call allocates a fresh array.
     */
    public static String[] getAlarm() {
        return ALARM.clone();
    }

    public static String[] getAuditlog() {
        return AUDITLOG.clone();
    }

    /**
     * Returns the cluster keys in their declared order. That order is not the order of
     * getCluster(), so pair entries by TYPE_DESC_MAP value rather than by index.
     */
    public static String[] getClusterlan() {
        return CLUSTERLAN.clone();
    }

    public static String[] getAlarmlan() {
        return ALARMLAN.clone();
    }

    public static String[] getAuditloglan() {
        return AUDITLOGLAN.clone();
    }

    /**
     * The only accessor for backup data. No name array for backup exists in this class, so names
     * have to come from TYPE_DESC_MAP keys or OPERATIONS_MAP records.
     */
    public static String[] getBackuplan() {
        return BACKUPLAN.clone();
    }

    public static String[] getUserManager() {
        return USERMANAGER.clone();
    }

    public static String[] getUsermanagerlan() {
        return USERMANAGERLAN.clone();
    }

    public static String[] getServicelan() {
        return SERVICELAN.clone();
    }

    public static String[] getRetrieveloglan() {
        return RETRIEVELOGLAN.clone();
    }

    /**
     * Of the key arrays, this one pairs with its name array (getTool) index for index.
     */
    public static String[] getToollan() {
        return TOOLLAN.clone();
    }

    /**
     * Returns all 28 tenant-related keys, including userPolicy, queue and catalog keys whose names
     * getTenant() does not return.
     */
    public static String[] getTenantlan() {
        return TENANTLAN.clone();
    }

    public static String[] getHost() {
        return HOST.clone();
    }

    public static String[] getTenant() {
        return TENANT.clone();
    }

    public static String[] getHostlan() {
        return HOSTLAN.clone();
    }

    public static String[] getLicenselan() {
        return LICENSELAN.clone();
    }

    public static String[] getCluster() {
        return CLUSTER.clone();
    }

    public static String[] getLicense() {
        return LICENSE.clone();
    }

    public static String[] getTool() {
        return TOOL.clone();
    }

    public static String[] getService() {
        return SERVICE.clone();
    }

    /**
     * Returns the six cross-AZ names in declared order, the last two in the reverse order of their
     * keys in getDisasterRecoveryLan().
     */
    public static String[] getDisasterRecovery() {
        return DISASTER_RECOVERY.clone();
    }

    public static String[] getRetrieveLog() {
        return RETRIEVELOG.clone();
    }

    /**
     * Only a key array exists for health checks. The eight keys returned cover start, export,
     * download and configuration steps, but not every health-check key in this class.
     */
    public static String[] getHealthCheckLan() {
        return HEALTHCHECKLAN.clone();
    }

    public static String[] getDisasterRecoveryLan() {
        return DISASTER_RECOVERY_LAN.clone();
    }

    /**
     * Keys of OPERATIONS_MAP. Enum constants hash by identity, which is stable for the life of the
     * JVM, so HashMap lookups are exact per constant. Position in this list sets ordinal() and
     * compareTo order; inserting a constant mid-list renumbers every later one, while name() and
     * valueOf are unaffected. The grouping comments are labels only: several constants are
     * declared in a group other than the block where their record is put.
     */
    public enum OPKEY {
        // Security User
        SECURITY_USER_CREATED, SECURITY_USER_MODIFIED, SECURITY_USER_DELETED, SECURITY_ROLE_CREATED,
        /**
         * Three password policy constants sit on one line. Their records are OPLEVEL_DANGEROUS,
         * and their names are the last three entries of USERMANAGER in a different order.
         */
        SECURITY_ROLE_MODIFIED, SECURITY_ROLE_DELETED, SECURITY_PASSWRD_POLICY_MODIFIED,SECURITY_PASSWRD_POLICY_CREATED,SECURITY_PASSWRD_POLICY_DELETE,
        SECURITY_PASSWRD_RESETED, SECURITY_SELFINFO_MODIFIED, SECURITY_PASSWRD_MODIFIED, SECURITY_INDEPDT_SET, SECURITY_INDEPDT_CANCEL,
        SECURITY_USER_LOGINED, SECURITY_USER_LOGOUTED, SECURITY_USER_UNLOCK, SECURITY_USER_LOCK, SECURITY_USER_OTP_VERIFY,
        SECURITY_KEYTAB_EXPORT,
        SECURITY_KEYTAB_GEN, USER_ULTRA_VIRES, USER_ACCOUNT_UNLOCKED, USER_ACCOUNT_LOCKED,
        // Configuration
        SERVICES_CONFIGURATION,
        // Cluster
        CLUSTER_STARTED, CLUSTER_STOPPED, CLUSTER_RESTARTED, CLUSTER_UNKNOWN_ACTION, CLUSTER_CONFIGURATION_SAVED,
        CLUSTER_CONFIGURATION_SYNCHRONIZED, CLUSTER_CLIENTCONFIGURATIONS,CLUSTER_CREATCLIENTCONFIGURATIONS, CLUSTER_METRICCUSTOMIZE_SAVED,
        DASHBOARD_METRICCUSTOMIZE_SAVED, NORTHBOUND_INTERFACE_CONFIGURATION, CLUSTER_CREATED, CLUSTER_UPGRADE,REPORT_METRICCUSTOMIZE_SAVED,
        REPORT_MONITORDATA_EXPORT,
        CLUSTER_COMMIT_UPGRADE, CLUSTER_ROLLBACK_UPGRADE,CLUSTER_DELETED, CLUSTER_MONITORTHRESHOLD_CONFIGURATION_SAVED, CLUSTER_BASELINE_TEMPLATECONFIG,
        /**
         * KEY_UPDATE is declared here among cluster constants, but its record and category data
         * are service ones; nothing derives a category from the enum.
         */
        CLUSTER_BASELINE_TEMPLATEMOD, CLUSTER_BASELINE_TEMPLATEDELETE, CLUSTER_TEMPLATE_APPLY, KEY_UPDATE,CLUSTER_TEMPLATE_CANCEL, CLUSTER_SHILED_ALARM,
        CLUSTER_SEND_ALARM, CLUSTER_MONITOR_CONFIGURATION_SAVE,
        CLUSTER_MONITOR_DUMP_CONFIGURATION, CONFIG_TEMPLATE_EXPORT, CONFIG_TEMPLATE_DOWNLOAD, CLUSTER_CONFIG_TEMPLATE_IMPORT,
        CLUSTER_INSTALL_TEMPLATE_DOWNLOAD, CLUSTER_INSTALL_TEMPLATE_EXPORT,
        CLUSTER_UPLOAD_PATCH, CLUSTER_INSTALL_PATCH, CLUSTER_UNINSTALL_PATCH, CLUSTER_DELETE_PATCH,
        // Alarm
        ALARMS_EXPORT, EVENTS_EXPORT,ALARMS_DOWNLOAD,EVENTS_DOWNLOAD,  // Service
        /**
         * INSTANCE_REINSTALL is declared with the service constants. Its record's id 662016 and
         * its name "Reinstall instance" follow the service block too.
         */
        SERVICE_ADDED, SERVICE_DELETED, INSTANCE_CREATED, INSTANCE_DELETED, INSTANCE_REINSTALL, SERVICE_STARTED,SERVICE_STOPPED,
        SERVICE_CONFIGURATION_SYNCHRONIZED,SERVICE_REFRESH_QUEUES,
        SERVICE_METRICCUSTOMIZE_SAVED,SERVICE_RESTARTED, SERVICE_MONITORDATA_EXPORT, SERVICE_CONFIG_TEMPLATE_IMPORT,
        INSTANCE_CONFIGURATION_SYNCHRONIZED, INSTANCE_RECOMMISSION, INSTANCE_DECOMMISSION, INSTANCE_STARTED,
        INSTANCE_STOPPED,INSTANCE_METRICCUSTOMIZE_SAVED, INSTANCE_RESTARTED, INSTANCE_MONITORDATA_EXPORT, INSTANCE_CONFIG_TEMPLATE_IMPORT,
        INSTANCE_GROUP_CONFIG_TEMPLATE_IMPORT,
        // Host
        HOST_ADDED, HOST_DELETED, HOST_FORCE_DELETED, HOST_RACK_ASSIGNED, HOST_INSTANCE_RUNNED,
        HOST_INSTANCE_STOPPED, HOST_SECURE_STOP, HOST_SECURE_START, HOST_METRICCUSTOMIZE_SAVED,HOST_MONITORDATA_EXPORT,
        /**
         * HOST_LIST_EXPORT and HOST_LIST_DOWNLOAD sit together here, yet their ids, 671017 and
         * 661045, come from different runs.
         */
        HOST_LIST_EXPORT,HOST_LIST_DOWNLOAD, TAG_HOST_STATUS,
        // alarm clear
        ALARMS_CLEANED, ALARMS_BATCH_CLEANED,
        // audit log
        AUDITLOG_SAVECONDITION, AUDITLOG_EXPORT, AUDITLOG_DOWNLOAD,DOWNLOAD_LOG_FILES,
        // backup
        AUDIT_BACKUP_TASK_CREATE, AUDIT_BATCH_BACKUP_TASK_PERFORM, AUDIT_BACKUP_TASK_PERFORM, AUDIT_BACKUP_TASK_STOP, AUDIT_BACKUP_TASK_DELETE,
        AUDIT_BACKUP_TASK_MODIFY, AUDIT_BACKUP_TASK_LOCK, AUDIT_BACKUP_TASK_UNLOCK, AUDIT_RECOVERY_TASK_CREATE,
        AUDIT_RECOVERY_TASK_PERFORM, AUDIT_RECOVERY_TASK_STOP, AUDIT_RECOVERY_TASK_RETRY, AUDIT_RECOVERY_TASK_DELETE,
        // log
        RETRIEVE_LOG_FILES,
        // license
        LICENSE_IMPORT,LICENSE_ACTIVE,
        // SNMP
        NORTHBOUND_SNMP_CONFIGURATION, SNMP_CLEAR_ALARM, SNMP_ADD_TRAP_TARGET, SNMP_DELETE_TRAP_TARGET, SNMP_SYNC_ALARM,
        /**
         * SNMP_EXEC_ASYN_CMD's record name is listed in both USERMANAGER and CLUSTER.
         */
        SNMP_CHECK_ALARM,SNMP_EXEC_ASYN_CMD,
        // modify component password
        MODIFY_OMS_PWD, MODIFY_COMPONENT_PWD, RESET_COMPONENT_PWD,
        // OMM operation
        RESTART_OMM_AND_CONTROLLER,
        // roles
        ADD_ROLE, MODIFY_ROLE, DELETE_ROLE, CLUSTER_REPAIRED, MODIFY_CLUSTER_PROPERTIES, START_SYSTEM_HEALTH_CHECK,
        /**
         * START_SYSTEM_HEALTH_CHECK is declared before START_CLUSTER_HEALTH_CHECK, but ordinal
         * order carries no meaning for the map.
         */
        START_CLUSTER_HEALTH_CHECK, START_SERVICE_HEALTH_CHECK, START_HOST_HEALTH_CHECK, START_OMS_HEALTH_CHECK,
        EXPORT_HEALTH_CHECK_REPORT, UPDATE_HEALTH_CHECK_CONF, DOWNLOAD_HEALHT_CHECK_REPORT, DELETE_HEALTH_CHECK_HISTORY_REPORTS,
        EXPORT_HEALTH_CHECK_HISTORY_REPORTS, DOWNLOAD_HEALTH_CHECK_HISTORY_REPORTS, EXPORT_CLUSTER_HEALTH_CHECK_RESULT,
        EXPORT_SERVICE_HEALTH_CHECK_RESULT, EXPORT_HOST_HEALTH_CHECK_RESULT, IMPORT_CERTIFICAT_FILE,IMPORT_SSO_CERTIFICAT_FILE,
        CONFIG_SSO_INFO,
        CONFIG_UPLOAD_FILE, RESTART_WEBSERVER, DOWNLOAD_MONITOR_DATA, DOWNLOAD_HEALTH_CHECK_RESULT, UPLOAD_DELETE_FILE, UPLOAD_FILE,
        STATIC_CONFIGURATION_SAVED, TENANT_ADDED, TENANT_DELETED, SERVICES_ASSOCIATED, RESOURCE_UPDATED, RESOURCE_CREATED,
        RESOURCE_DELETED, SERVICES_DELETED,CLUSTER_SYN_MAINTENANCE_CMD,CLUSTER_ASY_MAINTENANCE_CMD,TENANT_GLOBAL_CONFIG_MODIFY,
        RECOVERY_TENANT_DATA, DOWNLOAD_CONFIG_FILE, PREPARE_CONFIG_FILE, ISOLATE_HOST, CANCEL_HOST_ISOLATION, REINSTALL_HOST,
        RESTORE_PATCH, RETRY_SINGLE_STEP_OF_PATCH,
        CUSTOMIZE_STATIC_SERVICE_POOL_INDICATOR, EXPORT_STATIC_SERVICE_POOL_MONITOR_DATA,
        CLUSTER_ROLLING_RESTART, SERVICE_ROLLING_RESTART, INSTANCE_ROLLING_RESTART,
        EXPORT_USER, EXPORT_GROUP, EXPORT_ROLE,DOWNLOAD_USER, DOWNLOAD_GROUP, DOWNLOAD_ROLE,

        CREATE_INSTANCE_GROUP, MODIFY_INSTANCE_GROUP, DELETE_INSTANCE_GROUP, MOVE_INSTANCE, SWITCH_CONTROL_NODE, SHIELD_ALARM,
        CANCEL_SHIELD_ALARM, RESTART_ALL_EXPIRED_INSTANCES,
        // operation for user policy
        USERPOLICY_CREATED, USERPOLICY_UPDATED, USERPOLICY_DELETED,
        // operation for real-time queue
        QUEUE_UPDATED_CAPACITY, ALLOCATION_UPDATED_CAPACITY, ALLOCATION_RESET_CAPACITY, QUEUE_UPDATED_SUPERIOR,
        ALLOCATION_UPDATED_SUPERIOR, ALLOCATION_RESET_SUPERIOR, PROPERTY_UPDATED, CATALOG_CREATED, CATALOG_UPDATED,
        /**
         * EXTRA_PERM_ADD is declared among the MPP logic cluster constants. Its record, "Set extra
         * permission for user", belongs to user management data.
         */
        CATALOG_DELETED, MPP_LOGIC_CLUSTER_CREATED, MPP_LOGIC_CLUSTER_SWITCH, EXTRA_PERM_ADD, MPP_LOGIC_CLUSTER_EXTEND, MPP_LOGIC_CLUSTER_REDISTRIBUTE,
        //operation for report
        EXPORT_HOST_DISTRIBUTION_DATA, EXPORT_HOST_BASIC_DATA, EXPORT_HOST_TREND_DATA, EXPORT_HOST_CLUSTER_DATA,
        EXPORT_SPECIFIED_SERVICE_DATA, DOWN_EXPORT_REPORT_DATA, ADD_REPORT_WITH_PARAM, MODIFY_REPORT_WITH_PARAM,
        // operation for mpp logic cluster

        MPP_LOGIC_CLUSTER_RESTARTED, MPP_LOGIC_CLUSTER_DELETED, MPP_LOGIC_CLUSTER_SHRINKED, MPP_ELASTIC_GROUP_SHRINKED,
        /**
         * DELETE_REPORT_WITH_PARAM is declared apart from ADD_ and MODIFY_REPORT_WITH_PARAM, in
         * the MPP group. The three records are still put together in the report block.
         */
        DELETE_REPORT_WITH_PARAM, MPP_PHYSIC_CLUSTER_REDISTRIBUTE, ADD_MOUNT_TABLE, DELETE_MOUNT_TABLE, UPDATE_MOUNT_TABLE,
        // operation for host dashboard customize
        HOST_TREND_CUSTOMIZE_SAVED, HOST_CLUSTER_CUSTOMIZE_SAVED,
        // operation for tenant dashboard customize
        TENANT_CUSTOMIZE_SAVED,
        //disaster recovery
        START_DR, STOP_DR, SWITCHOVER_DR,
        //Immediate restore
        IMMEDIATE_RESTORE,
        //Modify service displayName
        UPDATE_SERVICE_DISPLAYNAME,
        MANAGE_NAME_SERVICE,
        //Modify relation between services
        MODIFY_SERVICE_RELATION,
        /**
         * The constant's name contains a lowercase l. Enum.valueOf is case-sensitive, so
         * valueOf("MODIFY_LOGIC_CLUSTER_PROPERTIES") throws IllegalArgumentException; use the name
         * exactly as written.
         */
        MODIFY_lOGIC_CLUSTER_PROPERTIES,
        //multi-active
        MUTUAL_TRUST_CONFIG_MODIFIED,
        INSTANCE_WARM_REPLACE,
        ALL_CLUSTERS_CONFIGURATION_SYNCHRONIZED,
        //gaussdb user
        GAUSSDB_CREATE_USER,GAUSSDB_MODIFY_USER,GAUSSDB_DELETE_USER,GAUSSDB_RSET_USER_PASSWORD,GAUSSDB_MODIFY_USER_PASSWORD,
        GAUSSDB_LOCK_USER,GAUSSDB_UNLOCK_USER,GAUSSDB_SET_INDEPENDENT,GAUSSDB_CANCEL_INDEPENDENT,
        // gaussdb role
        GAUSSDB_CREATE_ROLE,GAUSSDB_MODIFY_ROLE,GAUSSDB_DELETE_ROLE,

        /**
         * The three GaussDB AD constants are declared in a different order from their puts. Their
         * record ids run 690099 to 690101 regardless.
         */
        GAUSSDB_AD_CONFIG_MODIFY,GAUSSDB_AD_USER_SYNCHRO,GAUSSDB_AD_USER_CREATE,

        /**
         * Each DOWNLOAD_*_STACK_FILE constant here maps to a record named "Prepare ... stack
         * information", not a download name.
         */
        COLLECT_SERVICE_STACK_FILE,COLLECT_INSTANCES_STACK_FILE,DOWNLOAD_SERVICE_STACK_FILE,DOWNLOAD_INSTANCES_STACK_FILE,
        CLEAN_SERVICE_STACK_FILE,CLEAN_INSTANCES_STACK_FILE,
        AD_CONFIG_MODIFIED,UPLOAD_AD_CERTIFICAT_FILE,AD_USER_MODIFY,AD_USER_SYNCHRO,
        RESTORE_CONFIGURATIONS,ABORT_COMMAND,

        //System
        OMS_SYSTEM_CONFIG_MODIFY,

        ON_CLUSTER_MAINTENANCE_MODE,OFF_CLUSTER_MAINTENANCE_MODE,ON_SERVICE_MAINTENANCE_MODE,
        OFF_SERVICE_MAINTENANCE_MODE,ON_HOST_MAINTENANCE_MODE,OFF_HOST_MAINTENANCE_MODE,ON_OMS_MAINTENANCE_MODE,
        OFF_OMS_MAINTENANCE_MODE,UPDATE_MAINTENANCE_MODE, AZ_DISASTER_PRACTICE, AZ_DISASTER_PRACTICE_RECOVERY, AZ_TURN_ON_CHECKED,
        /**
         * The cross-AZ constants are declared in one order, their ids were assigned in another,
         * and their puts follow a third. Only the key-to-record pairing matters.
         */
        ENABLE_TO_RANGER, DISABLE_TO_RANGER, AZ_TURN_ON, AZ_TURN_OFF, AZ_UPDATE_CONFIGURATION,
        //client management
        CLIENT_ADD_CLIENT,CLIENT_DELETE_CLIENT,CLIENT_MODIFY_CLIENT,CLIENT_EXPORT_CLIENT,

        //drm
        DISASTER_CONFIG_CREATE, DISASTER_CONFIG_DELETE, DISASTER_PROTECTGROUP_CREATE, DISASTER_PROTECTGROUP_ENABLE,
        DISASTER_PROTECTGROUP_DISABLE, DISASTER_PROTECTGROUP_DELETE, DISASTER_PROTECTGROUP_MODIFY, DISASTER_PROTECTGROUP_START_ONCE,
        DISASTER_PROTECTGROUP_STOP_ONCE, DISASTER_CONFIG_MODIFY, DISASTER_SERVICES_MODIFY, DISASTER_CONFIG_ENABLE,
        DISASTER_CONFIG_DISABLE, DISASTER_PROTECT_SWITCHOVER, DISASTER_ABORT_PROTECT_SWITCHOVER, SYNCHRONIZE_HOSTS, DISASTER_CONFLICT_CHECK,
        /**
         * Appending new constants after the last one, rather than among these, keeps every
         * existing ordinal unchanged.
         */
        DISASTER_CONFIG_UPDATE, DISASTER_PROTECT_RECOVER,
        /**
         * CES agent install/uninstall and certificate refresh (CesAgentAuditor). OPERATIONS_MAP has
         * no entry for them, so their records carry no operation id or name.
         */
        CES_AGENT_ACTION, CES_AGENT_REFRESH_CERTIFICATE

    }

}
