/*
 * Handles license operations for a cluster: it imports a license file, activates a pending
 * license, reads the active or pending license, and lists license status with ESN. Most requests
 * first confirm that the cluster exists through AuthorityResourceService, then call the injected
 * Client and convert what it returns. A null or failed response goes to
 * LicenseConverter.handleErrorCode with either a resource key or the error message the controller
 * returned. Import checks the upload's size and suffix before sending its bytes. getLicense
 * flattens each feature's items into one APILicFeature per item and picks the date, capability and
 * language text for each.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.license.GetEsnRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfoRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicState;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.license.StatusRsp;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.api.converter.LicenseConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.license.APILicESN;
import com.huawei.bigdata.om.web.api.model.license.APILicFeature;
import com.huawei.bigdata.om.web.api.model.license.APILicFeatureType;
import com.huawei.bigdata.om.web.api.model.license.APILicFile;
import com.huawei.bigdata.om.web.api.model.license.APILicItemStatus;
import com.huawei.bigdata.om.web.api.model.license.APILicStatus;
import com.huawei.bigdata.om.web.api.model.license.APILicenseStatus;
import com.huawei.bigdata.om.web.api.service.AuthorityResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.util.CheckFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * license管理
 *
 */
@RestController
public class LicenseMgrController implements ILicenseController {

    /**
     * license文件的大小限制
     */
    private static final int LICENSE_FILE_MAX_SIZE = 2 * 1024 * 1024;

    /**
     * license文件的后缀
     */
    private static final String LICENSE_FILE_TYPE_XML = ".xml";
    /**
     * The second accepted suffix. checkFileAndGetBytes compares these two strings with equals
     * against whatever CheckFileUtil.getFileSuffix returns.
     */
    private static final String LICENSE_FILE_TYPE_DAT = ".dat";
    /**
     * getLicenseStatus skips clusters with this product value when it lists all clusters. The
     * comparison uses StringUtils.equals, so a null product does not match.
     */
    private static final String PLATFORM_IS_MANAGEMENT = "Management";

    private static final Logger LOG = LoggerFactory.getLogger(LicenseMgrController.class);

    /**
     * The controller-layer client behind every license read and write in this class, including
     * status and ESN lookups.
     */
    @Autowired
    private Client client;

    /**
     * Used here only to check that the cluster exists before any license work is done on it.
     */
    @Autowired
    private AuthorityResourceService authorityService;

