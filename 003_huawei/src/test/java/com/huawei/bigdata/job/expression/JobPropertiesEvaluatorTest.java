/*
 * Tests JobPropertiesEvaluator, which resolves ${name} references against the given properties and
 * supplied values such as mrs_os_user and timestamp_ms, and ${method('arg')} calls such as
 * datetime. Properties are resolved in map order, and a resolved value is seen by later properties
 * and by later resolve calls. Unknown or self references stay as written, a type reference throws,
 * and a map with no references comes back as the same instance.
 */
package com.huawei.bigdata.job.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * Job property values may reference other properties and the supplied ones as ${name}, and call
 * provider methods as ${datetime('pattern')}.
 */
class JobPropertiesEvaluatorTest {
    @Test
    void referencesToPropertiesSuppliersAndMethodsAreResolved() {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("base", "/user/data");
        props.put("input", "${base}/in");
        // mrs_os_user is the USER environment variable, or "UNKNOWN" when it is unset, as the
        // assertion below checks.
        props.put("owner", "by-${mrs_os_user}");
        props.put("stamp", "t${timestamp_ms}");
        props.put("year", "${datetime('yyyy')}");

        Map<String, String> resolved = new JobPropertiesEvaluator(props).resolveProperties(props);

        assertEquals("/user/data", resolved.get("base"));
        assertEquals("/user/data/in", resolved.get("input"));
        assertEquals("by-" + Optional.ofNullable(System.getenv("USER")).orElse("UNKNOWN"), resolved.get("owner"));
        // Epoch milliseconds currently have 13 digits.
        assertTrue(resolved.get("stamp").matches("t\\d{13}"), resolved.get("stamp"));
        assertEquals(String.valueOf(LocalDate.now().getYear()), resolved.get("year"));
    }

    @Test
    void resolvedValuesAreSeenByLaterReferencesOnly() {
        Map<String, String> props = new LinkedHashMap<>();
        // Refers to second before second is resolved, so it stays as written.
        props.put("first", "${second}-x");
        // base comes later, but its value has no reference, so "${base}" becomes "b" and second
        // becomes "b-y".
        props.put("second", "${base}-y");
        // Sees the already resolved second: "b-y" + "-z".
        props.put("third", "${second}-z");
        props.put("base", "b");
        Map<String, String> ordered = new LinkedHashMap<>(props);

        JobPropertiesEvaluator evaluator = new JobPropertiesEvaluator(props);
        Map<String, String> resolved = evaluator.resolveProperties(ordered);

        assertEquals("${second}-x", resolved.get("first"));
        assertEquals("b-y", resolved.get("second"));
        assertEquals("b-y-z", resolved.get("third"));
        // After resolveProperties the evaluator holds the resolved second, so the same text that
        // stayed unresolved for first now gives "b-y-x".
        assertEquals("b-y-x", evaluator.resolve("${second}-x"));
    }

    @Test
    void unknownReferencesStayAndTypesCannotBeReached() {
        Map<String, String> props = new HashMap<>();
        // A reference to itself is left as written.
        props.put("self", "hello ${self}!");
        props.put("missing", "v-${nothing}");
        props.put("plain", "no reference");

        JobPropertiesEvaluator evaluator = new JobPropertiesEvaluator(props);
        Map<String, String> resolved = evaluator.resolveProperties(props);

        assertEquals("hello ${self}!", resolved.get("self"));
        assertEquals("v-${nothing}", resolved.get("missing"));
        assertEquals("no reference", resolved.get("plain"));
        Map<String, String> escape = new HashMap<>();
        // A type reference T(...) is refused with a RuntimeException rather than evaluated.
        escape.put("cmd", "${T(java.lang.Runtime).getRuntime()}");
        assertThrows(RuntimeException.class, () -> new JobPropertiesEvaluator(escape).resolveProperties(escape));
    }

    @Test
    void propertiesWithoutReferencesAreReturnedAsGiven() {
        Map<String, String> props = new HashMap<>();
        props.put("a", "1");
        // "}" comes before "${", so there is no complete reference.
        props.put("b", "x}${");

        // With no reference in any value the same map instance comes back.
        assertSame(props, new JobPropertiesEvaluator(props).resolveProperties(props));
    }
}
