/*
 * Builds the bilingual audit-log records for disaster-recovery operations: creating, changing,
 * enabling, disabling, switching over, checking and recovering protection configs, and creating or
 * operating protect groups. Each protected builder follows the same path. It fetches a template
 * record from AuditLogUtils for an operation key, concatenates an English and a Chinese detail
 * string from localized labels (LanguageRepository resources for "en-us" and "zh-cn") and request
 * values, appends that detail to the template's success text, and stores the bare detail as the
 * failure reason. Private static helpers turn service lists into comma-joined text for those
 * details.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectService;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterService;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServicePeer;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectType;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for auditors; subclasses call these protected builders and record the returned
 * AuditLogDataRequest. The class keeps no state of its own, so every builder depends only on its
 * arguments and the shared repositories.
 */
public class DisasterBaseAuditor extends BaseAuditor{
    /**
     * Audits creation of a protection config. The detail lists, in this order: disaster name,
     * master cluster id and user, disaster cluster id, user and IP, and the service pairs. Unlike
     * the builders from the modify step on, this method does not set a source cluster on the
     * record. The request's master cluster, disaster cluster and service list are all
     * dereferenced, so each must be present.
     */
    protected AuditLogDataRequest buildAuditLogForCreateProtect(APIDisasterCreateProtectRequest request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_CREATE);

        // Each label resource is followed directly by its value, with "; " between fields and "."
        // at the end. For example, a disaster name "dr1" and master cluster id 1 give "<0702
        // label>dr1; <0703 label>1; ...". The concatenation adds no space between label and value.
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0702") + request.getDisasterName()
                + "; " + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0703")
                + request.getMasterCluster().getClusterId() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0704")
                + request.getMasterCluster().getClusterUser() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0705")
                + request.getDisasterCluster().getClusterId() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0706")
                + request.getDisasterCluster().getClusterUser() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0707")
                + request.getDisasterCluster().getClusterIP() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0708")
                + getServicePairList(request.getServices()) + ".";

        // Same fields and order as the English text, built from the "zh-cn" resources and ending
        // with the Chinese full stop. Keeping both strings in the same order lets the two
        // languages show matching records.
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0702") + request.getDisasterName()
                + "; " + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0703")
                + request.getMasterCluster().getClusterId() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0704")
                + request.getMasterCluster().getClusterUser() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0705")
                + request.getDisasterCluster().getClusterId() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0706")
                + request.getDisasterCluster().getClusterUser() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0707")
                + request.getDisasterCluster().getClusterIP() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0708")
                + getServicePairList(request.getServices()) + "。";

        // The success text keeps whatever the template already holds and adds the detail after it.
        // The failure reason is replaced outright by the detail, so a failed operation records the
        // parameters without the template's success wording.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Formats each master/disaster service pair as "master-disaster" using getServiceInfo for both
     * sides, then joins the pairs with commas. Example: pairs (HDFS with name service ns1, HDFS
     * without one) and (HBase, HBase) give "HDFS(ns1)-HDFS,HBase-HBase". An empty list yields an
     * empty string.
     */
    private static String getServicePairList(List<APIDisasterServicePeer> services) {
        List<String> peers = new ArrayList<>();

        // The for-each loop dereferences the list, so callers must pass a non-null list. Each peer
        // must carry both a master and a disaster service, because getServiceInfo reads fields
        // from each one.
        for (APIDisasterServicePeer peer : services) {
            peers.add(getServiceInfo(peer.getMasterService()) + "-" + getServiceInfo(peer.getDisasterService()));
        }

        // Joins with a bare comma and no space. With a single pair there is no separator at all.
        return StringUtils.join(peers.toArray(), ",");
    }

    /**
     * Returns the service name, followed by the name service in parentheses when one is set.
     * StringUtils.isEmpty treats both null and "" as unset, so either case prints just the name,
     * e.g. "Hive" rather than "Hive()".
     */
    private static String getServiceInfo(APIDisasterService apiDisasterService) {
        if (StringUtils.isEmpty(apiDisasterService.getNameService())) {
            return apiDisasterService.getName();
        } else {
            return apiDisasterService.getName() + "(" + apiDisasterService.getNameService() + ")";
        }
    }

