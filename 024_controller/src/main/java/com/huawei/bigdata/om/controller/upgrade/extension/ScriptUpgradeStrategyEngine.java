/*
 * Runs custom upgrade strategies written in JavaScript through the javax.script API. executeUpgrde
 * creates a fresh engine on each call, evaluates the strategy text so its functions get defined,
 * then calls the script's upgrade function with the cluster, service and roles and returns its
 * Boolean result. Any exception in these steps is logged and turned into false. evaluate is
 * separate: it binds string variables into a new engine and returns the string form of an
 * expression's result.
 */
package com.huawei.bigdata.om.controller.upgrade.extension;

import com.huawei.bigdata.om.controller.model.upgrade.CustomUpgradeStartegy;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to execute the custom upgrade strategy using the supported scripting language.
 */
public class ScriptUpgradeStrategyEngine {

    private static final Logger LOG = LoggerFactory.getLogger(ScriptUpgradeStrategyEngine.class);

    /**
     * getEngineByName returns null when no engine is registered under this name; the later calls
     * on that null engine then throw, and executeUpgrde turns that into false.
     */
    private static final String SUPPORTED_SCRIPTING_LANGUAGE_NAME = "JavaScript";
    /**
     * The strategy script must define a function with this name that takes the cluster, service
     * and roles as its three arguments.
     */
    private static final String CUSTOM_SCRIPT_ENTRYPOINT_FUNCTION = "upgrade";

    public static boolean executeUpgrde(CustomUpgradeStartegy startegy, ManagedCluster cluster, ManagedService service,
            List<ManagedRole> roles) {
        boolean success = false;
        try {
            LOG.info("Executing custom upgrade strategy for service {} of cluster {} with roles {}",
                    service, cluster, roles);
            ScriptEngineManager factory = new ScriptEngineManager();
            ScriptEngine en = factory.getEngineByName(SUPPORTED_SCRIPTING_LANGUAGE_NAME);

            LOG.debug("Compiling custom upgrade strategy for service {} of cluster {} with roles {}\n{}",
                    service, cluster, roles, startegy.getValue());
            // The script has to be evaluated before the function is invoked; otherwise the engine
            // has no upgrade function and invokeFunction throws NoSuchMethodException.
            compileCustomScript(en, startegy);

            LOG.info("Invoking custom {} function for service {} of cluster {} with roles {}",
                    CUSTOM_SCRIPT_ENTRYPOINT_FUNCTION, service, cluster, roles, startegy.getValue());
            success = executeCustomUpgradeFuction(en, cluster, service, roles);

        } catch (Exception e) {
            LOG.warn("Error while Executing custom upgrade strategy on service {} of cluster {} with roles {}",
                    service, cluster, roles, e);
            LOG.error("Error while Executing custom upgrade strategy", e);
            success = false;
        } finally {
            // Runs on both the success path and the failure path, so the final status is always
            // logged.
            LOG.info("Completed with status {} custom upgrade strategy on service {} of cluster {} with roles {}",
                    success, service, cluster, roles);
        }
        return success;
    }

    private static boolean executeCustomUpgradeFuction(ScriptEngine en, ManagedCluster cluster, ManagedService service,
            List<ManagedRole> roles) throws ScriptException, NoSuchMethodException {
        // Exposes the Java logger to the script as a global named LOG.
        en.put("LOG", LOG);
        // A non-Boolean return value causes a ClassCastException, and a null return fails when it
        // is unboxed on return; both are caught in executeUpgrde and yield false.
        Boolean result = (Boolean) ((Invocable) en).invokeFunction(CUSTOM_SCRIPT_ENTRYPOINT_FUNCTION, cluster, service,
                roles);

        return result;
    }

    private static void compileCustomScript(ScriptEngine en, CustomUpgradeStartegy startegy) throws ScriptException {
        en.eval(startegy.getValue());
    }

    /**
     * Unlike executeUpgrde, this method lets ScriptException propagate to the caller, and a null
     * result becomes the string "null".
     */
    public static String evaluate(String expression, Map<String, String> variables) throws ScriptException {
        ScriptEngineManager factory = new ScriptEngineManager();
        ScriptEngine engine = factory.getEngineByName(SUPPORTED_SCRIPTING_LANGUAGE_NAME);
        for (Map.Entry<String, String> v : variables.entrySet()) {
            // Values are bound as strings, so with a="1" and b="2" the expression "a + b"
            // evaluates to "12" by string concatenation rather than to 3.
            engine.put(v.getKey(), v.getValue());
        }
        String value = String.valueOf(engine.eval(expression));
        LOG.info("evaluated result {} from {}.", value, expression);
        return value;
    }

}
