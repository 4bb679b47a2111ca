/*
 * Builds the client export archive for a cluster. It writes a localized CSV with one row per
 * client, and a client-info.cfg CSV with one row per (address, install user) holding that pair's
 * space-joined paths and an empty password column. createClientExportFile runs the steps in order:
 * create the temp directory, write both files into it, zip the directory to the same path plus
 * ".zip", then delete the directory. Each file pairs a title list with a data list whose arrays
 * use the same column order. ClientIpUserPair is the grouping key, and ComponentListComparator
 * reuses getDisplayComponentList, so sorting matches the exported text.
 */
package com.huawei.bigdata.om.web.clientadmin.util;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端管理工具类
 */
public class ClientAdminUtils {
    private static final Logger LOG = LoggerFactory.getLogger(ClientAdminUtils.class);

    /**
     * 生成 Clients CSV 文件的 title list
     *
     * @param language language
     * @return title list
     */
    public static List<String> getFileClientsTitle(String language) {
        // Titles come from eight resource ids in a fixed order. The header at index i here must
        // stay the header for index i of each row built by getFileClientsData.
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0001"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0002"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0003"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0004"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0005"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0006"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0007"));
        titleList.add(LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0008"));

        return titleList;
    }

    /**
     * 生成 Clients CSV 文件的 data list
     *
     * @param clients clients list
     * @param language language
     * @return data list
     */
    public static List<String[]> getFileClientsData(List<APIClusterClientInfo> clients, String language) {
        List<String[]> dataList = new ArrayList<>();
        for (APIClusterClientInfo clientInfo : clients) {
            // Eight cells match the eight titles, so reordering either side puts every column
            // under the wrong header. An empty client list gives an empty result, which
            // createClientsFile treats as failure.
            String[] clientsData = new String[8];
            clientsData[0] = clientInfo.getClientAddr();
            clientsData[1] = clientInfo.getClientPath();
            clientsData[2] = getDisplayComponentList(clientInfo.getComponentList());
            // StringUtils.isEmpty is true for null and "", so a missing install time becomes a
            // blank cell instead of being passed to the ISO 8601 converter.
            clientsData[3] = StringUtils.isEmpty(clientInfo.getInstallTime()) ? "" : APIUtils.fromISO8601TimeToTimeWithBar(clientInfo.getInstallTime());
            clientsData[4] = clientInfo.getInstallUser();
            clientsData[5] = clientInfo.getPlatform();
            clientsData[6] = getDisplayVersion(clientInfo.getVersion());
            if (clientInfo.isAutoReg()) {
                clientsData[7] = LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0009");
            } else {
                clientsData[7] = LanguageRepository.getLanResById(language, "RESID_OM_CLIENT_ADMIN_EXPORT_0010");
            }
            dataList.add(clientsData);
        }

        return dataList;
    }

    /**
     * 生成 Clients IP List CSV 文件的 title list
     *
     * @return title list
     */
    public static List<String> getFileClientIpListTitle() {
        // The headers are fixed English text. The fourth column is left blank in every data row,
        // to be filled in by whoever uses the file.
        List<String> titleList = new ArrayList<>();
        titleList.add("clientIp");
        titleList.add("clientPath");
        titleList.add("user");
        titleList.add("password<Need to be filled>");

        return titleList;
    }

    /**
     * 生成 Clients IP List CSV 文件的 data list
     *
     * @param clients clients list
     * @return data list
     */
    public static List<String[]> getFileClientIpListData(List<APIClusterClientInfo> clients) {
        // Groups client paths by address and install user, keeping the paths in input order.
        // Example: (a, root, /p1), (a, root, /p2), (b, omm, /p3) yields the rows [a, "/p1 /p2",
        // root, ""] and [b, "/p3", omm, ""].
        Map<ClientIpUserPair, List<String>> ipUserToPathMap = new HashMap<>();
        for (APIClusterClientInfo clientInfo : clients) {
            ClientIpUserPair clientIpUserPair = new ClientIpUserPair(clientInfo.getClientAddr(), clientInfo.getInstallUser());
            // The lookup relies on ClientIpUserPair equals and hashCode, which compare both fields
            // and accept nulls, so clients with the same address and user share one path list.
            if (ipUserToPathMap.containsKey(clientIpUserPair)) {
                ipUserToPathMap.get(clientIpUserPair).add(clientInfo.getClientPath());
            } else {
                List<String> paths = new ArrayList<>();
                paths.add(clientInfo.getClientPath());
                ipUserToPathMap.put(clientIpUserPair, paths);
            }
        }

        // key列表按照 ip-user 进行排序
        List<ClientIpUserPair> keyList = new ArrayList<>(ipUserToPathMap.keySet());
        // HashMap key order is unspecified, so the keys are sorted to give a stable file: by
        // address, then by user, with nulls first. Addresses compare as plain strings, so "10"
        // sorts before "9".
        Collections.sort(keyList, new Comparator<ClientAdminUtils.ClientIpUserPair>() {
            @Override
            public int compare(ClientAdminUtils.ClientIpUserPair o1, ClientAdminUtils.ClientIpUserPair o2) {
                if (compareToString(o1.clientAddr, o2.clientAddr) != 0) {
                    return compareToString(o1.clientAddr, o2.clientAddr);
                } else {
                    return compareToString(o1.installUser, o2.installUser);
                }
            }
        });

        // 根据排好序的ip-user pair 组装文件内容
        List<String[]> dataList = new ArrayList<>();
        for (ClientIpUserPair clientIpUserPair : keyList) {
            String[] clientsData = new String[4];
            List<String> pathList = ipUserToPathMap.get(clientIpUserPair);
            clientsData[0] = clientIpUserPair.clientAddr;
            // StringUtils.join writes a null element as empty text, so a null path leaves only its
            // separating space.
            clientsData[1] = StringUtils.join(pathList, " ");
            clientsData[2] = clientIpUserPair.installUser;
            clientsData[3] = "";
            dataList.add(clientsData);
        }

        return dataList;
    }

    /**
     * compare string
     *
     * @param leftStr leftStr
     * @param rightStr to compare right item
     * @return integer -1 meaning has smaller, 1 meaning has greater, 0 meaning two same
     */
    private static int compareToString(String leftStr, String rightStr) {
        // Two nulls are equal, and a null sorts before any string. Otherwise the method returns
        // String.compareTo, which can be any negative or positive number rather than only -1 or 1,
        // so callers should test only the sign.
        if (leftStr == null && rightStr == null) {
            return 0;
        }
        if (leftStr == null) {
            return -1;
        }
        if (rightStr == null) {
            return 1;
        }

        return leftStr.compareTo(rightStr);
    }

    /**
     * create export file
     *
     * @param apiClusterClientInfos clients info
     * @param tempHostsPath temp hosts file
     * @return create file is success or not
     */
    public static boolean createClientExportFile(List<APIClusterClientInfo> apiClusterClientInfos, String tempHostsPath, String language) {
        // The steps stop at the first failure, and the directory must exist before either file is
        // written. Failures in these first three steps return false, while zip or delete failures
        // below throw InternalServerException.
        if (!DownloadFileUtil.createDir(tempHostsPath)) {
            return false;
        }

        if (!createClientsFile(apiClusterClientInfos, tempHostsPath, language)) {
            return false;
        }

        if (!createClientIpListFile(apiClusterClientInfos, tempHostsPath)) {
            return false;
        }

        // 压缩生成的csv文件
        if (!DownloadFileUtil.zipFiles(tempHostsPath, tempHostsPath + ".zip")) {
            // The archive is written beside the directory: tempHostsPath "/tmp/x" gives
            // "/tmp/x.zip". Zipping must therefore finish before the directory is removed.
            LOG.error("Create file error.");
            throw new InternalServerException("01-5000035", "RESID_OM_API_CLIENT_ADMIN_0007");
        }

        // Removing the temp directory leaves only the archive. A delete failure is logged and
        // rethrown with the same code and resource id as a zip failure.
        try {
            DownloadFileUtil.deleteDirectory(tempHostsPath);
        } catch (InternalServerException e) {
            LOG.error("Delete directory error.", e);
            throw new InternalServerException("01-5000035", "RESID_OM_API_CLIENT_ADMIN_0007");
        }

        return true;
    }

    /**
     * create export file
     *
     * @param apiClusterClientInfos clients info
     * @param tempHostsPath temp hosts file
     * @return create file is success or not
     */
    private static boolean createClientsFile(List<APIClusterClientInfo> apiClusterClientInfos, String tempHostsPath, String language) {
        // The title list always has eight entries, so its check does not fail. An empty client
        // list fails the data check instead and ends the export with false.
        List<String> titleList = getFileClientsTitle(language);
        if (CollectionUtils.isEmpty(titleList)) {
            LOG.error("titleList is null or empty.");
            return false;
        }
        List<String[]> dataList = getFileClientsData(apiClusterClientInfos, language);
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.error("dataList is null or empty.");
            return false;
        }
        // A new SimpleDateFormat is created on each call because the class is not thread-safe. The
        // pattern gives local time to the second, and Locale.ENGLISH applies only to
        // String.format.
        String fileName = String.format(Locale.ENGLISH, "Clients_%s.csv", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                .format(System.currentTimeMillis()));
        if (!CreateCSV.createDataFile(dataList, titleList, tempHostsPath, fileName)) {
            LOG.error("Get history data with titles and list are null.");
            return false;
        }

        return true;

    }