    /**
     * Same name/name-service formatting as getServiceInfo, but for a flat list of protect-group
     * services with no master-disaster pairing. Example: [Hive, HDFS with ns1] gives
     * "Hive,HDFS(ns1)". The list must not be null, because the loop dereferences it.
     */
    private static String getProtectServiceList(List<APIDisasterProtectService> services) {
        List<String> peers = new ArrayList<>();

        for (APIDisasterProtectService protectService : services) {
            if (StringUtils.isEmpty(protectService.getNameService())) {
                peers.add(protectService.getName());
            } else {
                peers.add(protectService.getName() + "(" + protectService.getNameService() + ")");
            }
        }

        return StringUtils.join(peers.toArray(), ",");
    }


    /**
     * Audits deletion of a protection config identified by protectionId, recording the
     * rolling-restart and force flags from the request.
     */
    protected AuditLogDataRequest buildAuditLogForDeleteProtect(String protectionId,
            APIDisasterDeleteProtectRequest request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_DELETE);

        // The boolean flags are concatenated directly, so they appear as the literal text "true"
        // or "false" after their labels.
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0717") + request.isRollingRestart() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0718") + request.isForce() + ".";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0717") + request.isRollingRestart() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0718") + request.isForce() + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }


    /**
     * Audits creation of a protect group, recording its name, its protection type as localized
     * text, and its member services.
     */
    protected AuditLogDataRequest buildAuditLogForCreateProtectGroup(APIDisasterProtectGroup request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_CREATE);

        // The type goes through buildProtectGroupType so it is shown as a localized word rather
        // than the enum constant. The service list comes from getProtectServiceList. This detail
        // ends with "; " instead of a closing full stop.
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0709") + request.getName() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0710")
                + buildProtectGroupType("en-us", request.getProtectType()) + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0711")
                + getProtectServiceList(request.getServices()) + "; ";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0709") + request.getName() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0710")
                + buildProtectGroupType("zh-cn", request.getProtectType()) + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0711")
                + getProtectServiceList(request.getServices()) + "; ";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Generic builder for protect-group operations. The caller passes the operation key, so one
     * method can audit different actions, each with its own template, while recording the same
     * protection id and group id.
     */
    protected AuditLogDataRequest buildAuditLogForOperateProtectGroup(String protectionId, long groupId,
            AuditLogConstant.OPKEY operateKey) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(operateKey);

        // String.valueOf turns the long group id into its decimal text. For example, 42 gives
        // "...<0722 label>42.".
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0722") + String.valueOf(groupId) + ".";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0722") + String.valueOf(groupId) + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Returns a fragment that starts with "; " followed by the localized group-id label and the
     * id, for callers to append to an existing detail string. lan selects the resource language,
     * e.g. "en-us" or "zh-cn".
     */
    protected String buildProtectGroupID(String lan, long groupId) {
        return "; " + LanguageRepository.getLanResById(lan, "RESID_OM_AUDIT_0722") + groupId;
    }

    /**
     * Maps the protection type to a localized label. Only PERIODIC selects resource 0759. The
     * comparison uses ==, so a null type does not throw here.
     */
    protected String buildProtectGroupType(String lan, APIDisasterProtectType protectType) {
        if (protectType == APIDisasterProtectType.PERIODIC) {
            return LanguageRepository.getLanResById(lan, "RESID_OM_AUDIT_0759");
        }

        // Every other value, including null, falls through to resource 0760.
        return LanguageRepository.getLanResById(lan, "RESID_OM_AUDIT_0760");
    }

    /**
     * Variant of the protect-group operation builder for starting a group. It also records whether
     * a full-data run was requested, taken from request.isFullData(). The request must be non-null
     * because it is dereferenced.
     */
    protected AuditLogDataRequest buildAuditLogForOperateProtectGroupAllData(String protectionId, long groupId,
            AuditLogConstant.OPKEY operateKey, APIDisasterProtectGroupStartOptions request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(operateKey);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0722") + String.valueOf(groupId) + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0732") + request.isFullData() + ".";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0722") + String.valueOf(groupId) + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0732") + request.isFullData() + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits a protect-group modification. The group id comes first, followed by the same name,
     * type and service fields that the create-group builder writes, so the record shows which
     * group was changed.
     */
    protected AuditLogDataRequest buildAuditLogForModifyProtectGroup(long groupId, APIDisasterProtectGroup request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_PROTECTGROUP_MODIFY);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0722") + groupId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0709") + request.getName() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0710")
                + buildProtectGroupType("en-us", request.getProtectType()) + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0711")
                + getProtectServiceList(request.getServices()) + "; ";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0722") + groupId + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0709") + request.getName() + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0710")
                + buildProtectGroupType("zh-cn", request.getProtectType()) + "; "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0711")
                + getProtectServiceList(request.getServices()) + "; ";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits modification of a protection config. It records the new disaster name, master and
     * disaster users and disaster IP flatly, with no nested cluster objects as in create.
     */
    protected AuditLogDataRequest buildAuditLogForModifyProtect(int clusterId, String protectionId,
            APIDisasterModifyProtectRequest request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_MODIFY);
        // Sets the record's source to the cluster the request was made against. All the builders
        // from here on do this, unlike the create and delete builders above.
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0702") + request.getDisasterName() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0704") + request.getMasterClusterUser()
                + "; " + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0706")
                + request.getDisasterClusterUser() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0707") + request.getDisasterClusterIP()
                + ".";

        // The Chinese text in this and the later builders separates fields with the full-width
        // semicolon "；" followed by a space, while the English text keeps the ASCII "; ".
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0702") + request.getDisasterName() + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0704") + request.getMasterClusterUser()
                + "； " + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0706")
                + request.getDisasterClusterUser() + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0707") + request.getDisasterClusterIP()
                + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits a change to the service pairs of a protection config, recording the rolling-restart
     * flag and the new pairs, formatted by getServicePairList.
     */
    protected AuditLogDataRequest buildAuditLogForModifyPeer(int clusterId, String protectionId,
            APIDisasterModifyPeerRequest request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_SERVICES_MODIFY);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0717") + request.isRollingRestart() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0708")
                + getServicePairList(request.getServices()) + ".";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0717") + request.isRollingRestart() + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0708")
                + getServicePairList(request.getServices()) + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits enabling a protection config. The detail carries only the protection id.
     */
    protected AuditLogDataRequest buildAuditLogForEnableProtect(int clusterId, String protectionId) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_ENABLE);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + ".";
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits disabling a protection config, recording whether running tasks are stopped and
     * whether the disable is forced, both as "true" or "false".
     */
    protected AuditLogDataRequest buildAuditLogForDisableProtect(int clusterId, String protectionId,
            APIDisasterProtectDisableOptions request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_DISABLE);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0741") + request.isStopTask() + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0742") + request.isForce() + ".";

        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0741") + request.isStopTask() + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0742") + request.isForce() + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits a protection switchover. The detail carries the cluster id and the protection id.
     */
    protected AuditLogDataRequest buildAuditLogForProtectSwitchover(int clusterId, String protectionId) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_PROTECT_SWITCHOVER);
        auditLogDataRequest.setSource(clusterId);

        // clusterId is used twice: as the record's source and as the value printed after label
        // 0705, the same label the create builder uses before the disaster cluster id.
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0705") + clusterId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + ".";
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0705") + clusterId + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits aborting a switchover. The detail has the same shape as the switchover record, so the
     * two can be told apart only by their operation keys and templates.
     */
    protected AuditLogDataRequest buildAuditLogForAbortProtectSwitchover(int clusterId, String protectionId,
            APIDisasterProtectSwitchoverOptions request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_ABORT_PROTECT_SWITCHOVER);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0705") + clusterId + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716") + protectionId + ".";
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0705") + clusterId + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716") + protectionId + "。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits a conflict check for a protection config. The detail holds only the protection id.
     */
    protected AuditLogDataRequest buildAuditLogForConflictCheck(int clusterId, String protectionId,
            APIDisasterConflictCheck request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFLICT_CHECK);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716")+protectionId+".";
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716")+protectionId+"。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()+detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()+detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits an update of pair configuration, recording the protection id and the service pairs.
     * The request's service list must be non-null, as getServicePairList iterates it.
     */
    protected AuditLogDataRequest buildAuditLogForUpdate(int clusterId, String protectionId,
            APIDisasterUpdatePairConfigRequest request) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_CONFIG_UPDATE);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716")+protectionId+"; "+
                LanguageRepository.getLanResById("en-us","RESID_OM_AUDIT_0708")+getServicePairList(request.getServices())+".";
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716")+protectionId+"； "+
                LanguageRepository.getLanResById("zh-cn","RESID_OM_AUDIT_0708")+getServicePairList(request.getServices())+"。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()+detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()+detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Audits recovery of a protection config. The record carries the requesting cluster as its
     * source and the protection id as its detail.
     */
    protected AuditLogDataRequest buildAuditLogForProtectRecover(int clusterId, String protectionId) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DISASTER_PROTECT_RECOVER);
        auditLogDataRequest.setSource(clusterId);

        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0716")+protectionId+".";
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0716")+protectionId+"。";

        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()+detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()+detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }
}
