/*
 * Replaces @{name} placeholders in configuration values with the values of the reference
 * evaluators registered under those names. resoveReferenceFromHolder walks every item in every
 * group and rewrites its "value" entry in place through getReferenceValue, which copies the text
 * between matches and substitutes each match.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.references.ReferenceEval;
import com.huawei.bigdata.om.controller.configupdate.references.ReferenceRegistry;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferenceConfigResolverUtil {

    private static final Logger LOG = LoggerFactory
            .getLogger(ReferenceConfigResolverUtil.class);
    /**
     * Group 1 captures everything up to the first closing brace, so braces cannot nest: in "@{a}}"
     * the name is "a" and the trailing "}" stays as plain text.
     */
    private static final String EXPN_IN_BRACES_PRECEEDED_BY_ADDR = "@\\{([^}]*)\\}";

    public static final Pattern PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_ADDR = Pattern
            .compile(EXPN_IN_BRACES_PRECEEDED_BY_ADDR);

    /**
     * extract all reference config item from holder, use its's reference value to replace itself
     * value.
     */
    public static void resoveReferenceFromHolder(ManagedEntity managedEntity,
            Map<String, Map<String, ConfigItem>> configItems) {

        for (Map.Entry<String, Map<String, ConfigItem>> configEntry : configItems.entrySet()) {

            for (Map.Entry<String, ConfigItem> configItemEntry : configEntry.getValue()
                    .entrySet()) {
                ConfigItem configItem = configItemEntry.getValue();
                String value = configItem.getValue().get("value");
                // skip items without a value
                if (StringUtils.isEmpty(value)) {
                    continue;
                }

                configItem.getValue().put("value",
                        getReferenceValue(value, managedEntity));
            }

        }

    }

    /**
     * Builds the result from the text before each match followed by the evaluated reference; a
     * name with no registered evaluator is written back unchanged as @{name}. For "x@{a}y" with a
     * evaluating to "1", the result is "x1y"; with no match the whole input is copied.
     */
    public static String getReferenceValue(String originValue, ManagedEntity managedEntity) {

        int start = 0;
        int end = 0;

        StringBuilder finalValue = new StringBuilder("");
        String previousExpression = "";

        // extract patched expression matching @{...}
        Matcher matcher = PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_ADDR.matcher(originValue);

        while (matcher.find()) {

            String specialVar = matcher.group(1);
            start = matcher.start();
            previousExpression = originValue.substring(end, start);
            finalValue.append(previousExpression);

            ReferenceEval referenceEval = ReferenceRegistry.getReferenceEval(specialVar);
            if (null != referenceEval) {
                finalValue.append(ReferenceRegistry.getReferenceEval(specialVar).getValue(
                        managedEntity));
            } else {
                LOG.warn("Can't found & type reference with name {}", specialVar);
                finalValue.append("@{" + specialVar + "}");
            }

            end = matcher.end();
        }

        // Appends the tail after the last match; for an empty input this step is skipped and the
        // result is empty.
        if (end <= originValue.length() - 1) {
            previousExpression = originValue.substring(end);
            finalValue.append(previousExpression);
        }
        return finalValue.toString();
    }

}
