/*
 * A background thread that, once a minute, dumps records to text files and ships them off the
 * host. Each cycle checks that the dump directory exists, then runs an external script to write
 * cleared alarms or events to timestamped files when either count reaches 110000. When an enabled
 * saving condition is configured, it uploads the dump files over SFTP, records the result and
 * sends a notification through DepositeTaskUtil. Finally it trims each file family to its 50
 * newest files. The directory is the parent of GAUSSDATA plus /dumpData/fms/, and folderDir and
 * filePath both point to it.
 */
package com.zennorex.fms.service.alarm.task;

import com.zennorex.fms.service.alarm.command.AlarmCommandDaoImpl;
import com.zennorex.fms.service.alarm.command.IAlarmCommandDao;
import com.zennorex.fms.service.alarm.store.AlarmDAOImpl;
import com.zennorex.fms.service.alarm.store.IAlarmDAO;
import com.zennorex.fms.service.alarm.struct.AlarmCategory;
import com.zennorex.fms.service.alarm.util.DecEncManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.event.store.EventDAOImpl;
import com.zennorex.fms.service.event.store.IEventDAO;
import com.zennorex.fms.service.main.FmsModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class ProcessDepositeTask extends Thread
{
    private static final AppLogger LOGGER = AppLogger.getInstance(com.zennorex.fms.service.alarm.task.ProcessDepositeTask.class);
    
    /**
     * Name prefixes of the two file families. delOverFile and uploadFileToFtp group files by these
     * prefixes, and files with neither prefix are deleted during upload.
     */
    private static final String ALARM = "Alarm_store_";
    
    private static final String EVENT = "Event_store_";
    
    // 转储文件相对路径（GAUSSDATA的上级目录下）
    private static final String DATA_DIR = "/dumpData/fms/";
    
    // 转储文件后缀
    private static final String SUFFIX_TXT = ".txt";
    
    // 空格
    private static final String BLANK = " ";
    
    // 转储文件数上限
    private static final int MAX_FILE_NUM = 50;
    
    // 转储文件路径
    private String folderDir = null;
    
    // 转储文件目录
    private File filePath = null;
    
    // 告警方库对象
    private IAlarmCommandDao alarmCommandDao = new AlarmCommandDaoImpl();
    
    // 告警方库对象
    private IAlarmDAO alarmDAO = new AlarmDAOImpl();
    
    // 事件方库对象
    private IEventDAO eventDAO = new EventDAOImpl();
    
    /**
     * If GAUSSDATA is unset, filePath stays null here and run tries createDir again on each cycle.
     */
    public ProcessDepositeTask()
    {
        createDir();
    }
    
    @Override
    public void run()
    {
        LOGGER.debug("[fms] ProcessDepositeTask enter.");
        
        // The loop has no exit. An interrupt during the sleep is only logged and the cycle
        // continues, so interrupting the thread does not stop it. The sleep comes first, so the
        // first check happens a minute after start.
        while (true)
        {
            LOGGER.error("[fms] ProcessDepositeTask execute.");
            try
            {
                // 1分钟检查一次
                Thread.sleep(60000L);
            }
            catch (InterruptedException e1)
            {
                LOGGER.info("[fms] thread sleep error.", e1);
            }
            
            if (null == filePath)
            {
                createDir();
                if (null == filePath)
                {
                    LOGGER.error("filePath is null.");
                    continue;
                }
            }
            
            // 查询已清除日志数量
            int logAlarmCount = alarmDAO.queryClearAlarmCount();
            LOGGER.error("[fms] ProcessDepositeTask execute.logAlarmCount is {}", logAlarmCount);
            // A dump happens only when the count is at least 110000; lower counts skip this step
            // for the cycle.
            if (logAlarmCount >= 110000)
            {
                try
                {
                    // 转储清除的告警记录
                    if (depositeRecord(ALARM))
                    {
                        // 产生转储文件后更新记录数
                        updateLogCount(ALARM);
                    }
                }
                catch (InterruptedException e)
                {
                    LOGGER.error("[fms] exec alarm commond failed:", e);
                }
                catch (IOException e)
                {
                    LOGGER.error("[fms] exec alarm commond failed occur IOException.");
                }
            }
            
            // 查询事件数量
            int eventCount = eventDAO.queryEventCount();
            LOGGER.error("[fms] ProcessDepositeTask execute.eventCount is {}", eventCount);
            if (eventCount >= 110000)
            {
                try
                {
                    // 转储事件记录
                    if (depositeRecord(EVENT))
                    {
                        // 产生转储文件后更新记录数
                        updateLogCount(EVENT);
                    }
                }
                catch (InterruptedException e)
                {
                    LOGGER.error("[fms] exec event commond failed:", e);
                }
                catch (IOException e)
                {
                    LOGGER.error("[fms] exec event commond failed occur IOException.");
                }
            }
            
            // 获取配置的保存条件
            Map<String, Object> savingCondMap = querySaveCond();
            LOGGER.error("[fms] ProcessDepositeTask execute.savingCondMap is {}", savingCondMap);
            // The saving condition is queried again on every cycle, so a changed condition takes
            // effect on the next pass.
            if (null != savingCondMap)
            {
                // 上传FTP
                uploadFileToFtp(savingCondMap, filePath);
            }
            
            // 删除多余的转储文件
            delOverFile(filePath);
        }
    }
    
    /**
     * 初始化转储目录文件
     * 
     */
    private void createDir()
    {
        //获取环境变量GAUSSDATA
        String gaussData = System.getenv("GAUSSDATA");
        if(null == gaussData)
        {
           LOGGER.error("[fms] gaussData is null.");
           return;
        }
        // Example: GAUSSDATA /a/b has parent /a, giving folderDir /a/dumpData/fms/.
        File gaussDataDir = new File(gaussData);
        String rootDir = gaussDataDir.getParent();
        
        folderDir = rootDir + DATA_DIR;
        LOGGER.debug("[fms] ProcessDepositeTask folderDir is {}.", folderDir);
        filePath = new File(folderDir);
        // A mkdirs failure is only logged and filePath stays set. list() then returns null for the
        // missing directory, which delOverFile and uploadFileToFtp treat as nothing to do.
        if (!filePath.isDirectory() && !filePath.mkdirs())
        {
            LOGGER.error("[fms] create file failed.");
        }
    }
    
    /**
     * 转储方法
     * 
     * @throws InterruptedException
     * @throws IOException
     * 
     * @return Depositestatus
     * 
     */
    private boolean depositeRecord(String alarmType)
        throws IOException, InterruptedException
    {
        
        LOGGER.info("[fms] ProcessDepositeTask depositeRecord enter.");
        // 拼装文件名称
        String fileName = createFileName(alarmType);
        
        // 定期转储数据库告警/事件记录至文件
        StringBuffer commandSB = new StringBuffer();
        String command = System.getenv("OMS_RUN_PATH");
        commandSB.append(command + "/workspace/bin/createDepositeFile.sh");
        commandSB.append(BLANK);
        commandSB.append(alarmType.equals(ALARM) ? AlarmCategory.CLEAR.getValue()
            : AlarmCategory.EVENT.getValue());
        commandSB.append(BLANK);
        commandSB.append(10000);
        commandSB.append(BLANK);
        commandSB.append(fileName);
        
        Process process = Runtime.getRuntime().exec(commandSB.toString());
        
        // Both output streams are drained on their own threads so the script cannot block on a
        // full pipe before waitFor returns.
        StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), System.err);
        StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), System.out);
        errorGobbler.start();
        outputGobbler.start();
        
        // Only exit code 0 counts as a dump. Any other code returns false, and the caller then
        // leaves the counters alone.
        if (0 != process.waitFor())
        {
            LOGGER.error("[fms] exec commond failed.");
            return false;
        }
        LOGGER.debug("[fms] ProcessDepositeTask depositeRecord leave.");
        return true;
        
    }
    
    /**
     * 删除多余的转储文件
     * 
     * @param folderPath
     * 
     */
    private void delOverFile(File folderPath)
    {
        LOGGER.debug("[fma] delOverFile enter.");
        
        // Keeps the 50 newest files of each family. Names embed a zero-padded timestamp, so
        // ascending string order is oldest first, and the loop deletes the first size minus 50
        // names. Example: 53 alarm files sort ascending and indices 0 to 2 are deleted, leaving
        // 50. A family with 50 or fewer files is untouched.
        String[] files = folderPath.list();
        if (null == files)
        {
            LOGGER.warn("[fms] no overFile to delete.");
            return;
        }
        
        List<String> alarmNameList = new ArrayList<String>();
        List<String> eventNameList = new ArrayList<String>();
        for (String fileName : files)
        {
            if (fileName.startsWith(ALARM))
            {
                alarmNameList.add(fileName);
            }
            else if (fileName.startsWith(EVENT))
            {
                eventNameList.add(fileName);
            }
        }
        
        File fileTemp = null;
        // 到达转储文件数上限，删除文件
        if (alarmNameList.size() > MAX_FILE_NUM)
        {
            Collections.sort(alarmNameList);
            
            for (int i = 0; i < (alarmNameList.size() - MAX_FILE_NUM); i++)
            {
                fileTemp = new File(folderDir + alarmNameList.get(i));
                if (!fileTemp.delete())
                {
                    LOGGER.error("[fms] delete file failed.");
                }
            }
        }
        
        if (eventNameList.size() > MAX_FILE_NUM)
        {
            Collections.sort(eventNameList);
            
            for (int i = 0; i < (eventNameList.size() - MAX_FILE_NUM); i++)
            {
                fileTemp = new File(folderDir + eventNameList.get(i));
                if (!fileTemp.delete())
                {
                    LOGGER.error("[fms] delete file failed.");
                }
                
            }
        }
        LOGGER.debug("[fma] delOverFile leave.");
        
    }
    
    /**
     * 上传文件到FTP
     * 
     * @param savingCondMap
     * @param folderPath
     * 
     */
    private void uploadFileToFtp(Map<String, Object> savingCondMap, File folderPath)
    {
        LOGGER.debug("[fms] ProcessDepositeTask upload enter.");
        // The stored password is decrypted and written back into the row map, so SftpTransfer
        // below receives the plain value. The connection uses the fixed port 22.
        String password = new DecEncManager().decryptStr((String)savingCondMap.get("passwd"));
        savingCondMap.put("passwd", password);
        SftpTransfer sftpTransfer =
            new SftpTransfer((String)savingCondMap.get("ip"),
                (String)savingCondMap.get("ftpusername"),
                (String)savingCondMap.get("passwd"),
                22,
                (String)savingCondMap.get("path"));
        
        int failCounts = 0;
        
        String[] fileNameArray = folderPath.list();
        if (null == fileNameArray)
        {
            LOGGER.warn("[fms] no file to upload.");
            return;
        }
        try
        {
            for (String fileName : fileNameArray)
            {
                File fileForUpload = new File(folderDir + fileName);
                // Any entry in the dump directory that lacks both prefixes is deleted rather than
                // uploaded.
                if (!fileName.startsWith(ALARM) && !fileName.startsWith(EVENT))
                {
                    if (!fileForUpload.delete())
                    {
                        LOGGER.error("[fms] delete file failed.");
                    }
                    continue;
                }
                
                if (fileForUpload.isFile() && !fileForUpload.isDirectory())
                {
                    // A failed upload keeps the local file so it is tried again next cycle, while
                    // a successful one deletes it. failCounts counts only failed uploads.
                    if (!sftpTransfer.upload(fileForUpload.getCanonicalPath()))
                    {
                        failCounts++;
                    }
                    // 上传成功后执行删除本地文件
                    else if (!fileForUpload.delete())
                    {
                        LOGGER.error("[fms] delete file failed.");
                    }
                }
            }
            
        }
        catch (IOException e)
        {
            // getCanonicalPath can throw IOException, which ends the loop early. The status is
            // still written afterwards, from the failures counted up to that point.
            LOGGER.error("[fms] delete file failed. {}", e);
        }
        // Runs after every upload pass, even when nothing was uploaded; failCounts is then 0 and
        // success is recorded.
        updateDepositeStatus(failCounts);
        LOGGER.debug("[fms] ProcessDepositeTask upload leave.");
    }
    
    /**
     * 转储后更新内存中的事件记录数
     * 
     * @param alarmType
     * 
     */
    private void updateLogCount(String alarmType)
    {
        LOGGER.debug("[fms] ProcessDepositeTask updateLogCount enter.");
        // Only the event counter in FmsModule's DbCounter is lowered, by 10000, the same number
        // passed to the script. Alarm dumps leave the counters unchanged.
        if (alarmType.equals(EVENT))
        {
            FmsModule.getInstance()
                .getDbCounter()
                .setTblEventLogCount(FmsModule.getInstance().getDbCounter().getTblEventLogCount() - 10000);
        }
        LOGGER.debug("[fms] ProcessDepositeTask updateLogCount leave.");
    }
    
    /**
     * 拼装文件名称
     * 
     * @param alarmType
     * 
     */
    private String createFileName(String alarmType)
    {
        LOGGER.debug("[fms] ProcessDepositeTask createFileName enter. alarmType:{}", alarmType);
        
        // The pattern yyyy_MM_dd_HH_mm_ss is zero-padded and fixed width, which delOverFile relies
        // on for ordering. Two dumps of one family within the same second get the same name. The
        // returned value is a full path under folderDir, not a bare file name.
        String strCurrentDate =
            FmsUtil.getDateStr(new Date(), "yyyy_MM_dd_HH_mm_ss");
        
        StringBuilder fileName = new StringBuilder();
        if (alarmType.equals(ALARM))
        {
            // 告警文件名称 Alarm_store_ + 当前时间 + .txt
            fileName.append(folderDir).append(ALARM).append(strCurrentDate).append(SUFFIX_TXT);
        }
        else
        {
            // 事件文件名称 Event_store_ + 当前时间 + .txt
            fileName.append(folderDir).append(EVENT).append(strCurrentDate).append(SUFFIX_TXT);
        }
        
        LOGGER.info("[fms] ProcessDepositeTask createFileName leave fileName is {}.",
            fileName.toString());
        
        return fileName.toString();
        
    }
    
    /**
     * 查表获取保存条件
     * 
     */
    private Map<String, Object> querySaveCond()
    {
        LOGGER.debug("[fms] ProcessDepositeTask querySaveCond enter.");
        
        // Only the first row is used. An enable value of "OFF" disables upload, and any other
        // value keeps it on.
        List<Map<String, Object>> savingCondList = alarmCommandDao.lstSavingCondition();
        if (null == savingCondList || savingCondList.isEmpty())
        {
            LOGGER.debug("[fms] ProcessDepositeTask there is no savingCondition.");
            return null;
        }
        
        Map<String, Object> savingCondMap = savingCondList.get(0);
        if (savingCondMap.get("enable").equals("OFF"))
        {
            LOGGER.debug("[fms] ProcessDepositeTask the enable is OFF.");
            return null;
        }
        
        LOGGER.debug("[fms] ProcessDepositeTask querySaveCond leave.");
        
        return savingCondMap;
    }
    
    /**
     * 刷新数据表的转储状态值
     * 
     * @param failCounts
     * 
     */
    private void updateDepositeStatus(int failCounts)
    {
        LOGGER.debug("[fms] ProcessDepositeTask updateDepositeStatus enter. failCounts:{}",
            failCounts);
        // 成功0，失败1
        String strSql =
            "update tbl_fm_saving_condition set reserved1 = "
                + ((0 == failCounts) ? 0 : 1);
        alarmCommandDao.updateAlarmDB(strSql);
        
        int alarmType = (0 == failCounts) ? 1 : 0;
        // 发送告警
        DepositeTaskUtil.sendAlarm(alarmType);
        
        LOGGER.debug("[fms] ProcessDepositeTask updateDepositeStatus leave.");
    }
    
}
