/*
 * Loads a patch package directory and tracks its patches as a list of PatchDirManager objects
 * searched by version. The constructor wraps each existing subdirectory. unzipPatchs extracts each
 * ".gz" archive into the same directory and adds the subdirectory it yields to that list.
 * validatePackageIntegrity checks the archives against the directory's single ".sha256" file, and
 * deleteAllCompressedPatchs removes the archives. findPatch, getPatchList and the module queries
 * only see patches added by the constructor or by an earlier unzipPatchs call, because those are
 * the only places the list grows.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import com.huawei.bigdata.om.common.utils.Sha256Util;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatchPackageDirManager {
    private static final Logger LOG = LoggerFactory.getLogger(PatchPackageDirManager.class);

    private static final String COMPRESSED_FILE_POSTFIX = ".gz";
    private static final String SHA256_FILE_POSTFIX = ".sha256";
    private static final String TAR_GZ_FILE_POSTFIX = ".tar.gz";
    private static final String MANIFESTO_FILE = "PATCH-MANIFESTO";
    private static final int SHA256_FILE_NUM = 1;

    /**
     * Directory given to the constructor; every listing below filters its direct children by a
     * lowercase name suffix through MyFileFilter.
     */
    private File dirPath;

    /**
     * Never cleared, only appended to. If an extracted directory already existed at construction,
     * it is listed twice, and findPatch returns the first entry.
     */
    private List<PatchDirManager> patchDirManagerList = new ArrayList<PatchDirManager>();

    public PatchPackageDirManager(String path) throws FileNotFoundException {
        ValidateUtil.checkNull(new String[]{path});
        this.dirPath = new File(path);
        if (!dirPath.exists()) {
            throw new FileNotFoundException("Patch package directory does not exist");
        }

        File[] files = dirPath.listFiles();
        // Only entries that are not regular files become patches. A subdirectory whose
        // PatchDirManager constructor throws is logged and skipped, so the other patches still
        // load.
        for (File file : files) {
            if (!file.isFile()) {
                try {
                    PatchDirManager patch = new PatchDirManager(file);
                    patchDirManagerList.add(patch);
                } catch (Exception e) {
                    LOG.warn("", e);
                }
            }
        }
    }

    /**
     * Uncompress patch package.
     */
    public boolean unzipPatchs() throws OperationFailedException {
        // The suffix match ignores case, so "P1.TAR.GZ" is picked up too. Extraction runs before
        // the name check below, so any ".gz" file is handed to TarHandler, even one that is not a
        // tar.gz.
        File[] zigFiles = dirPath.listFiles(new MyFileFilter(COMPRESSED_FILE_POSTFIX));
        // no patchs, return directyly
        if (ArrayUtils.isEmpty(zigFiles)) {
            // False means there was nothing to extract. The true result at the end only means
            // archives were processed, even if none produced a PatchDirManager.
            return false;
        }

        TarHandler tarHandler = new TarHandler();
        for (File zipFile: zigFiles) {
            //extract the file to the patch folder
            tarHandler.extractFile(zipFile, dirPath);

            // Build PatchDirManager
            String patchName = zipFile.getName();
            // Cuts the name at the first ".tar.gz", ignoring case. For example, "p1.tar.gz" becomes "p1", the
            // directory looked up after extraction. If it is absent, or the name has no ".tar.gz", the archive
            // is only logged.
            int tarGzIndex = patchName.toLowerCase(Locale.US).indexOf(TAR_GZ_FILE_POSTFIX);
            if (tarGzIndex < 0) {
                LOG.warn("Compressed file {} is not a tar.gz patch.", patchName);
                continue;
            }
            patchName = patchName.substring(0, tarGzIndex);

            try {
                // A missing directory is only logged. A VersionFormatException stops the loop:
                // patches added so far stay in the list and the remaining archives are not
                // extracted.
                PatchDirManager patch = new PatchDirManager(dirPath + File.separator + patchName);
                patchDirManagerList.add(patch);
            } catch (FileNotFoundException e) {
                LOG.warn("There is a FileNotFoundException has occurred.");
            } catch (VersionFormatException e) {
                LOG.error("There is a VersionFormatException has occurred.");
                throw new OperationFailedException();
            }
        }

        return true;
    }

    /**
     * Delete all compressed patch files in the patch folder, other files will not be deleted.
     */
    public boolean deleteAllCompressedPatchs() {
        // Returns true even when some deletes fail; each failure is only logged.
        File[] zigFiles = dirPath.listFiles(new MyFileFilter(COMPRESSED_FILE_POSTFIX));
        if (ArrayUtils.isEmpty(zigFiles)) {
            return true;
        }

        for (File zipFile : zigFiles) {
            if (!zipFile.delete()) {
                LOG.error("Delete {} error.", zipFile.getPath());
            }
        }

        return true;
    }

    /**
     * Delete the .sha256 files and the PATCH-MANIFESTO file in the patch install home.
     */
    public boolean deleteChecksumAndVersionFile(File patchInstallHome) {
        // Returns false for a null or missing home, or when listFiles returns null. Otherwise it
        // returns true even if deletes fail, or if getCanonicalPath throws while locating
        // PATCH-MANIFESTO.
        if (patchInstallHome != null && patchInstallHome.exists()) {
            // Deletesha256 file in install dir.
            File[] sha256Files = patchInstallHome.listFiles(new MyFileFilter(SHA256_FILE_POSTFIX));
            if (null == sha256Files) {
                LOG.error("sha256Files not exists.");
                return false;
            }

            for (File shaFile : sha256Files) {
                LOG.info("Delete checksum file {}", shaFile.getName());
                if (!shaFile.delete()) {
                    LOG.error("Delete {} error.", shaFile.getName());
                }
            }

            // Delete version file in install dir.
            try {
                File versionFile = new File(patchInstallHome.getCanonicalPath() + File.separator + MANIFESTO_FILE);
                if (versionFile.exists()) {
                    LOG.info("Delete version file {}", versionFile.getName());
                    if (!versionFile.delete()) {
                        LOG.error("Delete {} error.", versionFile.getName());
                    }
                }
            } catch (IOException e) {
                LOG.error("", e);
            }

            return true;
        } else {
            LOG.error("Patch install home not exists.");
            return false;
        }
    }

    /**
     * Passes only with exactly one ".sha256" file, at least one ".gz" entry, every ".gz" entry a
     * file that passes Sha256Util.check against that sha256 file, and no more sha256 lines than
     * archives.
     */
    public boolean validatePackageIntegrity() throws IOException {
        // get Sha256 file in patch package path
        File[] sha256Files = dirPath.listFiles(new MyFileFilter(SHA256_FILE_POSTFIX));
        if (null == sha256Files || SHA256_FILE_NUM != sha256Files.length) {
            LOG.error("sha256Files is not exist or exceed one.");
            return false;
        }
        File sha256File = sha256Files[0];
        // Every line counts, blank ones included. Each checked archive takes one off this count,
        // so 3 lines and 2 archives leave 1, which fails the check at the end.
        int lineCount = FileUtils.readLines(sha256File).size();

        // get zip files in patch package path
        File[] zigFiles = dirPath.listFiles(new MyFileFilter(COMPRESSED_FILE_POSTFIX));
        if (ArrayUtils.isEmpty(zigFiles)) {
            LOG.error("zip file is not exist.");
            return false;
        }

        // Traverse zip file to check sha256 file
        for (File zipFile : zigFiles) {
            if (zipFile.isDirectory()) {
                LOG.error("zip file {} is directory.", zipFile.getName());
                return false;
            }

            // comparing sha file with zip file
            if (!Sha256Util.check(sha256File, zipFile)) {
                LOG.error("zip file {} sha256 check failed.", zipFile.getName());
                return false;
            }

            --lineCount;
        }

        // validate one by one
        if (lineCount > 0) {
            LOG.error("zip file and sha256 not one by one match.");
            return false;
        }

        return true;
    }

    /**
     * True when at least one version in patchList resolves to a patch that contains the module.
     */
    public boolean moudleExist(List<String> patchList, MoudleType module) {
        List<String> modulePatchList = getMoudlePatchList(patchList,module);
        if (0 != modulePatchList.size()) {
                return true;
        }
        return false;
    }

    public List<String> getMoudlePatchList(List<String> patchList, MoudleType module) {

        List<String> modulePatchList = new ArrayList<>();

        if (CollectionUtils.isEmpty(patchList) || null == module) {
            return modulePatchList;
        }

        // Each entry is a version string resolved through findPatch. Unknown versions are dropped,
        // and the result keeps the input order.
        for (String patch : patchList) {
            PatchDirManager patchDirManager = findPatch(patch);

            // in case something strange occurs
            if (null == patchDirManager) {
                continue;
            }

            if (patchDirManager.moudleExist(module)) {
                modulePatchList.add(patch);
            }
        }

        return modulePatchList;
    }

    /**
     * Prefixes each name with ROOT_PATH, so "p1" becomes "<BIGDATA_HOME>/patch/p1".
     */
    public static List<String> toPathList(List<String> patchList) {
        List<String> pathList = new ArrayList<String>();
        for (String patch : patchList) {
            pathList.add(PatchPackageUtil.ROOT_PATH + File.separator + patch);
        }
        return pathList;
    }

    /**
     * A null version returns the internal list itself, so caller changes reach this manager.
     * Otherwise it builds a new list, in list order, of patches whose version compareTo returns
     * exactly 1.
     */
    public List<PatchDirManager> getPatchList(String fromVersionStr) {
        if (null == fromVersionStr) {
            return patchDirManagerList;
        }

        Version fromVersion = new PatchVersoin(fromVersionStr);
        List<PatchDirManager> retList = new ArrayList<>();

        for (PatchDirManager patch : patchDirManagerList) {
            if (1 == patch.getVersion().compareTo(fromVersion)) {
                retList.add(patch);
            }
        }

        return retList;
    }

    /**
     * Returns the first patch whose version compares equal, or null when none does.
     */
    public PatchDirManager findPatch(String version) {
        Version needVersion = new PatchVersoin(version);
        for (PatchDirManager patch : patchDirManagerList) {
            if (0 == patch.getVersion().compareTo(needVersion)) {
                return patch;
            }
        }

        return null;
    }

    /**
     * Lowercases the name with Locale.US before endsWith, so the suffix must be given in
     * lowercase. It matches directories as well as files.
     */
    private static class MyFileFilter implements FileFilter {
        private String type;

        MyFileFilter(String type) {
            this.type = type;
        }

        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName().toLowerCase(Locale.US);
            if (filename.endsWith(type)) {
                return true;
            }
            return false;
        }
    }
}
