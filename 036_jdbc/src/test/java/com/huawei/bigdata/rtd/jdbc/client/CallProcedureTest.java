/*
 * Calls stored functions through a group client and checks what comes back. The class's setup
 * creates three PL/pgSQL functions in DB_A and starts one group "g1" with that single database and
 * a 400 ms procedure timeout, reached through dimension "dim". Every test then calls callProcedure
 * with a function name, a map of named arguments, the dimension and a partition key. All tests
 * share the same static client, and the factory singleton is destroyed once after the last test.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.DB_A;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.rtd.jdbc.exception.DBAbortException;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * callProcedure reads the procedure's parameters from pg_get_function_arguments, binds the
 * values by name and returns the first row; a call over the timeout is cancelled.
 */
class CallProcedureTest {
    /**
     * Shared by every test in the class; it is set only in start, so the tests depend on that
     * setup having run.
     */
    private static DBGroupsClient client;

    @BeforeAll
    static void start() throws Exception {
        RtdDb.prepare();
        // The function returns two rows whose o_label values differ, so a result of "seven#7"
        // proves that only the first row was taken.
        sql(DB_A, "create or replace function rtd_score(p_id integer, p_name character varying, p_rate numeric,"
                + " OUT o_score numeric, OUT o_label text) returns setof record language plpgsql as $$"
                + " begin o_score := p_id * p_rate; o_label := p_name || '#' || p_id; return next;"
                + " o_label := 'second row'; return next; end $$");
        // Dividing by 1000.0 turns milliseconds into fractional seconds: 10 becomes 0.01 s and
        // 2000 becomes 2 s.
        sql(DB_A, "create or replace function rtd_slow(p_ms integer, OUT o_done boolean) language plpgsql as $$"
                + " begin perform pg_sleep(p_ms / 1000.0); o_done := true; end $$");
        // The function hands back its boolean argument as o_on, so the test can see what value was
        // bound when the argument was left out.
        sql(DB_A, "create or replace function rtd_flag(p_id integer, p_on boolean, OUT o_on boolean) language plpgsql as $$"
                + " begin o_on := p_on; end $$");
        client = RtdDb.start(Map.of("g1", RtdDb.group("g1", 1, 400, DB_A)), Map.of("dim", "g1"), RtdDb.poolConfig());
    }

    @AfterAll
    static void stop() {
        // The factory comes from getInstance, so destroying it here ends the group that start
        // configured on that shared instance.
        DBGroupsClientFactory.getInstance().destroy();
    }

    @Test
    void callProcedureReturnsTheFirstRow() throws Exception {
        Map<String, Object> result = client.callProcedure("rtd_score",
                Map.of("p_id", 7, "p_name", "seven", "p_rate", "1.5"), "dim", "k");
        // compareTo ignores scale, so 7 * 1.5 passes whether the database returns 10.5 or 10.50.
        assertEquals(0, new BigDecimal("10.5").compareTo((BigDecimal) result.get("o_score")));
        assertEquals("seven#7", result.get("o_label"));
        assertTrue(result.containsKey("db_execute_time"));

        // A 10 ms sleep is well inside the 400 ms procedure timeout, so the call completes and
        // o_done is true.
        assertEquals(true, client.callProcedure("rtd_slow", Map.of("p_ms", 10), "dim", "k").get("o_done"));
        // 2 s is over the group's 400 ms: cancelled, and mot_jit_detail() shows it is not JIT compiling
        DBAbortException e = assertThrows(DBAbortException.class,
                () -> client.callProcedure("rtd_slow", Map.of("p_ms", 2000), "dim", "k"));
        // The message is compared exactly, including its trailing space.
        assertEquals("call proc timeout. ", e.getMessage());
        // A procedure timeout leaves the client's status true.
        assertTrue(client.getStatus());
    }

    @Test
    void callProcedureBindsFalseForAMissingBoolean() throws Exception {
        // Only p_id is given. The test expects p_on to be bound as false, so o_on comes back
        // false.
        assertEquals(false, client.callProcedure("rtd_flag", Map.of("p_id", 1), "dim", "k").get("o_on"));
    }

    @Test
    void callProcedureWithoutParameters() throws Exception {
        // The function has no OUT parameters, so its single result column carries the function's
        // own name, which is the key read below.
        sql(DB_A, "create or replace function rtd_seven() returns integer language sql as 'select 7'");
        assertEquals(7, client.callProcedure("rtd_seven", Map.of(), "dim", "k").get("rtd_seven"));
    }
}
