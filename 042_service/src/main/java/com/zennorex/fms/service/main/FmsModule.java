/*
 * Works as a singleton driven by main. init opens the database, reads the customization flag and
 * the number counters, loads the tables and plug-ins, and fills the in-memory active-alarm map.
 * Only then does it start the pipeline, either immediately or through EnableHandleAlarmTask's
 * timer. initThread starts the pipeline and Thrift threads, and its flag stops them being started
 * twice. Other classes reach the shared state (active-alarm map, ack and event queues, database
 * lock, counters, sliding-window manager) through the getters. An optional report thread polls the
 * alarm sync number and posts new alarms over HTTP.
 */
package com.zennorex.fms.service.main;

import com.huawei.omm.extern.fms.model.MaintenanceMode;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.EventModel;
import com.zennorex.extern.fms.model.ReportUrl;
import com.zennorex.fms.service.alarm.ack.ProcessAckAlarm;
import com.zennorex.fms.service.alarm.pretreat.ProcessPretreatAlarmDispatch;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.store.AlarmDAOImpl;
import com.zennorex.fms.service.alarm.store.DbCounter;
import com.zennorex.fms.service.alarm.store.IAlarmDAO;
import com.zennorex.fms.service.alarm.store.NoAllocator;
import com.zennorex.fms.service.alarm.store.ProcessStoreAlarmDispatcher;
import com.zennorex.fms.service.alarm.struct.AlarmAckModel;
import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.alarm.task.AutoClearAlarmTask;
import com.zennorex.fms.service.alarm.task.DiffSourceAlarmManager;
import com.zennorex.fms.service.alarm.task.EnableHandleAlarmTask;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.ConfFileOperate;
import com.zennorex.fms.service.event.store.ProcessStoreEvent;
import com.zennorex.fms.service.fms.plugin.common.PluginManager;
import com.zennorex.fms.service.slipwindow.SlipWindowManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.dao.DaoFactory;

/**
 * The FMS program: it opens the database, loads the static tables, the active alarms, the
 * maintenance mode and the plug-ins, starts the alarm pipeline (pre-process, store, event store,
 * acknowledgement, timers and the Thrift FmsService) and the RPC IFmsRpcService, and holds the
 * state the pipeline shares.
 */
public final class FmsModule {
    private static final AppLogger LOGGER = AppLogger.getInstance(FmsModule.class);

    /**
     * Created when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final FmsModule INSTANCE = new FmsModule();

    /** The key of the store queue that the different-source cache hands its alarms to. */
    private static final String DIFF_SOURCE_KEY = "diffSource";

    /**
     * Appended to the value of the environment variable named by AlarmConstant.CONF_FILE_PATH.
     */
    private static final String CUSTOMIZATION_FILE = "/fms/customization.properties";

    private static final String ENABLE_UPDATE_ALARM_KEY = "enableUpdateAlarm";

    /**
     * A shared monitor handed out by getAccessDbLock. This class never synchronizes on it itself.
     */
    private final Object accessDbLock = new Object();

    /**
     * Keyed by AlarmModel.getAlarmKey. It is filled in init and shrunk by
     * matchAndRemoveActiveAlarm. The concurrent map lets several threads use it without an outside
     * lock.
     */
    private final ConcurrentHashMap<String, AlarmModel> activeAlarmAll = new ConcurrentHashMap<String, AlarmModel>();

    /**
     * Bounded by a constant. FmsUtil logs and drops an acknowledgement when offer fails.
     */
    private final SerializeQueue<AlarmAckModel> alarmAckQueue =
            new SerializeQueue<AlarmAckModel>(AlarmConstant.MAX_ALARM_ACK_SIZE);

    private final SerializeQueue<AlarmHandleModel> eventQueue =
            new SerializeQueue<AlarmHandleModel>(AlarmConstant.MAX_CACHE_QUEUE_SIZE);

    private final SlipWindowManager slipWindowManager = new SlipWindowManager();

    /**
     * Null until init has run.
     */
    private DbCounter dbCounter;

    /**
     * Stays true until init overwrites it from the customization file.
     */
    private boolean enableUpdateAlarm = true;

    /**
     * Read and set only inside the synchronized initThread.
     */
    private boolean threadStarted = false;

    private Thread reportAlarmThread = null;

    private FmsModule() {
    }

    public static FmsModule getInstance() {
        return INSTANCE;
    }

