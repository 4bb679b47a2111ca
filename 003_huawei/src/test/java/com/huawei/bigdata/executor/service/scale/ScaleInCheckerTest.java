/*
 * Tests ScaleInChecker, which runs a strategy's expressions as JavaScript over its metric
 * variables and allows scale-in only when "result" ends true. The helpers build the strategy,
 * keeping variables and expressions in the order given. Invalid strategies, a missing result or a
 * script error refuse scale-in.
 */
package com.huawei.bigdata.executor.service.scale;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The scale-in rule: the strategy's metric variables and its expressions, run in order as
 * JavaScript, decide through "result" whether a node may go.
 */
class ScaleInCheckerTest {
    /**
     * Splits each expression at its first '=', so "enoughLeft=live-1>=min" gives the key
     * "enoughLeft" and the script "live-1>=min"; the LinkedHashMap keeps the given order.
     */
    private static ScaleInStrategyContext strategy(Map<String, String> variables, String... expressions) {
        ScaleInStrategyContext context = new ScaleInStrategyContext();
        context.setVariables(variables);
        Map<String, String> express = new LinkedHashMap<>();
        for (String expression : expressions) {
            int eq = expression.indexOf('=');
            express.put(expression.substring(0, eq), expression.substring(eq + 1));
        }
        context.setExpressMap(express);
        return context;
    }

    /**
     * Alternating names and values; an odd count would fail on the missing value.
     */
    private static Map<String, String> vars(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    void expressionsRunInOrderAndResultDecides() {
        String[] rule = {"enoughLeft=live-1>=min", "lowUse=used/capacity<0.8", "result=enoughLeft&&lowUse"};

        // Traced: 4-1>=3 is true and 50/100 = 0.5 < 0.8 is true, so the result is true.
        assertTrue(new ScaleInChecker(strategy(vars("live", "4", "min", "3", "used", "50", "capacity", "100"), rule))
            .compute());
        // 3-1 = 2 is below min 3, so enoughLeft is false.
        assertFalse(new ScaleInChecker(strategy(vars("live", "3", "min", "3", "used", "50", "capacity", "100"), rule))
            .compute());
        // 90/100 = 0.9 is not below 0.8, so lowUse is false.
        assertFalse(new ScaleInChecker(strategy(vars("live", "4", "min", "3", "used", "90", "capacity", "100"), rule))
            .compute());
    }

    @Test
    void nonNumericVariableCountsAsZero() {
        // "n/a" is taken as 0, so used==0 holds.
        assertTrue(new ScaleInChecker(strategy(vars("used", "n/a"), "result=used==0")).compute());
    }

    @Test
    void invalidStrategyOrMissingResultRefusesScaleIn() {
        // A null strategy, no variables, no expressions, no "result" key or a script that does not
        // parse each give false.
        assertFalse(new ScaleInChecker(null).compute());
        assertFalse(new ScaleInChecker(strategy(vars(), "result=true")).compute());
        assertFalse(new ScaleInChecker(strategy(vars("a", "1"))).compute());
        assertFalse(new ScaleInChecker(strategy(vars("a", "1"), "other=a>0")).compute());
        assertFalse(new ScaleInChecker(strategy(vars("a", "1"), "result=a>")).compute());
    }
}
