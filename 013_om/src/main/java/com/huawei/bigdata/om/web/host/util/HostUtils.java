/*
 * Builds host export data and writes it out as zipped files. getFileHostsTitle yields 25 localized
 * column headers, and getFileHostsData turns each APIHost into a 25-cell row in the same column
 * order, using helpers for defaults, host-type labels and a service/role summary.
 * createHostsFileByType then splits the rows into files of at most 60000 rows in a temporary
 * directory, zips that directory and deletes it. A change to a row cell index must be matched in
 * the header order.
 */
package com.huawei.bigdata.om.web.host.util;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APIHostType;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceInfo;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostUtils {

    private static final Logger LOG = LoggerFactory.getLogger(HostUtils.class);


    /**
     * Appended to the network read and write values; sizes instead get the storage unit below.
     */
    private static final String SPEED_UNIT = "KB/s";


    private static final String STORAGE_UNIT = "GB";


    /**
     * Header i labels row cell i: the 0024 and 0025 entries come first, then 0001 to 0020, then
     * 0031 to 0033, 25 in all to match the 25-cell rows.
     */
    public static List<String> getFileHostsTitle(String language) {
        List<String> titleList = new ArrayList<String>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0024"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0025"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0001"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0002"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0003"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0004"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0005"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0006"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0007"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0008"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0009"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0010"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0011"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0012"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0013"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0014"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0015"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0016"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0017"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0018"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0019"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0020"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0031"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0032"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0033"));
        return titleList;
    }


    /**
     * Produces one row per host in input order, and hosts must be non-null because the loop
     * iterates it directly. A cell whose source is missing keeps the "NA" from iniHostData, and
     * the whole disk or memory group stays "NA" when either of its two inputs is null.
     */
    public static List<String[]> getFileHostsData(List<APIHost> hosts,String language){
        List<String[]> dataList = new ArrayList<>();
        for(APIHost apiHost : hosts){
            String[] hostData = iniHostData();
            hostData[0] = String.valueOf(apiHost.getClusterId());
            hostData[1] = apiHost.getClusterName();
            hostData[2] = apiHost.getHostname();
            hostData[3] = apiHost.getIp();
            hostData[4] = apiHost.getBusinessIp();
            hostData[5] = apiHost.getRack();
            // StringUtils.isEmpty treats both null and "" as missing, unlike the plain null checks
            // on the network, disk and memory values.
            hostData[6] = StringUtils.isEmpty(apiHost.getCpuCores()) ? "NA" : apiHost.getCpuCores();
            hostData[7] = apiHost.getOsType();
            hostData[8] = apiHost.getPlatform();
            hostData[9] = StringUtils.isEmpty(apiHost.getFireWallOn()) ? "NA" : apiHost.getFireWallOn();
            hostData[10] = String.valueOf(apiHost.getRunningStatus());
            hostData[11] = null == apiHost.getNetworkRead() ? "NA" : apiHost.getNetworkRead() + SPEED_UNIT ;
            hostData[12] = null == apiHost.getNetworkWrite() ? "NA" : apiHost.getNetworkWrite() + SPEED_UNIT;
            // The "#.00" pattern always prints two decimals but drops a leading zero, so 0.5
            // prints as ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            // A non-numeric size string makes Double.parseDouble throw NumberFormatException,
            // which escapes and ends the whole call.
            String totalHardDisk =  null == apiHost.getTotalHardDiskSpace() ? "NA" : String.valueOf(Double.parseDouble(apiHost.getTotalHardDiskSpace()));
            String availableHardDisk =  null == apiHost.getAvailableHardDiskSpace() ? "NA" : String.valueOf(Double.parseDouble(apiHost.getAvailableHardDiskSpace()));
            // Example: total "100" and available "25" give used 75.0, so cell 13 is "75.00%", cell
            // 14 "75.00GB" and cell 15 "100.00GB".
            if(!"NA".equals(totalHardDisk) && !"NA".equals(availableHardDisk)){
                double usedHardDisk = Double.valueOf(totalHardDisk) - Double.valueOf(availableHardDisk);
                String diskUsage = df.format((usedHardDisk / Double.valueOf(totalHardDisk)) * 100 ) + "%";
                hostData[13] = diskUsage;
                hostData[14] = df.format(usedHardDisk) + STORAGE_UNIT;
                hostData[15] = df.format(Double.valueOf(totalHardDisk)) + STORAGE_UNIT;
            }
            // Memory values are divided by 1024 first: total "8192" and available "2048" become
            // 8.0 and 2.0, giving "75.00%", "6.00GB" and "8.00GB" in cells 16 to 18.
            String totalMemory = null == apiHost.getTotalMemory() ? "NA" : String.valueOf(Double.parseDouble(apiHost.getTotalMemory())/1024);
            String availableMemory =  null == apiHost.getAvailableMemory() ? "NA" : String.valueOf(Double.parseDouble(apiHost.getAvailableMemory())/1024);
            if(!"NA".equals(totalMemory) && !"NA".equals(availableMemory)){
                double usedMemory = Double.valueOf(totalMemory) - Double.valueOf(availableMemory);
                String memoryUsage = df.format((usedMemory / Double.valueOf(totalMemory)) * 100 ) + "%";
                hostData[16] = memoryUsage;
                hostData[17] = df.format(usedMemory) + STORAGE_UNIT;
                hostData[18] = df.format(Double.valueOf(totalMemory)) + STORAGE_UNIT;
            }
            hostData[19] = StringUtils.isEmpty(apiHost.getCpuUsage()) ? "NA" : apiHost.getCpuUsage();
            // Switching on the enum throws NullPointerException if the host type is null.
            hostData[20] = getHostType(apiHost.getHostType(),language);
            // Cell 21 is an empty string, not "NA", when the host has no instances.
            String instanceInfo = getFileHostsInstanceInfo(apiHost.getInstances());
            hostData[21] = instanceInfo;
            hostData[22] = JsonUtil.object2Json(apiHost.getExpandCards());
            hostData[23] = StringUtils.isEmpty(apiHost.getPhysicalCpuCores()) ? "NA" : apiHost.getPhysicalCpuCores();
            // Cell 24 picks one of two localized labels from the exclusive-machine flag.
            hostData[24] = apiHost.isExclusiveMachine()? LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0034") : LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0035");

            dataList.add(hostData);
        }
        return dataList;
    }

    /**
     * The array size must equal the header count; any cell not assigned later still prints "NA".
     */
    private static String[] iniHostData(){
        String[] hostData = new String[25];
        for(int i = 0; i < 25; i++){
            hostData[i] = "NA";
        }
        return hostData;
    }

    /**
     * MN, CN, DN and their four combinations map to resources 0021 to 0023 and 0026 to 0029; any
     * other constant falls to 0030.
     */
    private static String getHostType(APIHostType hostType, String language){
        switch (hostType){
            case MN:  return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0021");
            case CN:  return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0022");
            case DN:  return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0023");
            case MN_CN: return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0026");
            case MN_DN: return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0027");
            case MN_CN_DN: return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0028");
            case CN_DN: return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0029");
            default: return LanguageRepository.getLanResById(language, "RESID_OM_HOSTS_EXPORT_0030");
        }
    }

    /**
     * Groups role names by service name into text like "A[r1,r2],B[r3]". Roles keep input order
     * within a service and duplicates are kept, but service order follows HashMap iteration, not
     * input order. Null or empty input returns "".
     */
    private static String getFileHostsInstanceInfo(List<APIInstanceInfo> instances){
        String instanceInfo = "";
        if (instances == null || instances.size() == 0){
            return instanceInfo;
        }
        Map<String,List<String>> map = new HashMap<>();
        for(APIInstanceInfo apiInstanceInfo : instances){
            boolean flag = false;
            // Keys are unique, so at most one entry matches and this scan acts as a map lookup.
            for(Map.Entry<String,List<String>> entry : map.entrySet()){
                if(apiInstanceInfo.getServiceName().equals(entry.getKey())){
                    flag = true;
                    entry.getValue().add(apiInstanceInfo.getRoleName());
                }
            }
            if(!flag){
                List<String> roleNames = new ArrayList<>();
                roleNames.add(apiInstanceInfo.getRoleName());
                map.put(apiInstanceInfo.getServiceName(), roleNames);
            }
        }
        StringBuffer instance = new StringBuffer();
        for(Map.Entry<String,List<String>> entry : map.entrySet()){
            instance.append(entry.getKey() + "[");
            for(String roleName : entry.getValue()){
                instance.append(roleName+ ",");
            }
            // Every entry holds at least one role, so this removes the comma after the last role
            // before the bracket closes.
            instance.deleteCharAt(instance.length() - 1);
            instance.append("],");
        }
        // The map is non-empty because the list had an instance, so this strips only the comma
        // after the last "]".
        instance.deleteCharAt(instance.length() - 1);
        instanceInfo = instance.toString();
        return instanceInfo;
    }

    /**
     * An empty header or row list, or a failed directory creation, returns false, while a failure
     * to zip or to delete the temporary directory throws InternalServerException with the same
     * code and resource id.
     */
    public static boolean createHostsFileByType(List<String> titleList, List<String[]> dataList, String fileType, String tempHostsPath , String dirname
    ) {
        if (CollectionUtils.isEmpty(titleList)) {
            LOG.error("Paramater is error,titleList is null or empty.");
            return false;
        }

        if (CollectionUtils.isEmpty(dataList)) {
            LOG.error("Paramater is error,dataList is null or empty.");
            return false;
        }

        if(!DownloadFileUtil.createDir(tempHostsPath)){
            return false;
        }
        int fileIndex = 0;
        int pageLimit = 60000;
        // startIndex starts one page below zero so the first step gives 0; 130000 rows give the
        // ranges 0 to 60000, 60000 to 120000 and 120000 to 130000, after which endIndex equals the
        // size and the loop stops.
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        while (dataList.size() > endIndex) {
            startIndex += pageLimit;
            endIndex += pageLimit;

            if (endIndex > dataList.size()) {
                endIndex = dataList.size();
            }
            // The name is dirname, a timestamp to the second, the file counter, then fileType
            // appended as given; the timestamp is taken for each file.
            String fileName = String.format(Locale.ENGLISH, dirname + "_%s_%s"
                    + fileType, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()), fileIndex);
            int returnCode = CreateCSV.createDataFile(dataList, startIndex, endIndex, titleList, tempHostsPath, fileName);
            // A return code of 1 is logged and skipped without advancing fileIndex, so the next
            // written file reuses that counter value.
            if (returnCode == 1) {
                LOG.error("Get history data with titles and list are null.");
                continue;
            }
            fileIndex++;
        }
        // The zip goes beside the directory as tempHostsPath plus ".zip"; the directory is deleted
        // only after zipping succeeds, so its files remain if zipping fails.
        if (!DownloadFileUtil.zipFiles(tempHostsPath, tempHostsPath + ".zip"))
        {
            LOG.error("Create file error.");
            throw new InternalServerException("03-5000016",
                    "RESID_OM_API_HOST_0052");
        }
        try
        {
            DownloadFileUtil.deleteDirectory(tempHostsPath);
        }
        catch (Exception e)
        {
            LOG.error("Delete directory error.", e);
            throw new InternalServerException("03-5000016",
                    "RESID_OM_API_HOST_0052");
        }
        return true;
    }

}
