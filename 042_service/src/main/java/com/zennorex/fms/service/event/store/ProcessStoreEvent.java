/*
 * Moves events from the inbound queue into the event log table in batches, one pass per processRun
 * call. A pass drains new items into tempEventStoreList only when eventList is empty. It then
 * acknowledges and drops invalid or duplicate events, converts the rest into EventModel objects in
 * eventList, and inserts them in one batch. After a successful insert the batch is cleared,
 * acknowledged, sent to each registered plugin and added to the table counter. A failed insert
 * leaves eventList filled, so the next pass retries the same rows before taking new input.
 */
package com.zennorex.fms.service.event.store;

import com.zennorex.extern.fms.model.EventModel;
import com.zennorex.extern.fms.service.IReportAlarmInfoPlugin;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.store.NoAllocator;
import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.alarm.struct.ClearType;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.alarm.task.DepositeOperateTask;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.event.statictbl.EventDefinition;
import com.zennorex.fms.service.fms.plugin.common.impl.UniversalPlugin;
import com.zennorex.fms.service.main.FmsModule;
import com.zennorex.fms.service.threadutil.ConnectRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.log.AppLogger;

public class ProcessStoreEvent extends ConnectRunnable{
    
    // 日志对象
    private static final AppLogger LOGGER = AppLogger.getInstance(ProcessStoreEvent.class);
    
    // 事件操作接口
    private IEventDAO eventDAO = new EventDAOImpl();
    
    // 待存储事件缓存队列
    private SerializeQueue<AlarmHandleModel> tempEventStoreList = new SerializeQueue<AlarmHandleModel>(500);
    
    // 事件信息列表
    private List<EventModel> eventList = new ArrayList<EventModel>(500);
    
    /**
     * 构造函数
     * @param inQueue 队列 
     */
    public ProcessStoreEvent(SerializeQueue<AlarmHandleModel> inQueue, 
            SerializeQueue<EventModel> outQueue) {
        super(inQueue, outQueue);
    }
    
    /**
     * 事件存储模块，完成事件数据从队列到数据库的转移流程
     */
    @Override
    protected void processRun() {
        LOGGER.debug("[fms] store event processRun enter.");
        //原始队列:事件队列（事件处理模块-->事件存储模块）
        SerializeQueue<AlarmHandleModel> inQueue = getInQueue();
        // A missing input queue is fatal: System.exit stops the whole JVM, not just this worker.
        if (null == inQueue) {
            LOGGER.error("[fms] inQueue of storeprcocess is null!");
            System.exit(1);
        }
        
        // 如果原始数据队列和缓存队列均为空，则休眠50毫秒，避免CPU轮询耗尽
        if (inQueue.isEmpty() && eventList.isEmpty()
                && tempEventStoreList.isEmpty()) {
            LOGGER.debug("[fms] inQueue is empty!");
            sleep(50L);
            return;
        }
        
        // 将数据从原队列转移至正在操作队列
        if (eventList.isEmpty()) {
            // Draining only while eventList is empty keeps a failed batch from growing. On the
            // retry pass, tempEventStoreList is empty, treatEvent adds nothing, and storeToDb
            // inserts exactly the rows that failed.
            inQueue.drainTo(tempEventStoreList, tempEventStoreList.remainingCapacity());
        }
        
        // 检查事件的合法性
        Iterator<AlarmHandleModel> iterator = tempEventStoreList.iterator();
        while (iterator.hasNext()) {
            AlarmHandleModel eventHandleModel = iterator.next();
            // Rejected events are still acknowledged to their FMA address and port by sequence
            // number, then removed before conversion.
            if (!validateEvent(eventHandleModel)) {
                FmsUtil.offerToAlarmAckQueue(eventHandleModel.getFmaIp(), eventHandleModel.getFmaPort(), 
                        String.valueOf(eventHandleModel.getSequenceNo()));
                iterator.remove();
            }
        }
        
        // 批量存储是否成功，true:成功; false:发生异常
        boolean blSuccess = false;
        // False means some step of storeEvent threw; the sleep below paces the retry.
        blSuccess = batchInsertEvent();
        
        // 如果操作发生异常，则休眠等待
        if (!blSuccess) {
            sleep(50L);
        }
        LOGGER.debug("[fms] store event processRun leave.");
    }

