/*
 * Validates and normalises user-supplied job fields before jobs are created or submitted. The job
 * name, paths and arguments go through checkString, which trims them, strips line breaks, limits
 * their length and requires a full match against a configured regex, and the cleaned value is
 * written back onto the job. The cleaned values, plus the job ids, are then screened by
 * isInputLegal for shell-style characters. checkUName applies the same idea to the executing user
 * name, with an extra list of reserved account names.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.exception.BaseException;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.domain.JobSubmitRequest;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class ParamsChecker {
    private static final Logger LOG = LoggerFactory.getLogger(ParamsChecker.class);

    /**
     * Not called anywhere; exists only to prevent instances.
     */
    private ParamsChecker() {
    }

    /**
     * 作业提交时不允许使用的执行用户
     */
    private static final String[] EXCLUDEUSERNAME = new String[] {
        "root", "mysql", "ambari-qa", "knox", "hdfs", "zookeeper", "yarn", "mapred", "hive", "nagios", "hbase",
        "hcat", "spark"
    };

    /**
     * input jobName regex
     */
    public static final Pattern INPUT_JOB_NAME_REGEX =
        Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobNameRegex());

    /**
     * input jobProgramPath regex
     */
    public static final Pattern INPUT_JOB_PROGRAM_PATH_REGEX =
        Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobProgramPathRegex());

    /**
     * input JobParams regex
     */
    public static final Pattern INPUT_JOB_PARAMS_REGEX =
        Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobParamsRegex());

    /**
     * input jobInputPath regex
     */
    public static final Pattern INPUT_JOB_INPUT_PATH_REGEX =
        Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobInputPathRegex());

    /**
     * input jobOutputPath regex
     */
    public static final Pattern INPUT_JOB_OUTPUT_PATH_REGEX =
        Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobOutputPathRegex());

    /**
     * input jobLogPath regex
     */
    public static final Pattern INPUT_JOB_LOG_PATH_REGEX =
        Pattern.compile(ServiceBrokerConfig.getInstance().getInputJobLogPathRegex());

    // name size
    public static final Integer JOB_NAME_SIZE = 128;

    // path size
    public static final Integer JOB_PATH_SIZE = 1536;

    // argument size
    public static final Integer JOB_ARGUMENTS_SIZE = 2047;

    /**
     * 检查执行用户
     *
     * @param uName 执行用户
     * @return 合法的执行用户
     */
    public static String checkUName(String uName) {
        // Null and "" are rejected, but a whitespace-only name passes here. It becomes "" after
        // trimming and is then returned, since isInputLegal treats blank input as legal.
        if (uName == null || uName.isEmpty()) {
            throw new IllegalArgumentException("null execute username.");
        }

        // 对unicode字符标准化
        String s = Normalizer.normalize(uName, Normalizer.Form.NFKC);
        s = s.trim();
        s = s.replace("\r", "");
        s = s.replace("\n", "");
        s = s.replace("/", "");
        s = s.replace("\\", "");

        // The lookup is an exact, case-sensitive match on the cleaned name, so " root\n" becomes
        // "root" and is rejected. Because slashes and backslashes were already removed above, the
        // backslash entry in isInputLegal cannot trigger here.
        List<String> ex = Arrays.asList(EXCLUDEUSERNAME);
        if (ex.contains(s)) {
            throw new IllegalArgumentException("user name" + uName + " is not permitted , pleas check.");
        }
        if (!isInputLegal(s)) {
            throw new IllegalArgumentException("UserName include illegal character, " + "please check and try again.");
        }
        return s;
    }

    /**
     * 检查非法字符
     *
     * @param input 输入值
     * @return 是否合法
     */
    public static boolean isInputLegal(String input) {
        boolean isLegal = true;
        // Null, empty and whitespace-only input count as legal. Callers that need a value must
        // check for blank themselves.
        if (StringUtils.isNotBlank(input)) {
            String[] unsafeArr = new String[] {
                "|", ";", "&", "$", ">", "<", "`", "\\", "!"
            };
            // Stops at the first forbidden character found and logs both the input and that
            // character.
            for (String key : unsafeArr) {
                if (input.contains(key)) {
                    LOG.error("The Input args {} include illegal character: {}.",
                        StringHelper.replaceBlank(input),
                        StringHelper.replaceBlank(key));
                    isLegal = false;
                    return isLegal;
                }
            }
        }
        return isLegal;
    }

    /**
     * check job提交参数
     *
     * @param job 提交的job参数
     */
    public static void checkInput(Job job) {
        // Each field below is overwritten with its cleaned form as soon as it passes, so a failure
        // part-way leaves the job partly normalised.
        if (job == null) {
            throw new BaseException("job is null , please check again.");
        }
        // 检查job参数
        job.setJobName(checkString(job.getJobName(), INPUT_JOB_NAME_REGEX, JOB_NAME_SIZE, false));
        job.setJarPath(checkString(job.getJarPath(), INPUT_JOB_PROGRAM_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setHiveScriptPath(
            checkString(job.getHiveScriptPath(), INPUT_JOB_PROGRAM_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setArguments(checkString(job.getArguments(), INPUT_JOB_PARAMS_REGEX, JOB_ARGUMENTS_SIZE, true));
        job.setInput(checkString(job.getInput(), INPUT_JOB_INPUT_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setOutput(checkString(job.getOutput(), INPUT_JOB_OUTPUT_PATH_REGEX, JOB_PATH_SIZE, true));
        job.setJobLog(checkString(job.getJobLog(), INPUT_JOB_LOG_PATH_REGEX, JOB_PATH_SIZE, true));

        // These character checks run on the values already cleaned by checkString. innerId and
        // jobId get only this check, with no regex or length limit. The jar path is checked by
        // regex only.
        if (!ParamsChecker.isInputLegal(job.getInput())) {
            throw new IllegalArgumentException("job input includes illegal character, please check and try again.");
        } else if (!ParamsChecker.isInputLegal(job.getInnerId())) {
            throw new IllegalArgumentException("job innerId includes illegal character, "
                + "please check and try again.");
        } else if (!ParamsChecker.isInputLegal(job.getOutput())) {
            throw new IllegalArgumentException("job output includes illegal character, "
                + "please check and try again.");
        } else if (!ParamsChecker.isInputLegal(job.getHiveScriptPath())) {
            throw new IllegalArgumentException("job hiveScriptPath includes illegal character, "
                + "please check and try again.");
        } else if (!ParamsChecker.isInputLegal(job.getJobId())) {
            throw new IllegalArgumentException("jobId includes illegal character, please check and try again.");
        } else if (!ParamsChecker.isInputLegal(job.getJobName())) {
            throw new IllegalArgumentException("job name includes illegal character, "
                + "please check and try again.");
        } else if (!ParamsChecker.isInputLegal(job.getArguments())) {
            throw new IllegalArgumentException("job arguments includes illegal character, "
                + "please check and try again.");
        } else if ("MR".equals(job.getJobType()) || "Spark".equals(job.getJobType())) {
            // mr spark任务 程序路径不能为空
            if (StringUtils.isBlank(job.getJarPath())) {
                throw new IllegalArgumentException("Error input[" + job + "], JarPath is Empty.");
            }
            // spark hive sql任务 sql路径不能为空
        } else if ("SparkScript".equals(job.getJobType())) {
            if (StringUtils.isBlank(job.getHiveScriptPath())) {
                throw new IllegalArgumentException("Error input[" + job + "], HiveScriptPath is Empty.");
            }
            // distCp copy任务 源路径与目的路径均不能为空
        } else if ("DistCp".equals(job.getJobType())) {
            if (StringUtils.isBlank(job.getInput()) || StringUtils.isBlank(job.getOutput())) {
                throw new IllegalArgumentException("Error input[" + job + "], input/output is empty or "
                    + "contains blank.");
            }
        }
    }

    /**
     * check job创建参数
     *
     * @param jobSubmitRequest 创建的job参数
     */
    public static void checkJobInput(JobSubmitRequest jobSubmitRequest) {
        // Only the name and type are validated for a creation request. The name goes through the
        // same regex, length and character checks as in checkInput.
        if (jobSubmitRequest == null) {
            throw new BaseException("jobSubmitRequest is null , please check again.");
        }
        // 检查job参数
        jobSubmitRequest.setJobName(checkString(jobSubmitRequest.getJobName(), INPUT_JOB_NAME_REGEX, JOB_NAME_SIZE,
            false));
        if (!ParamsChecker.isInputLegal(jobSubmitRequest.getJobName())) {
            throw new IllegalArgumentException("job name includes illegal character, "
                + "please check and try again.");
        }

        String jobType = jobSubmitRequest.getJobType();
        // The type must be non-empty and appear exactly in JobType's name list.
        if (StringUtils.isEmpty(jobType) || !JobType.getNameList().contains(jobType)) {
            throw new IllegalArgumentException("Error: jobType is invalid.");
        }
    }

    /**
     * 公共的检验字符串方法
     *
     * @param input     输入值
     * @param pattern   正则表达式
     * @param length    最大长度
     * @param canEmpty  能否为空
     * @return String
     */
    public static String checkString(String input, Pattern pattern, int length, boolean canEmpty) {
        // Blank input is returned as-is, not trimmed, when canEmpty is true. When canEmpty is
        // false it falls through to the exception.
        if (StringUtils.isBlank(input)) {
            // 输入为空的合法情况，原样返回
            if (canEmpty) {
                return input;
            }
        } else {
            // trim already removes leading and trailing CR and LF; the replace calls also remove
            // embedded ones, so "a\nb" becomes "ab".
            input = input.trim().replace("\r", "").replace("\n", "");

            // The length is measured after cleaning. With JOB_NAME_SIZE 128, a name of 129
            // characters fails even if the pattern would match.
            if (input.length() <= length) {
                Matcher matcher = pattern.matcher(input);
                // matches() requires the whole string to fit the pattern, not just a substring.
                if (matcher.matches()) {
                    return input;
                }
            }
        }
        throw new IllegalArgumentException("Error input[" + CommUtil.filterSensitive(input) + "], pattern is["
            + pattern.toString() + "]");
    }

}
