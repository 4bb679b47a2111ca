/*
 * Serves the license pages of the web console. Each handler resolves the cluster id with
 * WebUtils.getUniqueClusterId, calls the matching controllerClient operation, and reports COMPLETE
 * only when the controller reply is non-null and its status flag is true. Otherwise the state is
 * FAILED, and the error description comes from a fixed resource id when the reply is null, or from
 * the controller's own error message. Error text is localized with the language read from the
 * request cookies, except in getStatus, which sets no description. Import checks the uploaded file
 * before forwarding its bytes. The temp and used license queries share valueOf to turn the
 * controller's key info into the web model.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.license.GetEsnRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfoRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicState;
import com.huawei.bigdata.om.controller.api.common.license.StatusRsp;
import com.huawei.bigdata.om.web.model.license.GetEsnRsponse;
import com.huawei.bigdata.om.web.model.license.GetStatusRsponse;
import com.huawei.bigdata.om.web.model.license.LicFeatureInfo;
import com.huawei.bigdata.om.web.model.license.LicFileInfo;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.util.CheckFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * License控制器
 * 提供License相关功能接口
 */
@Controller
@RequestMapping("/license")
@SessionAttributes("webClient")
public class LicenseController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(LicenseController.class);

    /**
     * Limit in bytes: 2 * 1024 * 1024 = 2,097,152. Only files strictly larger are rejected, so a
     * file of exactly 2,097,152 bytes passes the check.
     */
    private static final int LICENSE_FILE_MAX_SIZE = 2 * 1024 * 1024;

    /**
     * Compared with String.equals against whatever suffix CheckFileUtil.getFileSuffix returns, so
     * that value must match this text exactly.
     */
    private static final String LICENSE_FILE_TYPE = ".dat";

    /**
     * 获取License的状态信息
     */
    @RequestMapping(value="/status.do", method=RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetStatusRsponse> getStatus() {
        LOG.debug("Start to get status.");
        RESTResponse<GetStatusRsponse> resp = new RESTResponse<GetStatusRsponse>();
        GetStatusRsponse getStatusRsp = new GetStatusRsponse();
        // Starts as FAILED, so any outcome other than a successful reply is reported as failure;
        // no error description is attached on that path.
        resp.setState(State.FAILED);

        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        StatusRsp statusRsp = controllerClient.getStatus(clusterId);
        // Both checks are needed: a null reply and a reply whose status is false leave the
        // response FAILED with no result object.
        if(null != statusRsp && statusRsp.isStatus()) {
            LicState licState = statusRsp.getLicState();
            resp.setState(State.COMPLETE);
            // Only the numeric id of the LicState goes to the client, not the state object itself.
            getStatusRsp.setLicenseState(licState.getId());
            resp.setResObj(getStatusRsp);
        }

        LOG.debug("Finished to get status.");
        return resp;
    }

    /**
     * 导入License
     *
     * @param file MultipartFile
     */
    @RequestMapping(value="/import.htm", method=RequestMethod.POST)
    @ResponseBody
    public Response importLicense(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        LOG.info("start to import license key.");
        Response rsp = new Response();
        String  lan = WebUtils.getLanFromCookies(request);
        // Checked before the file is touched, because every later check reads from it.
        if (null == file) {
            LOG.error("import license key failed,paramater is null.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan,"RESID_OM_LICENSE_CONTROLLER_0001");
            return rsp;
        }
        // getSize is in bytes, so a 3 MB upload (3,145,728 bytes) exceeds the limit and gets
        // resource id 0002 before the file's content is read.
        if (file.getSize() > LICENSE_FILE_MAX_SIZE) {
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan,"RESID_OM_LICENSE_CONTROLLER_0002");
            return rsp;
        }
        String fileSuffix = CheckFileUtil.getFileSuffix(file.getOriginalFilename());
        // A null suffix and a suffix other than .dat both return resource id 0003, so the client
        // cannot tell these two cases apart.
        if(fileSuffix == null)
        {
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan,"RESID_OM_LICENSE_CONTROLLER_0003");
            return rsp;
        }
        if (!fileSuffix.equals(LICENSE_FILE_TYPE)) {
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan,"RESID_OM_LICENSE_CONTROLLER_0003");
            return rsp;
        }
        byte[] buffer = null;
        try {
            // Reads the whole upload into memory; the size check above caps this at 2 MiB. A read
            // failure shares resource id 0004 with a null controller reply.
            buffer = file.getBytes();
        } catch (IOException e) {
            LOG.error("MultipartFile getBytes error.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0004");
            return rsp;
        }

        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        // Written with its full name because the web model Response imported above has the same
        // simple name.
        com.huawei.bigdata.om.controller.api.common.license.Response controllResponse = controllerClient.importLicense(buffer,clusterId);
        if (null == controllResponse) {
            LOG.error("controllerClient importLicense error,LicenseInfoRsp return null");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0004");
            return rsp;
        }else if (controllResponse.isStatus()) {
            rsp.setState(State.COMPLETE);
        } else {
            // On a rejected import, the controller's error message is passed to
            // setErrorDescription together with the cookie language.
            rsp.setErrorDescription(lan,controllResponse.getErrorMsg());
            rsp.setState(State.FAILED);
        }

        LOG.info("finished to import license key.");
        return rsp;
    }

    /**
     * 获取临时license信息
     */
    @RequestMapping(value = "/import/info.do",method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<LicFileInfo> getTempLicense(HttpServletRequest request) {
        LOG.info("start to get temp license.");
        RESTResponse<LicFileInfo> resp = new RESTResponse<LicFileInfo>();
        // Starts as FAILED; only a reply whose status is true switches it to COMPLETE.
        resp.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        LicKeyInfoRsp licInfoRsp = controllerClient.getTempLicense(clusterId);
        if (null == licInfoRsp) {
            resp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0007");
            LOG.error("Get license information failed,licInfoRsp is null.");
            return resp;
        }

        if (licInfoRsp.isStatus()) {
            resp.setState(State.COMPLETE);
            // Query type 0 marks the temporary license for WebUtils.getLicenseStatus. If the reply
            // carries no key info, valueOf returns null, so the state is COMPLETE with a null
            // result object.
            resp.setResObj(valueOf(0, licInfoRsp.getLicKeyInfo(),lan));
        } else {
            LOG.error("Failed to obtain the license information.");
            resp.setErrorDescription(lan, licInfoRsp.getErrorMsg());
        }
        LOG.info("finished to get temp license.");
        return resp;
    }

    /**
     * 激活license
     */
    @RequestMapping(value="/active.do",method=RequestMethod.POST)
    @ResponseBody
    public Response activateLicense(HttpServletRequest request) {
        LOG.info("start to active license.");
        Response rsp = new Response();
        rsp.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        // Only the cluster id is sent; no license data or identifier travels with the activation
        // request.
        com.huawei.bigdata.om.controller.api.common.license.Response controllResponse = controllerClient.activateLicense(clusterId);
        if (null == controllResponse) {
            LOG.error("controllerClient updataTempToUsed error,LicenseInfoRsp return null");
            // A null reply maps to resource id 0009; a reply whose status is false uses the
            // controller's message instead.
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0009");
            return rsp;
        }else if(controllResponse.isStatus()){
            rsp.setState(State.COMPLETE);
        } else {
            rsp.setErrorDescription(lan, controllResponse.getErrorMsg());
        }

        LOG.info("finished to active license.");
        return rsp;
    }

    /**
     * 获取正式license信息
     */
    @RequestMapping(value="/used.do",method=RequestMethod.GET)
    @ResponseBody
    public RESTResponse<LicFileInfo> getUsedLicense(HttpServletRequest request) {
        LOG.info("start to get used license.");
        RESTResponse<LicFileInfo> resp = new RESTResponse<LicFileInfo>();
        resp.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        LicKeyInfoRsp licInfoRsp = controllerClient.getUsedLicense(clusterId);
        if (null == licInfoRsp) {
            LOG.error("controllerClient getLicenseInfo error,LicenseInfoRsp return null");
            resp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0007");
            return resp;
        }

        if (licInfoRsp.isStatus()) {
            resp.setState(State.COMPLETE);
            // Same mapping as the temporary query, but query type 1 makes
            // WebUtils.getLicenseStatus evaluate the features as the license in use.
            resp.setResObj(valueOf(1, licInfoRsp.getLicKeyInfo(),lan));
        } else {
            LOG.error("controllerClient getLicenseInfo error.");
            resp.setErrorDescription(lan, licInfoRsp.getErrorMsg());
        }
        LOG.info("finished to get used license.");
        return resp;
    }

    /**
     * 获取ESN
     */
    @RequestMapping(value="/esn.do",method=RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetEsnRsponse> getEsn(HttpServletRequest request) {
        LOG.info("start to get esn.");
        RESTResponse<GetEsnRsponse> resp = new RESTResponse<GetEsnRsponse>();
        GetEsnRsponse esnRsp = new GetEsnRsponse();
        resp.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        GetEsnRsp getEsnRsp = controllerClient.getEsn(clusterId);
        if (null == getEsnRsp) {
            resp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0011");
            LOG.error("Failed to obtain the ESN information.");
            return resp;
        }

        if (getEsnRsp.isStatus()) {
            // The ESN is copied into the web model only on success; on failure the result object
            // stays unset.
            esnRsp.setEsn(getEsnRsp.getEsn());
            resp.setState(State.COMPLETE);
            resp.setResObj(esnRsp);
        } else {
            resp.setErrorDescription(lan, getEsnRsp.getErrorMsg());
        }
        LOG.info("finished to get esn.");
        return resp;
    }

    /**
     * Copies the header fields of the key info and builds one feature entry for each usable
     * feature. queryType is passed to WebUtils.getLicenseStatus, and lan decides which
     * authorization text is used. Returns null when the key info is null.
     */
    private LicFileInfo valueOf(int queryType, LicKeyInfo licKeyInfo, String lan){
        if (null == licKeyInfo) {
            return null;
        }

        LicFileInfo licFileInfo = new LicFileInfo();
        licFileInfo.setEsn(licKeyInfo.getEsn());
        licFileInfo.setFileCountry(licKeyInfo.getFileCountry());
        licFileInfo.setFileCreateTime(licKeyInfo.getFileCreateTime());
        licFileInfo.setFileCreator(licKeyInfo.getFileCreator());
        licFileInfo.setFileCustom(licKeyInfo.getFileCustom());
        licFileInfo.setFileOffice(licKeyInfo.getFileOffice());
        licFileInfo.setFileSN(licKeyInfo.getFileSN());
        licFileInfo.setProductName(licKeyInfo.getProductName());
        licFileInfo.setProductVersion(licKeyInfo.getProductVersion());
        // swsn is copied only when it is present; otherwise LicFileInfo keeps its own default.
        if (null != licKeyInfo.getSwsn()){
            licFileInfo.setSwsn(licKeyInfo.getSwsn());
        }
        List<LicFeature> licFeatureList = licKeyInfo.getLicFeatureList();
        // For a null or empty feature list no list is attached, so the result carries only header
        // fields.
        if (CollectionUtils.isNotEmpty(licFeatureList)){
            List<LicFeatureInfo> licFeatureInfoList = new ArrayList<LicFeatureInfo>();
            Iterator<LicFeature> iterator = licFeatureList.iterator();
            while (iterator.hasNext()){
                LicFeature licFeature = iterator.next();

                // Features that are null or have no items are skipped, because no item could be
                // chosen for them.
                if (null == licFeature || CollectionUtils.isEmpty(licFeature.getLicItemList())) {
                    continue;
                }

                // The first item is the fallback. The loop looks from index 1 for an item whose
                // name equals getHigestLicItem and stops at the first match. Example: with items
                // [A, B, C] and highest "C", C is chosen; with highest "X", A is kept.
                LicItem licItem = licFeature.getLicItemList().get(0);
                for (int i = 1; i < licFeature.getLicItemList().size(); i++) {
                    LicItem tempLic = licFeature.getLicItemList().get(i);
                    if (tempLic.getName().equals(licFeature.getHigestLicItem())) {
                        licItem = tempLic;
                        break;
                    }
                }

                // Reached only when item 0 is null and no later item matched; the feature is then
                // left out.
                if (null == licItem) {
                    continue;
                }

                LicFeatureInfo licFeatureInfo = new LicFeatureInfo();
                // The status depends on the query type as well as on the feature and its chosen
                // item, so the same feature can report a different status in the temp and used
                // views.
                int licenseStatus = WebUtils.getLicenseStatus(queryType, licFeature, licItem);
                // Capability comes from the chosen item's limit value, while the other fields come
                // from the feature itself.
                licFeatureInfo.setCapability(licItem.getLimitValue());
                licFeatureInfo.setFeatureName(licFeature.getFeatureName());
                licFeatureInfo.setFeatureType(licFeature.getFeatureType());
                licFeatureInfo.setGracePeriod(licFeature.getTrialDays());
                licFeatureInfo.setSwDeadline(licFeature.getSwDeadline());
                licFeatureInfo.setUsed(licFeature.getUsed());
                licFeatureInfo.setAuthorization(licFeature.getAuthorization());
                licFeatureInfo.setUnit(licFeature.getUnit());
                // The authorization text set just above is replaced with the Chinese version only
                // when the cookie language is exactly "zh-cn".
                if("zh-cn".equals(lan)){
                    licFeatureInfo.setAuthorization(licFeature.getAuthorizationCn());
                }
                licFeatureInfo.setLicenseStatus(licenseStatus);
                licFeatureInfoList.add(licFeatureInfo);
                // The same list object is set again on every pass, so the final result holds every
                // feature added. If all features are skipped, no list is attached.
                licFileInfo.setLicFeatureInfoList(licFeatureInfoList);
            }
        }
        return licFileInfo;
    }
}
