/*
 * Generates keytabs by running a local shell script and attaches the result to a
 * KeytabAccountEntity. generateKeytab joins the entity's user names into one comma list, runs the
 * script with the krb5 settings as environment, reads the file it wrote under the temp directory,
 * deletes that file and adds one KeytabEntity per user. All users in a call share the same byte
 * array, since one file is read.
 */
package com.huawei.bigdata.om.controller.acs.keytab.task;

import com.google.common.io.Files;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.acs.keytab.model.KeytabAccountEntity;
import com.huawei.bigdata.om.controller.acs.keytab.model.KeytabEntity;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.Shell;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * keytab生成
 */
public class KeytabGenerateTask
{
    private static final Logger LOG = LoggerFactory.getLogger(KeytabGenerateTask.class);

    private static final String ACS_CONFIG_DIR = EnvUtil.getControllerHome() + "/share/om/acs/config/";
    private static final String BIGDATA_TMP = EnvUtil.getBigdataTmp();

    private static final String SIMPLE_KEYTAB_GEN_SCRIPT = ACS_CONFIG_DIR + "/gen-simple-keytab.sh";
    /**
     * 超时时间
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 120 * 1000;
    // 成功的返回码
    private static final int SUCCESS_CODE = 0;

    /**
     * username转换
     * 
     * @param userNames 用户名
     * @return 用户名字符串
     */
    public String convertUserNames(Set<String> userNames)
    {

        if (userNames.isEmpty())
        {
            return "";
        }
        // Names are joined in the set's iteration order, which a HashSet does not fix, and then
        // every whitespace character is removed, even inside a name: {"a b", "c"} gives "a b,c"
        // and then "ab,c".
        String strList = StringUtils.join(userNames, ",");
        return org.springframework.util.StringUtils.trimAllWhitespace(strList);
    }

    /**
     * generate keytab for username
     * 
     * @param keytabAccountEntity entity containing username
     * @param krb5Config krb5 config
     * @return the entity with generated keytabs, or null on failure
     */
    public KeytabAccountEntity generateKeytab(KeytabAccountEntity keytabAccountEntity, String krb5Config)
    {
        // The output is the same object as the input: entries are added to it and it is returned,
        // not a copy.
        KeytabAccountEntity ouputKeytabAccountEntity = keytabAccountEntity;
        Set<String> userNames = ouputKeytabAccountEntity.getUserNames();
        LOG.info("gen simple keytab userNames={}.", userNames);
        String usernameStr = convertUserNames(userNames);
        // The path is the temp directory plus the current thread's id, for example <tmp>/42 on
        // thread 42, so calls on different threads write to different files.
        String keytabfile = new StringBuilder(BIGDATA_TMP).append(File.separator)
            .append(String.valueOf(Thread.currentThread().getId()))
            .toString();
        String[] cmdCpw = createSimpleKeytabGenCmdLine(usernameStr, keytabfile);
        Shell handler = new Shell();
        // A new Shell is installed as the factory's handler, and the next call reads the handler
        // back from the factory to run the script.
        ScriptExecutorFactory.setHandler(handler);
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(cmdCpw,
            SCRIPT_EXECUTION_DEFAULT_VALUE,
            KeytabConfigUtil.getKrb5Config2Env(krb5Config),
            false);
        if (result == null)
        {
            LOG.error("gen simple keytab result is null.");
            return null;
        }

        // On a null result the method returns before any delete, so a file the script left at
        // keytabfile stays.
        if (SUCCESS_CODE != result.getExitCode())
        {
            LOG.error("gen simple keytab return false, code =  {}", result.getExitCode());
            FileUtil.deleteFile(keytabfile);
            return null;
        }
        // The file must be read before the delete on the success path; each failure path below
        // also deletes it before returning null.
        byte[] keytab = readKeytabFile(keytabfile);
        if (keytab == null)
        {
            LOG.info("gen simple keytab return failed.");
            FileUtil.deleteFile(keytabfile);
            return null;
        }
        FileUtil.deleteFile(keytabfile);
        for (String username : userNames)
        {
            KeytabEntity keytabEntity = new KeytabEntity(username, keytab);
            ouputKeytabAccountEntity.setKeytab(keytabEntity);
        }
        return ouputKeytabAccountEntity;
    }

    /**
     * 读取指定keytab数据
     * 
     * @param keytabfile keytab文件路径
     * @return keytab文件的字节数据
     */
    public byte[] readKeytabFile(String keytabfile)
    {
        // A missing file and a read error both return null, which generateKeytab treats as
        // failure.
        if (!FileUtil.isExists(keytabfile))
        {
            LOG.error("The file is not exist.");
            return null;
        }
        // read from file locate by keytabfile
        try
        {
            File keytabFile = new File(keytabfile);
            return Files.toByteArray(keytabFile);
        }
        catch (IOException ioe)
        {
            LOG.error("read keytab from file failed, exception={}.", ioe);
            return null;
        }
    }

    private static String[] createSimpleKeytabGenCmdLine(String userName, String savepath)
    {
        // The array holds sh, the script path, the comma list of user names and the output path;
        // user names "a,b" and path <tmp>/42 give four elements ending in "a,b" and "<tmp>/42".
        List<String> cmdList = new ArrayList<>();
        cmdList.add("sh");
        cmdList.add(SIMPLE_KEYTAB_GEN_SCRIPT);
        cmdList.add(userName);
        cmdList.add(savepath);

        // The space-joined string is built only for the log line; the array returned below is what
        // gets run.
        StringBuilder buffer = new StringBuilder();
        for (String str : cmdList)
        {
            buffer.append(str).append(' ');
        }
        LOG.info("cmd: {}", buffer.toString());
        return cmdList.toArray(new String[0]);
    }
}