    /**
     * Starts FMS: java com.zennorex.fms.service.main.FmsModule (settings in app.properties, the
     * files of $OMS_DATA_PATH/fms).
     */
    public static void main(String[] args) {
        FmsModule module = getInstance();
        // On failure the process exits with status 1 before the RPC server is started.
        if (!module.init()) {
            LOGGER.error("[fms] FMS init failed.");
            System.exit(1);
        }
        FmsRpcServer.getInstance().startService(args);
        LOGGER.info("[fms] FMS started.");
    }

    /**
     * Opens the database and loads what the pipeline needs; starts the pipeline now, or when
     * EnableHandleAlarmTask allows it.
     */
    public synchronized boolean init() {
        // Done before any of the reads below.
        DaoFactory.initialize();
        String enable = ConfFileOperate.getInstance().getValue(System.getenv(AlarmConstant.CONF_FILE_PATH)
                + CUSTOMIZATION_FILE, ENABLE_UPDATE_ALARM_KEY, "true");
        // parseBoolean accepts only "true" in any case. "TRUE" gives true, but "yes" or "1" give
        // false. A missing key falls back to "true".
        enableUpdateAlarm = Boolean.parseBoolean(StringUtils.trim(enable));
        dbCounter = new DbCounter();
        dbCounter.readFromAlarmLog();
        dbCounter.readFromEvtLog();
        LOGGER.info("[fms] numbers: {}", NoAllocator.getInstance());
        // Called only to create the singleton now rather than when the first alarm arrives.
        AlarmStaticDataManager.getInstance();
        // A plug-in failure stops init before active alarms are loaded or threads started.
        if (!PluginManager.getInstance().init()) {
            return false;
        }
        IAlarmDAO alarmDAO = new AlarmDAOImpl();
        loadMaintenanceMode(alarmDAO.queryMaintenanceModeList());
        List<AlarmModel> activeAlarms = alarmDAO.queryAllActiveAlarm();
        // A null result is tolerated. If two rows share a key, the later one replaces the earlier
        // in the map.
        if (null != activeAlarms) {
            for (AlarmModel alarm : activeAlarms) {
                activeAlarmAll.put(alarm.getAlarmKey(), alarm);
            }
        }
        LOGGER.info("[fms] {} active alarms loaded.", activeAlarmAll.size());
        if (EnableHandleAlarmTask.getInstance().isEnableHandleAlarm()) {
            initThread();
        } else {
            EnableHandleAlarmTask.getInstance().startTimer();
        }
        return true;
    }

    /**
     * A null mode leaves the static lists of FmsThriftServiceImpl as they were.
     */
    private static void loadMaintenanceMode(MaintenanceMode mode) {
        if (null == mode) {
            return;
        }
        FmsThriftServiceImpl.clusterList = split(mode.getSourceList());
        FmsThriftServiceImpl.serviceList = split(mode.getServiceList());
        FmsThriftServiceImpl.nodeNameList = split(mode.getNodeList());
    }

