/*
 * Validates requests that change the OMS database password and the Kerberos ports, and stores
 * uploaded configuration archives under the manager data home's tmp directory. An upload runs
 * uploadConfigFile, then verifyBasicInfor (license, root ownership, path, type, size, file count
 * and free space), then doUploadConfigFile while fileUploadLock is held, then
 * uploadConfigFileResultInfo, which returns the stored path with its SHA-256. Owner checks through
 * WebUtils.getFileOwnnerInfo decide which root is used, which entries are listed and what may be
 * deleted. File counting and ownership scans run shell pipelines through ShellUtil on quoted
 * canonical paths.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.BaseException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.config.APIUploadConfigFileInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOkerberosConfig;
import com.huawei.bigdata.om.web.client.PasswordModifyStatus;
import com.huawei.bigdata.om.web.model.BaseDirectoryInfo;
import com.huawei.bigdata.om.web.model.BaseFile;
import com.huawei.bigdata.om.web.model.BaseFileInfo;
import com.huawei.bigdata.om.web.model.FileUploadConfig;
import com.huawei.bigdata.om.web.util.CheckFileUtil;
import com.huawei.bigdata.om.web.util.PasswordUtil;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.bigdata.om.web.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("omsResourceService")
public class OMSResourceService extends BaseResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(OMSResourceService.class);

    /**
     * Shared by every request on this service bean, so only one upload writes into the upload tree
     * at a time; a request that finds it held fails rather than queueing.
     */
    private final ReentrantLock fileUploadLock = new ReentrantLock();

    /**
     * 支持文件最大值/个
     */
    private static final String SINGLE_FILE_SIZE = "200";

    /**
     * 磁盘保留最大文件数
     */
    private static final String FILE_NUM_MAX = "80";

    /**
     * 用户上传文件数
     */
    private static final String UPLOAD_FILE_USER_NUM = "1";

    /**
     * 上传文件类型
     */
    private static final String DEFAULT_UPLOAD_FILE_TYPE = ".zip";

    private static final String UPLOAD_FILE_TYPE_GZ = ".gz";

    /**
     * The old password is accepted at 4 to 64 characters, while a new one must be 8 to 32; for
     * example, a 6-character old password passes, but the same length as a new password is
     * rejected.
     */
    private static final int OMSDB_PWD_MINLENGTH = 4;

    private static final int OMSDB_PWD_MINLENGTH_MAX = 8;

    private static final int OMSDB_PWD_MAXLENGTH = 64;

    private static final int OMSDB_PWD_MAXLENGTH_MIN = 32;

    /**
     * Lists the tree recursively, keeps only lines for regular files and directories, takes the
     * third ls column (the owner) and counts the lines containing omm. Nested entries count too,
     * so a root with one subdirectory holding two files owned by omm yields 3.
     */
    private static final String GET_DIR_FILE_COUNT_CMD = "ls -lR %s | grep \"^[-d]\" | awk '{print $3}' | grep omm | wc -l";

    /**
     * 检查将要删除的目录是否存在不属于omm用户的文件
     */
    private static final String GET_NOT_OMM_FILE_CMD = "find %s \\( -not -user omm -o -not -group wheel \\) | wc -l";

    /**
     * Expects plain-text passwords, so reconstructAPIOMSDbPwdModifyRequest must run first when the
     * request is Base64-encoded. Checks run in a fixed order and stop at the first failure: new
     * equals old, new is omm or mmo, content rules, new length, old length, modify state, then
     * directory space.
     */
    public void checkOMSDbPwdModifyRequest(APIOMSDbPwdModifyRequest dbPwdModifyRequest,
            PasswordModifyStatus pwdStatus) {

        if (StringUtils.equals(dbPwdModifyRequest.getNewPassword(), dbPwdModifyRequest.getOldPassword())) {
            LOG.error("newPassword is the same as oldPassword.");
            throw new InvalidParameterException("06-4000001",
                    "RESID_OM_API_OMS_0001");
        }
        // Matching is exact and case-sensitive, so only the strings omm and mmo are rejected here;
        // variants such as OMM reach the later checks.
        if (StringUtils.equals(dbPwdModifyRequest.getNewPassword(), "omm")
                || StringUtils.equals(dbPwdModifyRequest.getNewPassword(),
                        new StringBuffer("omm").reverse().toString())) {
            LOG.error("newPassword can't be omm or mmo");
            throw new InvalidParameterException("06-4000002",
                    "RESID_OM_API_OMS_0002");
        }
        // Passes omm as the account name to the content rules applied to the new password.
        checkOMSDbPassword(dbPwdModifyRequest.getNewPassword(), "omm", false);
        checkPasswordLenght(dbPwdModifyRequest.getNewPassword(), OMSDB_PWD_MINLENGTH_MAX, OMSDB_PWD_MAXLENGTH_MIN);
        checkPasswordLenght(dbPwdModifyRequest.getOldPassword(), OMSDB_PWD_MINLENGTH, OMSDB_PWD_MAXLENGTH);
        // PasswordUtil reports both a wrong modify state and short directory space as
        // IllegalArgumentException; the state failure becomes an InvalidParameterException and the
        // space failure an InternalServerException.
        try {
            PasswordUtil.checkState(pwdStatus.getCurrentStatus());
        }
        catch (IllegalArgumentException e) {
            LOG.error("Error exist.", e);
            throw new InvalidParameterException("06-4000003",
                    "RESID_OM_API_OMS_0003");
        }
        try {
            PasswordUtil.checkDirSpace();
        }
        catch (IllegalArgumentException e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("06-5000007",
                    "RESID_OM_API_OMS_0020");
        }
    }

    /**
     * Both bounds are inclusive: with min 8 and max 32, lengths 8 and 32 pass while 7 and 33 fail.
     * Both failures raise the same error code, so the caller cannot tell short from long.
     */
    private void checkPasswordLenght(String password, int minLength, int maxLength) {
        if (password.length() < minLength) {
            LOG.error("password is too short.");
            throw new InvalidParameterException("12-4000016",
                    "RESID_OM_API_AUTHORITY_0016");
        }

        if (password.length() > maxLength) {
            LOG.error("password is too long.");
            throw new InvalidParameterException("12-4000016",
                    "RESID_OM_API_AUTHORITY_0016");
        }
    }

    /**
     * 请求参数解码
     *
     * @param request      OMSDB密码修改请求内容
     * @param isEncoded    是否经过Base64编码
     */
    public void reconstructAPIOMSDbPwdModifyRequest(APIOMSDbPwdModifyRequest request, boolean isEncoded) {
        // Without the flag the fields are left as received; with it both are replaced by their
        // decoded values in place on the same request object.
        if (isEncoded) {
            request.setNewPassword(SessionConverter.base64Decode(request.getNewPassword()));
            request.setOldPassword(SessionConverter.base64Decode(request.getOldPassword()));
        }
    }

    public void checkModifyOkerberosConfigRequest(APIOkerberosConfig okerberosConfig) {
        // Rejects the config when any two of the three ports are equal; it does not check ranges
        // or whether the ports are free.
        if (okerberosConfig.getKadminPort() == okerberosConfig.getKdcPorts()
                || okerberosConfig.getKdcPorts() == okerberosConfig.getKpasswdPort()
                || okerberosConfig.getKpasswdPort() == okerberosConfig.getKadminPort()) {
            LOG.error("Same port.");

            throw new InvalidParameterException("06-4000014", "RESID_OM_API_OMS_0024");
        }
    }

    /**
     * Any exception from verifyBasicInfor, including the specific license, path or space errors it
     * raises, is replaced by one generic InternalServerException, so the client sees only that
     * code.
     */
    public APIUploadConfigFileInfo uploadConfigFile(MultipartFile file, String subDirName) {
        BaseFile baseFile;
        try {
            baseFile = verifyBasicInfor(file, subDirName);
        } catch (Exception e) {
            throw new InternalServerException("06-5000025", "RESID_OM_API_OMS_0040");
        }

        // A busy lock fails the request at once instead of waiting; a thread that passes this
        // check just as another takes the lock will wait in lock() below.
        if (fileUploadLock.isLocked()) {
            throw new InternalServerException("06-5000026", "RESID_OM_API_OMS_0041");
        }

        fileUploadLock.lock();
        try {
            doUploadConfigFile(baseFile, file);
            return uploadConfigFileResultInfo(baseFile);
        } finally {
            // Releasing in finally frees the lock even when the copy, the zip check or the
            // checksum throws.
            fileUploadLock.unlock();
        }
    }

    /**
     * Writes the upload into the target directory (the subdirectory, or the upload root when none
     * is given), replacing any existing file of the same name, then checks .zip uploads for
     * excessive expansion before returning.
     */
    private void doUploadConfigFile(BaseFile baseFile, MultipartFile file) {
        //创建目录
        String canonicalPath = baseFile.getFileCanonicalPath();
        File subDir = new File(canonicalPath);
        if (!subDir.exists() || !subDir.isDirectory()) {
            FileUtil.createDir(canonicalPath);
        }
        // An existing regular file is removed through deleteFile, which refuses entries not owned
        // by omm:wheel; such a refusal aborts the upload with an InternalServerException.
        File uploadFile = new File(baseFile.getFileName());
        if (uploadFile.exists() && uploadFile.isFile()) {
            try {
                deleteFile(baseFile.getFileName());
            } catch (Exception e) {
                LOG.error("Failed to delete file.");
                throw new InternalServerException("06-5000021", "RESID_OM_API_OMS_0036");
            }
        }
        // The target is first preallocated to the upload's size and then overwritten with the
        // content; the FileOutputStream in overrideFile truncates it, so the final length matches
        // what was read.
        if (!createTmpFile(file, baseFile.getFileName())) {
            LOG.error("create tmp file failed.");
            throw new InternalServerException("06-5000027", "RESID_OM_API_OMS_0044");
        }
        if (!overrideFile(file, baseFile.getFileName())) {
            LOG.error("override file failed.");
            throw new InternalServerException("06-5000017", "RESID_OM_API_OMS_0032");
        }
        //检查文件解压的情况
        String fileCheckPath = canonicalPath + File.separator + "fileCheck";
        File tempUnzipDir = new File(fileCheckPath);
        if (tempUnzipDir.exists()) {
            FileUtil.deleteDirectory(fileCheckPath);
        }
        if (!tempUnzipDir.mkdir()) {
            LOG.error("Failed to mkdir for {}.", tempUnzipDir.getName());
        }
        ZipUtil.initTotalFileSize();
        // Only names ending in .zip, in any letter case, are checked for expansion; .gz uploads
        // keep the file as written without being expanded here.
        if (file.getOriginalFilename().toLowerCase(Locale.ENGLISH).endsWith(".zip")
                && ZipUtil.isZipBoom(canonicalPath, fileCheckPath, file.getOriginalFilename())) {
            // On a detected bomb the whole target subdirectory is deleted, not just the uploaded
            // file and the fileCheck scratch directory; the shared upload root keeps its other files.
            if (StringUtils.isEmpty(baseFile.getSubDirName())) {
                FileUtil.deleteDirectory(fileCheckPath);
                FileUtil.deleteFile(baseFile.getFileName());
            } else {
                FileUtil.deleteDirectory(canonicalPath);
            }
            throw new InvalidParameterException("06-5000028", "RESID_OM_API_OMS_0046");
        }
        // On the success path the scratch directory is removed so that only the uploaded file
        // remains in the target directory.
        if (tempUnzipDir.exists()) {
            FileUtil.deleteDirectory(fileCheckPath);
        }
    }

    /**
     * The returned fileName is the full canonical server path from verifyBasicInfor, and fileMds
     * carries the SHA-256 of the stored bytes, not an MD5 sum.
     */
    private APIUploadConfigFileInfo uploadConfigFileResultInfo(BaseFile baseFile) {
        String fileMds;
        try {
            fileMds = FilesUtil.getFileSha256(new File(baseFile.getFileName()));
        } catch (IOException e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("01-5000023", "RESID_OM_API_CLUSTER_0070");
        }
        APIUploadConfigFileInfo info = new APIUploadConfigFileInfo();
        info.setFileName(baseFile.getFileName());
        info.setFileMds(fileMds);
        return info;
    }

    /**
     * verify basic infor
     *
     * @param file
     * @param subDirName
     * @return fileName
     */
    private BaseFile verifyBasicInfor(MultipartFile file, String subDirName) {
        // Checks the license before touching the file system, then resolves and possibly creates
        // the upload root, validates the request, and finally builds the canonical target path
        // recorded in the returned BaseFile.
        BaseFile baseFile = new BaseFile();
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            throw new InvalidParameterException("06-4000016", "RESID_OM_API_OMS_0043");
        }
        baseFile.setSubDirName(subDirName);
        String defaultFileUploadPath = EnvUtil.getManagerDataHome() + "/tmp";
        if (StringUtils.isEmpty(defaultFileUploadPath)) {
            throw new ResourceNotFoundException("06-4040001",
                    "RESID_OM_API_OMS_0042");
        }

        List<String> supportFileType = new ArrayList<>();
        supportFileType.add(DEFAULT_UPLOAD_FILE_TYPE);
        supportFileType.add(UPLOAD_FILE_TYPE_GZ);
        // Only .zip and .gz names are allowed; the second constructor argument is passed as null.
        FileUploadConfig fileUploadConfig = new FileUploadConfig(defaultFileUploadPath, null, SINGLE_FILE_SIZE,
                FILE_NUM_MAX, UPLOAD_FILE_USER_NUM, supportFileType);

        // Returns null when the root's owner is not omm:wheel, which the empty check below turns
        // into a ResourceNotFoundException.
        String fileUploadConfigPath = getConfigUploadPath(fileUploadConfig);

        if (StringUtils.isEmpty(fileUploadConfigPath)) {
            LOG.error("Upload file dir is not exists.");
            throw new ResourceNotFoundException("06-4040001",
                    "RESID_OM_API_OMS_0042");
        }

        LOG.info("upload file name is {} and size is {}.", StringHelper.replaceBlank(file.getOriginalFilename()),
                file.getSize());

        // Parameter failures arrive as InvalidParameterException, and parse errors in
        // validateDirSpace escape as runtime exceptions; both are mapped to the same
        // InternalServerException here.
        try {
            checkUploadFileInfo(subDirName, file, fileUploadConfig);
        } catch (Exception e) {
            LOG.error("Failed to check upload file params.");
            throw new InternalServerException("06-5000025", "RESID_OM_API_OMS_0040");
        }

        // Builds root[/subDirName]/originalName; confFilePath keeps only the directory part so it
        // can serve as the required prefix of the canonical result.
        StringBuilder fileName = new StringBuilder();
        String confFilePath = "";
        fileName.append(fileUploadConfigPath);
        if (StringUtils.isNotEmpty(subDirName)) {
            fileName.append(File.separator).append(subDirName);
        }
        confFilePath = fileName.toString();

        fileName.append(File.separator).append(file.getOriginalFilename());
        File uploadFile = new File(fileName.toString());
        String canonicalPath = FileUtil.getCanonicalPath(uploadFile);
        // Rejects names whose canonical form leaves the target directory; for example, root /d/tmp
        // with subdirectory a and a name resolving to /d/tmp/b.zip fails the prefix /d/tmp/a.
        if (!canonicalPath.startsWith(confFilePath)) {
            LOG.error("Download file path is illegal.FileName: {}, FileDir:{}",
                    StringHelper.replaceBlank(fileName.toString()), fileName);
            throw new ResourceNotFoundException("01-4040005", "RESID_OM_API_CLUSTER_0044");
        }
        // The file's canonical path here is the subdirectory, or the upload root when no
        // subdirectory is given, which doUploadConfigFile creates
        // and, on a zip bomb, deletes. FileName holds the full canonical file path.
        baseFile.setFileCanonicalPath(confFilePath);
        // FileName is the canonical path, so later deletes, writes and the checksum act on the
        // resolved location rather than on the raw client name.
        baseFile.setFileName(canonicalPath);
        return baseFile;
    }

    /**
     * 检查上传文件入参信息
     *
     * @param dir
     * @param uploadFile
     * @param fileUploadConfig
     */
    private void checkUploadFileInfo(String dir, MultipartFile uploadFile, FileUploadConfig fileUploadConfig) {
        LOG.debug("enter the method checkUploadFileInfo.");
        try {
            isValidUploadDirectory(uploadFile, dir, fileUploadConfig);
            isSupportedFiletype(uploadFile, fileUploadConfig);
            validateDirSpace(uploadFile, fileUploadConfig);
        } catch (BaseException e) {
            throw new InvalidParameterException(e.getErrorCode(), e.getErrorMessage());
        }
    }

    /**
     * The directory must be relative (no leading slash) and pass WebUtils.isValidLinuxDirectory,
     * and the file name must pass the same check. The prefix uses the canonical root plus
     * separator plus dir, so with an empty dir and root /d/tmp the prefix is /d/tmp/ and
     * /d/tmp/f.zip passes.
     */
    public void isValidUploadDirectory(MultipartFile uploadFile, String dir, FileUploadConfig fileUploadConfig) {
        if (!StringUtils.isEmpty(dir) && (!WebUtils.isValidLinuxDirectory(dir) || dir.startsWith("/"))) {
            LOG.error("invalid path {}.", StringHelper.replaceBlank(dir));
            throw new InvalidParameterException("06-5000018", "RESID_OM_API_OMS_0033");
        }
        if (null == uploadFile || !WebUtils.isValidLinuxDirectory(uploadFile.getOriginalFilename())) {
            LOG.error("checkUploadFileInfo,Invalid upload file.");
            throw new InvalidParameterException("06-5000018", "RESID_OM_API_OMS_0033");
        }
        String uploadPathConfig = fileUploadConfig.getFileUploadPath();
        String uploadPath = genTargetPath(dir, uploadFile.getOriginalFilename(), uploadPathConfig);
        String prefixUploadPath = FileUtil.getCanonicalPath(new File(uploadPathConfig)) + File.separator + dir;
        String canonicalPath = FileUtil.getCanonicalPath(new File(uploadPath));
        if (!canonicalPath.startsWith(prefixUploadPath)) {
            LOG.error("Download file path is illegal.FileName: {}, FileDir:{}",
                    StringHelper.replaceBlank(uploadFile.getName()), uploadPath);
            throw new ResourceNotFoundException("01-4040005", "RESID_OM_API_CLUSTER_0044");
        }
    }

    /**
     * With dir a, file f.zip and root /d/tmp the result is /d/tmp/a/f.zip; with an empty dir it is
     * /d/tmp/f.zip.
     */
    private String genTargetPath(String dir, String fileName, String uploadPathConfig) {
        StringBuilder uploadPath = new StringBuilder();
        if (StringUtils.isNotEmpty(dir)) {
            uploadPath.append(uploadPathConfig).append(File.separator).append(dir);
        } else {
            uploadPath.append(uploadPathConfig);
        }
        uploadPath.append(File.separator).append(fileName);
        return uploadPath.toString();
    }

    /**
     * 验证目录的可用空间是否满足上传文件的大小要求和文件个数是否超过限制
     *
     * @param uploadFile
     * @param fileUploadConfig
     */
    private void validateDirSpace(MultipartFile uploadFile, FileUploadConfig fileUploadConfig) {
        // Applies four limits in order: single-file size, remaining file slots, free space via
        // CommonUtil, then free space from the directory listing. A null count from getfileCount
        // or any other non-numeric value makes parseInt throw NumberFormatException, which
        // verifyBasicInfor maps to its generic error.
        String uploadPathConfig = fileUploadConfig.getFileUploadPath();
        float uploadFileConfigSize = Float.parseFloat(fileUploadConfig.getSingleFileSize());

        if (!CheckFileUtil.checkFileSize(uploadFileConfigSize, uploadFile)) {
            LOG.error("checkUploadFileInfo,upload file is too big.");
            throw new InvalidParameterException("06-5000020", "RESID_OM_API_OMS_0035");
        }

        // With a maximum of 80, a count of 79 leaves one slot and passes, while 80 or more gives
        // zero or less and is rejected.
        int uploadedFileNum = Integer.parseInt(getfileCount(new File(uploadPathConfig)));
        int canUploadFileNum = Integer.parseInt(fileUploadConfig.getFileNumMax()) - uploadedFileNum;

        if (canUploadFileNum <= 0) {
            LOG.error("the number of file on upload file path is exceed configuration.");
            throw new InvalidParameterException("06-5000022", "RESID_OM_API_OMS_0037");
        }
        long uploadFileSize = uploadFile.getSize();
        // A zero-byte upload skips the CommonUtil space check; the listing-based check below still
        // runs and always passes for size 0.
        if (uploadFileSize != 0 && !CommonUtil.validateDirSpace(uploadPathConfig, uploadFileSize)) {
            LOG.error("checkUploadFileInfo,upload file size is bigger than disk free size.");
            throw new InvalidParameterException("06-5000020", "RESID_OM_API_OMS_0035");
        }

        //获取上传目录信息
        BaseDirectoryInfo uploadPathInfo = getDirFileListInfo(uploadPathConfig, fileUploadConfig);
        if (uploadPathInfo == null) {
            LOG.error("Failed to get file list info.");
            throw new InvalidParameterException("06-5000023", "RESID_OM_API_OMS_0038");
        }
        if (uploadFileSize > uploadPathInfo.getAvailableSpace()) {
            LOG.error("upload file path disk free size is not enough,available space is {}.",
                    uploadPathInfo.getAvailableSpace());
            throw new InvalidParameterException("06-5000007", "RESID_OM_API_OMS_0020");
        }
    }

    /**
     * 校验文件是否满足格式
     *
     * @param uploadFile
     * @param fileUploadConfig
     */
    private void isSupportedFiletype(MultipartFile uploadFile, FileUploadConfig fileUploadConfig) {
        List<String> supportedFiletype = fileUploadConfig.getSupportedFileType();
        LOG.debug("get file type is {}.", supportedFiletype);
        if (!isValidFileExt(uploadFile.getOriginalFilename(), supportedFiletype)) {
            LOG.error("checkUploadFileInfo,invalid file type. filename is {}, supported file type is {}.",
                    StringHelper.replaceBlank(uploadFile.getOriginalFilename()), supportedFiletype);
            throw new InvalidParameterException("06-5000019", "RESID_OM_API_OMS_0034");
        }
    }

    /**
     * Matching is a case-insensitive suffix test using the default locale: Conf.ZIP matches .zip
     * and x.tar.gz matches .gz. The first matching entry returns true, and an empty list rejects
     * every name.
     */
    private boolean isValidFileExt(String filename, List<String> whiteList) {

        for (String ext : whiteList) {
            if (filename.toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询上传文件路径
     *
     * @param fileUploadConfig
     * @return 上传文件路径，属主不是omm:wheel时返回null
     */
    private String getConfigUploadPath(FileUploadConfig fileUploadConfig) {
        LOG.debug("enter the method getDefaultUploadPath.");
        String defaultUploadPath = fileUploadConfig.getFileUploadPath();
        String uploadPath = "";
        File uploadFile = new File(defaultUploadPath);
        uploadPath = FileUtil.getCanonicalPath(uploadFile);
        if (StringUtils.isEmpty(uploadPath)) {
            LOG.error("getConfigUploadPath,get file upload path failed and get default value.");
            uploadPath = defaultUploadPath;
        }
        File fileUpload = new File(uploadPath);

        if (!fileUpload.exists() || !fileUpload.isDirectory()) {
            FileUtil.createDir(uploadPath);
        }

        // 判断上传目录的属主是否为omm:wheel
        String fileUploadOwnner = WebUtils.getFileOwnnerInfo(uploadPath);
        if (fileUploadOwnner != null && "omm:wheel".equals(fileUploadOwnner.trim())) {
            LOG.debug("leave the method getDefaultUploadPath.");
            return uploadPath;
        } else {
            LOG.error("getConfigUploadPath,file upload path ownner is not omm:wheel.");
            return null;
        }
    }

    /**
     * 获取指定目录下文件信息
     *
     * @param dirPath
     * @param fileUploadConfig
     * @return 目录信息，失败时返回null
     */
    private BaseDirectoryInfo getDirFileListInfo(String dirPath, FileUploadConfig fileUploadConfig) {
        LOG.debug("enter the method getDirFileListInfo.");
        BaseDirectoryInfo dirInfos = new BaseDirectoryInfo();
        File absPathFile = new File(dirPath);
        //判断地址合法性
        if (absPathFile.exists() && absPathFile.isDirectory()) {
            if (!absPathFile.canRead() || !absPathFile.canWrite()) {
                LOG.error("path {} no read or write right.", dirPath);
                return null;
            }
        } else {
            LOG.error("getDirFileListInfo,{} is not directory or not exist.", dirPath);
            return null;
        }

        File[] files = absPathFile.listFiles();
        if (files == null) {
            LOG.error("list file failed, path = {}.", dirPath);
            return null;
        } else {
            // 生成目录下的文件信息
            dirInfos.setFileList(generDirInfos(files));
            // The file list has already been built at this point, but a null config still makes
            // the whole result null.
            if (fileUploadConfig == null) {
                LOG.error("failed to get file upload config.");
                return null;
            }
            long diskAvailSize =
                    Long.parseLong(WebUtils.getDiskFreeSize(fileUploadConfig.getFileUploadPath()).trim()) * 1024;
            dirInfos.setAvailableSpace(diskAvailSize);
            return dirInfos;
        }
    }

    /**
     * 生成文件详细信息
     *
     * @param files
     * @return 文件信息列表
     */
    private List<BaseFileInfo> generDirInfos(File[] files) {
        List<BaseFileInfo> fileInfos = new ArrayList<BaseFileInfo>();

        for (int i = 0; i < files.length; i++) {
            String canonicalPath = FileUtil.getCanonicalPath(files[i]);
            String fileOwnner = WebUtils.getFileOwnnerInfo(canonicalPath);

            // 获取文件的所有者，只有文件的所有者为omm:wheel时，将文件信息返回
            if (fileOwnner != null && "omm:wheel".equals(fileOwnner.trim())) {
                BaseFileInfo fileInfo = new BaseFileInfo();

                fileInfo.setFileName(files[i].getName());
                if (files[i].isFile()) {
                    fileInfo.setIsDir(false);
                    fileInfo.setSize(WebUtils.getFileSize(canonicalPath));
                } else {
                    fileInfo.setIsDir(true);
                    fileInfo.setSize(0L);
                }
                fileInfo.setlastModified(WebUtils.getFileLastModifyTime(canonicalPath));

                fileInfos.add(fileInfo);
            }
        }

        // 将文件信息按最后修改时间降序排序
        Collections.sort(fileInfos, new Comparator<BaseFileInfo>() {

            @Override
            // CHECKSTYLE:OFF
            public int compare(BaseFileInfo str1, BaseFileInfo str2) {
                // CHECKSTYLE:ON
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    return Long.valueOf(sdf.parse(str2.getlastModified()).getTime())
                            .compareTo(sdf.parse(str1.getlastModified()).getTime());
                } catch (Exception e) {
                    LOG.error("Parse last modified name failed, err msg is {}.", e);
                    return 0;
                }
            }
        });
        return fileInfos;
    }

    /**
     * 根据文件或者目录在系统文件路径，删除文件或者目录
     *
     * @param filePath
     * @throws Exception
     */
    private void deleteFile(String filePath) throws Exception {

        LOG.debug("enter the method deleteFile.");

        File deleteFile = new File(filePath);
        String fileOwnner = WebUtils.getFileOwnnerInfo(filePath);
        // 只允许删除属主为omm:wheel的文件或目录
        if (StringUtils.isEmpty(fileOwnner)
                || !"omm:wheel".equals(fileOwnner.trim())) {
            LOG.error("deleteFile,Failed to get file ownner info.");
            throw new IllegalArgumentException("RESID_OM_TOOL_0005");
        }
        // 调用文件删除方法
        if (deleteFile.exists() && deleteFile.isFile()) {
            // 删除文件
            if (!FileUtil.deleteFile(filePath)) {
                LOG.error("deleteFile,Failed to delete file {}.", filePath);
                throw new IllegalStateException("RESID_OM_TOOL_0006");
            }
        } else if (deleteFile.exists() && deleteFile.isDirectory()) {
            // 删除目录前先确保该目录下不存在其他用户的文件
            if (!isContainsOtherUserFile(filePath)) {
                LOG.error("deleteFile,exist not omm user files in path {}.", filePath);
                throw new IllegalArgumentException("RESID_OM_TOOL_0005");
            }
            try {
                if (!FileUtil.deleteDirectory(filePath)) {
                    LOG.error("deleteFile,Failed to delete dir {}.", filePath);
                    throw new IllegalStateException("RESID_OM_TOOL_0006");
                }
            } catch (Exception e) {
                LOG.error("deleteFile,occure exception during delete dir {}.", filePath);
                throw new IllegalStateException("RESID_OM_TOOL_0006");
            }
        } else {
            LOG.error("deleteFile,file or dir {} does not exist.", filePath);
            throw new IllegalStateException("RESID_OM_TOOL_0006");
        }
    }

    /**
     * Returns the trimmed shell output as a string, or null when quoting the canonical path yields
     * an empty string; validateDirSpace parses the result, so any non-numeric output fails there.
     */
    private String getfileCount(File path) {
        LOG.debug("enter the method getfileCount.");
        String fileCount = null;
        String canonicalPath = FileUtil.getCanonicalPath(path);
        canonicalPath = WebUtils.getQuotesFileName(canonicalPath);
        // 判断脚本入参是否为空
        if (StringUtils.isEmpty(canonicalPath)) {
            LOG.error("getfileCount,get quotes file name is null.");
            return null;
        }
        // 组装获取文件个数的命令
        String getFileCountCmd = String.format(Locale.ENGLISH, GET_DIR_FILE_COUNT_CMD, canonicalPath);
        fileCount = ShellUtil.getLocalResult(getFileCountCmd).trim();

        LOG.debug("leave the method getfileCount.");
        return String.valueOf(fileCount);
    }

    /**
     * 创建临时文件
     *
     * @param multiFile MultipartFile
     * @param filePath  String
     * @return boolean
     */
    private boolean createTmpFile(MultipartFile multiFile, String filePath) {
        LOG.debug("enter the method createTmpFile.");
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "rw");
            raf.setLength(multiFile.getSize());
        } catch (Exception e) {
            LOG.error("new Random Access File occure exceptionis :{}", e);
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(raf);
        }

        LOG.debug("leave the method createTmpFile.");
        return true;
    }

    /**
     * 将从客户端上传的文件覆盖到之前保存的临时文件
     *
     * @param file     MultipartFile
     * @param filePath String
     * @return boolean
     */
    private boolean overrideFile(MultipartFile file, String filePath) {
        LOG.debug("enter the method overrideFile.");
        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];
        try (InputStream fis = file.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(fis, bufferSize);
                OutputStream fos = new FileOutputStream(filePath);
                BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize);) {
            int readSize = -1;
            while (null != bis && (readSize = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, readSize);
            }
            bos.flush();
        } catch (Exception e) {
            LOG.error("overrideFile,copy file exception.");
            return false;
        }
        File outputFile = new File(filePath);
        if (!outputFile.setExecutable(false, false)) {
            LOG.error("Failed to setExecutable for {}.", outputFile);
        }
        if (!outputFile.setReadable(true, true)) {
            LOG.error("Failed to setReadable for {}.", outputFile.getName());
        }
        if (!outputFile.setWritable(true, true)) {
            LOG.error("Failed to setWritable for {}.", outputFile.getName());
        }

        LOG.debug("leave the method overrideFile.");
        return true;
    }

    /**
     * Returns true only when find, which also tests the starting path itself, reports zero entries
     * outside user omm or group wheel. An empty quoted path, a non-zero count or unparsable output
     * all return false, which makes deleteFile refuse the directory.
     */
    private boolean isContainsOtherUserFile(String path) {
        LOG.debug("enter the method isContainsOtherUserFile.");
        path = WebUtils.getQuotesFileName(path);
        if (StringUtils.isEmpty(path)) {
            LOG.error("isContainsOtherUserFile,get quotes file name is null.");
            return false;
        }
        // 构造检查目录下是否存在非omm的文件或者目录的命令
        String getNotOmmUserFileCmd = String.format(Locale.ENGLISH, GET_NOT_OMM_FILE_CMD, path);
        String fileCount = ShellUtil.getLocalResult(getNotOmmUserFileCmd).trim();
        try {
            int fileNum = Integer.parseInt(fileCount);
            if (fileNum != 0) {
                LOG.error("path {} contain not omm user file.", path);
                return false;
            }
        } catch (Exception e) {
            LOG.error("get not omm user file num exception.");
            return false;
        }
        LOG.debug("leave the method isContainsOtherUserFile.");
        return true;
    }

}
