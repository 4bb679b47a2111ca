package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmUtils {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmUtils.class);
    private static final List<String> EXTEND_INSTANCES = Arrays.asList("Spark", "Hive", "HBase", "Spark2x");

    /**
     * If the service is one of the services that has more than one instances, then add alarm definitions.
     *
     * @param alarmDefinition alarm definition of the service that should be extended.
     * @return A list of extended alarm definitions.
     */
    public static List<AlarmDefinition> extendDefinitions(AlarmDefinition alarmDefinition) {
        // The given definition always comes first. It is returned alone for services not in
        // EXTEND_INSTANCES. The list is mutable.
        List<AlarmDefinition> alarmDefinitions = new ArrayList<>(Collections.singletonList(alarmDefinition));
        if (EXTEND_INSTANCES.contains(alarmDefinition.getServiceName())) {
            // Setup extended alarm bean for 4 more instances.
            for (int i = 1; i < 5; i++) {
                // Adds four copies with the index appended to the service name. For example,
                // "Hive" yields "Hive1" to "Hive4". If copyProperties throws, the copy is still
                // added, with possibly only the service name set.
                AlarmDefinition extendDefinition = new AlarmDefinition();
                try {
                    PropertyUtils.copyProperties(extendDefinition, alarmDefinition);
                } catch (Exception e) {
                    LOG.error("Failed to extend alarm bean: ", e);
                }
                extendDefinition.setServiceName(alarmDefinition.getServiceName() + String.valueOf(i));
                alarmDefinitions.add(extendDefinition);
            }
        }
        return alarmDefinitions;
    }

    /**
     * Every element but the last is appended with a trailing ";", and null elements are skipped.
     * The last element is wrapped in SignEnum.NUMBER_SIGN. For example, {"a", null, "b"} gives
     * "a;" followed by the wrapped "b". An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static String constructResource(String[] resources) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < resources.length - 1; i++) {
            String temp = resources[i];
            if (temp == null) {
                continue;
            }
            builder.append(temp).append(";");
        }
        builder.append(SignEnum.NUMBER_SIGN.getValue()).append(resources[resources.length - 1]).append(SignEnum.NUMBER_SIGN.getValue());
        return builder.toString();
    }
}
