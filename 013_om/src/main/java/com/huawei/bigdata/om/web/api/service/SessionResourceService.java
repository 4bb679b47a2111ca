/*
 * Writes audit-log records for locking and unlocking the screen and user accounts, each with an
 * English and a Chinese success message built from language resources and sent through
 * recordAuditlog. Account lock entries sit behind ControllerHtttpClient.doExecute, driven by add,
 * query and delete action codes. lockedUser adds and audits only when the query returns nothing,
 * and unlockCurrentUser deletes and audits only when it returns something. The class also builds
 * random 32-character tokens, resolves the logged-in user name and checks that a download file
 * name belongs to that user.
 */
package com.huawei.bigdata.om.web.api.service;

import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.controller.SessionController;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.security.ControllerHtttpClient;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SessionResourceService extends BaseResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(SessionController.class);

    /**
     * Action codes passed with a user name to doExecute for add, query and delete; the methods
     * below treat a non-empty query result as an existing entry.
     */
    private static final String LOCKED_USER_ACTION_ADD = "1";

    private static final String LOCKED_USER_ACTION_QUERY = "2";

    private static final String LOCKED_USER_ACTION_DELETE = "3";

    private static final String RESID_OM_USER_LOCKED_SCREEN = "RESID_OM_USER_0063";

    private static final String RESID_OM_USER_LOCKED_USER = "RESID_OM_USER_0070";

    private static final String RESID_OM_USER_UNLOCKED_USER = "RESID_OM_USER_0071";

    private static final String RESID_OM_USER_UNLOCKED_SCREEN = "RESID_OM_USER_0059";

    /**
     * Connection character
     */
    private static final String UNDERLINE = "_";

    /**
     * Spring reference to this same bean, used by unlockCurrentUser to obtain the current user's
     * details.
     */
    @Autowired
    private SessionResourceService sessionService;


    /**
     * Only writes the audit record; unlike unlockCurrentUser it sends nothing through doExecute
     * and takes the client address from the caller.
     */
    public void unlockedUser(String username, String remoteAddr, String actionId) {
        LOG.info("The user account is unlocked.");
        Map<String, String> auditlogDataReques = new HashMap<>();
        auditlogDataReques.put("userName", username);
        auditlogDataReques.put("clientAddress", remoteAddr);
        auditlogDataReques.put("actionId", actionId);
        // Every record in this class sets result to "0" and puts English text under succeedDetails
        // and Chinese text under succeedDetailsCh; here both messages take the user name as their
        // argument.
        auditlogDataReques.put("result", "0");
        auditlogDataReques.put("succeedDetails",
                LanguageRepository.getLanResById("en-us", RESID_OM_USER_UNLOCKED_SCREEN,
                        username));
        auditlogDataReques.put("succeedDetailsCh",
                LanguageRepository.getLanResById("zh-cn", RESID_OM_USER_UNLOCKED_SCREEN,
                        username));

        recordAuditlog("user unlock", auditlogDataReques);
    }

    public void lockedUser(String username, String remoteAddr, String actionId) {
        LOG.info("The user account is locked.");
        // Querying first means a repeat call for an account that already has an entry adds nothing
        // and writes no second audit record.
        String queryResult = ControllerHtttpClient.doExecute(username, LOCKED_USER_ACTION_QUERY);
        if (StringUtils.isEmpty(queryResult)) {
            String insertResult = ControllerHtttpClient.doExecute(username, LOCKED_USER_ACTION_ADD);
            // The insert result is only logged; the audit record below is written even when
            // doExecute returns an empty string.
            if (!StringUtils.isEmpty(insertResult)) {
                LOG.info("add user acount was blocked success.");
            }
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", username);
            auditlogDataReques.put("clientAddress", remoteAddr);
            auditlogDataReques.put("actionId", actionId);
            auditlogDataReques.put("result", "0");
            auditlogDataReques.put("succeedDetails",
                    LanguageRepository.getLanResById("en-us", RESID_OM_USER_LOCKED_USER,
                            username));
            auditlogDataReques.put("succeedDetailsCh",
                    LanguageRepository.getLanResById("zh-cn", RESID_OM_USER_LOCKED_USER,
                            username));

            recordAuditlog("user lock", auditlogDataReques);
        }
    }

    public void unlockCurrentUser(String username, String actionId) {
        String queryResult = ControllerHtttpClient.doExecute(username, LOCKED_USER_ACTION_QUERY);
        if (StringUtils.isNotEmpty(queryResult)) {
            String deleteResult = ControllerHtttpClient.doExecute(username, LOCKED_USER_ACTION_DELETE);
            if (!StringUtils.isEmpty(deleteResult)) {
                LOG.info("delete user acount was blocked success.");
            }
            // The client address comes from the IAMUserDetails returned by getUserDetails rather
            // than from a parameter.
            IAMUserDetails currentUser = sessionService.getUserDetails();
            String remoteAddress = currentUser.getRemoteAddress();
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", username);
            auditlogDataReques.put("clientAddress", remoteAddress);
            auditlogDataReques.put("actionId", actionId);
            auditlogDataReques.put("result", "0");
            auditlogDataReques.put("succeedDetails",
                    LanguageRepository.getLanResById("en-us", RESID_OM_USER_UNLOCKED_USER,
                            username));
            auditlogDataReques.put("succeedDetailsCh",
                    LanguageRepository.getLanResById("zh-cn", RESID_OM_USER_UNLOCKED_USER,
                            username));

            recordAuditlog("user unlock", auditlogDataReques);
        }
    }

    /**
     * record lockedScreen auditlog
     */
    public void lockedScreen(String username, String remoteAddr, String actionId) {
        LOG.info("The screen is locked.");
        // lock screen auditlog
        Map<String, String> auditlogDataReques = new HashMap<>();
        auditlogDataReques.put("userName", username);
        auditlogDataReques.put("clientAddress", remoteAddr);
        auditlogDataReques.put("actionId", actionId);
        auditlogDataReques.put("result", "0");
        // Screen-lock messages take no user name argument, unlike the account messages.
        auditlogDataReques.put("succeedDetails",
                LanguageRepository.getLanResById("en-us", RESID_OM_USER_LOCKED_SCREEN));
        auditlogDataReques.put("succeedDetailsCh",
                LanguageRepository.getLanResById("zh-cn", RESID_OM_USER_LOCKED_SCREEN));
        recordAuditlog("lock screen", auditlogDataReques);
    }

    /**
     * get Token
     *
     * @return String
     */
    public String getTokenInfo() {
        StringBuilder tokenSb = new StringBuilder();
        try {
            // If SHA1PRNG is unavailable, the exception is caught before any character is
            // appended, and an empty string is returned.
            SecureRandom csprng = SecureRandom.getInstance("SHA1PRNG");
            int data = 0;
            for (int i = 0; i < 32; i++) {
                // Each of the 32 characters first picks one of three classes with equal chance: a
                // digit 0-9, an uppercase letter from code 65 ('A') to 90 ('Z'), or a lowercase
                // letter from 97 ('a') to 122 ('z'). For example, index 1 with nextInt(26)
                // returning 2 gives 67, which is 'C'. The default branch is never taken, since
                // nextInt(3) yields only 0 to 2.
                int index = csprng.nextInt(3);
                switch (index) {
                    case 0:
                        data = csprng.nextInt(10);
                        tokenSb.append(data);
                        break;
                    case 1:
                        data = csprng.nextInt(26) + 65;
                        tokenSb.append((char) data);
                        break;
                    case 2:
                        data = csprng.nextInt(26) + 97;
                        tokenSb.append((char) data);
                        break;
                    default:
                        break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LOG.error("getToken failed!");
        }
        return tokenSb.toString();
    }

    private void recordAuditlog(String operation, Map<String, String> auditlogDataReques) {
        OpLogRecordResponse recordOperationLog = AuditLogUtils.recordOperationLog(auditlogDataReques);
        // A null response and a nonzero result code both count as failure; either way the outcome
        // is only logged and never thrown to the caller.
        if (recordOperationLog == null || recordOperationLog.getIntResultCode() != 0) {
            LOG.error("{} record auditlog error.", operation);
        } else {
            LOG.info("{} record auditlog success.", operation);
        }
    }

    public String getCurrentLoginUsername() {
        String userName = null;
        try {
            userName = IAMUtil.getCurrentLoginUsername();
        } catch (IAMException e) {
            LOG.error("Current login userName is null.", e);
            // An IAMException is logged and rethrown as an InternalServerException with a fixed
            // error code and message resource.
            throw new InternalServerException("13-5000001",
                    "RESID_OM_API_SESSION_0010");// NOSONAR
        }
        return userName;
    }

    /**
     * Check whether the user has permission to download the file according to the file name
     * Users can only download files belonging to themselves
     */
    public void checkDownloadPermission(String fileName) {
        String currentUserName = getCurrentLoginUsername();
        // The owner is the file name with its last two underscore-separated segments removed:
        // "bob_12_keytab" becomes "bob_12" and then "bob", and "a_b_1_x" gives "a_b". With only
        // one underscore the first segment remains, and a name with none is compared whole.
        String fileUserName = StringUtils.substringBeforeLast(StringUtils.substringBeforeLast(fileName, UNDERLINE),
                UNDERLINE);
        // The comparison is exact and case-sensitive; a mismatch is logged and raised as an
        // InternalServerException.
        if (!currentUserName.equals(fileUserName)) {
            LOG.error("Cannot download other user's keytab.");
            throw new InternalServerException("12-5000002",
                    "RESID_OM_API_AUTHORITY_0045");
        }
    }
}
