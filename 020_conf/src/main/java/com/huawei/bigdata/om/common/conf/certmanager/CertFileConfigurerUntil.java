/*
 * Turns a ConfigGroup into an argument array for a certificate shell script. Element zero is the
 * script path, and each later element is the trimmed "value" field of one named entry, in the
 * order the names are given. getExecutiveCommand builds this base command. The Ext variants reuse
 * it, then append optional entries and a comma-separated list that getSpecificParameter rewrites
 * as "IP:" items. Bad input is logged and reported by returning null, but an entry that exists
 * without a value field raises IllegalArgumentException.
 */
package com.huawei.bigdata.om.common.conf.certmanager;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertFileConfigurerUntil {
    private static final Logger LOG = LoggerFactory.getLogger(CertFileConfigurerUntil.class);
    /**
     * Key of the inner map that holds an entry's actual value.
     */
    private static final String FIELD_VALUE = "value";

    /**
     * 经过各字段组合后得到完整的可执行命令：脚本路径及其参数，每个字段值为一个参数
     *
     * @param config 每次更新的ConfigGroup，也就是各证书文件的配置文件）
     * @param parameters 参数数组
     */
    public static String[] getExecutiveCommand(ConfigGroup config, String[] parameters, String shellPath) {
        // Null inputs are reported by returning null rather than by throwing, so every caller must
        // check the result.
        if (null == shellPath) {
            LOG.error("CertFile generate Executive Command error: shell path is null.");
            return null;
        }
        if (null == parameters) {
            LOG.error("CertFile generate Executive Command error: parameters is null.");
            return null;
        }
        if (null == config) {
            LOG.error("CertFile generate Executive Command error: config is null.");
            return null;
        }
        // Outer keys are entry names. Each inner map holds that entry's fields, and only
        // FIELD_VALUE is read from it.
        Map<String, Map<String, String>> config2 = config.getConfig();
        Preconditions.checkArgument(config2 != null, "Input config is null.");
        List<String> command = new ArrayList<>();
        command.add(shellPath);

        for (int i = 0; i < parameters.length; i++) {
            Map<String, String> value = config2.get(parameters[i]);

            // Only rsa.java.version may be absent. It falls back to the literal default so the
            // script still receives an argument in that slot.
            if (null == value && "rsa.java.version".equals(parameters[i])) {
                value = Collections.singletonMap("value", "default");
            }

            // Any other missing entry aborts the whole command, because skipping a slot would
            // shift every later positional argument.
            if (null == value) {
                LOG.error("CertFile generate Executive Command error: parameter:{} is null.", parameters[i]);
                return null;
            }

            String parameterValue = value.get(FIELD_VALUE);
            Preconditions.checkArgument(parameterValue != null, parameters[i] + " value is null");
            parameterValue = StringUtils.trim(parameterValue);
            command.add(parameterValue);
        }

        LOG.info("get CertFile generate Executive Command success.");
        // Example: parameters {a, b} with values " x " and "y" give {shellPath, "x", "y"}.
        return command.toArray(new String[0]);
    }

    /**
     * Builds the same base command as getExecutiveCommand, plus at most one trailing argument
     * formed from the extParameter entry as an IP: list. If that entry is absent or blank, the
     * base command is returned unchanged.
     */
    public static String[] getExecutiveCommandExt(ConfigGroup config, String[] parameters, String extParameter, String shellPath) {
        String[] command = getExecutiveCommand(config, parameters, shellPath);
        if (null == command) {
            LOG.error("get EXT CertFile generate Executive Command error:Executive command is null.");
            return null;
        }

        if (null == extParameter || extParameter.isEmpty()) {
            LOG.info("get EXT CertFile generate Executive Command error:EXT parameter is null.");
            return command;
        }
        Map<String, Map<String, String>> config2 = config.getConfig();
        Preconditions.checkArgument(config2 != null, "Input config2 is null.");
        String extParameterValue = getSpecificParameter(config2, extParameter);
        if (StringUtils.isEmpty(extParameterValue)) {
            return command;
        }

        // ArrayUtils.add returns a new array one element longer, with the IP list as its last
        // element.
        String[] cmd = ArrayUtils.add(command, extParameterValue);
        LOG.info("get EXT CertFile generate Executive Command success.");
        return cmd;
    }

    /**
     * 在基本命令后追加非空的可选参数和扩展IP参数
     */
    public static String[] getExecutiveCommandExts(ConfigGroup config, String[] parameters, String[] optionalPareters,
                                                 String extParameter, String shellPath) {
        String[] command = getExecutiveCommand(config, parameters, shellPath);
        if (null == command) {
            LOG.error("get EXT CertFile generate Executive Command error:Executive command is null.");
            return null;
        }

        Map<String, Map<String, String>> config2 = config.getConfig();
        Preconditions.checkArgument(config2 != null, "Input config2 is null.");

        // Optional entries are appended in array order, and only when present with a non-empty
        // value. The emptiness test runs before trimming, so a value made only of spaces is
        // appended as an empty string.
        if (null != optionalPareters) {
            for (int i = 0; i < optionalPareters.length; i++) {
                Map<String, String> mapValue = config2.get(optionalPareters[i]);
                if (null != mapValue) {
                    String parameterValue = mapValue.get(FIELD_VALUE);
                    if (null != parameterValue && !parameterValue.isEmpty()) {
                        parameterValue = StringUtils.trim(parameterValue);
                        command = ArrayUtils.add(command, parameterValue);
                    }
                }
            }
        }

        // When an IP list is produced, it always comes after every optional argument.
        if (null == extParameter || extParameter.isEmpty()) {
            LOG.info("get EXT CertFile generate Executive Command error:EXT parameter is null.");
            return command;
        }

        String extParameterValue = getSpecificParameter(config2, extParameter);
        if (StringUtils.isEmpty(extParameterValue)) {
            return command;
        }

        String[] cmd = ArrayUtils.add(command, extParameterValue);
        LOG.info("get EXT CertFile generate Executive Command success.");
        return cmd;
    }

    /**
     * 将逗号分隔的IP列表转换为 IP:x,IP:y 的格式
     */
    private static String getSpecificParameter(Map<String, Map<String, String>> config2, String extParameter) {
        // A missing entry, or a value that is null or empty after trimming, yields null, which
        // callers treat as no extra argument.
        Map<String, String> mapValue = config2.get(extParameter);
        if (null == mapValue) {
            LOG.error("get EXT CertFile generate Executive Command EXT parameter is null.");
            return null;
        }
        String parameterValue = mapValue.get(FIELD_VALUE);
        parameterValue = StringUtils.trim(parameterValue);
        LOG.info("get EXT CertFile generate Executive Command IP: {} ", parameterValue);
        if (null == parameterValue || parameterValue.isEmpty()) {
            LOG.error("get EXT CertFile generate Executive Command EXT parameter value is null.");
            return null;
        }

        // Each item is trimmed separately, so "a, b" becomes "IP:a,IP:b".
        String[] parameterValueArray = parameterValue.split(",");
        if (null == parameterValueArray) {
            LOG.error(
                    "get EXT CertFile generate Executive Command EXT parameter value split by comma symbol is null.");
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();
        // Every item but the last gets a trailing comma. The last is appended on its own so the
        // result ends without a separator.
        for (int i = 0; i < parameterValueArray.length - 1; i++) {
            strBuilder.append("IP:").append(StringUtils.trim(parameterValueArray[i])).append(",");
        }
        strBuilder.append("IP:").append(StringUtils.trim(parameterValueArray[parameterValueArray.length - 1]));
        return StringUtils.trim(strBuilder.toString());
    }
}
