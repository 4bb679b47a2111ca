/*
 * Handles license requests for each cluster by coordinating the injected license managers. A
 * license starts as an uploaded temp file, which importLicense writes and checks and
 * getTempLicense reads back, and becomes the used file when activateLicense promotes it after
 * further checks. Import and activate reject a file whose FileSN equals that of the used license,
 * verify the key, delete the temp file on several rejections, and pass changed files to
 * HaUtil.syncFile. Results are response objects whose status starts false and becomes true only at
 * the end of a successful path; failures usually return an error key instead of throwing.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.adaptivelm.license.common.LicenseException;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.license.GetEsnRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicCurrentUsedInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfoRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicState;
import com.huawei.bigdata.om.controller.api.common.license.LicStatus;
import com.huawei.bigdata.om.controller.api.common.license.LicUsedItem;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.license.StatusRsp;
import com.huawei.bigdata.om.controller.api.service.LicenseService;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.license.LicBasicApp;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.license.LicFileManager;
import com.huawei.bigdata.om.controller.license.LicUseManager;
import com.huawei.bigdata.om.controller.license.LicenseDataManager;
import com.huawei.bigdata.om.controller.license.LicenseUtil;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LicenseResource implements LicenseService {

	private static final Logger LOG = LoggerFactory
			.getLogger(LicenseResource.class);

	@Autowired
	private LicFileManager licFileManager;
	@Autowired
	private LicAlarmManager licAlarmManager;
	@Autowired
	private LicBasicApp licBasicApp;
    @Autowired
    private LicenseUtil licenseUtil;
    @Autowired
    private LicenseDataManager<LicenseEntity> licenseDataManager;

    @Autowired
    private LicContentManager licContentManager;

    @Autowired
    private LicUseManager licUseManager;

    /**
     * Product version value that routes a license through licContentManager's special handling,
     * both on import and when reading the temp license.
     */
    public static final String OLD_LICENSE_VERSION = "V100R002";

    @Override
	public StatusRsp getStatus(int clusterId) {
		StatusRsp statusRsp = new StatusRsp();
		statusRsp.setStatus(false);
		LicState state = LicState.NOLIC;
		if (licFileManager.existUsed(clusterId)) {
			state = LicState.ACTIVE;
		} else if (licFileManager.existTemp(clusterId)) {
			state = LicState.TEMP;
		}
		statusRsp.setLicState(state);
		statusRsp.setStatus(true);
		return statusRsp;

	}

	@Override
	public Response importLicense(byte[] buffer, int clusterId) {
        Response rsp = new Response();
        rsp.setStatus(false);
        // The buffer is written to the temp file first because every later check reads the license
        // from that path. A write failure returns before any file needs deleting.
        boolean flag = licFileManager.writeTmpLicenseKey(buffer, clusterId);
        if (!flag)
        {
            LOG.error("create temp license error.");
            rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0004");
            return rsp;
        }
        String name = licFileManager.getTempFilePathName(clusterId);
        LicKeyInfo tmpLicKeyInfo = null;
		try {
            // Parses the temp file and checks it against the cluster. Both a mismatch and any
            // exception delete the temp file, so a rejected upload is not left behind for
            // activation.
            tmpLicKeyInfo = licBasicApp.getLicenseKeyContent(name, clusterId);
            boolean isMatchesCluster = licenseUtil.isLicMatchesCluster(tmpLicKeyInfo, clusterId);
            if(false == isMatchesCluster)
            {
                LOG.error("licFeature does not matches current cluster.");
                rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0012");
                FileUtils.deleteQuietly(new File(name));
                return rsp;
            }
        } catch (Exception e) {
		    LOG.error("import license file occure exception,e is {}",e);
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0004");
			FileUtils.deleteQuietly(new File(name));
			return rsp;
        }

		LicKeyInfo usedlicKeyInfo = null;
		// The used license is read only when a used file exists. If that read fails, the error key
		// is set but the method goes on, and with usedlicKeyInfo still null the duplicate
		// comparison below is skipped.
		if (licFileManager.existUsed(clusterId)) {
			try {
				usedlicKeyInfo = licBasicApp.getLicenseInfo(clusterId);
			} catch (Exception e) {
			    LOG.error("get used license file exception,e is {}",e);
				rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0004");
			}
		}
		// Duplicates are detected by FileSN alone. For example, uploading the same file that is
		// already active is rejected here, and the new temp copy is deleted.
		if (usedlicKeyInfo != null && tmpLicKeyInfo != null
				&& tmpLicKeyInfo.getFileSN().equals(usedlicKeyInfo.getFileSN())) {
		    LOG.error("import same license file again.");
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0005");
			FileUtils.deleteQuietly(new File(name));
			return rsp;
        }
		try {
			// Verification runs after the content and duplicate checks. A LicenseException deletes
			// the temp file and returns an error key.
			licBasicApp.verifyLicenseKey(name, clusterId);
		} catch (LicenseException e) {
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0006");
			FileUtils.deleteQuietly(new File(name));
			return rsp;
		}

        // StringUtils.equals is null-safe. For a license with OLD_LICENSE_VERSION,
        // licContentManager must return true or the import is rejected and the temp file deleted.
        if ((null != tmpLicKeyInfo) && StringUtils.equals(tmpLicKeyInfo.getProductVersion(),OLD_LICENSE_VERSION)) {
            boolean isImport = licContentManager.isImportAndUpdateGiftAmountByLicenseOfV100R002(clusterId, tmpLicKeyInfo);
            if (false == isImport) {
                rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0006");
                FileUtils.deleteQuietly(new File(name));
                return rsp;
            }
        }

        // Reached only after every check passes, so only an accepted temp file is synced.
        HaUtil.syncFile(licFileManager.getTempFilePathName(clusterId));

		rsp.setStatus(true);
		return rsp;
	}


	@Override
	public LicKeyInfoRsp getTempLicense(int clusterId) {
		LicKeyInfoRsp rsp = new LicKeyInfoRsp();
		rsp.setStatus(false);
		String name = licFileManager.getTempFilePathName(clusterId);
		LOG.info("Enter to getTempLicense");
		try {
			licBasicApp.verifyLicenseKey(name, clusterId);
		} catch (LicenseException e) {
			LOG.error("failed to verify license", e);
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0006");
			return rsp;
		}
		try {
			LicKeyInfo licKeyInfo = licBasicApp.getLicenseKeyContent(name,clusterId);

            boolean isMatchesCluster = licenseUtil.isLicMatchesCluster(licKeyInfo, clusterId);
            if(false == isMatchesCluster)
            {
                LOG.error("licFeature does not matches current cluster.");
                rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0012");
                return rsp;
            }


            if ((null != licKeyInfo) && StringUtils.equals(licKeyInfo.getProductVersion(),OLD_LICENSE_VERSION)) {
                licContentManager.updateLickeyInfoByLicenseOfV100R002(clusterId, licKeyInfo);
            }

            // Applied to every license read here, after the optional update for the old version.
            licContentManager.adapterBbomCodeItem(licKeyInfo, clusterId);

            LOG.info("Enter to getTempLicense is {}.",JsonUtil.object2Json(licKeyInfo));
			rsp.setLicKeyInfo(licKeyInfo);
			rsp.setStatus(true);
		} catch (LicenseException e) {
            LOG.error("Enter to getTempLicense is ERROR.");
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0007");
		}
		return rsp;
	}

    /**
     * Throws FileNotFoundException for an empty name and rethrows any failure to parse the temp
     * file. Returns false when no used file exists or when the used license cannot be read, so an
     * unreadable used license counts as no duplicate. Returns true only when both licenses parse
     * and their FileSN values are equal.
     */
    private boolean isExistSameLic(String tempLicFileName, int clusterId) throws Exception {
        if (org.apache.cxf.common.util.StringUtils.isEmpty(tempLicFileName)) {
            LOG.error("tempLicFileName is empty.");
            throw new FileNotFoundException("temp license file name is empty");
        }

        if (!licFileManager.existUsed(clusterId)) {
            LOG.info("no used license exists.");
            return false;
        }

        LicKeyInfo tmpLicKeyInfo = null;
        LicKeyInfo usedlicKeyInfo = null;
        try {
            tmpLicKeyInfo = licBasicApp.getLicenseKeyContent(tempLicFileName, clusterId);
        } catch (Exception e) {
            LOG.error("get tmpLicKeyInfo failed. exception is {}", e);
            throw e;
        }

        try {
            usedlicKeyInfo = licBasicApp.getLicenseInfo(clusterId);
        } catch (Exception e) {
            LOG.error("get usedlicKeyInfo failed. exception is {}", e);
            return false;
        }

		if (tmpLicKeyInfo != null && usedlicKeyInfo != null && tmpLicKeyInfo.getFileSN().equals(usedlicKeyInfo.getFileSN())) {
		    LOG.error("import same license file again.");
		    return true;
		}
		return false;
	}

	@Override
	public Response activateLicense(int clusterId) {
		Response rsp = new Response();
		rsp.setStatus(false);
		String pathName = licFileManager.getTempFilePathName(clusterId);
		try {
			// A duplicate gets its own error key; any exception from the check gets the generic
			// activation key. The temp file is deleted in both cases.
			if (isExistSameLic(pathName, clusterId)) {
				rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0010");
				FileUtils.deleteQuietly(new File(pathName));
				return rsp;
			}
		} catch (Exception e) {
		    LOG.error("Failed to activate the license file. e is {}",e);
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0009");
			FileUtils.deleteQuietly(new File(pathName));
			return rsp;
		}

		try {
			// A failed verification here returns without deleting the temp file.
			licBasicApp.verifyLicenseKey(pathName, clusterId);
		} catch (LicenseException e) {
		    LOG.error("Failed to activate the license file.",e);
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0009");
			return rsp;
		}

		//获取当前临时License的状态
        LicStatus tempLicStatus = licAlarmManager.getTempLicenseStatus(pathName,clusterId);
		// Only these two statuses block activation, each with its own error key. Any other status
		// continues.
		if (tempLicStatus.equals(LicStatus.LICENSE_HCORE_OVER_THRESHOLD)) {
			LOG.error("Failed to activate the license file, The number of nodes exceeds the upper limit allowed by the license.");
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0015");
			return rsp;
		}else if (tempLicStatus.equals(LicStatus.LICENSE_EXPIRED)) {
			LOG.error("Failed to activate the license file, The license file has expired.");
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0014");
			return rsp;
		}

		// Must return true for activation to proceed; otherwise the generic activation error key
		// is returned.
		if (!licAlarmManager.isGetGaussAuthorization(clusterId,pathName)) {
				LOG.error("Failed to activate the license file, The license file do not get gaussAuthorization.");
				rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0009");
				return rsp;
		}
		boolean flag = false;
		try {
			// An exception leaves flag false and sets the generic key. A plain false return yields
			// status false with no error key.
			flag = licFileManager.updataTempToUsed(clusterId);
		} catch (Exception e) {
		    LOG.error("update TempToUsed error.");
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0009");
		}
		if (flag) {
			// Syncing and alarm sending happen only after a successful promotion. The alarm uses
			// the status recomputed for the newly used license.
			HaUtil.syncFile(licFileManager.getUsedFilePathName(clusterId));
            HaUtil.syncFile(licFileManager.getTempFilePath(clusterId));

			//send Alarm
			LicStatus licStatus = licAlarmManager.getLicenseStatus(clusterId);
			licAlarmManager.sendAlarmByLicenseStatus(licStatus,clusterId);

			//send sns Alarm
			licAlarmManager.sendSnsAlarm(clusterId);
		}
		rsp.setStatus(flag);
		return rsp;
	}

	@Override
	public LicKeyInfoRsp getUsedLicense(int clusterId) {
		LicKeyInfoRsp rsp = new LicKeyInfoRsp();
		rsp.setStatus(false);
		if (!licFileManager.existUsed(clusterId)) {
		    LOG.error("activated license is not find");
			rsp.setErrorMsg("License file not Found.");
			return rsp;
		}
		try {
			LicKeyInfo licKeyInfo = licBasicApp.getLicenseInfo(clusterId);

			boolean isMatchesCluster = licenseUtil.isLicMatchesCluster(licKeyInfo, clusterId);
            if (false == isMatchesCluster)
			{
				LOG.error("licFeature does not matches current cluster.");
				rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0012");
				return rsp;
			}

			licBasicApp.verifyResultForActivateLK(licKeyInfo, clusterId);

			licContentManager.adapterBbomCodeItem(licKeyInfo, clusterId);

			rsp.setLicKeyInfo(licKeyInfo);
			rsp.setStatus(true);
		} catch (LicenseException e) {
		    LOG.error("failed to get license.",e);
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0007");
		}
		return rsp;
	}

	@Override
	public byte[] downloadLicense() {
		byte[] bytes = null;
		try {
			bytes = licFileManager.readUsedLicenseKey();
		} catch (Exception e) {
		    LOG.error("readUsedLicenseKey error.");
		}
		return bytes;
	}

	@Override
	public GetEsnRsp getEsn(int clusterId) {
		GetEsnRsp rsp = new GetEsnRsp();
		rsp.setStatus(false);
		try {
			// The entity is looked up by the cluster id in string form. A null entity returns
			// status false without an error key, while an exception returns its own error key.
			LicenseEntity licenseEntity = licenseDataManager.getLicenseEntityByClusterId(String.valueOf(clusterId));

			if (licenseEntity != null) {
				rsp.setStatus(true);
				rsp.setEsn(licenseEntity.getEsn());
			}
		} catch (Exception e) {
            LOG.error("get ESN exception.e is {}",e);
			rsp.setErrorMsg("RESID_OM_LICENSE_CONTROLLER_0011");
		}
		return rsp;
	}


	@Override
	public LicStatus isValidLicStatus(int clusterId) {
		// Delegates directly with no exception handling, so failures propagate to the caller.
		LOG.info("Enter get license status,clusterId:{}", clusterId);
		return licAlarmManager.getLicenseStatus(clusterId);
	}

	/**
	 * The use of each feature of the active license (none without one), the license version and
	 * whether the cluster runs AZ disaster recovery.
	 */
	@Override
	public LicCurrentUsedInfo getCurrentUsedInfo(int clusterId) {
		LicCurrentUsedInfo info = new LicCurrentUsedInfo();
		// Each map gives one feature. Its FEATURENAME and USED values become null in the item if
		// those keys are absent.
		for (Map<String, String> feature : licUseManager.getLicenseUsedInfo(clusterId)) {
			LicUsedItem item = new LicUsedItem();
			item.setProductName(feature.get("FEATURENAME"));
			item.setUsed(feature.get("USED"));
			info.getLicUsedItems().add(item);
		}
		// The version is set only when a used file exists. A parse failure is logged and the
		// version left unset, and the rest of the info is still returned.
		if (licFileManager.existUsed(clusterId)) {
			try {
				info.setLicenseVersion(licBasicApp.getLicenseInfo(clusterId).getProductVersion());
			} catch (LicenseException e) {
				LOG.error("failed to get license version.", e);
			}
		}
		// Stored as the text "true" or "false".
		info.setDrMark(String.valueOf(licContentManager.isAZSwitchModel(clusterId)));
		return info;
	}

	@Override
	public Response checkAlarm() {
		Response response = new Response();
		response.setStatus(false);
		try {
			licAlarmManager.check();
			response.setStatus(true);
		} catch (Exception e) {
			LOG.error("send alarm exception", e);
		}
		return response;
	}

}
