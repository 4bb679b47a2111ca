/*
 * Both tests send the same shape of LOG_SEARCH request through agent.maintenance, then poll
 * agent.logSearchResults for results carrying their own requestId. Separate ids keep one search's
 * batches out of the other's count.
 */
package com.huawei.bigdata.om.agent.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Log search: LOG_SEARCH over the maintenance port searches the role's logs that a
 * component's log-search.xml names and sends the matching entries, then the end mark, to the
 * controller.
 */
class LogSearchCommandTest {
    @Test
    void searchesTheRoleLogsAndTransportsTheHits() throws Exception {
        AgentHarness agent = AgentHarness.get();
        // The request limits the search to a time window, level INFO and up, the keyword, and the
        // Demo role of DemoService. It has an empty logFileName, a 60000 timeout and at most 100
        // hits.
        String request = "{\"requestId\":\"search-1\",\"startTime\":\"2026-01-05 00:00:00\","
            + "\"endTime\":\"2026-01-06 00:00:00\",\"minLogLevel\":\"INFO\",\"keyword\":\"disk full\","
            + "\"serviceScopes\":[{\"service\":\"DemoService\",\"componentName\":\"Demo\",\"roles\":[\"Demo\"]}],"
            + "\"logFileName\":\"\",\"timeout\":60000,\"maxLogsNum\":100}";
        MaintenanceActionResponse response = agent.maintenance("LOG_SEARCH:" + request);
        // COMPLETE only acknowledges the command, since the hits and the end mark arrive later in
        // logSearchResults.
        assertEquals("COMPLETE", response.getStatus());

        List<LogSearchResultItem> items = new ArrayList<>();
        boolean completed = false;
        // The loop polls up to 300 times at 100 ms. The items are cleared and rebuilt from every
        // result each pass, so batches are not counted twice, and the loop stops once any result
        // for the id is marked completed.
        for (int i = 0; i < 300 && !completed; i++) {
            Thread.sleep(100);
            items.clear();
            for (LogSearchResult result : agent.logSearchResults) {
                if ("search-1".equals(result.getRequestId())) {
                    if (result.getItems() != null) {
                        items.addAll(result.getItems());
                    }
                    completed |= result.isCompleted();
                }
            }
        }
        assertTrue(completed, "no end mark for the search");
        assertEquals(1, items.size(), items.toString());
        assertEquals("ERROR", items.get(0).getLogLevel());
        assertTrue(items.get(0).getContent().contains("disk full on /srv/demo"), items.get(0).getContent());
        assertEquals(2, items.get(0).getLineNumber());
    }

    /** The line grep prints after a hit continues that hit's entry, so the entry takes it in. */
    @Test
    void mergesTheContinuationLineOfAHit() throws Exception {
        AgentHarness agent = AgentHarness.get();
        agent.maintenance("LOG_SEARCH:{\"requestId\":\"search-2\",\"startTime\":\"2026-01-05 00:00:00\","
            + "\"endTime\":\"2026-01-06 00:00:00\",\"minLogLevel\":\"INFO\",\"keyword\":\"disk full\","
            + "\"serviceScopes\":[{\"service\":\"DemoService\",\"componentName\":\"Demo\",\"roles\":[\"Demo\"]}],"
            + "\"logFileName\":\"\",\"timeout\":60000,\"maxLogsNum\":100}");
        List<LogSearchResultItem> items = new ArrayList<>();
        // The loop stops at the first non-empty pass, so the items are not cleared between passes.
        for (int i = 0; i < 300 && items.isEmpty(); i++) {
            Thread.sleep(100);
            agent.logSearchResults.stream().filter(r -> "search-2".equals(r.getRequestId()) && r.getItems() != null)
                .forEach(r -> items.addAll(r.getItems()));
        }
        assertEquals(1, items.size(), items.toString());
        assertTrue(items.get(0).getContent().contains("at demo.Writer.write"), items.get(0).getContent());
    }
}