    /**
     * create export file
     *
     * @param apiClusterClientInfos clients info
     * @param tempHostsPath temp hosts file
     * @return create file is success or not
     */
    private static boolean createClientIpListFile(List<APIClusterClientInfo> apiClusterClientInfos, String tempHostsPath) {
        List<String> titleList = getFileClientIpListTitle();
        if (CollectionUtils.isEmpty(titleList)) {
            LOG.error("titleList is null or empty.");
            return false;
        }
        // Rows arrive grouped and sorted by address, then by user. An empty client list yields no
        // rows, so this method returns false.
        List<String[]> dataList = getFileClientIpListData(apiClusterClientInfos);
        if (CollectionUtils.isEmpty(dataList)) {
            LOG.error("dataList is null or empty.");
            return false;
        }
        // Unlike the timestamped clients file, this name is fixed. CreateCSV writes CSV content
        // here despite the .cfg extension.
        String fileName = "client-info.cfg";
        if (!CreateCSV.createDataFile(dataList, titleList, tempHostsPath, fileName)) {
            LOG.error("Get history data with titles and list are null.");
            return false;
        }

        return true;

    }


    /**
     * generate client versions display-string
     *
     * @param version client versions
     * @return display-string
     */
    public static String getDisplayVersion(Map<String, String> version) {
        // Each entry becomes "key value", and entries are joined with commas in the map's
        // iteration order. For example, {A=1.0, B=2.1} gives "A 1.0,B 2.1", and an empty map gives
        // "".
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : version.entrySet()) {
            list.add(entry.getKey() + " " + entry.getValue());
        }

