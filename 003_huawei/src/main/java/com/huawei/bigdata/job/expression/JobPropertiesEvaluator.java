/*
 * Resolves ${...} references inside job property values by evaluating each bracketed part as a
 * Spring expression in template mode, so the literal text around it is kept. The constructor seeds
 * one shared evaluation context with only the reference-free properties. resolveProperties then
 * evaluates every value that holds a reference and writes each result back into that context, so
 * it can be read by values evaluated later in the map's iteration order. resolve evaluates one
 * standalone string against the same context and stores nothing.
 */
package com.huawei.bigdata.job.expression;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.ParserContext;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.expression.spel.SpelMessage;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.DataBindingMethodResolver;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class JobPropertiesEvaluator {

    private static final Logger LOG = LoggerFactory.getLogger(JobPropertiesEvaluator.class);

    private static final JobPropertiesParseContext CONTEXT = new JobPropertiesParseContext();

    private static final ExpressionParser PARSER = new SpelExpressionParser();

    /**
     * Shared by every call on this instance; its root object is mrsPropSupport, so values stored
     * through updateExternalProp are visible to all later evaluations.
     */
    private final StandardEvaluationContext evc;

    private final MRSDefaultPropertiesSupport mrsPropSupport;

    public JobPropertiesEvaluator(Map<String, String> jobProperties) {
        // 只把不含引用的属性放入上下文
        Map<String, String> nonRefVals = jobProperties.entrySet().stream()
                .filter(e -> !hasVarRef(e.getValue()))
                .collect(Collectors.toMap(e -> e.getKey(),e -> e.getValue()));

        mrsPropSupport = new MRSDefaultPropertiesSupport(nonRefVals);
        evc = new StandardEvaluationContext(mrsPropSupport);

        // Bare names in an expression, such as bbb in test-${bbb}, are read through mrsPropSupport
        // acting as property accessor.
        evc.addPropertyAccessor(mrsPropSupport);
        // Method calls such as datetime('...') are looked up in mrsPropSupport first, then as
        // instance methods through DataBindingMethodResolver.
        evc.setMethodResolvers(Arrays.asList(mrsPropSupport, DataBindingMethodResolver.forInstanceMethodInvocation()));
        // With no constructor resolvers, an expression using new cannot create objects.
        evc.setConstructorResolvers(Collections.emptyList());
        // Any type reference such as T(...) fails at once with TYPE_NOT_FOUND instead of loading a
        // class.
        evc.setTypeLocator(typeName -> {
            throw new SpelEvaluationException(SpelMessage.TYPE_NOT_FOUND, typeName);
        });
    }

    public Map<String, String> resolveProperties(Map<String, String> jobProperties) {

        // 预解析一下，如果没有含引用的entry，直接返回
        Map<String, String> nonRefVals = jobProperties.entrySet().stream()
                .filter(e -> !hasVarRef(e.getValue()))
                .collect(Collectors.toMap(e -> e.getKey(),e -> e.getValue()));
        // Equal sizes mean no value holds a reference; the caller's own map instance is then
        // returned, not a copy.
        if (nonRefVals.size() == jobProperties.size()) {
            return jobProperties;
        }

        // Builds a new map, and resolveKV stores each result as it goes, so one key's outcome can
        // depend on whether the key it references was resolved earlier in the iteration.
        return jobProperties.entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey(), e ->
                    // 无引用的值直接返回，其余的进行解析
                    nonRefVals.containsKey(e.getKey()) ?
                        e.getValue() :
                        resolveKV(e.getKey(), e.getValue())));
    }

    /**
     * Unlike resolveKV, the result is not stored in the context and evaluation errors propagate
     * unwrapped.
     */
    public String resolve(String refString) {
        if (!hasVarRef(refString)) {
            return refString;
        }
        return PARSER.parseExpression(refString, CONTEXT).getValue(evc, String.class);
    }

    private String resolveKV(String key, String value) {
        try {
            // 解析后的值写回上下文，供后续引用使用
            String newValue = PARSER.parseExpression(value, CONTEXT).getValue(evc, String.class);
            // Storing the result under its own key lets later references to this key see the
            // resolved text rather than the raw template.
            mrsPropSupport.updateExternalProp(key, newValue);
            return newValue;
        } catch (SpelEvaluationException ex) {
            // An unreadable name is not fatal: the raw value, e.g. test-${bbb}, is returned
            // unchanged and nothing is written back. Every other failure is logged and rethrown
            // wrapped in RuntimeException.
            if (ex.getMessageCode() == SpelMessage.PROPERTY_OR_FIELD_NOT_READABLE) {
                LOG.warn("Can not resolve reference {}", value);
                return value;
            }
            LOG.error("Fail to resolv property key: {}, origin value: {}", key, value);
            throw new RuntimeException("Fail to resolv property", ex);
        } catch (Exception ex) {
            LOG.error("Fail to resolv property key: {}, origin value: {}", key, value);
            throw new RuntimeException("Fail to resolv property", ex);
        }
    }


    /**
     * 判定字符串中是否包含 ${...} 形式的引用
     * @param value 输入的字符串
     * @return 是否包含
     */
    private static boolean hasVarRef(String value) {
        // Null, empty or whitespace-only values never count as holding a reference.
        if (value == null || value.trim().length() == 0) {
            return false;
        }

        int prefixIndex = value.indexOf("${");
        int suffixIndex = value.indexOf("}");

        // Only the first "${" and the first "}" are compared: in test-${bbb} they sit at 5 and 10,
        // giving true; in hello world! both are -1, giving false.
        return prefixIndex < suffixIndex && prefixIndex >= 0 && suffixIndex > 0 ;
    }

    /**
     * Only the text between ${ and } is evaluated: for test-${timestamp_ms}, timestamp_ms is
     * evaluated and test- is kept as a literal prefix.
     */
    static class JobPropertiesParseContext implements ParserContext {

        @Override
        public boolean isTemplate() {
            return true;
        }

        @Override
        public String getExpressionPrefix() {
            return "${";
        }

        @Override
        public String getExpressionSuffix() {
            return "}";
        }
    }

    /**
     * Demo entry point: sample properties include a chain (aefRefs refers to bbb, which refers to
     * timestamp_ms), a datetime method call and a self-reference; they are resolved and each pair
     * is printed.
     */
    public static void main(String[] args) {
        HashMap<String, String> props = new HashMap<>();
        props.put("aaa", "test-${mrs_os_user}");
        props.put("aefRefs", "test-${bbb}");
        props.put("bbb", "test-${timestamp_ms}");
        props.put("fixvalue", "hello world!");
        props.put("fixvalue1", "${datetime('yyyy-MM-dd HH:mm:ss')} !");
        props.put("selfcontain", "hello ${selfcontain}!");
        props.put("message", "${fixvalue}, ${mrs_os_user}");

        JobPropertiesEvaluator evator = new JobPropertiesEvaluator(props);

        Map<String, String> resolvedProps = evator.resolveProperties(props);

        resolvedProps.forEach((k, v) -> System.out.println("key: " + k + ", value: " + v));

        System.out.println(evator.resolve("abd ${timestamp_ms}"));
    }
}
