/*
 * Writes httpd lookup tables as space-separated text files and converts each one to a dbm file by
 * running the httpd setup/tools.sh txt2dbm command through the controller's script launcher.
 * txt2dbm serves the whitelist and the reverse whitelist. It creates the text file from the given
 * entries or merges them into existing content read via whiteListConvert2map, and swaps the two
 * columns when the target name contains "reversewhitelist". txt2dbmforHue does the same merge for
 * the proxy list without swapping. Merged entries pass through a HashMap, so rewritten files have
 * no fixed line order.
 */
package com.huawei.bigdata.om.controller.httpd.util;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBMWriterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(DBMWriterUtil.class);

    private static final String HTTPD_SETUP_DIR = "setup";
    private static final String HTTPD_TOOL = "tools.sh";

    private static final String WHITE_LIST_TXT_FILE_NAME = "whitelist";
    private static final String REVERSE_WHITE_LIST_TXT_FILE_NAME = "reversewhitelist";
    private static final String SPACE = " ";

    /**
     * Resolved once at class load from EnvUtil.getControllerHome(); each dbm conversion is run as
     * one command string handed to this launcher.
     */
    private static final String CONTROLLER_LAUNCHER =
            EnvUtil.getControllerHome() + File.separator + "sbin/scriptLauncher.sh";
    /**
     * txtFile is written and converted, and inputFile is read as the merge base when txtFile
     * already exists. Every entry must contain a space; an entry without one throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static boolean txt2dbm(String installPath, Collection<String> whitelist,
            String txtFile, String inputFile, String dbmFile) {
        LOG.info("Enter txt2dbm.");
        if (StringUtils.isEmpty(installPath) || whitelist == null || StringUtils.isEmpty(
                txtFile) || StringUtils.isEmpty(dbmFile)) {
            LOG.error("parameters not valid.");
        }

        File file = new File(txtFile);
        File readFromFile = new File(inputFile);
        try {
            if (!file.exists()) {
                //txt file does not exist
                if (txtFile.contains(REVERSE_WHITE_LIST_TXT_FILE_NAME)) {
                    List<String> reserveList = new ArrayList<>();
                    for (String oneInList: whitelist) {
                        String[] arr = oneInList.split(SPACE);
                        reserveList.add(arr[1] + SPACE + arr[0]);
                    }
                    FileUtils.writeLines(file, reserveList, false);
                } else {
                    // append=false, so the file holds exactly the given entries.
                    FileUtils.writeLines(file, whitelist, false);
                }
            } else {
                //txt file exist

                //convert txt file to map
                List<String> whiteListAll = FileUtils.readLines(readFromFile, "GBK");
                Map<String, String> allWhiteList = whiteListConvert2map(whiteListAll);
                // An empty base file makes whiteListConvert2map return null, so the merge starts
                // from an empty map.
                if (allWhiteList == null) {
                    allWhiteList = new HashMap<>();
                }

                //add update config to map
                for (String oneInList: whitelist) {
                    String[] arr = oneInList.split(SPACE);
                    allWhiteList.put(arr[0], arr[1]);
                }

                List<String> newList = new ArrayList<>();
                if (txtFile.contains(WHITE_LIST_TXT_FILE_NAME)) {
                    for (Map.Entry<String, String> entry : allWhiteList.entrySet()) {
                        newList.add(entry.getKey() + SPACE + entry.getValue());
                    }
                }
                // "reversewhitelist" also contains "whitelist", so for the reverse file both
                // branches match; clear() drops the forward lines so only swapped lines remain.
                if (txtFile.contains(REVERSE_WHITE_LIST_TXT_FILE_NAME)) {
                    newList.clear();
                    for (Map.Entry<String, String> entry : allWhiteList.entrySet()) {
                        newList.add(entry.getValue() + SPACE + entry.getKey());
                    }
                }
                // If the name contains neither marker, newList stays empty and the file is
                // rewritten with no lines.
                FileUtils.writeLines(file, newList, false);
            }
        } catch (IOException e) {
            LOG.error("Create whitelist file failed.", e);
            return false;
        }

        String toolsScriptPath = new StringBuilder(installPath).append(File.separator)
                .append(HTTPD_SETUP_DIR).append(File.separator).append(HTTPD_TOOL)
                .toString();
        String cmd = new StringBuilder(toolsScriptPath).append(" txt2dbm ").append(txtFile)
                .append(SPACE).append(dbmFile).toString();
        String[] txt2dbmcmd = {CONTROLLER_LAUNCHER, cmd};
        ScriptExecutionResult executeGenHttpdDbm = ShellUtil.executeShellScript(txt2dbmcmd);
        // A non-zero exit means conversion failed; the text file has already been rewritten, so it
        // and the dbm file can then differ.
        if (executeGenHttpdDbm.getExitCode() != 0) {
            LOG.error("generate HttpdDbm failed.");
            return false;
        }
        LOG.info("Leave txt2dbm.");
        return true;
    }

    /**
     * convert httpd white list in cache content to map
     *
     * @return config in cache map
     */
    public static Map<String, String> whiteListConvert2map (List<String> whiteList)
    {
        LOG.debug("begen to convert httpd white list 2 map.");
        // Null or empty input yields null rather than an empty map, so callers must check for null
        // as txt2dbm does.
        if (null == whiteList || whiteList.isEmpty())
        {
            LOG.error("httpd white list in cache is empty.");
            return null;
        }

        Map<String, String> whiteListMap= new HashMap<String, String>();
        for (String line : whiteList)
        {
            // e.g. "a b" yields key "a" and value "b"; tokens after a second space are ignored.
            String arr[] = line.split(SPACE);
            // Blank lines and lines starting with a space give an empty first token and are
            // skipped.
            if ("".equals(arr[0]))
            {
                continue;
            } else if (whiteListMap.containsKey(arr[0]))
            {
                continue;
            }

            // A non-blank line with no space has no second token and throws
            // ArrayIndexOutOfBoundsException.
            whiteListMap.put(arr[0], arr[1]);
        }

        LOG.debug("leave httpd white list 2 map.");
        return whiteListMap;
    }

    /**
     * Same flow as txt2dbm, but one file is both the merge base and the output, and no columns are
     * swapped.
     */
    public static boolean txt2dbmforHue(String installPath, Collection<String> proxylist,String proxyTxt, String proxylistDbm) {
        LOG.info("Enter txt2dbm.");
        if (StringUtils.isEmpty(installPath) || proxylist == null || StringUtils.isEmpty(
                proxyTxt) || StringUtils.isEmpty(proxylistDbm)) {
            LOG.error("parameters not valid.");
        }

        File file = new File(proxyTxt);

        String[] arrayProxyList = new String[2];
        try {
            // A null or empty list returns true at once, with no file written and the dbm not
            // regenerated.
            if(CollectionUtils.isEmpty(proxylist)) {
                return true;
            }
            if (!file.exists()) {
                //txt file does not exist
                FileUtils.writeLines(file,proxylist, false);

            } else {
                List<String> proxyListTemp = FileUtils.readLines(file, "GBK");
                Map<String, String> proxymap = new HashMap<String, String>();
                for (String proxyTemp: proxyListTemp) {
                    // Whitespace-only lines are skipped; unlike whiteListConvert2map, a later
                    // duplicate key in the file overwrites an earlier one.
                    if(proxyTemp.trim().equals("")) {
                        continue;
                    } else {
                        String[] arrayProxy = proxyTemp.split(" ");
                        proxymap.put(arrayProxy[0],arrayProxy[1]);
                    }
                }
                // every entry of the new list is merged
                Iterator it = proxylist.iterator();
                // New entries override existing keys, e.g. file line "k 1" with new entry "k 2"
                // leaves "k 2".
                while (it.hasNext()) {
                    String proxy = (String) it.next();
                    arrayProxyList = proxy.split(" ");
                    String name = arrayProxyList[0];
                    String value = arrayProxyList[1];
                    proxymap.put(name, value);
                }

                List<String> proxyListAll = new ArrayList<>();
                for (Map.Entry<String, String> entry : proxymap.entrySet()) {
                    String proxyListOne = new StringBuilder(entry.getKey()).append(" ").append(entry.getValue()).toString();
                    proxyListAll.add(proxyListOne);
                }
                // The whole file is rewritten from the map, in HashMap iteration order.
                FileUtils.writeLines(file, proxyListAll, false);
            }
        } catch (IOException e) {
            LOG.error("Create whitelist file failed.", e);
            return false;
        }

        String scriptPath = new StringBuilder(installPath).append(File.separator)
                .append(HTTPD_SETUP_DIR).append(File.separator).append(HTTPD_TOOL)
                .toString();
        String cmd = new StringBuilder(scriptPath).append(" txt2dbm ").append(proxyTxt)
                .append(SPACE).append(proxylistDbm).toString();
        String[] txt2dbmcmd = {CONTROLLER_LAUNCHER, cmd};
        ScriptExecutionResult executeGenHttpdDbm = ShellUtil.executeShellScript(txt2dbmcmd);
        // A non-zero exit code means failure, and the already rewritten proxy text file is left in
        // place.
        if (executeGenHttpdDbm.getExitCode() != 0) {
            LOG.error("generate dbm failed.");
            return false;
        }
        LOG.info("Leave txt2dbm.");
        return true;
    }
}