    /**
     * 批量存储事件
     * 
     * @return success 批量存储事件成功输出是
     */
    private boolean batchInsertEvent() {
        LOGGER.debug("[fms] batchInsertEvent enter.");
        try {
            // storeEvent empties the list once the insert succeeds. An exception before that keeps
            // the list for the retry.
            storeEvent();
        } catch (Exception e) {
            LOGGER.error("[fms] Store event exception:{}.", e);
            return false;
        }
        LOGGER.info("[fms] batchInsertEvent leave.");
        return true;
    }

    /**
     * 存储数据
     */
    private void storeEvent() {
        // Order matters. treatEvent fills eventList, storeToDb inserts it, and only after the
        // insert returns is the list cleared, acknowledged and reported. An exception in the first
        // two steps therefore leaves everything in place for the next pass.
        LOGGER.debug("[fms] storeEvent enter.");
        // 处理事件
        treatEvent();

        // 将事件信息入库
        storeToDb();
        
        // The stored batch leaves eventList at once so that a later failure cannot insert it again.
        List<EventModel> storedList = new ArrayList<EventModel>(eventList);
        eventList.clear();
        
        // 将确认消息入队(eventAckQueue)
        FmsUtil.offerToEventAckQueue(storedList);
        
        //向北向接口通知事件信息.
        try
        {
            // Plugin failures are caught so that a batch already stored is not retried. Each
            // plugin call is caught on its own, so one failure does not stop the others.
            for(EventModel event : storedList)
            {
                // The plugin collection is fetched again for every event. With no plugins
                // registered, nothing is notified and the success line below is still logged.
                Collection collection = UniversalPlugin.getInstance().getPluginObj().values();
                
                Iterator<IReportAlarmInfoPlugin> iReportAlarmInfoPluginIterator = collection.iterator();
                while(iReportAlarmInfoPluginIterator.hasNext())
                {
                    IReportAlarmInfoPlugin plugin = iReportAlarmInfoPluginIterator.next();
                    try
                    {
                        plugin.notifyEventInfo(event);
                    }
                    catch(Exception e)
                    {
                        LOGGER.error("[fms] report event to north server exception:{}.", e);
                    }
                }
            }
            LOGGER.info("[fms] report eventList to north server success.");
        }
        catch(Exception e)
        {
            LOGGER.error("[fms] report eventList to north server exception:{}.",e);
        }
        // This check runs on every pass that reaches it, including passes that stored nothing. It
        // fires once the counter that storeToDb maintains reaches 110000.
        if(FmsModule.getInstance().getDbCounter().getTblEventLogCount() >= 110000)
        {
            DepositeOperateTask.getInstance().depositeLogRecord();
        }
        LOGGER.debug("[fms] storeEvent leave.");
    }
    
    /**
     * 事件信息合法性校验
     * 
     * @param event 告警处理模型
     * @return ’true‘ 校验合法 ’false‘ 校验不合法   
     */
    private boolean validateEvent(AlarmHandleModel event) {
        LOGGER.debug("[fms] ProcessStoreEvent validateEvent enter.");
        // Checks run in order and the first failure decides; each failure is logged with the event
        // id.
        if (null == event) {
            LOGGER.error("[fms] event is null.");
            return false;
        } 
        long eventId = event.getAlarmID();
        
        // The id is looked up as the trimmed String.valueOf of getAlarmID, the same key
        // changeToEventInfoModel uses later.
        EventDefinition eventDefinition = AlarmStaticDataManager.getInstance().
                getEventDefinition(StringUtils.trim(String.valueOf(event.getAlarmID())));
        
        // 事件识别ID不合理
        if (null == eventDefinition) {
            LOGGER.error("[fms] validateEvent: event id is invalid. event ID is {}", eventId);
            return false;
        }
        
        // MOC名称不合理
        if (FmsUtil.checkIsEmpty(event.getMocName())) {
            LOGGER.error("[fms] mocName is null, event ID is {}", eventId);
            return false;
        }
        
        // 事件位置信息不合理
        if (FmsUtil.checkIsEmpty(event.getLocationInfo())) {
            LOGGER.error("[fms] event LocationInfo is null, event ID is {}", eventId);
            return false;
        }
        
        // 事件网元不合理
        if (FmsUtil.checkIsEmpty(event.getResourceID())) {
            LOGGER.error("[fms] resourceID is null, event ID is {}", eventId);
            return false;
        }
        
        // 事件的FMAIP不合理
        if (null == event.getFmaIp()) {
            LOGGER.error("[fms] fmaip is null, event ID is {}", eventId);
            return false;
        }
        // 告警附加信息不应为空
        if (null == event.getAdditionalInfo()) {
            LOGGER.error("[fms] event additionInfo is null, event ID is {}", eventId);
            return false;
        }
        // FMAIP不能为空白
        if (StringUtils.isBlank(event.getFmaIp())) {
            LOGGER.error("[fms] fmaip is blank,event ID is {}", eventId);
            return false;
        }
        LOGGER.debug("[fms] ProcessStoreEvent validateEvent leave.");
        return true;
    }
    
