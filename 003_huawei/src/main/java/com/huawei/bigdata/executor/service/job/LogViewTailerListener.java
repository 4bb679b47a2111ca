/*
 * Takes each output line of a log command, filters sensitive text through CommUtil, HTML-escapes
 * it, turns spaces and tabs into non-breaking spaces, and appends it with a <br/> to the buffer of
 * the LogViewThread registered under its uid.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.service.ConsoleTailerListener;

import org.springframework.web.util.HtmlUtils;

/**
 * Log view tailer listener
 *
 */
public class LogViewTailerListener implements ConsoleTailerListener {

    private static final String LF_HTML_CODE = "<br/>";
    private static final String SPACE_HTML_CODE = "&nbsp;";
    private static final String TAB_HTML_CODE = "&nbsp;&nbsp;&nbsp;&nbsp;";

    private String uid;

    public LogViewTailerListener(String uid) {
        this.uid = uid;
    }

    /**
     * Deal with new lines
     */
    @Override
    public void handle(String line) {
        if (null != line) {
            line = CommUtil.filterSensitive(line);
            line = HtmlUtils.htmlEscape(line).replaceAll(" ", SPACE_HTML_CODE).replaceAll("\t", TAB_HTML_CODE);
        }
        // The session is looked up for every line, so lines arriving after it is removed are
        // dropped; a null line is appended as "null<br/>".
        LogViewThread logViewThread = LogViewServiceImpl.getUidLogViewThread(uid);
        if (null != logViewThread) {
            logViewThread.produceContent(line + LF_HTML_CODE);
        }
    }

    /**
     * After job finished to go
     */
    @Override
    public Object finished(int exitCode) {
        return null;
    }

}
