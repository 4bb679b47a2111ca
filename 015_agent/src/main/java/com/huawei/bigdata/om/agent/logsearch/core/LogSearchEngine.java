/*
 * Runs a log search request by splitting it into LogSearchTask callables, one set per service
 * role, and running them on a shared bounded thread pool. Results go to a LogStash that reports to
 * the controller. execute(LogSearchRequest) builds the tasks with assignTasks, submits each one,
 * binds its future to the LogStash and registers the future list under the request id in
 * mapSearchFuture. execute(LogStopSearchRequest) cancels the futures registered under a search id.
 * Timeouts are applied twice, by a sleeper thread per future and by a TimeoutObserver per request,
 * and both cancel with interrupt after the request timeout in milliseconds.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.logsearch.config.LogConfigFactory;
import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.LogSearchRequest;
import com.huawei.bigdata.om.agent.logsearch.model.LogSearchServiceScope;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogStopSearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogSearchEngine {
    private static final Logger LOG = LoggerFactory.getLogger(LogSearchEngine.class);

    /**
     * ThreadPoolExecutor keeps 10 threads and grows toward 20 only when the 1000-slot queue is
     * full. Once 20 threads are busy and 1000 tasks wait, submit throws RejectedExecutionException
     * under the default policy.
     */
    private static final int TASK_CORE_SIZE = 10;

    private static final int TASK_MAX_SIZE = 20;

    private static final int TASK_MAX_QUEUE_SIZE = 1000;

    /**
     * Polling interval of TimeoutObserver, in milliseconds.
     */
    private static final int SLEEP_TIME = 2000;

    private ExecutorService threadPool;

    /**
     * Maps a request id to the futures of its tasks. It is concurrent because stop requests and
     * the cleanup runnable use it from threads other than the one running execute.
     */
    private Map<String, List<Future<Boolean>>> mapSearchFuture = new ConcurrentHashMap<String, List<Future<Boolean>>>();

    @Autowired
    private LogConfigFactory logConfigFactory = null;

    @Autowired
    private ControllerClient rpcClient;

    @Autowired
    private NodeContext nodeContext;

    /**
     * A keepAlive of 0 makes threads above the core size of 10 end as soon as they go idle.
     */
    public LogSearchEngine() {
        threadPool = new ThreadPoolExecutor(TASK_CORE_SIZE,
            TASK_MAX_SIZE,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(TASK_MAX_QUEUE_SIZE));
    }

    public void execute(LogSearchRequest searchRequest) {
        LOG.info("Log search invoke. request param : {}", searchRequest);

        // Register search Future

        final LogStash logStash = new LogStash(searchRequest.getRequestId(), this.rpcClient, this.nodeContext.getNodeID(),
            searchRequest.getTimeout(),searchRequest.getMaxLogsNum());
        // Every task shares this LogStash as its listener.
        List<LogSearchTask> tasks = this.assignTasks(searchRequest, logStash);

        // With nothing to search, the LogStash is marked finished without startWork and nothing is
        // registered, so a stop request for this id finds no futures.
        if (tasks.isEmpty()) {
            LOG.info("No task assigned with request {}", searchRequest.getRequestId());
            logStash.setFinishFlag(true);
            return;
        }    	

        List<Future<Boolean>> futureList = new ArrayList<Future<Boolean>>();

        for (LogSearchTask logSearchTask : tasks) {
        	// cancelTask starts right after submit, so each task's timeout counts from submission
        	// and includes time spent waiting in the queue.
        	final Future<Boolean> future = threadPool.submit(logSearchTask);
        	cancelTask(future,searchRequest.getTimeout());
        	futureList.add(future);
        	logStash.bindFuture(future);

        }

        // Registered only after every submit, so a stop request that arrives during the loop finds
        // no entry and cancels nothing.
        mapSearchFuture.put(searchRequest.getRequestId(), futureList);

        logStash.startWork();

        // Each request gets a fresh single-thread executor that runs its two jobs in order. The
        // removal below therefore starts only after TimeoutObserver has returned, which is after
        // the timeout. shutdown lets both jobs run and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        //Create timeout observer, cancel all task after timeout.
        executor.submit(new TimeoutObserver(mapSearchFuture.get(searchRequest.getRequestId()),
        		searchRequest.getTimeout()));
        // Once the observer has cancelled everything, the registration is no longer needed.
        final String requestId = searchRequest.getRequestId();
        final List<Future<Boolean>> observedFutures = futureList;
        executor.submit(new Runnable() {
            public void run() {
                // The two-argument remove deletes the entry only if it still maps to this exact
                // list, so a later request registered under the same id keeps its own futures.
                mapSearchFuture.remove(requestId, observedFutures);
            }
        });
        executor.shutdown();
    }

    /**
     * Starts one plain thread per future that sleeps delay milliseconds and then cancels the
     * future with interrupt; cancelling a future that has already finished has no effect. If the
     * sleeping thread is interrupted, it prints the stack trace and does not cancel.
     */
    private void cancelTask(final Future<?> future,final long delay){
        Runnable cancellation=new Runnable(){

        	public void run(){
        		try{
        			Thread.sleep(delay);
        			LOG.info("theard is timeout");
        			future.cancel(true);
        		}catch (InterruptedException ex){
        			ex.printStackTrace(System.err);
        		}
        	}
        };
        new Thread(cancellation).start();
    }  

    /**
     * Assign a list of LogSearchTask to search request.
     *
     * @param searchRequest search request.
     * @param logStash logstash for create search context.
     * @return List of LogSearchTask.
     */
    private List<LogSearchTask> assignTasks(LogSearchRequest searchRequest, LogStash logStash) {
        // Both dates stay null if parsing fails. Because they share one try, a bad start time also
        // leaves the end time null even when the end time is valid, and contexts are then built
        // with null dates.
        Date startDate = null;
        Date endDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            startDate = dateFormat.parse(searchRequest.getStartTime());
            endDate = dateFormat.parse(searchRequest.getEndTime());
        } catch (ParseException e) {
            LOG.error("Parse search date occured exception:", e);
        }

        List<LogSearchTask> tasks = new ArrayList<LogSearchTask>();
        // Check if user choose to log view.

        if(searchRequest.getServiceScopes().size()==1&&searchRequest.getServiceScopes().get(0).getRoles().size()==1&&
        		StringUtils.isNotEmpty(searchRequest.getLogFileName())){
            // Reached only in the log-view case: exactly one service scope with exactly one role
            // and a non-empty log file name. Here the three-argument getLogConfig limits the
            // categories to that file. An empty scope list fails the size check and goes to the
            // loop, which then produces no tasks.
            String serviceName = searchRequest.getServiceScopes().get(0).getService();
            String roleName = searchRequest.getServiceScopes().get(0).getRoles().get(0);
            String logFileName = searchRequest.getLogFileName();
            String componentName=searchRequest.getServiceScopes().get(0).getComponentName();
            List<LogCategory> logConfig = logConfigFactory.getLogConfig(componentName, roleName, logFileName);
            LogSearchContext searchContext = new LogSearchContext.Builder(searchRequest.getRequestId(), serviceName, roleName)
                .startTime(startDate)
                .endTime(endDate)
                .keyword(searchRequest.getKeyword())
                .minLogLevel(searchRequest.getMinLogLevel())
                .logConfig(logConfig)
                .listener(logStash)
                .build();
            tasks.addAll(LogSearchTaskProducer.produce(searchContext));
        }else{
            // Otherwise one context is built per role of every scope, each with all categories
            // configured for that component and role. The tasks of all contexts are merged into
            // one list.
            for (LogSearchServiceScope serviceScope : searchRequest.getServiceScopes()) {
                for (String role : serviceScope.getRoles()) {
                	List<LogCategory> logConfig = logConfigFactory.getLogConfig(serviceScope.getComponentName(),role);
                    LogSearchContext searchContext = new LogSearchContext.Builder(searchRequest.getRequestId(), serviceScope.getService(), role)
                        .startTime(startDate)
                        .endTime(endDate)
                        .keyword(searchRequest.getKeyword())
                        .minLogLevel(searchRequest.getMinLogLevel())
                        .logConfig(logConfig)
                        .listener(logStash)
                        .build();
                    tasks.addAll(LogSearchTaskProducer.produce(searchContext));
                }
            }
        }
        return tasks;
    }    

    /**
     * Cancels with interrupt every future registered under the search id, and an unknown id does
     * nothing. The entry stays in the map, and cancelling futures that have already finished has
     * no effect.
     */
    public void execute(LogStopSearchRequest logStopSearchRequest) {
        LOG.info("logStopSearchRequest is {}", logStopSearchRequest);
        String logStopSearchRequestUUID = logStopSearchRequest.getSearchId();

        for(Map.Entry<String, List<Future<Boolean>>> entry:mapSearchFuture.entrySet()){
            if(StringUtils.equals(entry.getKey(), logStopSearchRequestUUID)){
                List<Future<Boolean> > listFuture = entry.getValue();
                for(Future<Boolean> future : listFuture){
                    future.cancel(true);
                }
            }
        }
    }

    /**
     * Task monitoring timeout inner class.
     */
    private class TimeoutObserver implements Runnable {
        /**
         * Taken when the observer is constructed in execute, not when it starts running.
         */
        private long startTime;

        private long timeout;

        private List<Future<Boolean>> listSearchFuture = new ArrayList<Future<Boolean>>();

        public TimeoutObserver(List<Future<Boolean>> listSearchFuture, long timeout) {
            this.startTime = System.currentTimeMillis();
            this.listSearchFuture = listSearchFuture;
            this.timeout = timeout;
        }

        /**
         * Checks every SLEEP_TIME ms whether more than timeout ms have passed. With a timeout of
         * 5000, for example, the checks at about 0, 2000 and 4000 pass and the one near 6000
         * cancels all futures, so cancellation can land up to one interval late. An interrupt
         * during sleep is only logged, and the loop goes on.
         */
        public void run() {
            while (true) {
                // timeout or canceled.
                if (System.currentTimeMillis() - startTime > timeout) {
                    for (Future<Boolean> future : listSearchFuture) {
                        future.cancel(true);
                    }
                    LOG.info("agent TimeoutObserver is end");
                    return;
                }
                // sleep
                try {
                    TimeUnit.MILLISECONDS.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    LOG.error("Thread interrupted...");
                }
            }
        }
    }
}