    /**
     * Validates the uploaded file and sends its bytes to the controller for the cluster, returning
     * 204 on success. A null response is reported with the _0004 key and a failed response with
     * the controller's own error message, and both pass false as the second argument.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public void importLicense(@ApiParam(value = "导入的License文件", required = true) @RequestParam(value = "file") MultipartFile file,
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId){
        LOG.info("start to import license key.");

        // 校验集群存在
        authorityService.checkClusterExist(clusterId);
        // The cluster check runs before the file checks, so an unknown cluster is reported even
        // when the upload is also invalid.
        byte[] buffer = checkFileAndGetBytes(file);
        // 调控制层导入license
        Response response = client.importLicense(buffer, clusterId);
        if (null == response) {
            LOG.error("controllerClient importLicense error,LicenseInfoRsp return null");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0004", false);
        }
        if (response.isStatus()) {
            LOG.info("finished to import license key.");
        } else {
            LOG.error("failed to import license key.");
            LicenseConverter.handleErrorCode(response.getErrorMsg(), false);
        }
    }

    /**
     * Asks the controller to activate the cluster's pending license. If a failure's message equals
     * the _0009 key, it is reported with flag false. Any other failure message is reported with
     * flag true, so the flag separates internal errors from rejected operations, as the two log
     * lines describe.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void activeLicense(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId){
        LOG.info("start to active license.");

        // 校验集群存在
        authorityService.checkClusterExist(clusterId);

        Response activeResponse = client.activateLicense(clusterId);
        if (null == activeResponse) {
            LOG.error("controllerClient updateTempToUsed error,LicenseInfoRsp return null");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0009", false);
        }

        if (activeResponse.isStatus()) {
            LOG.info("finished to active license.");
        } else {
            if ("RESID_OM_LICENSE_CONTROLLER_0009".equals(activeResponse.getErrorMsg())) {
                LOG.error("failed to active license because of internal server error.");
                LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0009", false);
            } else {
                LOG.error("failed to active license because of illegal operate error.");
                LicenseConverter.handleErrorCode(activeResponse.getErrorMsg(), true);
            }
        }
    }

    /**
     * Returns the active license, or the pending one when the query parameter wait_for_active
     * parses as true. Boolean.valueOf accepts only "true" in any letter case, so "yes" or "1"
     * still returns the active license.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APILicFile getLicense(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId){
        LOG.info("start to get license.");

        // 校验集群存在
        authorityService.checkClusterExist(clusterId);

        LicKeyInfoRsp licInfoRsp = null;
        APILicFile apiLicFile = null;
        // The language decides whether valueOf uses Chinese or English text for the capability
        // label and the authorization.
        String lan = APIContextUtil.getLanguage();
        String waitForActiveStr = APIContextUtil.getHttpServletRequest().getParameter("wait_for_active");
        boolean waitForActive = StringUtils.isNotBlank(waitForActiveStr) ? Boolean.valueOf(waitForActiveStr) : false;
        if (!waitForActive) {
            licInfoRsp = client.getUsedLicense(clusterId);
        } else {
            licInfoRsp = client.getTempLicense(clusterId);
        }

        if (licInfoRsp == null) {
            LOG.error("licInfoRsp is null ,failed to get license.");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0007", false);
        }

        if (!licInfoRsp.isStatus()) {
            LOG.error("failed to get license.");
            LicenseConverter.handleErrorCode(licInfoRsp.getErrorMsg(), false);
        } else {
            // valueOf returns null when the response carries no LicKeyInfo, so a successful call
            // can still return a null body.
            apiLicFile = valueOf(waitForActive, licInfoRsp.getLicKeyInfo(), lan);
            LOG.debug("LicKeyInfo:{}", licInfoRsp.getLicKeyInfo());
        }

        LOG.info("finished to get license.");
        return apiLicFile;
    }

    /**
     * With a cluster_id query parameter, returns a one-element list for that cluster. Without it,
     * returns one entry for each cluster from the client except Management-product ones, or an
     * empty list when there are none. A non-numeric id such as "abc" makes Integer.valueOf throw
     * NumberFormatException.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APILicenseStatus> getLicenseStatus(){
        LOG.info("Start to get status.");

        List<APILicenseStatus> licenseStatusList = new ArrayList<>();
        String clusterIdStr = APIContextUtil.getHttpServletRequest().getParameter("cluster_id");
        if (StringUtils.isNotBlank(clusterIdStr)) {
            int clusterId = Integer.valueOf(clusterIdStr);
            // 校验集群存在
            authorityService.checkClusterExist(clusterId);
            Cluster cLuster = client.getClusterInfo(clusterId);
            APILicenseStatus licenseStatus = getAPILicenseStatus(cLuster);
            licenseStatusList.add(licenseStatus);
        } else {
            List<Cluster> clusters = client.getClusterInfos();
            if (CollectionUtils.isNotEmpty(clusters)) {
                for (Cluster cluster : clusters) {
                    // 跳过管理集群
                    if (StringUtils.equals(cluster.getProduct(), PLATFORM_IS_MANAGEMENT)) {
                        continue;
                    }
                    APILicenseStatus licenseStatus = getAPILicenseStatus(cluster);
                    licenseStatusList.add(licenseStatus);
                }
            }
        }

        LOG.info("Finished to get status.");
        return licenseStatusList;
    }

    /**
     * Starts from NOLIC and changes it only when the status response is non-null and successful,
     * so a missing or failed status shows as no license. The ESN lookup, by contrast, throws on a
     * null response, and nothing here catches it, so in the all-clusters loop one such cluster
     * ends the whole listing.
     */
    private APILicenseStatus getAPILicenseStatus(Cluster cLuster) {
        StatusRsp statusRsp = client.getStatus(cLuster.getId());
        APILicenseStatus licenseStatus = new APILicenseStatus();
        licenseStatus.setLicStatus(APILicStatus.NOLIC);
        if (null != statusRsp && statusRsp.isStatus()) {
            LicState licState = statusRsp.getLicState();
            licenseStatus.setLicStatus(APILicStatus.getAPILicStatus(licState.getId()));
        }
        licenseStatus.setClusterId(cLuster.getId());
        licenseStatus.setClusterName(cLuster.getName());
        licenseStatus.setLicenseESN(getLicESN(cLuster.getId()).getLicenseESN());
        return licenseStatus;
    }

