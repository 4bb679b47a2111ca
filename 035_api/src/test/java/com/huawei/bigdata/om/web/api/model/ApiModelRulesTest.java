/*
 * Checks model behaviour through Jackson and direct calls: enum wire values, a default that
 * survives deserialization, case-insensitive enum lookup, grouping of metric data and lazy
 * creation of heartbeat lists. One ObjectMapper with default settings is shared, so the JSON
 * results reflect only the models' own annotations.
 */
package com.huawei.bigdata.om.web.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.cluster.APIHeartBeatInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIPlatform;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckIntervalType;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataBean;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataResponse;

import org.junit.jupiter.api.Test;

/**
 * Rules in the v2 models that the console's answers rest on.
 */
class ApiModelRulesTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void platformsTravelAsTheirValueInJson() throws Exception {
        // Serialization writes the hyphenated value, so suse_x86_64 becomes suse-x86_64, and
        // reading accepts that same form.
        assertEquals("\"suse-x86_64\"", mapper.writeValueAsString(APIPlatform.suse_x86_64));
        assertSame(APIPlatform.euleros_aarch64, mapper.readValue("\"euleros-aarch64\"", APIPlatform.class));
        // The constant name is not the wire value.
        assertThrows(JsonMappingException.class, () -> mapper.readValue("\"suse_x86_64\"", APIPlatform.class));
    }

    @Test
    void clusterCreateStartsAfterInstallUnlessTheRequestSaysNo() throws Exception {
        // A body without startAfterInstall still yields true, so the model sets that default
        // itself and absence does not overwrite it; only an explicit false turns it off.
        assertTrue(mapper.readValue("{\"osUserName\":\"omm\"}", APIClusterCreateRequest.class)
                .isStartAfterInstall());
        assertFalse(mapper.readValue("{\"startAfterInstall\":false}", APIClusterCreateRequest.class)
                .isStartAfterInstall());
    }

    @Test
    void healthCheckIntervalIsFoundIgnoringCase() {
        // Lookup ignores case, matching both weekly and DAILY, and it returns null for an unknown
        // or null input rather than throwing.
        assertSame(APIHealthCheckIntervalType.WEEKLY, APIHealthCheckIntervalType.getEnumByType("weekly"));
        assertSame(APIHealthCheckIntervalType.DAILY, APIHealthCheckIntervalType.getEnumByType("DAILY"));
        assertNull(APIHealthCheckIntervalType.getEnumByType("hourly"));
        assertNull(APIHealthCheckIntervalType.getEnumByType(null));
        // toString gives the capitalized display form Monthly, which differs from the constant
        // name MONTHLY.
        assertEquals("Monthly", APIHealthCheckIntervalType.MONTHLY.toString());
    }

    @Test
    void metricDataIsGroupedByNameInArrivalOrder() {
        MetricDataResponse response = new MetricDataResponse();
        MetricDataBean first = new MetricDataBean();
        first.setValue("1");
        MetricDataBean second = new MetricDataBean();
        second.setValue("2");
        response.addMetricData(first, "cpu");
        response.addMetricData(second, "cpu");
        // An empty metric name and a null bean are both dropped, so the map ends with only the cpu
        // key and no empty list under mem.
        response.addMetricData(second, "");
        response.addMetricData(null, "mem");

        assertEquals(1, response.getMetricDatas().size());
        assertEquals(2, response.getMetricDatas().get("cpu").size());
        // assertSame checks the very objects passed in, so the response holds references in call
        // order rather than copies.
        assertSame(first, response.getMetricDatas().get("cpu").get(0));
        assertSame(second, response.getMetricDatas().get("cpu").get(1));
    }

    @Test
    void heartBeatListsAppearOnlyWhenSomethingIsAdded() {
        // Adding null license info or an empty service list leaves both fields null, not empty.
        APIHeartBeatInfo info = new APIHeartBeatInfo()
                .addLicenseInfo(null)
                .addServiceInfos(new ArrayList<>());
        assertNull(info.getLicenseUsed());
        assertNull(info.getServices());

        APIHeartBeatInfo.ServiceInfo hdfs = new APIHeartBeatInfo.ServiceInfo();
        // Each add returns the info object so calls chain, and adding the same ServiceInfo twice
        // keeps both entries, with no de-duplication.
        info.addServiceInfo(hdfs).addServiceInfo(hdfs);
        assertEquals(2, info.getServices().size());
        assertTrue(info.getServices().stream().allMatch(s -> s == hdfs));
    }
}
