/*
 * Runs the startup sequence in order: it sets up two thread pools, creates one window per
 * configured stream, starts the timers, parses the rules and builds the rule lookup map. Whenever
 * a step returns false, start returns early and skips the later steps. The timer thread is started
 * before rule parsing and runs alongside it, so this code enforces no ordering between timer
 * start-up and the rule maps.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.common.datatype.StreamWindowList;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.common.global.GlobalPara;
import com.zennorex.cep.common.timertask.TimerEntry;
import com.zennorex.cep.thread.DispatchThreadPoolManager;
import com.zennorex.cep.thread.ThreadPoolManger;

import org.wcc.framework.log.AppLogger;

/**
 * 启动类，启动线程池，timer时钟，wind窗口，rule规则context初始化规则接口
 * match 快速规则查找初始化
 *
 */

public class StartMain {


    private static final AppLogger LOG = AppLogger
            .getInstance(StartMain.class);

    /**
     * start
     */
    public  void start() {
        if (!ThreadPoolManger.initThreadPool()) {
            return;
        }
        if(!DispatchThreadPoolManager.initThreadPool()){
            return;
        }

        if (!winInit()) {
            return;
        }


        // start timer
        Thread timerThread = new Thread() {
            @Override
            public void run() {
                StartMain.this.timerInit();
            }
        };
        timerThread.setName("Timerinit thread");
        timerThread.start();

        if (!ruleInit()) {
            return ;
        }

        // Runs only after rule parsing succeeded, because RuleMatchContext copies the keys of
        // RuleContext's map.
        processInit();

    }


    /**
     * 初始化获取stream的全部集合
     *
     * @return boolean
     */
    private boolean winInit() {

        // An empty stream list stops startup before the timers start or any rule is parsed.
        if (GlobalPara.getStreamNameList().isEmpty()) {
            LOG.error("support stream number is empty!");
            return false;
        }

        Win2MatchData win2MatchData;
        // Adds one Win2MatchData per configured stream name, so three names give three windows.
        for (String obj : GlobalPara.getStreamNameList()) {
            win2MatchData = new Win2MatchData();
            win2MatchData.setStreamName(obj);
            StreamWindowList.add(win2MatchData);
        }
        LOG.debug("init stream window size="+StreamWindowList.getStreamWindowList().size());

        return true;
    }


    /**
     * 启动全部时钟
     * <p>
     * this function for timer
     */
    private  void timerInit() {
        TimerEntry timerEntry = new TimerEntry();
        if (!timerEntry.startTimer()) {
            LOG.error("timer init error!");
        }
        LOG.debug("timer init success.");
    }


    /**
     * 初始化规则contex查询map，必须在窗口初始化完成后
     *
     * @return boolean
     */
    private boolean ruleInit() {
        RuleInit ruleInit = new RuleInit();
        // A null rule configuration makes initRuleContext return false, which stops startup here.
        if (!ruleInit.initRuleContext(GlobalPara.getRtaRuleConfigBeans())) {
            LOG.error("ruleInit error!");
            return false;
        }
        return true;
    }

    /**
     * 规则匹配数据的map初始化数据框架
     */
    private void processInit() {
        RuleMatchContext ruleMatchContext = new RuleMatchContext();
        ruleMatchContext.init();
    }


}