 // CHECKSTYLE:OFF
    /**
     * 处理事件，对于重复事件，回复确认并直接删除，不对其做处理；对于非重复事件，
     * 转换成事件信息对象后加入事件信息列表
     */
    private final void treatEvent() {
        LOGGER.info("[fms] treatEvent enter.");

        // One EventModel is reused for every item: copyFromHandelModel overwrites it each time,
        // and it serves only the duplicate check and is never added to eventList.
        EventModel eventInfoModel = new EventModel();
        Iterator<AlarmHandleModel> iterator = tempEventStoreList.iterator();
        while (iterator.hasNext()) {
            AlarmHandleModel eventHandleModel = iterator.next();
            eventInfoModel.copyFromHandelModel(eventHandleModel);
            /*
             * 校验是否存在重复事件日志
             */
            if (null != queryDuplicateEvent(eventInfoModel)) {   
                FmsUtil.offerToAlarmAckQueue(eventHandleModel.getFmaIp(), eventHandleModel.getFmaPort(), 
                        String.valueOf(eventHandleModel.getSequenceNo()));
                iterator.remove();
                continue;
            } else {
                EventModel event = changeToEventInfoModel(eventHandleModel);
                // Null means the definition lookup failed, and the event is dropped without being
                // added.
                if (null != event) {
                    eventList.add(event);
                }
            }
        }
        // Each item taken this pass has by now been acknowledged, converted into eventList or
        // dropped, so the working queue is emptied.
        tempEventStoreList.clear();
        LOGGER.info("[fms] treatEvent leave.");
    }

    /**
     * 查询重复事件
     * 
     * @param eventInfoModel
     *            待处理的事件信息
     * @return EventModel 是重复事件时返回该对象，否则返回null
     */
    private EventModel queryDuplicateEvent(EventModel eventInfoModel) {
        LOGGER.debug("[fms] queryDuplicateEvent enter.");
        /*
         * 校验内存中的事件信息列表是否已存在重复事件
         */
        if (eventList.contains(eventInfoModel)) {
            LOGGER.error("[fms] event is duplicate in memory, eventInfoModel:{}", eventInfoModel);
            return eventInfoModel;
        }
        /*
         * 校验数据库中是否已存在重复事件
         */
        if (eventDAO.queryDuplicateEvent(eventInfoModel)) {
            LOGGER.error("[fms] event is duplicate in database, eventInfoModel:{}", eventInfoModel);
            return eventInfoModel;
        }
        LOGGER.debug("[fms] queryDuplicateEvent leave.");
        return null;
    }
    // CHECKSTYLE:ON