        return StringUtils.join(list, ",");
    }

    /**
     * generate client componentList display-string
     *
     * @param components client componentList
     * @return display-string
     */
    public static String getDisplayComponentList(List<String> components) {
        // StringUtils.join returns null for a null list and "" for an empty one.
        // ComponentListComparator sorts by this same text, so a null list comes first in ascending
        // order.
        return StringUtils.join(components, ",");
    }

    /**
     * Grouping key for the IP list export. equals and hashCode accept null in either field when an
     * instance is used as a map key.
     */
    static class ClientIpUserPair {
        /**
         * The outer class reads both fields directly when sorting keys and building rows. Either
         * field may be null.
         */
        private String clientAddr;
        private String installUser;

        public ClientIpUserPair(String clientAddr, String installUser) {
            this.clientAddr = clientAddr;
            this.installUser = installUser;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ClientIpUserPair)) {
                return false;
            }

            ClientIpUserPair that = (ClientIpUserPair) obj;

            if (!Objects.equals(clientAddr, that.clientAddr)) {
                return false;
            }

            return Objects.equals(installUser, that.installUser);

        }

        @Override
        public int hashCode() {
            // The hash uses the same two fields as equals, so equal pairs hash alike.
            // Objects.hashCode gives 0 for null, so (null, null) hashes to 0.
            int result = Objects.hashCode(clientAddr);
            result = 31 * result + Objects.hashCode(installUser);
            return result;
        }
    }
}