    /**
     * Throws InternalServerException directly on a null response. A failed response instead goes
     * to handleErrorCode with its own error message, and only a successful one sets the ESN on the
     * result.
     */
    private APILicESN getLicESN(int clusterId) {
        LOG.info("start to get esn.");
        GetEsnRsp getEsnRsp = client.getEsn(clusterId);
        APILicESN apiLicESN = new APILicESN();

        if (null == getEsnRsp) {
            LOG.error("Failed to obtain the ESN information.");
            throw new InternalServerException("18-5000006", "RESID_OM_API_LICENSE_0006");
        }
        if (getEsnRsp.isStatus()) {
            LOG.info("finished to get esn.");
            apiLicESN.setLicenseESN(getEsnRsp.getEsn());
        } else {
            LOG.error("Failed to obtain the ESN information.");
            LicenseConverter.handleErrorCode(getEsnRsp.getErrorMsg(), false);
        }
        return apiLicESN;
    }

    /**
     * License导入参数文件校验提取
     *
     * @param licFile 待提取文件信息
     * @return byte[]
     */
    private byte[] checkFileAndGetBytes(MultipartFile licFile) {

        // 参数校验
        if (null == licFile ) {
            // The null check comes first because every later check calls a method on the file.
            LOG.error("import license key failed , parameter is null.");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0001", true);
        }

        // 文件大小校验
        if (licFile.getSize() > LICENSE_FILE_MAX_SIZE) {
            // The limit is 2 * 1024 * 1024 = 2097152 bytes. A file of exactly that size passes
            // because the test is strictly greater than.
            LOG.error("import license key failed , file is over 2m.");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0002", true);
        }

        // 只允许 .xml 和 .dat 后缀
        String fileSuffix = CheckFileUtil.getFileSuffix(licFile.getOriginalFilename());
        // By Java precedence this reads null || (!xml && !dat). A name such as license.txt, or one
        // with no suffix (null), is therefore rejected with the _0003 key.
        if (fileSuffix == null || !fileSuffix.equals(LICENSE_FILE_TYPE_XML) && !fileSuffix.equals(LICENSE_FILE_TYPE_DAT)) {
            LOG.error("import license key failed , file type is error.");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0003", true);
        }

        // 提取字节数组,打印错误返回错误码
        byte[] buffer = null;
        // An IOException and a null result are both reported with the same _0004 key that
        // importLicense uses for a null controller response.
        try {
            buffer = licFile.getBytes();
        } catch (IOException e) {
            LOG.error("MultipartFile getBytes error.");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0004", false);
        }
        if (buffer == null) {
            LOG.error("The buffer is null.");
            LicenseConverter.handleErrorCode("RESID_OM_LICENSE_CONTROLLER_0004", false);
        }
        return buffer;
    }