    /**
     * 存储日志
     */
    private void storeToDb() {
        LOGGER.debug("[fms] storeToDb enter.");
        if (eventList.isEmpty()) {
            LOGGER.debug("[fms] storeEvent eventList is empty.");
            return;
        }
        // The insert goes through the IEventDAO returned by ServiceProxyFactory rather than the
        // eventDAO field, so batchStore is reached through the framework lookup that carries its
        // @ServiceMethodWithTransaction annotation.
        IEventDAO eventDAOWithTrans = (IEventDAO) ServiceProxyFactory.localLookup(IEventDAO.class);
        // 批量插入事件日志表
        eventDAOWithTrans.batchStore(eventList);
        
        // log记录
        StringBuilder sb = new StringBuilder();
        for (EventModel event : eventList) {
            // Each entry reads [sequenceNo,serialNo,syncNo,alarmId]; changeToEventInfoModel sets
            // syncNo to 0.
            sb.append("[").append(event.getSvSequenceNo()).append(",").append(event.getISerialNo())
                    .append(",").append(event.getISyncNo()).append(",").append(event.getSvAlarmId()).append("]");
        }
        LOGGER.warn("[fms] Store event to database success. eventList:{}", sb.toString());
        // The counter grows by the batch size after each insert. For example, 500 events take a
        // counter of 109700 to 110200, which meets the 110000 check in storeEvent.
        FmsModule.getInstance().getDbCounter().setTblEventLogCount(
                FmsModule.getInstance().getDbCounter().getTblEventLogCount() + eventList.size());
        LOGGER.debug("[fms] storeToDb leave. ");
    }

    /**
     * 转换成存储的对象
     * 
     * @param eventHandleModel
     *            告警处理对象
     * @return EventInfoModel 告警信息对象
     */
    private final EventModel changeToEventInfoModel(AlarmHandleModel eventHandleModel) {
        LOGGER.debug("[fms] changeToEventInfoModel enter.");
        EventModel eventInfoModel = new EventModel();
        // The trimmed id string set here is also the key for the definition lookup below.
        eventInfoModel.setSvAlarmId(StringUtils.trim(String.valueOf(eventHandleModel.getAlarmID())));
        // 告警类别
        eventInfoModel.setIAlarmCategory(eventHandleModel.getAlarmCategory());
        // 告警等级
        eventInfoModel.setIAlarmLevel(eventHandleModel.getAlarmSeverity());
        // 告警原因
        eventInfoModel.setSvAlarmCause(StringUtils.trim(String.valueOf(eventHandleModel.getAlarmCause())));
        // 告警产生时间
        eventInfoModel.setDtOccurTime(StringUtils.trim(String.valueOf(eventHandleModel.getOccurTime())));
        // 告警消除时间,默认与产生时间相同
        eventInfoModel.setDtClearTime(StringUtils.trim(String.valueOf(eventHandleModel.getOccurTime())));
        // moc
        eventInfoModel.setSvMoc(StringUtils.trim(eventHandleModel.getMocName()));
        // DN
        eventInfoModel.setSvDn(StringUtils.trim(eventHandleModel.getResourceID()));
        // LocationInfo
        eventInfoModel.setSvLocationInfo(StringUtils.trim(eventHandleModel.getLocationInfo()));
        // AdditionInfo
        eventInfoModel.setSvAdditionalInfo(StringUtils.trim(eventHandleModel.getAdditionalInfo()));
        // 序列号
        eventInfoModel.setSvSequenceNo(StringUtils.trim(String.valueOf(eventHandleModel.getSequenceNo())));
        // 设置告警序号
        eventInfoModel.setISerialNo(NoAllocator.getInstance().allocateAlarmSerialNo());
        // 自动消除(暂认为不会自动消除)
        eventInfoModel.setIClearType(ClearType.NORMAL.getValue());
        // 同步编号
        eventInfoModel.setISyncNo(0);
        // FMAIP
        eventInfoModel.setSvFmaip(eventHandleModel.getFmaIp());
        // FMAPort
        eventInfoModel.setiFmaport(eventHandleModel.getFmaPort());
        
        // This repeats the lookup validateEvent made with the same key. If it returns null, the
        // event is logged and dropped, after a serial number has already been allocated above.
        EventDefinition eventDefinition = AlarmStaticDataManager.getInstance().
                getEventDefinition(eventInfoModel.getSvAlarmId());
        
        if (null == eventDefinition) {
            LOGGER.error("[fms]can not get the info from static table by {}.", eventInfoModel.getSvAlarmId());
            return null;
        }
        // copyFromDefinition runs last, so any field it sets replaces the value assigned above.
        eventInfoModel.copyFromDefinition(eventDefinition);
        LOGGER.debug("[fms] changeToEventInfoModel leave.");
        return eventInfoModel;
    }
}
