/*
 * Validates and cleans user-supplied job fields and execution user names before a job goes
 * further. Each text field is trimmed, stripped of line breaks, checked against a length limit and
 * a regex read from ServiceBrokerConfig, and written back onto the Job or JobSubmitRequest. A
 * blacklist of shell metacharacters is then applied to the cleaned values. Bad input raises
 * IllegalArgumentException, and a null job or request raises BaseException. The patterns are
 * compiled once at class load, so the config singleton must be usable then, and an invalid regex
 * there makes class initialisation fail.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.exception.BaseException;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.domain.JobSubmitRequest;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ParamsChecker {
    private ParamsChecker() {
    }

    private static final Log LOG = LogFactory.getLog(ParamsChecker.class.getName());

    /**
     * Execution user names that are refused. They are compared after normalisation and character
     * stripping, so "ro/ot" becomes "root" and is rejected.
     */
    private static final String[] EXCLUDEUSERNAME = {"root", "mysql", "ambari-qa", "knox", "hdfs", "zookeeper",
        "yarn", "mapred", "hive", "nagios", "hbase", "hcat", "spark"};

    /**
     * Compiled once when the class loads, from the config value read at that moment.
     */
    public static final Pattern INPUT_JOB_NAME_REGEX =
            Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobNameRegex());

    public static final Pattern INPUT_JOB_PROGRAM_PATH_REGEX =
            Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobProgramPathRegex());

    public static final Pattern INPUT_JOB_PARAMS_REGEX =
            Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobParamsRegex());

    public static final Pattern INPUT_JOB_INPUT_PATH_REGEX =
            Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobInputPathRegex());

    public static final Pattern INPUT_JOB_OUTPUT_PATH_REGEX =
            Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobOutputPathRegex());

    public static final Pattern INPUT_JOB_LOG_PATH_REGEX =
            Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobLogPathRegex());


    /**
     * Upper bounds that checkString applies to the cleaned text: 128 chars for a job name, 1536
     * for any path, 2047 for arguments.
     */
    public static final Integer JOB_NAME_SIZE = 128;

    public static final Integer JOB_PATH_SIZE = 1536;

    public static final Integer JOB_ARGUMENTS_SIZE = 2047;

    /**
     * The cleaned name is returned, not the argument, so callers must use the return value. The
     * error message still quotes the original text.
     */
    public static String checkUName(String uName) {
        if (uName == null || uName.isEmpty()) {
            throw new IllegalArgumentException("null execute username.");
        }

        // 对存在特殊字符的名字进行规范化
        String name = Normalizer.normalize(uName, Normalizer.Form.NFKC);
        name = name.trim();

        name = name.replace("\r", "");
        name = name.replace("\n", "");
        name = name.replace("/", "");
        name = name.replace("\\", "");
        // 校验用户名是否合规
        if (Arrays.asList(EXCLUDEUSERNAME).contains(name)) {
            throw new IllegalArgumentException("user name" + uName + " is not permitted , pleas check.");
        }

        // 校验用户名是否注入攻击
        if (!isInputLegal(name)) {
            throw new IllegalArgumentException("UserName include illegal character, please check and try again.");
        }
        return name;
    }

    /**
     * <检查输入是否合法>
     */
    public static boolean isInputLegal(String input) {
        boolean isLegal = true;

        // A double negation, equivalent to isBlank.
        if (!StringUtils.isNotBlank(input)) {
            return isLegal;
        }

        String[] unsafeArr = {"|", ";", "&", "$", ">", "<", "`", "\\", "!"};

        for (String key : unsafeArr) {
            if (input.contains(key)) {
                LOG.error("The Input args " + input.toString() + " include illegal character: " + key.toString());
                isLegal = false;
                break;
            }
        }

        return isLegal;
    }

    /**
     * Each field is replaced by its checked form, so the later checks and the caller see trimmed
     * values. The job name is required, while blank optional fields come back unchanged. innerId
     * and jobId get only the metacharacter check, not a regex.
     */
    public static void checkInput(Job job) {
        if (job == null) {
            throw new BaseException("job is null , please check again.");
        }
        job.setJobName(checkString(job.getJobName(), INPUT_JOB_NAME_REGEX, JOB_NAME_SIZE, false));
        job.setJarPath(checkString(job.getJarPath(), INPUT_JOB_PROGRAM_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setHiveScriptPath(checkString(job.getHiveScriptPath(), INPUT_JOB_PROGRAM_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setArguments(checkString(job.getArguments(), INPUT_JOB_PARAMS_REGEX, JOB_ARGUMENTS_SIZE, true));
        job.setInput(checkString(job.getInput(), INPUT_JOB_INPUT_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setOutput(checkString(job.getOutput(), INPUT_JOB_OUTPUT_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setJobLog(checkString(job.getJobLog(), INPUT_JOB_LOG_PATH_REGEX, JOB_PATH_SIZE, true));
        if (!isInputLegal(job.getInput())) {
            throw new IllegalArgumentException("job input includes illegal character, please check and try again.");
        }
        if (!isInputLegal(job.getInnerId())) {
            throw new IllegalArgumentException("job innerId includes illegal character, please check and try again.");
        }
        if (!isInputLegal(job.getOutput())) {
            throw new IllegalArgumentException("job output includes illegal character, please check and try again.");
        }
        if (!isInputLegal(job.getHiveScriptPath())) {
            throw new IllegalArgumentException(
                    "job hiveScriptPath includes illegal character, please check and try again.");
        }
        if (!isInputLegal(job.getJobId())) {
            throw new IllegalArgumentException("jobId includes illegal character, please check and try again.");
        }
        if (!isInputLegal(job.getJobName())) {
            throw new IllegalArgumentException("job name includes illegal character, please check and try again.");
        }
        if (!isInputLegal(job.getArguments())) {
            throw new IllegalArgumentException("job arguments includes illegal character, please check and try again.");
        }
        // Type names are compared as exact literals. Any other type, including null, has no
        // required-field rule.
        if ("MR".equals(job.getJobType()) || "Spark".equals(job.getJobType())) {
            if (StringUtils.isBlank(job.getJarPath())) {
                throw new IllegalArgumentException("Error input[" + job + "], JarPath is Empty.");
            }
        } else if ("SparkScript".equals(job.getJobType())) {
            if (StringUtils.isBlank(job.getHiveScriptPath())) {
                throw new IllegalArgumentException("Error input[" + job + "], HiveScriptPath is Empty.");
            }
        } else if ("DistCp".equals(job.getJobType())) {
            if (StringUtils.isBlank(job.getInput()) || StringUtils.isBlank(job.getOutput())) {
                throw new IllegalArgumentException("Error input[" + job + "], input/output is empty or contains blank.");
            }
        }

    }

    /**
     * <参数合法性检查>
     */
    public static void checkJobInput(JobSubmitRequest jobSubmitRequest) {
        if (jobSubmitRequest == null) {
            throw new BaseException("jobSubmitRequest is null , please check again.");
        }

        jobSubmitRequest.setJobName(checkString(jobSubmitRequest.getJobName(), INPUT_JOB_NAME_REGEX,
                JOB_NAME_SIZE, false));

        if (!isInputLegal(jobSubmitRequest.getJobName())) {
            throw new IllegalArgumentException("job name includes illegal character, please check and try again.");
        }

        String jobType = jobSubmitRequest.getJobType();
        // The type must equal one of the eight JobType names. Null and empty are rejected.
        if (StringUtils.isEmpty(jobType) || (!JobType.MAP_REDUCE.toName().equals(jobType)
                && !JobType.SPARK_SUBMIT.toName().equals(jobType)
                && !JobType.HIVE_SCRIPT.toName().equals(jobType))
                && !JobType.HIVE_SQL.toName().equals(jobType)
                && !JobType.DIST_CP.toName().equals(jobType)
                && !JobType.SPARK_SCRIPT.toName().equals(jobType)
                && !JobType.SPARK_SQL.toName().equals(jobType)
                && !JobType.FLINK.toName().equals(jobType)) {
            throw new IllegalArgumentException("Error: jobType is invalid.");
        }
    }

    /**
     * Blank input is returned unchanged when canEmpty is true and rejected otherwise. Non-blank
     * input is cleaned, then length-checked, then must fully match the pattern. For example, "
     * job1\n" becomes "job1", which has length 4 (within 128) and must match whole. The error text
     * runs the value through CommUtil.filterSensitive and shows the pattern.
     */
    public static String checkString(String input, Pattern pattern, int length, boolean canEmpty) {

        if (StringUtils.isBlank(input)) {
            if (canEmpty) {
                return input;
            }
        } else {
            // The removal runs after trim, so interior line breaks disappear: "a\nb" becomes "ab".
            // The length limit is measured after this cleaning.
            input = input.trim().replace("\r", "").replace("\n", "");
            if (input.length() <= length) {
                Matcher matcher = pattern.matcher(input);
                // matches() needs the whole string to match, not just a substring.
                if (matcher.matches()) {
                    return input;
                }
            }
        }
        throw new IllegalArgumentException(
                "Error input[" + CommUtil.filterSensitive(input) + "], pattern is[" + pattern.toString() + "]");
    }
}
