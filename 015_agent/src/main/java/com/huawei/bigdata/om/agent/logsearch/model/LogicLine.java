/*
 * One logical log entry built around the physical line the keyword hit. Upper lines come before
 * the hit and under lines after it, with the next line kept apart. The timestamp and level come
 * from the head line: the hit line if it is not broken, otherwise the first unbroken upper line.
 * hitLine must be set before most methods are called, because they read it without a null check.
 */
package com.huawei.bigdata.om.agent.logsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The line object in log file.
 * 
 */
public class LogicLine {

    /**
     * The list of upper physical line.
     */
    private List<PhysicalLine> upperLines = new ArrayList<PhysicalLine>();

    public List<PhysicalLine> getUpperLines() {
        return upperLines;
    }

    /**
     * The list of under physical line.
     */
    private List<PhysicalLine> underLines = new ArrayList<PhysicalLine>();

    public List<PhysicalLine> getUnderLines() {
        return underLines;
    }

    public int getLastLineNumber() {
        if (underLines.isEmpty()) {
            return hitLine.getLineNumber();
        }
        return underLines.get(underLines.size() - 1).getLineNumber();
    }

    public int getFirstLineNumber() {
        if (upperLines.isEmpty()) {
            return hitLine.getLineNumber();
        }
        return upperLines.get(0).getLineNumber();
    }

    /**
     * The next physical line.
     */
    private PhysicalLine nextLine = null;

    public PhysicalLine getNextLine() {
        return nextLine;
    }

    public void setNextLine(PhysicalLine nextLine) {
        this.nextLine = nextLine;
    }

    /**
     * Return the first non-broken line, checking the hit line first and then the upper lines.
     * 
     * @return the head line, or null if all these lines are broken
     */
    public PhysicalLine getHeadLine() {
        // The hit line wins over the upper lines, and upper lines are tried from the earliest on.
        if (!hitLine.isBrokenLine()) {
            return hitLine;
        }

        for (PhysicalLine line : upperLines) {
            if (!line.isBrokenLine()) {
                return line;
            }
        }

        return null;
    }

    /**
     * Returns 0 when every candidate line is broken, so callers can't tell that case from a real
     * zero stamp.
     */
    public long getTimestamp() {
        PhysicalLine nonBrokenLine = getHeadLine();
        if (nonBrokenLine == null) {
            return 0;
        } else {
            return nonBrokenLine.getTimestamp();
        }
    }

    /**
     * Returns an empty string, not null, when no unbroken head line exists.
     */
    public String getLogLevel() {
        PhysicalLine nonBrokenLine = getHeadLine();
        if (nonBrokenLine == null) {
            return "";
        } else {
            return nonBrokenLine.getLogLevel();
        }
    }

    /**
     * The line hit by keyword.
     */
    private PhysicalLine hitLine = null;

    public PhysicalLine getHitLine() {
        return hitLine;
    }

    public void setHitLine(PhysicalLine hitLine) {
        this.hitLine = hitLine;
    }

    /**
     * A separator follows each upper line and precedes each under line, so the result has no
     * trailing separator. On Unix, upper A, hit B and under C give "A\nB\nC". The next line is
     * never included.
     */
    public String getWholeLineString() {
        StringBuffer buff = new StringBuffer();

        // append upper lines
        if (!upperLines.isEmpty()) {
            for (PhysicalLine line : upperLines) {
                buff.append(line.getContent());
                buff.append(System.getProperty("line.separator"));
            }
        }

        // append hit line
        buff.append(hitLine.getContent());

        // append under lines
        if (!underLines.isEmpty()) {
            for (PhysicalLine line : underLines) {
                buff.append(System.getProperty("line.separator"));
                buff.append(line.getContent());
            }
        }

        return buff.toString();
    }

    @Override
    public String toString() {
        return getWholeLineString();
    }

    private boolean reachHeadLine;

    public boolean isReachHeadLine() {
        return reachHeadLine;
    }

    public void setReachHeadLine(boolean reachHeadLine) {
        this.reachHeadLine = reachHeadLine;
    }

    private boolean reachTailLine;

    public boolean isReachTailLine() {
        return reachTailLine;
    }

    public void setReachTailLine(boolean reachTailLine) {
        this.reachTailLine = reachTailLine;
    }

    /**
     * Returns null when no hit line is set; otherwise the hit line decides the file.
     */
    public String getLogFile() {
        if (this.getHitLine() == null) {
            return null;
        }
        return this.getHitLine().getLogFile();
    }
}
