/*
 * Runs one LogSearcher over a fixed set of log files as a Callable for the engine's thread pool.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogFile;

import java.util.concurrent.Callable;

public class LogSearchTask implements Callable<Boolean> {

    private LogSearcher searcher = null;

    public LogSearchTask(LogSearchContext searchContext, LogFile[] logFiles) {
        searcher = new LogSearcher(searchContext, logFiles);
    }

    @Override
    public Boolean call() throws Exception {
        // Any exception from search ends the call and is rethrown from Future.get; otherwise the
        // result is always true.
        searcher.search();

        return true;
    }

}
