/*
 * Exports user, user group and role records into a zipped CSV or TXT file and reports where the
 * zip was written. Each public export method follows the same path: it builds a timestamped folder
 * under a fixed download area, validates the format and list, and writes at most one page of rows
 * through the matching create method. That method pairs a localized title list with one string
 * array per record and hands them to CreateCSV. getExportInfoResult then zips the folder, removes
 * it, and returns the zip path inside the Result. The class holds no mutable state; every member
 * is static.
 */
package com.huawei.bigdata.om.web.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportFileService {
    private static final Logger LOG = LoggerFactory.getLogger(ExportFileService.class);
    /**
     * Read once at class load, so all three download folders are fixed for the life of the
     * process.
     */
    private static final String BIGDATA_DATA_HOME = EnvUtil.getBigdataDataHome();
    /**
     * Each export type has its own folder under the data home, such as
     * Manager/user/downloaddir/userInfo, so the user, group and role exports never share a parent
     * directory.
     */
    private static final String EXPORT_USER_FILE_DOWNLOAD_FOLDER =
            BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator + "user" +
                    File.separator + "downloaddir" + File.separator + "userInfo";
    private static final String EXPORT_GROUP_FILE_DOWNLOAD_FOLDER =
            BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator + "group" +
                    File.separator + "downloaddir" + File.separator + "groupInfo";
    private static final String EXPORT_ROLE_FILE_DOWNLOAD_FOLDER =
            BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator + "role" +
                    File.separator + "downloaddir" + File.separator + "roleInfo";

    /**
     * User type codes as compared with User.getUserType(); only "0" is tested when labelling, so
     * any other value, including null, is shown as machine-machine.
     */
    private static final String HM_CODE = "0";
    private static final String MM_CODE = "1";
    /**
     * Display labels for the two user types, picked by UI language in createUserInfoCsvFile.
     */
    private static final String HM_EN = "Human-Machine";
    private static final String HM_CN = "人机";
    private static final String MM_EN = "Machine-Machine";
    private static final String MM_CN = "机机";

    /**
     * Upper bound on rows written per export; records past this index in the input list are not
     * written.
     */
    private static final int PAGE_LIMIT = 60000;

    /**
     * 导出内容每行的字段数组长度
     */
    public static final int LOG_LINE_LENGTH = 30;

    /**
     * Returns SUCCESS with the zip path in resultDesc, ERR_INNER_ERR when the folder cannot be
     * made, ERR_INVALID_PARAM for a bad format or null list, or ERR_UNKNOWN_ERR when zipping
     * fails.
     */
    public static Result exportUserInfo(List<User> usersList, String format) {
        LOG.info("Begin to export user information.");

        // The name is "userInfo_" plus a yyyy-MM-dd-HH-mm-ss timestamp and serves both as the
        // folder name and as the base of the data file name inside it.
        String fileName = "userInfo_" + String.valueOf(
                new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()));
        String tempExportFileRootPath = EXPORT_USER_FILE_DOWNLOAD_FOLDER + File.separator + fileName;
        // The folder is created before the parameters are checked, so a rejected request can still
        // leave an empty timestamped folder behind.
        if (!createDir(tempExportFileRootPath)) {
            LOG.error("Fail to mkdirs, root path is {}", StringHelper.replaceBlank(tempExportFileRootPath));
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        // Passing this check also means usersList is non-null.
        if (!checkUserInvalidParam(usersList, format)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        if (usersList == null) {
            return new Result(ResultEnum.SUCCESS);
        }

        int startIndex = 0;
        // Worked example: 75000 users gives endIndex 60000, so only the first 60000 are written;
        // 120 users gives endIndex 120.
        int endIndex = (usersList.size() > PAGE_LIMIT) ? PAGE_LIMIT : usersList.size();
        // "csv" becomes ".csv", so the data file is named like the folder plus the extension, for
        // example userInfo_<timestamp>.csv inside userInfo_<timestamp>.
        format = "." + format;
        createUserInfoCsvFile(usersList, startIndex, endIndex, fileName + format, tempExportFileRootPath,
                APIContextUtil.getLanguage());
        // Zips the folder just written; the Result from this call is returned to the caller
        // unchanged.
        Result result = getExportInfoResult(tempExportFileRootPath);
        LOG.info("exportUserInfo exit.");
        return result;
    }

    /**
     * Writes the rows from startIndex up to but not including endIndex, so the caller must keep
     * endIndex within the list size. Column order must match getUserInfoTitleList: name, create
     * time, description, type, primary group, groups, roles, password policy. Empty text fields
     * become "--".
     */
    public static void createUserInfoCsvFile(List<User> usersList, int startIndex, int endIndex, String csvFile,
                                             String parentPath, String language) {
        List<String> titleList = getUserInfoTitleList(language);

        List<String[]> info = new ArrayList<String[]>();

        for (int i = startIndex; i < endIndex; i++) {
            User userInfo = usersList.get(i);
            // A fresh array for each row, because info keeps a reference to every array until the
            // file is written.
            String[] context = new String[LOG_LINE_LENGTH];
            context[0] = userInfo.getUserName();
            context[1] = userInfo.getCreateTime();
            context[2] = StringUtils.isEmpty(userInfo.getDescription()) ? "--" : userInfo.getDescription();
            // Any language other than "en-us", matched case-insensitively, gets the Chinese type
            // labels.
            if (language.equalsIgnoreCase("en-us")) {
                context[3] = HM_CODE.equals(userInfo.getUserType()) ? HM_EN : MM_EN;
            } else {
                context[3] = HM_CODE.equals(userInfo.getUserType()) ? HM_CN : MM_CN;
            }
            context[4] = StringUtils.isEmpty(userInfo.getPrimaryGroup()) ? "--" : userInfo.getPrimaryGroup();
            // A list such as [admin, ops] prints as "[admin, ops]"; stripping the brackets leaves
            // "admin, ops". A null or empty list becomes "--".
            if (userInfo.getGroupList() != null && userInfo.getGroupList().size() != 0) {
                context[5] = StringUtils.strip(userInfo.getGroupList().toString(), "[]");
            } else {
                context[5] = "--";
            }
            if (userInfo.getRoleList() != null && userInfo.getRoleList().size() != 0) {
                context[6] = StringUtils.strip(userInfo.getRoleList().toString(), "[]");
            } else {
                context[6] = "--";
            }
            // For machine-machine users the password policy is cleared on the passed User object
            // itself, so the column shows "--" and the caller's object is also changed.
            if (MM_CODE.equals(userInfo.getUserType())) {
                userInfo.setPasswordPolicy("");
            }
            context[7] = StringUtils.isEmpty(userInfo.getPasswordPolicy()) ? "--" : userInfo.getPasswordPolicy();
            info.add(context);
        }
        // The same start and end indexes go to CreateCSV along with the rows, which hold only that
        // range.
        CreateCSV.createDataFile(info, startIndex, endIndex, titleList, parentPath, csvFile);
    }

    /**
     * Header texts are resolved by resource id in the UI language; their order fixes the column
     * headings of the user file.
     */
    private static List<String> getUserInfoTitleList(String uiLanguage) {
        List<String> titleList = new ArrayList<String>();
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0118"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0122"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0120"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0119"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0123"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0124"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0125"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0121"));
        return titleList;
    }

    /**
     * Returns true only when the format is "csv" or "txt", in any letter case, and the list is
     * non-null.
     */
    private static boolean checkUserInvalidParam(List<User> usersList, String format) {
        if (!format.equalsIgnoreCase("csv") && !format.equalsIgnoreCase("txt")) {
            LOG.error("Format {} mismatch.", StringHelper.replaceBlank(format));
            return false;
        }

        if (usersList == null) {
            return false;
        }
        return true;
    }

    /**
     * Same flow and result codes as exportUserInfo, except that the parameters are checked before
     * the folder is created, so an invalid request leaves no folder behind.
     */
    public static Result exportGroupInfo(List<UserGroup> groupList, String format) {
        LOG.info("Begin to export userGroup information.");

        String fileName = "userGroupInfo_" +
                String.valueOf(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()));
        String tempExportFileRootPath = EXPORT_GROUP_FILE_DOWNLOAD_FOLDER + File.separator + fileName;
        if (!checkUserGroupInvalidParam(groupList, format)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        if (!createDir(tempExportFileRootPath)) {
            LOG.error("Fail to mkdirs, root path is {}", StringHelper.replaceBlank(tempExportFileRootPath));
            return new Result(ResultEnum.ERR_INNER_ERR);
        }
        if (!checkUserGroupInvalidParam(groupList, format)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        if (groupList == null) {
            return new Result(ResultEnum.SUCCESS);
        }
        int startIndex = 0;
        // Same one-page cap as the user export: at most PAGE_LIMIT groups are written.
        int endIndex = (groupList.size() > PAGE_LIMIT) ? PAGE_LIMIT : groupList.size();
        format = "." + format;
        createGroupInfoCsvFile(groupList, startIndex, endIndex, fileName + format, tempExportFileRootPath,
                APIContextUtil.getLanguage());
        Result result = getExportInfoResult(tempExportFileRootPath);
        LOG.info("exportUserGroupInfo exit.");
        return result;
    }

    /**
     * Column order must match getGroupInfoTitleList: name, member count, source, service name,
     * members, roles, description.
     */
    public static void createGroupInfoCsvFile(List<UserGroup> groupList, int startIndex, int endIndex, String csvFile,
                                              String parentPath, String language) {
        List<String> titleList = getGroupInfoTitleList(language);

        List<String[]> info = new ArrayList<String[]>();

        for (int i = startIndex; i < endIndex; i++) {
            UserGroup userGroup = groupList.get(i);
            String[] context = new String[LOG_LINE_LENGTH];
            context[0] = userGroup.getGroupName();
            // A null user list counts as 0, so a group with no list shows "0" here and "--" in the
            // members column.
            context[1] = (userGroup.getUserList() == null ? 0 : userGroup.getUserList().size()) + "";
            context[2] = StringUtils.isEmpty(userGroup.getSource()) ? "--" : userGroup.getSource();
            context[3] = StringUtils.isEmpty(userGroup.getServiceName()) ? "--" : userGroup.getServiceName();
            if (userGroup.getUserList() != null && userGroup.getUserList().size() != 0) {
                context[4] = StringUtils.strip(userGroup.getUserList().toString(), "[]");
            } else {
                context[4] = "--";
            }
            if (userGroup.getRoleList() != null && userGroup.getRoleList().size() != 0) {
                context[5] = StringUtils.strip(userGroup.getRoleList().toString(), "[]");
            } else {
                context[5] = "--";
            }
            context[6] = StringUtils.isEmpty(userGroup.getGroupDesc()) ? "--" : userGroup.getGroupDesc();
            info.add(context);
        }
        CreateCSV.createDataFile(info, startIndex, endIndex, titleList, parentPath, csvFile);
    }

    /**
     * The description heading uses the same resource id as in the user and role title lists.
     */
    private static List<String> getGroupInfoTitleList(String uiLanguage) {
        List<String> titleList = new ArrayList<String>();
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0126"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0127"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0128"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0129"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0130"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0131"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0120"));
        return titleList;
    }

    /**
     * Same rule as checkUserInvalidParam: a csv or txt format and a non-null group list.
     */
    private static boolean checkUserGroupInvalidParam(List<UserGroup> groupList, String format) {
        if (!format.equalsIgnoreCase("csv") && !format.equalsIgnoreCase("txt")) {
            LOG.error("Format {} mismatch.", StringHelper.replaceBlank(format));
            return false;
        }

        if (groupList == null) {
            return false;
        }
        return true;
    }

    /**
     * Same flow and result codes as exportUserInfo, with the folder created before validation.
     */
    public static Result exportRoleInfo(List<Role> roleList, String format) {
        LOG.info("Begin to export role information.");

        String fileName = "roleInfo_" + String.valueOf(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()));
        String tempExportFileRootPath = EXPORT_ROLE_FILE_DOWNLOAD_FOLDER + File.separator + fileName;
        if (!createDir(tempExportFileRootPath)) {
            LOG.error("Fail to mkdirs, root path is {}", StringHelper.replaceBlank(tempExportFileRootPath));
            return new Result(ResultEnum.ERR_INNER_ERR);
        }

        if (!checkRoleInvalidParam(roleList, format)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM);
        }

        if (roleList == null) {
            return new Result(ResultEnum.SUCCESS);
        }

        int startIndex = 0;
        int endIndex = (roleList.size() > PAGE_LIMIT) ? PAGE_LIMIT : roleList.size();
        format = "." + format;
        createRoleInfoCsvFile(roleList, startIndex, endIndex, fileName + format, tempExportFileRootPath,
                APIContextUtil.getLanguage());
        Result result = getExportInfoResult(tempExportFileRootPath);
        LOG.info("exportRoleInfo exit.");
        return result;
    }

    /**
     * Column order must match getRoleInfoTitleList: name, description, create time, users, groups.
     * Each role's getRoleInfo() and getUsersAndGroups() are dereferenced without a null check.
     */
    public static void createRoleInfoCsvFile(List<Role> roleList, int startIndex, int endIndex, String csvFile,
                                             String parentPath, String language) {
        List<String> titleList = getRoleInfoTitleList(language);

        List<String[]> info = new ArrayList<String[]>();

        for (int i = startIndex; i < endIndex; i++) {
            Role role = roleList.get(i);
            String[] context = new String[LOG_LINE_LENGTH];
            context[0] = role.getRoleInfo().getName();
            context[1] = StringUtils.isEmpty(role.getRoleInfo().getDescription()) ? "--" : role.getRoleInfo().getDescription();
            // A create time below 1000000 is written as "--"; for example, a ctime of 0 gives
            // "--", and larger values are formatted by APIUtils.toISO8601Time.
            context[2] = role.getRoleInfo().getCtime() < 1000000L ?
                    "--" : APIUtils.toISO8601Time(role.getRoleInfo().getCtime());
            // Users and groups are maps, so only their keys are listed, joined like "u1, u2" after
            // the brackets are stripped.
            if (role.getRoleInfo().getUsersAndGroups().getUsers() != null
                    && role.getRoleInfo().getUsersAndGroups().getUsers().size() != 0) {
                context[3] = StringUtils.strip(
                        role.getRoleInfo().getUsersAndGroups().getUsers().keySet().toString(), "[]");
            } else {
                context[3] = "--";
            }
            if (role.getRoleInfo().getUsersAndGroups().getGroups() != null
                    && role.getRoleInfo().getUsersAndGroups().getGroups().size() != 0) {
                context[4] = StringUtils.strip(
                        role.getRoleInfo().getUsersAndGroups().getGroups().keySet().toString(), "[]");
            } else {
                context[4] = "--";
            }
            info.add(context);
        }
        CreateCSV.createDataFile(info, startIndex, endIndex, titleList, parentPath, csvFile);
    }

    /**
     * Five headings in the same order as the role row fields.
     */
    private static List<String> getRoleInfoTitleList(String uiLanguage) {
        List<String> titleList = new ArrayList<String>();
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0132"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0120"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0122"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0130"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_USER_0124"));
        return titleList;
    }

    /**
     * On a zip failure ERR_UNKNOWN_ERR is returned and the unzipped folder is left in place.
     * Otherwise the folder is deleted, and resultDesc carries the path of the zip, which sits next
     * to where the folder was.
     */
    private static Result getExportInfoResult(String tempExportFileRootPath) {
        if (!DownloadFileUtil.zipFiles(tempExportFileRootPath, tempExportFileRootPath + ".zip")) {
            LOG.error("zip file fail.");
            return new Result(ResultEnum.ERR_UNKNOWN_ERR);
        }
        // Runs only after a successful zip, so the data file survives inside the archive.
        FileUtil.deleteDirectory(tempExportFileRootPath);
        Result result = new Result(ResultEnum.SUCCESS);
        result.setResultDesc(tempExportFileRootPath + ".zip");
        return result;
    }

    /**
     * Same rule as the other checks: a csv or txt format and a non-null role list.
     */
    private static boolean checkRoleInvalidParam(List<Role> roleList, String format) {
        if (!format.equalsIgnoreCase("csv") && !format.equalsIgnoreCase("txt")) {
            LOG.error("Format {} mismatch.", StringHelper.replaceBlank(format));
            return false;
        }

        if (roleList == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the path names an existing regular file and it is deleted. A missing
     * path or a directory gives false without logging. A refused delete or a SecurityException
     * gives false with a log entry.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        if (file.isFile() && file.exists()) {
            try {
                if (!file.delete()) {
                    LOG.error("Failed to delete the file.");
                    return false;
                }
            } catch (SecurityException e) {
                LOG.error(e.toString());
                return false;
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Returns what File.mkdirs reports, which is false when the directory already exists as well
     * as when creation fails; a SecurityException is logged and also gives false.
     */
    public static boolean createDir(String path) {
        boolean result;
        File file = new File(path);
        try {
            result = file.mkdirs();
        } catch (SecurityException e) {
            LOG.error("createDir error.");
            result = false;
        }
        return result;
    }

}
