/*
 * Decides a scale-in strategy by running its expressions as JavaScript. Each variable is bound as
 * a double, and the expressions are joined into "key=value;" assignments and evaluated in one
 * script. The script's "result" variable is then read back as the answer. Invalid input or any
 * failure during evaluation yields false.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.executor.service.scale.inter.IScaleInChecker;

import java.util.Locale;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleInChecker implements IScaleInChecker {
    private static final Logger LOG = LoggerFactory.getLogger(ScaleInChecker.class);

    private static String engineName = "JavaScript";

    private ScaleInStrategyContext strategy;

    public ScaleInChecker(ScaleInStrategyContext strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean compute() {
        if (!checkStrategy(strategy)) {
            LOG.error("Scale-in strategy is invalid. strategy is {}", strategy);
            return false;
        }
        LOG.debug("Operating ScaleInStrategyContext is {}", strategy);
        try {
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine scriptEngine = manager.getEngineByName(engineName);
            for (Map.Entry<String, String> entry : strategy.getVariables().entrySet()) {
                scriptEngine.put(entry.getKey(), NumberUtils.toDouble(entry.getValue()));
            }
            StringBuilder expGroup = new StringBuilder();
            for (Map.Entry<String, String> entry : strategy.getExpressMap().entrySet()) {
                // {express1="a+b", result="express1>10"} becomes
                // "express1=a+b;result=express1>10;". The map's iteration order decides which
                // earlier assignments a later expression can use.
                expGroup.append(String.format(Locale.getDefault(), "%s=%s", entry.getKey(), entry.getValue())).append(
                    ";");
            }
            scriptEngine.eval(expGroup.toString());
            // If no JavaScript engine is found, or if "result" is never assigned, the resulting
            // exception is caught below. Boolean.valueOf yields true only for the text "true",
            // ignoring case.
            return Boolean.valueOf(scriptEngine.get("result").toString());
        } catch (Exception e) {
            LOG.error("Failed to compute.", e);
            return false;
        }
    }

    private boolean checkStrategy(ScaleInStrategyContext strategy) {
        return strategy != null && MapUtils.isNotEmpty(strategy.getVariables()) && MapUtils.isNotEmpty(strategy
            .getExpressMap());
    }
}