    /**
     * Copies the file-level fields, normalises the two dates, then builds one APILicFeature for
     * each non-null item of each feature. Null features, features without items and null items are
     * skipped. A null or empty feature list returns the file without a feature list set.
     */
    private APILicFile valueOf(boolean waitForActive, LicKeyInfo licKeyInfo, String lan) {
        if (null == licKeyInfo) {
            return null;
        }
        APILicFile aPILicFile = new APILicFile();
        aPILicFile.setEsn(licKeyInfo.getEsn());
        aPILicFile.setCountry(licKeyInfo.getFileCountry());
        aPILicFile.setCreator(licKeyInfo.getFileCreator());
        aPILicFile.setCustomer(licKeyInfo.getFileCustom());
        aPILicFile.setOffice(licKeyInfo.getFileOffice());
        aPILicFile.setLsn(licKeyInfo.getFileSN());
        aPILicFile.setProductName(licKeyInfo.getProductName());
        aPILicFile.setProductVersion(licKeyInfo.getProductVersion());
        aPILicFile.setDoubleESN(licKeyInfo.isDoubleESN());
        String createTime = licKeyInfo.getFileCreateTime();
        // Keeps the value only if it has the form yyyy-MM-dd HH:mm:ss with a year from 1900 to
        // 2099 and a valid month, day, hour, minute and second. The day check allows 01 to 31 in
        // any month. A blank value or a month of 13 falls back to the epoch start before
        // conversion to ISO 8601.
        boolean isMatchedCreateTime = StringUtils.isNotBlank(createTime) && createTime.matches("((19|20)[0-9]{2})-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01]) ([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]");
        aPILicFile.setCreateTime(APIUtils.toISO8601TimeFromTimeWithBar(isMatchedCreateTime ? createTime : "1970-01-01 00:00:00"));
        String snsDeadline = licKeyInfo.getSnsDeadline();
        // Applies the same check to a date-only deadline, and the LateToday variant of the
        // converter receives either the value or the epoch fallback.
        boolean isMatchedSns = StringUtils.isNotBlank(snsDeadline) && snsDeadline.matches("((19|20)[0-9]{2})-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])");
        aPILicFile.setSnsDeadline(APIUtils.toISO8601TimeFromTimeWithBarLateToday(isMatchedSns ? snsDeadline : "1970-01-01"));

        // SWID stays unset when the license info has no software serial.
        if (null != licKeyInfo.getSwsn()) {
            aPILicFile.setSWID(licKeyInfo.getSwsn());
        }

        List<LicFeature> licFeatureList = licKeyInfo.getLicFeatureList();
        if (CollectionUtils.isEmpty(licFeatureList)) {
            return aPILicFile;
        }

        List<APILicFeature> licFeatureInfoList = new ArrayList<>();

        for (LicFeature licFeature : licFeatureList) {
            if (null == licFeature || CollectionUtils.isEmpty(licFeature.getLicItemList()) ) {
                continue;
            }
            for (LicItem licItem : licFeature.getLicItemList()) {
                LOG.info("licItem:{}",licItem);
                if (null == licItem) {
                    continue;
                }
                APILicFeature apiLicFeature = new APILicFeature();

                apiLicFeature.setBbomCode(licItem.getName());

                // The item status is worked out for each item from the pending/active flag
                // together with both the feature and the item.
                APILicItemStatus licItemStatus = WebUtils.getLicItemStatus(waitForActive, licFeature, licItem);
                LOG.debug("GiftQuantity:{}", licItem.getGiftQuantity());
                // When a gift quantity is present, the capability is getLimitValue() plus the
                // parsed gift, followed in brackets by the localised label and the raw gift
                // string. Double.parseDouble throws if the gift is not numeric.
                if (StringUtils.isNotEmpty(licItem.getGiftQuantity())) {
                    StringBuilder capabilityStr = new StringBuilder();
                    if ("zh-cn".equals(lan)) {
                        capabilityStr.append("含赠送量");
                    } else {
                        capabilityStr.append("including the rewarded amount ");
                    }
                    StringBuilder capability = new StringBuilder();
                    capability.append(licItem.getLimitValue() + Double.parseDouble(licItem.getGiftQuantity())).append("(").append(capabilityStr).append(licItem.getGiftQuantity()).append(")");
                    apiLicFeature.setCapability(capability.toString());
                } else {
                    apiLicFeature.setCapability(String.valueOf(licItem.getLimitValue()));
                }

                apiLicFeature.setFeatureName(licFeature.getFeatureName());
                // Feature type and trial days are cast to int before mapping, so any fractional
                // part is dropped.
                apiLicFeature.setFeatureType(APILicFeatureType.getAPILicFeatureType((int) licFeature.getFeatureType()));
                apiLicFeature.setGracePeriod((int) licFeature.getTrialDays());
                apiLicFeature.setSwDeadline(licFeature.getSwDeadline());

                // For the two named database features, the used amount keeps its fraction, so 2.5
                // stays "2.5". For every other feature, longValue truncates toward zero, so 2.5
                // becomes "2".
                double currentValue = licItem.getCurrentValue();
                if (StringUtils.equals("MPPDB", licFeature.getFeatureName()) || StringUtils.equals("GaussDB300", licFeature.getFeatureName())) {
                    apiLicFeature.setUsed(String.valueOf(currentValue));
                } else {
                    apiLicFeature.setUsed(String.valueOf(Double.valueOf(currentValue).longValue()));
                }

                // Uses the same zh-cn test as the capability label. Any other language, including
                // null, gets the English authorization.
                apiLicFeature.setAuthorization("zh-cn".equals(lan) ? licItem.getAuthorizationCN() : licItem.getAuthorizationEN());
                apiLicFeature.setUnit(licFeature.getUnit());
                apiLicFeature.setLicItemStatus(licItemStatus);
                licFeatureInfoList.add(apiLicFeature);
            }
        }
        aPILicFile.setLicFeatureList(licFeatureInfoList);
        return aPILicFile;
    }
}
