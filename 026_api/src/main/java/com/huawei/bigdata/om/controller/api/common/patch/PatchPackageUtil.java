/*
 * Static helpers for the patch upload and install flow: version ordering, string joining,
 * free-space checks, and wrappers that run controller shell scripts through scriptLauncher.sh.
 * Patch paths come from BIGDATA_HOME, which is read once when the class loads. CONTROLLER_HOME is
 * read on each call, and if it is unset that call returns false. Each script wrapper returns true
 * only when the script exits with 0. Only the two standby OMS checks also turn exceptions into
 * false; the others let exceptions from ShellUtil propagate.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatchPackageUtil {
    private static final Logger LOG = LoggerFactory.getLogger(PatchPackageUtil.class);
    /**
     * Patch package root path.
     */
    public static final String ROOT_PATH = System.getenv("BIGDATA_HOME") + "/patch";

    public static final String DATA_BACKUP_PATH = System.getenv("BIGDATA_HOME") + "/patch/back";

    public static final String BIGDATA_PATCH_HOME = System.getenv("BIGDATA_HOME") + "/patch/";

    public static final String PATCH_BACK_DIR = "backup";

    public static final long SPACE_VALIDATE_FACTOR = 2048L;

    /**
     * Compress file type.
     */
    public static final String COMPRESSED_FILE_POSTFIX = ".tar.gz";

    private static final String BIGDATA_HOME = System.getenv("BIGDATA_HOME");

    private static final String OMS_PACKAGES_DIR = "packaged-distributables";
    private static final String PATCH_DIR = "patch";
    private static final String CONTROLLER_HOME="CONTROLLER_HOME";
    private static final String LAUNCHER_SCRIPT="sbin/scriptLauncher.sh";
    private static final String STANDBY_OMS_DISKSPACE_CHECK_SCRIPT="sbin/check_diskspace_for_upload.sh";
    private static final String STANDBY_OMS_STATUS_CHECK_SCRIPT="sbin/check_standby_oms_status.sh";

    private static final String PATCH_RESTORE_SCRIPT_NAME = "slim_restore_patch.sh";

    private static final String POST_OPERATION_FOR_PATCH_UPLODA="sbin/post_operation_for_patch_upload.sh";

    public static final String PATCH_PACKAGE_NAME="installPatch.tar.gz";

    /**
     * Compare two patch package version.
     *
     * @param version the base version
     * @param anotherVersion the other version to be compared
     * @return >0 greater than, =0 equals, <0 less than
     */
    public static int comparePatchPackageVersion(String version, String anotherVersion) {
        // Both package comparisons parse their strings as ClusterVersion and defer to its
        // compareTo; the two methods have the same body.
        Version v1 = new ClusterVersion(version);
        Version v2 = new ClusterVersion(anotherVersion);
        return  v1.compareTo(v2);
    }

    /**
     * Compare two patch package name.
     *
     * @param packName the base version
     * @param anotherPackName the other version to be compared
     * @return >0 greater than, =0 equals, <0 less than
     */
    public static int comparePackName(String packName, String anotherPackName) {
        Version v1 = new ClusterVersion(packName);
        Version v2 = new ClusterVersion(anotherPackName);
        return  v1.compareTo(v2);
    }

    /**
     * Compare patch version.
     *
     * @param version the base version
     * @param anotherVersion the other version to be compared
     * @return >0 greater than, =0 equals, <0 less than
     */
    public static int comparePatchVersion(String version, String anotherVersion) {
        // Compares the raw strings with String.compareTo and normalizes the result to -1, 0 or 1,
        // so "1.2" against "1.3" gives -1. A null argument throws IllegalArgumentException.
        if (version != null && anotherVersion != null) {
            int value = version.compareTo(anotherVersion);
            return value == 0 ? 0 : (value > 0 ? 1 : -1);
        } else {
            throw new IllegalArgumentException("version is empty.");
        }
    }

    public static void sortPatchVersion(List<String> list) {
        // Sorts the caller's list in place, ascending by comparePatchVersion. A null element makes
        // the comparator throw.
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String path1, String path2) {
                return comparePatchVersion(path1, path2);
            }
        });
    }

    /**
     * Validate disk free space by path.
     * @param path the disk path
     * @param needFreeSize the minimum size of the disk
     * @return true: space is enough, false: space is not enough
     * @exception IOException IO exception
     */
    public static boolean diskSpaceEnough(String path, long needFreeSize) throws IOException {
        // freeSpaceKb reports kilobytes, so needFreeSize must be in KB too. Equal sizes count as
        // not enough: needing 1024 with 1024 free returns false.
        long freeSize = FileSystemUtils.freeSpaceKb(path);

        // No space left
        if (needFreeSize >= freeSize) {
            return  false;
        }

        return true;
    }

    /**
     * Get the OMS patch package path.
     */
    public static String getOMSPackagePath() {
        return BIGDATA_HOME + File.separator + OMS_PACKAGES_DIR + File.separator + PATCH_DIR;
    }

    /**
     * Joins with single spaces and trims the result, which also strips leading whitespace of the
     * first item and trailing whitespace of the last.
     */
    public static String listToString(List<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : list) {
            stringBuilder.append(str).append(" ");
        }
        return stringBuilder.toString().trim();
    }

    public static String listToString(List<String> list, String separator) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : list) {
            stringBuilder.append(str).append(separator);
        }
        // Cuts off the trailing separator before trimming: ["a","b"] with "," becomes "a,b," and
        // then "a,b". The separator must not be null.
        stringBuilder.setLength(stringBuilder.length() - separator.length());
        return stringBuilder.toString().trim();
    }

    public static boolean validatePatchPackageName(String patchPackageName) {
        if (null == patchPackageName || "".equals(patchPackageName)) {
            LOG.error("PatchPackage Name is null");
            return false;
        }

        // The ".tar.gz" suffix check is case-sensitive here, while PatchPackageDirManager's filter
        // ignores case.
        if (!patchPackageName.endsWith(COMPRESSED_FILE_POSTFIX)) {
            return false;
        }

        return true;
    }

    public static boolean validateSpaceUploadDir(String patchDir, long patchPackageSize) {
        try {
            // The size is passed straight to diskSpaceEnough, so it is compared in KB. An
            // IOException from the free-space lookup yields false.
            boolean isSufficientSpace = PatchPackageUtil.diskSpaceEnough(patchDir, patchPackageSize);
            if (isSufficientSpace) {
                return true;
            }
            LOG.error("space inSufficient");
            return false;
        } catch (IOException e) {
            LOG.error("IO Exception", e);
            return false;
        }
    }

    public static boolean validateStatusStandbyOMS() {
        try {
            String controllerHome = System.getenv(CONTROLLER_HOME);
            if (StringUtils.isEmpty(controllerHome)) {
                LOG.error("Get controller home from env failed.");
                return false;
            }
            List<String> cmd = new ArrayList<>();
            // The launcher comes first and gets the check script as its argument; the status check
            // passes nothing else.
            cmd.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
            cmd.add(controllerHome + File.separator + STANDBY_OMS_STATUS_CHECK_SCRIPT);
            String[] checkCmd = cmd.toArray(new String[0]);
            ScriptExecutionResult result = ShellUtil.executeShellScript(checkCmd);

            // The script's error message is logged at error level on every run, including a
            // successful one.
            LOG.error(result.getErrMsg());
            if (result.getExitCode() == 0) {
                return true;
            }
            LOG.error("Standby OMS status is abnormal.");
            return false;
        } catch (Exception e) {
            LOG.error("Check standby OMS is failed.");
            return false;
        }
    }

    public static boolean validateDiskSpaceStandbyOMS(String patchDir, long patchPackageSize) {
        // Rejects an empty directory or a negative size; a size of 0 is accepted. Both are passed
        // to the script as plain string arguments after the script path.
        if (StringUtils.isEmpty(patchDir) || patchPackageSize < 0) {
            LOG.error("Validate disk space parameter is invalid.");
            return false;
        }
        try {
            String controllerHome = System.getenv(CONTROLLER_HOME);
            if (StringUtils.isEmpty(controllerHome)) {
                LOG.error("Get controller home from env failed.");
                return false;
            }
            List<String> cmd = new ArrayList<>();
            cmd.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
            cmd.add(controllerHome + File.separator + STANDBY_OMS_DISKSPACE_CHECK_SCRIPT);
            cmd.add(patchDir);
            cmd.add(String.valueOf(patchPackageSize));
            String[] diskSpaceCheckCmd = cmd.toArray(new String[0]);
            ScriptExecutionResult result = ShellUtil.executeShellScript(diskSpaceCheckCmd);

            LOG.error(result.getErrMsg());
            if (result.getExitCode() == 0) {
                return true;
            }
            LOG.error("Disk space is not enough.");
            return false;

        } catch (Exception e) {
            LOG.error("Check standby OMS is failed.");
            return false;
        }
    }

    public static boolean restorePatchPackage(String patchDir) {
        if (StringUtils.isEmpty(patchDir)) {
            LOG.error("PatchDir is empty, restorePatchPackage failed.");
            return false;
        }
        // The restore script is looked up inside patchDir itself. CONTROLLER_HOME is checked
        // before the script's existence, so an unset variable fails even when there is no script
        // to run.
        String slimReductionScript = FilenameUtils.concat(patchDir, PATCH_RESTORE_SCRIPT_NAME);
        LOG.info("Enter to restore patch package, script is {}.", slimReductionScript);
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Can not get the controller envionment variables :{}.", CONTROLLER_HOME);
            return false;
        }
        File scriptFile = new File(slimReductionScript);
        // check script exists, skip restore if not exist
        if (scriptFile.exists()) {
            LOG.debug("Start execute slimReduction command {}.", slimReductionScript);
            List<String> slimReductionCmd = new ArrayList<>();
            slimReductionCmd.add(FilenameUtils.concat(controllerHome, LAUNCHER_SCRIPT));
            slimReductionCmd.add(slimReductionScript);
            ScriptExecutionResult result =
                    ShellUtil.executeShellScript(slimReductionCmd.toArray(new String[0]));
            if (result.getExitCode() != 0) {
                LOG.error("SlimReduction patchPackage failed, command = {}, error message = {},{}."
                        , new Object[] { slimReductionScript, result.getErrMsg(), result.getOutput() });
                return false;
            } else {
                LOG.info("Execute slimReduction command successfully.");
            }
        } else {
            LOG.info("SlimReduction script {} is not exists, skip restore patch package.", slimReductionScript);
            return true;
        }
        return true;
    }

    public static boolean postUploadPatch(String patchDir) {
        if (StringUtils.isEmpty(patchDir)) {
            LOG.error("PatchDir is empty, postUplodaPatch failed.");
            return false;
        }
        LOG.info("Enter to post operation patch upload, patchDir = {}.", patchDir);
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Can not get the controller envionment variables :{}.", CONTROLLER_HOME);
            return false;
        }
        // The script lives under CONTROLLER_HOME, and unlike the restore script, its absence is a
        // failure. patchDir is its only argument.
        String postUploadPatchScript = FilenameUtils.concat(controllerHome, POST_OPERATION_FOR_PATCH_UPLODA);
        File scriptFile = new File(postUploadPatchScript);
        // check script exists, exit if not exists
        if (! scriptFile.exists()) {
            LOG.error("Post operation patch upload script is not exist.");
            return false;
        }
        LOG.debug("Start execute post operation patch upload command {}.", postUploadPatchScript);
        List<String> postUploadPatchCmd = new ArrayList<>();
        postUploadPatchCmd.add(FilenameUtils.concat(controllerHome, LAUNCHER_SCRIPT));
        postUploadPatchCmd.add(postUploadPatchScript);
        postUploadPatchCmd.add(patchDir);
        ScriptExecutionResult result =
                ShellUtil.executeShellScript(postUploadPatchCmd.toArray(new String[0]));
        if (result.getExitCode() != 0) {
            LOG.error("Post operation patch upload failed, command = {}, error message = {},{}."
                    , new Object[] { postUploadPatchScript, result.getErrMsg(), result.getOutput() });
            return false;
        } else {
            LOG.info("Post operation patch upload command successfully.");
        }

        return true;
    }

    /**
     * Requires a non-empty list and a positive timeout, which is passed to executeShellScript. An
     * existing installPatch.tar.gz must be deleted first; if that delete fails, no new package is
     * built.
     */
    public static boolean createPatchPackage(List<String> needInstallPatchs, int timeout) {
        if (CollectionUtils.isEmpty(needInstallPatchs)) {
            LOG.error("needInstallPatchs is empty.");
            return false;
        }
        if (timeout <= 0) {
            LOG.error("timeout value {} is illegal.", timeout);
            return false;
        }
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Can not get the controller envionment variables :{}.", CONTROLLER_HOME);
            return false;
        }
        // patch package is compressed to controller package dir
        String patchSaveDestDir = controllerHome + "/packaged-distributables/";

        // check if patch package already exists.
        String patchPackageName = FilenameUtils.concat(patchSaveDestDir, PATCH_PACKAGE_NAME);
        File patchFile = new File(patchPackageName);
        // delete patch if it is exists
        if (patchFile.exists()) {
            LOG.warn("The patch package already exists, delete old patch package.");
            if (!patchFile.delete()) {
                LOG.error("Delete old patch package {} failed.", patchFile.getName());
                return false;
            }
        }

        // delete the last split character ' '
        StringBuilder sb = new StringBuilder();
        for (String patch : needInstallPatchs){
            sb.append(patch).append(" ");
        }
        // Removes the final space, so ["p1","p2"] becomes "p1 p2", passed to the script as a
        // single argument.
        String patchString = StringUtils.substring(sb.toString(),0,sb.length()-1);
        // Argument order: launcher, compression script, source ROOT_PATH, destination directory,
        // archive name, space-separated patch list.
        String[] createPatchPackageCmd ={controllerHome+"/sbin/scriptLauncher.sh",controllerHome+"/sbin/compressionPatch.sh",
                PatchPackageUtil.ROOT_PATH, patchSaveDestDir, PATCH_PACKAGE_NAME, patchString};
        ScriptExecutionResult createPatchPackageResult = ShellUtil.executeShellScript(createPatchPackageCmd, timeout);
        if (0 != createPatchPackageResult.getExitCode()) {
            LOG.error("Create patch package failed, command execution fails in execution phase due to {}.", createPatchPackageResult
                    .getOutput());
            return false;
        }
        LOG.info("Create patch compression package successfully.");
        return true;
    }
}
