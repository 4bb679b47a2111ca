/*
 * Runs a requested command line as a shell script on a single-use worker thread and fills a
 * QueryCommandResponse. The task sets the exit code on the shared response object and returns
 * either the output or the error text. execute waits for that text and stores it as the result, or
 * stores the exception message with return code 1.
 */
package com.huawei.bigdata.om.agent.command.core;

import com.huawei.bigdata.om.agent.command.model.QueryCommandRequest;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryCommandExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(QueryCommandExecutor.class);

    public QueryCommandResponse execute(QueryCommandRequest request) {

        final String command = request.getCommand();
        final QueryCommandResponse res = new QueryCommandResponse();
        Callable<String> executeTask = new Callable<String>() {

            @Override
            public String call() throws Exception {
                // An empty command returns this message without calling setRetCode, so the return
                // code stays as the response class initializes it.
                if (command == null || StringUtils.isEmpty(command)) {
                    LOG.error("command can not be null or empty. your command:{}", command);
                    return "error: command is empty";
                }

                LOG.info("execute command:{}", command);
                // StringUtils.split treats a run of spaces as one separator and has no quoting, so
                // "ls  -l /tmp" gives three tokens and a quoted argument that contains spaces is
                // split apart.
                String[] cmdList = StringUtils.split(command, ' ');
                ScriptExecutionResult result = ShellUtil.executeShellScript(cmdList);
                LOG.info("execute result:{}", result);
                res.setRetCode(result.getExitCode());
                return result.getExitCode()  == 0 ? result.getOutput() : result.getErrMsg();
            }
        };

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> future = executorService.submit(executeTask);
        try {
            // future.get() blocks the calling thread with no time limit until the script finishes.
            // The task's own setRetCode call happens before get returns.
            res.setResult(future.get());
        } catch (InterruptedException | ExecutionException e) {
            LOG.error("exception message:{}", e.getMessage());
            res.setResult(e.getMessage());
            res.setRetCode(1);
        } finally {
            // Shutting down in finally stops each call's executor thread whether the task
            // succeeded or threw.
            executorService.shutdown();
        }

        return res;
    }
}
