/*
 * Loads the availability-zone metric configuration once, when the class loads, from azMetric.json
 * in the controller configuration directory. The file is a JSON object whose keys map to lists of
 * metric names. Every instance returns the same shared map from getAzMetricConf. A missing file
 * yields an empty mutable map, while a read error yields an empty immutable map.
 */
package com.huawei.bigdata.om.controller.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.util.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AzMetricConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AzMetricConfiguration.class);

    private static final String AZ_METRIC_FILE_NAME = "azMetric.json";

    private static final Map<String, List<String>> AZ_METRIC_CONF;

    static {
        // Runs once at class load, so later edits to the file are not picked up until the class is
        // loaded again.
        AZ_METRIC_CONF = parseAzMetricConfiguration();
    }

    public AzMetricConfiguration() {
    }

    public Map<String, List<String>> getAzMetricConf() {
        return AZ_METRIC_CONF;
    }

    private static Map<String, List<String>> parseAzMetricConfiguration() {
        // The path is a plain concatenation with no separator added, so the configuration home
        // must already end with one.
        File file = new File(String.format(Locale.ENGLISH, "%s%s", EnvUtil.getControllerConfHome(), AZ_METRIC_FILE_NAME));
        if (!file.exists()) {
            return new HashMap<>();
        }
        try (InputStream is = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(is);
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            StringBuilder sb = new StringBuilder();
            line = br.readLine();
            // Reading continues to the end of the file, blank lines included. Lines are
            // joined without newlines.
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            // The whole file is passed as one string; because newlines were dropped, a token split
            // across two lines is joined.
            return parseAzMetricConfiguration(sb.toString());
        } catch (FileNotFoundException e) {
            log.error("{} is not found", AZ_METRIC_FILE_NAME);
        } catch (IOException e) {
            log.error("AzMetricConfiguration:parseAzMetricConfiguration: ", e);
        }
        return ImmutableMap.of();
    }

    private static Map<String, List<String>> parseAzMetricConfiguration(String info) {
        // Each JSON value becomes a list. An array gives the text of each element in order, and
        // any other node gives a one-element list, so "x" becomes ["x"].
        return JsonUtils.parseJsonToMap(info, (key, node) -> {
            if (!node.isArray()) {
                return ImmutableList.of(node.asText());
            }
            ImmutableList.Builder<String> builder = ImmutableList.builder();
            Iterator<JsonNode> iterator = node.elements();
            while (iterator.hasNext()) {
                builder.add(iterator.next().asText());
            }
            return builder.build();
        });
    }
}