    private static List<String> split(String values) {
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(values)) {
            // StringUtils.split drops empty tokens but does not trim them. For example, "a,,b"
            // gives [a, b], while "a, b" gives [a, " b"].
            list.addAll(Arrays.asList(StringUtils.split(values, ',')));
        }
        return list;
    }

    /**
     * Starts the threads of the alarm pipeline, the timers and the Thrift FmsService, once.
     */
    public synchronized void initThread() {
        if (threadStarted) {
            return;
        }
        threadStarted = true;
        // ProcessPretreatAlarmDispatch and ProcessStoreAlarmDispatcher are themselves threads. The
        // event and ack stores below are wrapped in new threads, each with a fresh output queue of
        // 500 and 5000 entries respectively.
        startThread(ProcessPretreatAlarmDispatch.getInstance(), "fms-pretreat");
        startThread(ProcessStoreAlarmDispatcher.getInstance(), "fms-store");
        startThread(new Thread(new ProcessStoreEvent(eventQueue, new SerializeQueue<EventModel>(500))), "fms-event");
        startThread(new Thread(new ProcessAckAlarm(alarmAckQueue, new SerializeQueue<AlarmAckModel>(5000))), "fms-ack");
        DiffSourceAlarmManager.getInstance();
        // Created for the effect of its constructor. No reference is kept.
        new AutoClearAlarmTask();
        // Started after the pipeline threads, so the queues Thrift fills already have consumers.
        startThread(new Thread(FmsThriftServer.getInstance()), "fms-thrift");
        String url = ConfFileOperate.getInstance().getUrlValue(AlarmConstant.CONFIG_ITEM, "");
        // With no configured URL, no report thread is started.
        if (StringUtils.isNotBlank(url)) {
            ReportUrl.getInstance().setUrl(url);
            startReportAlarmRunnable();
        }
        LOGGER.info("[fms] alarm process threads started.");
    }

    private static void startThread(Thread thread, String name) {
        thread.setName(name);
        thread.start();
    }

    /**
     * Starts, once, the thread that posts the alarms stored from now on, one line per alarm
     * (AlarmModel.toString), to the registered report URL.
     */
    public synchronized void startReportAlarmRunnable() {
        if (null != reportAlarmThread) {
            return;
        }
        // A one-element array because the lambda can capture only effectively final locals, yet
        // the loop must update the last reported number.
        final int[] lastSyncNo = {NoAllocator.getInstance().getAlarmSyncNo().get()};
        reportAlarmThread = new Thread(() -> {
            while (true) {
                try {
                    // Each round sleeps first. An interrupt ends the thread. Any other failure is
                    // logged and the same starting number is used again next round.
                    Thread.sleep(AlarmConstant.ALARM_STORE_INTERVAL);
                    lastSyncNo[0] = reportAlarms(lastSyncNo[0]);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    LOGGER.error("[fms] report alarm failed.", e);
                }
            }
        }, "fms-report");
        // A daemon thread, so it does not keep the JVM alive.
        reportAlarmThread.setDaemon(true);
        reportAlarmThread.start();
    }

    /**
     * Returns the sync number to continue from. For example, with from 10 and current 15, it
     * queries from 11 to 15. It returns 15 if the post succeeds, and 10 otherwise, so that range
     * is asked again.
     */
    private int reportAlarms(int fromSyncNo) throws java.io.IOException {
        String url = ReportUrl.getInstance().getUrl();
        int toSyncNo = NoAllocator.getInstance().getAlarmSyncNo().get();
        // No URL or no new numbers leaves the position unchanged.
        if (StringUtils.isBlank(url) || toSyncNo <= fromSyncNo) {
            return fromSyncNo;
        }
        List<AlarmModel> alarms = new com.zennorex.fms.service.alarm.command.AlarmCommandDaoImpl()
                .querySyncAlarm(fromSyncNo + 1, toSyncNo);
        // An empty query leaves the position unchanged, so the same range is queried again later.
        if (null == alarms || alarms.isEmpty()) {
            return fromSyncNo;
        }
        StringBuilder body = new StringBuilder();
        for (AlarmModel alarm : alarms) {
            body.append(alarm).append('\n');
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Connecting and reading each wait at most 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
        int code;
        try {
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = conn.getResponseCode();
        } finally {
            // Disconnects even when the write or getResponseCode throws.
            conn.disconnect();
        }
        // Integer division keeps only the hundreds digit. So 200 or 204 give 2 and succeed, while
        // 302 or 500 fail.
        if (code / 100 != 2) {
            LOGGER.error("[fms] report alarm to {} failed, http code {}.", url, code);
            return fromSyncNo;
        }
        return toSyncNo;
    }

    public Object getAccessDbLock() {
        return accessDbLock;
    }

    public ConcurrentHashMap<String, AlarmModel> getActiveAlarmAll() {
        return activeAlarmAll;
    }

    /** Removes the cached active alarms of the same key as the given (cleared) alarms. */
    public void matchAndRemoveActiveAlarm(List<AlarmModel> alarms) {
        if (null == alarms) {
            return;
        }
        for (AlarmModel alarm : alarms) {
            // Matching is by alarm key only. Keys not present are ignored.
            activeAlarmAll.remove(alarm.getAlarmKey());
        }
    }

    /** The store queue that alarms let out of the different-source cache go to. */
    public SerializeQueue<AlarmModel> getBeStoreAlarmQueue() {
        // The queue that ProcessStoreAlarmDispatcher registers under the fixed key "diffSource".
        return ProcessStoreAlarmDispatcher.getInstance().getbeStoreAlarmQueue(DIFF_SOURCE_KEY);
    }

    public DbCounter getDbCounter() {
        return dbCounter;
    }

    public SlipWindowManager getSlipWindowManager() {
        return slipWindowManager;
    }

    /** True when a repeated active alarm updates the stored one (customization enableUpdateAlarm). */
    public boolean isEnableUpdateAlarm() {
        // Fixed by init and never changed afterwards.
        return enableUpdateAlarm;
    }

    /** Acknowledgements waiting to be sent to the agents. */
    public SerializeQueue<AlarmAckModel> getAlarmAckQueue() {
        return alarmAckQueue;
    }

    /** Received events waiting to be stored. */
    public SerializeQueue<AlarmHandleModel> getEventQueue() {
        return eventQueue;
    }
}
