package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.PhysicalLine;

import java.util.regex.Pattern;

/**
 * Base class for parsers of grep and cat output lines for one log category.
 */
public abstract class AbstractLogParser {
    protected LogCategory logCategory;

    protected Pattern headLinePattern = null;

    protected Pattern brokenLinePattern = null;

    protected Pattern catLinePattern = null;

    protected Pattern separatorLinePattern = null;

    protected final static String HIT_LINE_SIGN = ":";

    /**
     * initPatterns runs inside this constructor, before any subclass field initialisers. The
     * subclass pattern methods must therefore not depend on subclass instance fields.
     */
    public AbstractLogParser(LogCategory logCategory) {
        this.logCategory = logCategory;
        initPatterns();
    }

    /**
     * This is public, so the four patterns can be rebuilt by calling it again.
     */
    public void initPatterns() {
        this.headLinePattern = headLinePattern();
        this.brokenLinePattern = brokenLinePattern();
        this.catLinePattern = catLinePattern();
        this.separatorLinePattern = separatorLinePattern();
    }

    /**
     * PhysicalLine parse GrepLine which is used for GrepLine.
     * @param line
     * @return
     */
    abstract PhysicalLine parseGrepLine(String line);

    /**
     * PhysicalLine parse CatLine which is used for CatLine.
     * @param line
     * @return
     */
    abstract PhysicalLine parseCatLine(String line);

    /**
     * Pattern separatorLinePattern.
     * @return
     */
    abstract Pattern separatorLinePattern();

    /**
     * Pattern brokenLinePattern.
     * @return
     */
    abstract Pattern brokenLinePattern();

    /**
     * Pattern headLinePattern.
     * @return
     */
    abstract Pattern headLinePattern();

    /**
     * Pattern catLinePattern.
     * @return
     */
    abstract Pattern catLinePattern();
}
