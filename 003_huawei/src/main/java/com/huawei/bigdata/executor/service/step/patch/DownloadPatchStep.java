/*
 * Downloads a patch archive from OBS object storage into a freshly created local download
 * directory, plus a companion root archive when the action asks for one, and checks free disk
 * space before each transfer. Each downloaded archive wraps an inner package and its SHA-256 file;
 * the inner package is verified, and for the main patch it is unpacked into the patch base
 * directory. execute fixes the order: prepare the directory, record the local path, download,
 * verify, optionally move the root package over SSH, then persist the patch record. Unpacking runs
 * tar through a local command executor, or an in-process archiver on Windows, and every path put
 * into a shell command is single-quoted.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.util.ObsUtil;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;
import com.jcraft.jsch.JSchException;
import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;
import org.rauschig.jarchivelib.ArchiveFormat;
import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;
import org.rauschig.jarchivelib.CompressionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "download_patch")
public class DownloadPatchStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadPatchStep.class);

    /**
     * Bytes moved per read/write round in downloadFromOBS; it only affects throughput, since the
     * loop runs until end of stream.
     */
    private static final int OBS_DOWNLOAD_BUFFER_SIZE = 4096;

    /**
     * Gzip-compressed tar archiver, shared by all instances and used only on the Windows branch of
     * decompressPatchPkg.
     */
    private static final Archiver ARCHIVER = ArchiverFactory.createArchiver(ArchiveFormat.TAR, CompressionType.GZIP);

    /**
     * Suffix of the checksum file expected next to each inner package, for example
     * patch.tar.gz.sha256.
     */
    private static final String CHECKSUM_POSTFIX = ".sha256";

    /**
     * Owner-only read, write and execute, applied to the download directory when
     * createPatchBaseDir creates it.
     */
    public static final String FILE_PERMISSION = "rwx------";


    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        // Ends with a separator so DOWNLOAD_SUB_DIR and file names can be appended directly by
        // every later path builder.
        String patchBasePath = PATCHES_LOCAL_ROOT_DIR + patchAction.getPatchName() + File.separator;
        // Deletes any earlier download directory first, so archives left by a previous run are
        // never verified or unpacked in place of the new download.
        createPatchBaseDir(patchBasePath);
        // Only the first matching record is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException before anything is downloaded.
        MRSPatch mrsPatch = patchOpDao.getMRSPatch(patchAction.getPatchName()).get(0);
        // Must be set before downloadPatch and verifyIntegrity, because both build their file
        // paths from the local path; it is stored by updateMRSPatch at the end.
        mrsPatch.setLocalPath(patchBasePath);
        boolean isInstallRootPatch = isInstallRootPatch(patchAction);
        downloadPatch(mrsPatch, patchAction, isInstallRootPatch);
        verifyIntegrity(mrsPatch, isInstallRootPatch);
        if (isInstallRootPatch) {
            List<Node> omsNodes = FiMngClient.getInstance().getOMSNodes();
            // Exactly two OMS nodes are required, although only the first one receives the root
            // package.
            if (omsNodes.size() != 2) {
                LOG.error("Executor ips count get from manager is not 2");
                throw new PatchException("Failed to get executor ips", ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_GET_MASTER_IPS);
            }
            mvToRootDir(mrsPatch, patchAction, omsNodes);
        }
        // Reached only when every earlier step returned normally, so the updated record is not
        // stored after a failed run.
        patchOpDao.updateMRSPatch(mrsPatch);
    }

    /**
     * Moves the verified inner root package into the root patch tree on the first OMS node. The
     * target directory is created first, then a single sudo task runs chmod, chown and mv joined
     * by &&, so the move only happens if both permission changes succeed. Every failure ends as
     * MV_ROOT_PATCH_FAILED.
     */
    private void mvToRootDir(MRSPatch mrsPatch, PatchAction patchAction, List<Node> omsNodes)
            throws PatchException {
        String patchDownloadDir = mrsPatch.getLocalPath() + DOWNLOAD_SUB_DIR;
        // root_patch.tar.gz is the inner package that verifyIntegrity extracted from the
        // <name>_root.tar.gz archive.
        String rootPatchCompressedFile = patchDownloadDir + "root_patch" + ".tar.gz";
        String rootPatchBasePath = "/opt/Bigdata_patches/" + mrsPatch.getPatchName();
        String rootPatchDownloadPath = rootPatchBasePath + DOWNLOAD_SUB_DIR;
        createRootPatchPath(rootPatchDownloadPath, patchAction, omsNodes.subList(0, 1));
        // Quoted once and reused for all three commands, so a quote character in the path cannot
        // split the command line.
        String quotedCompressedFile = shellQuote(rootPatchCompressedFile);
        String mvCommand = String.format("chmod 550 %s && chown root:wheel %s && mv %s %s", quotedCompressedFile,
                quotedCompressedFile, quotedCompressedFile, shellQuote(rootPatchDownloadPath));
        Map<String, String> params = new HashMap<>();
        try {
            List<String> failNodes = SshExecuteUtil.executeSimpleTaskAndCheckResult(omsNodes.subList(0, 1),
                    "sudoCommonTask", params, "root", patchAction.getSudoCertificate(),
                    patchAction.getSudoCertificateType(),
                    Collections.singletonList(Collections.singletonList(mvCommand)), cxt);
            // A non-empty list means the command failed on the node.
            if (CollectionUtils.isNotEmpty(failNodes)) {
                LOG.error("Failed to mv root patch to download dir {}", rootPatchDownloadPath);
                throw new PatchException(
                        "Failed to mv root patch to download dir", ErrorCodeWizard.ClusterPatchCommon.MV_ROOT_PATCH_FAILED,
                        limitingJoin(failNodes));
            }
        } catch (Exception e) {
            LOG.error("Failed to mv root patch to download dir {}", rootPatchDownloadPath);
            throw new PatchException(
                    "Failed to mv root patch to download dir", ErrorCodeWizard.ClusterPatchCommon.MV_ROOT_PATCH_FAILED);
        }
    }

    /**
     * Always fetches the main archive, then the root archive when the flag is set. A
     * PatchException, such as the disk-space check, is rethrown unchanged; any other failure, like
     * an I/O or OBS client error, becomes DOWNLOAD_PATCH_FAILED.
     */
    public void downloadPatch(MRSPatch mrsPatch, PatchAction patchAction, boolean isContainRootPatch)
            throws PatchException {
        try {
            downloadFromOBS(mrsPatch, patchAction, false);
            if (isContainRootPatch) {
                downloadFromOBS(mrsPatch, patchAction, true);
            }
        } catch (PatchException e) {
            LOG.error("Failed to download patch form OBS", e);
            throw e;
        } catch (Exception e) {
            LOG.error("Failed to download patch form OBS", e);
            throw new PatchException("Failed to download patch form OBS.", ErrorCodeWizard.ClusterPatchCommon.DOWNLOAD_PATCH_FAILED);
        }
    }

    private void createPatchBaseDir(String patchBasePath) throws PatchException {
        File downloadDir = new File(patchBasePath + DOWNLOAD_SUB_DIR);
        try {
            // Deleting a directory that does not exist is not an error, so a first run and a rerun
            // take the same path.
            FileUtils.deleteDirectory(downloadDir);
            Files.createDirectories(Paths.get(patchBasePath + DOWNLOAD_SUB_DIR),
                    PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString(FILE_PERMISSION)));
        } catch (IOException e) {
            LOG.error("Failed to clean or create patch base dir", e);
            throw new PatchException("Failed to create patch directory", ErrorCodeWizard.ClusterPatchCommon.CREATE_PATCH_BASE_PATH_FAILED);
        }
    }

    /**
     * Streams one OBS object to a local file. Credentials arrive as "accessKey:secretKey" and are
     * split on the colon; a value without a colon makes credentials[1] throw. For the root
     * variant, an OBS path of "dir/p1.tar.gz" becomes "dir/p1_root.tar.gz" and is written locally
     * as p1_root.tar.gz. String.replace swaps every ".tar.gz" occurrence, not just the suffix.
     */
    private void downloadFromOBS(MRSPatch mrsPatch, PatchAction patchAction, boolean isContainRootPatch)
            throws IOException, PatchException {
        ObsConfiguration config = ObsUtil.getObsConfig();
        String[] credentials = patchAction.getCredentials().split(":");
        String accessKey = credentials[0];
        String securityKey = credentials[1];
        String bucketName = mrsPatch.getObsBucketName();
        String obsPath = mrsPatch.getPatchPath();
        String fileName = mrsPatch.getLocalPath() + DOWNLOAD_SUB_DIR + mrsPatch.getPatchName()
                + ".tar.gz";
        if (isContainRootPatch) {
            obsPath = obsPath.replace(".tar.gz", "_root.tar.gz");
            fileName = mrsPatch.getLocalPath() + DOWNLOAD_SUB_DIR + mrsPatch.getPatchName() + "_root" +
                    ".tar.gz";
        }
        ReadableByteChannel readChannel = null;
        WritableByteChannel writeChannel = null;
        ObsClient obsClient = null;
        try {
            obsClient = new ObsClient(accessKey, securityKey, config);
            // Metadata is read before the object so the size check runs before any byte is written
            // to disk.
            ObjectMetadata metadata = obsClient.getObjectMetadata(bucketName, obsPath, null);
            checkDiskSpace(metadata);
            ObsObject obsObject = obsClient.getObject(bucketName, obsPath, null);
            readChannel = Channels.newChannel(obsObject.getObjectContent());
            writeChannel = Channels.newChannel(new FileOutputStream(fileName));

            ByteBuffer buffer = ByteBuffer.allocate(OBS_DOWNLOAD_BUFFER_SIZE);
            // Each loop reads into the buffer, flip switches it to draining for the write, and
            // clear resets it for the next read.
            while (readChannel.read(buffer) != -1) {
                buffer.flip();
                writeChannel.write(buffer);
                buffer.clear();
            }
        } finally {
            try {
                if (readChannel != null) {
                    readChannel.close();
                }
                if (writeChannel != null) {
                    writeChannel.close();
                }
                if (obsClient != null) {
                    obsClient.close();
                }
            } catch (IOException e) {
                // A close error is logged and not rethrown, so it does not turn a finished
                // transfer into a failure.
                LOG.error("Failed to close OBS file download channel.", e);
            }
        }
    }

    /**
     * Requires usable space on the file store holding PATCHES_LOCAL_ROOT_DIR to be strictly
     * greater than three times the object size. Example: a 1 GiB object with exactly 3 GiB free
     * fails, because 3 >= 3. The error message reports the tripled size as the patch size.
     */
    private void checkDiskSpace(ObjectMetadata metadata) throws PatchException {
        long patchSize = metadata.getContentLength();
        long usableSpace = 0;
        try {
            usableSpace = Files.getFileStore(Paths.get(PATCHES_LOCAL_ROOT_DIR)).getUsableSpace();
        } catch (IOException e) {
            LOG.error("Failed to get disk space", e);
            throw new PatchException("Failed to get disk space", ErrorCodeWizard.ClusterPatchCommon.GET_DISK_AVAILABLE_SPACE_FAILED);
        }
        if (3 * patchSize >= usableSpace) {
            throw new PatchException(String.format(Locale.ROOT,
                    "Available space not enough to save patch to dir %s. Available space is %d bytes,"
                            + " patch size is %d bytes.", PATCHES_LOCAL_ROOT_DIR, usableSpace, 3 * patchSize),
                    ErrorCodeWizard.ClusterPatchCommon.INSUFFICIENT_DISK_SPACE);
        }
    }

    /**
     * Each downloaded archive <name>.tar.gz holds patch.tar.gz and patch.tar.gz.sha256. It is
     * unpacked into the download directory, and the inner package is checked against its checksum
     * before it is unpacked into the patch base directory. The root archive follows the same
     * pattern with root_patch.tar.gz, but it is only verified here, because mvToRootDir moves it
     * still packed.
     */
    void verifyIntegrity(MRSPatch mrsPatch, boolean isContainRootPatch)
            throws PatchException {
        String patchBasePath = mrsPatch.getLocalPath();
        String downloadDir = patchBasePath + DOWNLOAD_SUB_DIR;
        String patchFatCompressedFilePath = downloadDir + mrsPatch.getPatchName() + ".tar.gz";
        String patchCompressedFilePath = downloadDir + "patch" + ".tar.gz";
        String checksumFilePath = patchCompressedFilePath + CHECKSUM_POSTFIX;
        try {
            decompressPatchPkg(patchFatCompressedFilePath, downloadDir);
            if (!checksumValidate(patchCompressedFilePath, checksumFilePath)) {
                throw new PatchException(
                        "Failed to verify the patch file integrity.", ErrorCodeWizard.ClusterPatchCommon.PATCH_CHECKSUM_VALIDATION_FAILED);
            }
            LOG.info("Patch file checksum verification passed");
            decompressPatchPkg(patchCompressedFilePath, patchBasePath);
        } catch (IOException e) {
            LOG.error("Failed to uncompress patch file", e);
            throw new PatchException("Failed to uncompress patch file", ErrorCodeWizard.ClusterPatchCommon.DECOMPRESS_FILE_FAILED);
        }
        if (isContainRootPatch) {
            String rootPatchFatCompressedFilePath =
                    downloadDir + mrsPatch.getPatchName() + "_root" + ".tar.gz";
            String rootPatchCompressedFilePath = downloadDir + "root_patch" + ".tar.gz";
            String rootChecksumFilePath = rootPatchCompressedFilePath + CHECKSUM_POSTFIX;
            try {
                decompressPatchPkg(rootPatchFatCompressedFilePath, downloadDir);
                if (!checksumValidate(rootPatchCompressedFilePath, rootChecksumFilePath)) {
                    throw new PatchException("Failed to verify the root patch file integrity.",
                            ErrorCodeWizard.ClusterPatchCommon.PATCH_CHECKSUM_VALIDATION_FAILED);
                }
            } catch (IOException e) {
                LOG.error("Failed to uncompress root patch file", e);
                throw new PatchException("Failed to uncompress root patch file", ErrorCodeWizard.ClusterPatchCommon.DECOMPRESS_FILE_FAILED);
            }
        }
    }

    /**
     * Chooses the extractor by the host OS. Both branches report any failure as
     * DECOMPRESS_FILE_FAILED, so the log line below runs only after a successful extraction.
     */
    public void decompressPatchPkg(String sourcePath, String destinationPath) throws PatchException {
        if (SystemUtils.IS_OS_WINDOWS) {
            decompressOnWindows(sourcePath, destinationPath);
        } else {
            decompressOnLinux(sourcePath, destinationPath);
        }
        LOG.info("Decompress {} to {}", sourcePath, destinationPath);
    }

    private void decompressOnWindows(String sourcePath, String destinationPath) throws PatchException {
        File archive = new File(sourcePath);
        File destination = new File(destinationPath);
        try {
            ARCHIVER.extract(archive, destination);
        } catch (IOException e) {
            LOG.error("Failed to decompress {} to {}", sourcePath, destinationPath, e);
            throw new PatchException("Failed to decompress patch file", ErrorCodeWizard.ClusterPatchCommon.DECOMPRESS_FILE_FAILED);
        }
    }

    /**
     * Runs tar through the "local" command executor. Exceptions only cover failures to run the
     * command, so success is decided afterwards by the listener's result.
     */
    private void decompressOnLinux(String sourcePath, String destinationPath) throws PatchException {
        CmdExecutor executor = FiMngClient.getInstance().getCmdExecutor("local");
        FiClusterTailerListener listener = new FiClusterTailerListener();
        Destination dest = new Destination("", "", "", 0);
        try {
            executor.init(dest);
            executor.executeCommandWithResult(String.format("tar -xvf %s -C %s", shellQuote(sourcePath),
                    shellQuote(destinationPath)), listener);
        } catch (IOException | JSchException | InterruptedException e) {
            LOG.error("Failed to decompress {} to {}", sourcePath, destinationPath, e);
            throw new PatchException("Failed to decompress patch file", ErrorCodeWizard.ClusterPatchCommon.DECOMPRESS_FILE_FAILED);
        }
        if (!listener.isCmdSucc()) {
            LOG.error("Failed to decompress {} to {}", sourcePath, destinationPath);
            throw new PatchException("Failed to decompress patch file", ErrorCodeWizard.ClusterPatchCommon.DECOMPRESS_FILE_FAILED);
        }
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'' to close, escape
     * and reopen the quoting. For example, it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Compares the lowercase hex SHA-256 of the target file with the first space-separated token
     * of the checksum file, as in "<hash>  patch.tar.gz". The comparison is exact and
     * case-sensitive, and the method returns false rather than throwing on a mismatch.
     */
    public boolean checksumValidate(String targetFilePath, String checksumFilePath) throws IOException {
        try (InputStream targetFileInputStream = Files.newInputStream(Paths.get(targetFilePath));
             InputStream md5sumFileInputStream = Files.newInputStream(Paths.get(checksumFilePath))) {
            return DigestUtils.sha256Hex(targetFileInputStream)
                    .equals(IOUtils.toString(md5sumFileInputStream, StandardCharsets.UTF_8).split(" ")[0]);
        }
    }
}
