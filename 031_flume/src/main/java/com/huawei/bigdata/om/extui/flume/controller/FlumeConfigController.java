/*
 * Converts Flume agent properties files to JSON for a web page and rebuilds properties files from
 * that JSON. An upload reads one multipart file, keeping every line that is not blank and not a
 * '#' comment. It takes the agent name from the first line whose key matches a client or server
 * header. It then turns the "agent.type.name.param = value" lines into header strings and
 * per-component maps, and returns them as a JSON string. A download takes two requests in the same
 * HTTP session: prepare stores the request body under "flume-json-content", and download reads and
 * removes that value and writes the rebuilt lines as an attachment. Download therefore works only
 * after prepare, and only once for each prepare.
 */
package com.huawei.bigdata.om.extui.flume.controller;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/api/v2")
public class FlumeConfigController
{
    private static final Logger LOG = LoggerFactory.getLogger(FlumeConfigController.class);

    /**
     * Marker keys that getAgentName searches for as substrings of a line's key part; only the
     * agent names "client" and "server" are recognised.
     */
    private static final String CLIENT_SOURCE_HEADER  = "client.sources";
    private static final String CLIENT_CHNANEL_HEADER = "client.channels";
    private static final String CLIENT_SINK_HEADER    = "client.sinks";

    private static final String SERVER_SOURCE_HEADER  = "server.sources";
    private static final String SERVER_CHNANEL_HEADER = "server.channels";
    private static final String SERVER_SINK_HEADER    = "server.sinks";

    /**
     * BUFF is the 4096-char chunk used to read the prepare request body; MAX_SIZE (1048576) is the
     * upload size limit in bytes and also the BufferedReader buffer size.
     */
    private static final int BUFF      = 1024 * 4;
    private static final int MAX_SIZE  = 1 * 1024 * 1024;

    //Maximum file for 1MB

    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/config/fileupload",
                    method = RequestMethod.POST)
    public void uploadFlumeConfigFile(HttpServletRequest request, HttpServletResponse response)
            throws UnsupportedEncodingException
    {

        // Declared outside the try so the finally block can close the reader on every path.
        BufferedReader reader = null;
        String line = null;
        String temp = null;
        // Collects the untrimmed lines that survive the blank/comment filter, in file order;
        // agentName stays null until some line matches a header key.
        List<String> fileLineList = new ArrayList<String>();
        String agentName = null;

        try
        {
            InputStream inputStream = null;
            // The request must be multipart; a plain request fails this cast with a
            // ClassCastException.
            MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
            multipartRequest.setCharacterEncoding("UTF-8");
            List<MultipartFile> fileList = multipartRequest.getFiles("file");
            // Exactly one part named "file" is accepted; zero or several parts answer result "-1"
            // with msg INVALID_FILE.
            if (fileList == null || fileList.size() != 1)
            {
                setNormalInvalidResponse(response, "-1", "INVALID_FILE");
                LOG.error("flume upload file list is invalid.");
                return;
            }
            MultipartFile mf = fileList.get(0);

            // Size is compared in bytes, so a 1048577-byte file answers result "1" with
            // FILE_TOO_LARGE, a different code from the "-1" used for other rejections.
            if (mf.getSize() > MAX_SIZE)
            {
                setNormalInvalidResponse(response, "1", "FILE_TOO_LARGE");
                LOG.error("flume upload file is larger than 1MB.");
                return;
            }

            //convert the content in the  file to the json content.
            inputStream = mf.getInputStream();
            // No charset is passed, so the bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream), MAX_SIZE);
            while ((line = reader.readLine()) != null)
            {
                // The trimmed copy is used only to decide whether to skip; the original line, with
                // its indentation, is what gets stored.
                temp = line.trim();
                if (temp.length() == 0 || temp.startsWith("#"))
                {
                    continue;
                }

                // The lookup repeats only until one line yields a name. Lines before that header
                // line are still kept and later parsed against the name.
                if (null == agentName || "".equals(agentName))
                {
                    agentName = getAgentName(line);
                }
                fileLineList.add(line);
            }

            // Empty or nameless input is handled inside setNormalResponse, which still answers
            // result "0" but with empty content.
            setNormalResponse(response, agentName, fileLineList);
        }
        catch (IOException ex)
        {
            // Also reached when writing one of the responses above throws, in which case
            // setBadResponse tries a second write.
            LOG.error("Failed to parse flume config file", ex);
            setBadResponse(response);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ex)
                {
                    LOG.error("close reader occur exception");
                }
            }
        }
    }

    /**
     * Prepare the content for downloading the flume config file.
     */
    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/config/prepare",
                    method = RequestMethod.POST)
    public void prepareFlumeConfigFile(HttpServletRequest httpServletRequest, HttpServletResponse response)
    {

        int readCount = 0;
        char[] buffer = new char[BUFF];
        Reader reader = null;

        try
        {
            // Reads the whole body in BUFF-sized chunks; read returns -1 at end of stream, which
            // ends the loop.
            reader = httpServletRequest.getReader();
            StringBuffer sb = new StringBuffer();
            while (true)
            {
                readCount = reader.read(buffer);
                if (readCount < 0)
                {
                    break;
                }
                sb.append(buffer, 0, readCount);
            }

            String content = sb.toString();

            // Storing the JSON overwrites any earlier prepare in this session. No response body is
            // written; errors are only logged.
            HttpSession session = httpServletRequest.getSession();
            session.setAttribute("flume-json-content", content);
        }
        catch (Exception e)
        {
            LOG.error("Download exception.", e);
        }
        finally
        {
            if (null != reader)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    LOG.error("Close download outputstream exception.");
                }
            }
        }
    }

    /**
     * Download the flume config file.
     */
    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/config/download", method = RequestMethod.GET)
    public void downloadFlumeConfigFile(HttpServletRequest httpServletRequest, HttpServletResponse response)
    {

        // The attachment name is fixed, whatever agent the JSON describes.
        response.addHeader("Content-Disposition", "attachment;filename=\"properties.properties\"");
        response.setContentType("application/x-download");
        response.setHeader("Cache-Control", "public");
        response.setHeader("Pragma", "public");

        OutputStream outStream = null;

        try
        {
            outStream = response.getOutputStream();
            HttpSession session = httpServletRequest.getSession();
            // If prepare has not run in this session, getAttribute returns null and toString
            // throws NullPointerException, which the catch below logs, leaving the attachment
            // empty.
            String json = session.getAttribute("flume-json-content").toString();
            // Removed right away, so a second download without a new prepare takes the null path
            // described above.
            session.removeAttribute("flume-json-content");

            LOG.debug("flume config json:" + json);
            //convert the file content from the json
            List<String> lines = convertJsonToFileContent(json);
            // convertJsonToFileContent returns null for unparsable JSON or a missing agent name;
            // nothing is written then.
            if (null == lines)
            {
                LOG.error("the flume file content is null");
                return;
            }

            for (String line : lines)
            {
                // Each line already ends in "\n", so lines are written back to back; getBytes uses
                // the platform default charset.
                byte[] lineBytes = line.getBytes();
                outStream.write(lineBytes, 0, lineBytes.length);
            }
        }
        catch (Exception e)
        {
            LOG.error("Download flume config file exception.", e);
        }
        finally
        {
            if (null != outStream)
            {
                try
                {
                    // Flush and close each have their own try, so a failed flush still lets close
                    // run.
                    outStream.flush();
                }
                catch (IOException e)
                {
                    LOG.error("flush outputstream exception.");
                }

                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                    LOG.error("Close download outputstream exception.");
                }
            }
        }
    }

    /**
     * Rejections still use HTTP 200; the client has to read "result" and "msg" to tell them apart.
     */
    private void setNormalInvalidResponse(HttpServletResponse response, String responseResult, String message)
            throws IOException
    {
        JsonObject result = new JsonObject();
        response.setStatus(HttpServletResponse.SC_OK);
        result.addProperty("result", responseResult);
        result.addProperty("msg", message);
        result.addProperty("message", "");
        response.getWriter().write(result.toString());
        response.getWriter().flush();
    }

    /**
     * The result is "0" even when content is empty, that is, when no header line named an agent or
     * no lines were kept.
     */
    private void setNormalResponse(HttpServletResponse response, String agentName, List<String> fileLineList)
            throws IOException
    {
        String json = "";
        if (null == agentName || fileLineList.size() == 0)
        {
            LOG.error("the flume config file is invalid.");
            json = "";
        }
        else
        {
            json = convertFileContentToJson(fileLineList, agentName);
        }

        JsonObject result = new JsonObject();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("text/html; charset=utf-8");
        result.addProperty("result", "0");
        result.addProperty("content", json);
        response.getWriter().write(result.toString());
        response.getWriter().flush();
    }

    /**
     * Called from a catch block, so its own write failure is logged here rather than thrown.
     */
    private void setBadResponse(HttpServletResponse response)
    {
        JsonObject result = new JsonObject();
        response.setStatus(HttpServletResponse.SC_OK);
        result.addProperty("result", "-1");
        result.addProperty("msg", "FAILED_TO_PARSE");
        result.addProperty("message", "");

        try
        {
            response.getWriter().write(result.toString());
            response.getWriter().flush();
        }
        catch (IOException e)
        {
            LOG.error("Failed to parse flume config file", e);
        }
    }

    /**
     * A missing key makes getString throw JSONException, which is logged and turned into null.
     * Callers treat null as "absent": getNameList and getCongigItemList return null for it. Array
     * values come back as JSON text, which those two methods parse again.
     */
    private String getJsonItem(JSONObject json, String itemName)
    {
        try
        {
            return json.getString(itemName);
        }
        catch (JSONException e)
        {
            LOG.error("get json item failed,", e);
        }
        return null;
    }

    /**
     * Expects the keys agentName, sourceList, channelList, sinkList, sinkGroupsList, sources,
     * channels and sinks. Only agentName must be present.
     */
    private List<String> convertJsonToFileContent(String json)
    {
        //parse json content
        JSONObject jsonObject = null;
        String agentName = null;
        List<String> sourceNameList = null;
        List<String> channelNameList = null;
        List<String> sinkNameList = null;
        List<LinkedHashMap<String, String>> sinkGroupsList = null;
        List<LinkedHashMap<String, String>> sources = null;
        List<LinkedHashMap<String, String>> channels = null;
        List<LinkedHashMap<String, String>> sinks = null;

        try
        {
            jsonObject = new JSONObject(json);
            agentName = getJsonItem(jsonObject, "agentName");
            sourceNameList = getNameList(getJsonItem(jsonObject, "sourceList"));
            channelNameList = getNameList(getJsonItem(jsonObject, "channelList"));
            sinkNameList = getNameList(getJsonItem(jsonObject, "sinkList"));
            sinkGroupsList = getCongigItemList(getJsonItem(jsonObject, "sinkGroupsList"));
            sources = getCongigItemList(getJsonItem(jsonObject, "sources"));
            channels = getCongigItemList(getJsonItem(jsonObject, "channels"));
            sinks = getCongigItemList(getJsonItem(jsonObject, "sinks"));
        }
        catch (JSONException e)
        {
            LOG.error("parse json failed.", e);
            return null;
        }

        // The list values may be null here. A null list still produces a header, e.g.
        // "client.sources =" with no names.
        if (agentName == null || "".equals(agentName))
        {
            LOG.error("the agent name is null.");
            return null;
        }

        //contruct the content
        List<String> lines = new ArrayList<String>();
        addConfigHeader(lines, agentName, sourceNameList, "sources");
        addConfigHeader(lines, agentName, channelNameList, "channels");
        addConfigHeader(lines, agentName, sinkNameList, "sinks");

        lines.add("\n");

        addConfigItem(lines, agentName, sources, "sources");
        addConfigItem(lines, agentName, channels, "channels");
        addConfigItem(lines, agentName, sinks, "sinks");

        lines.add("\n");

        // Must run last, because it inserts the "agent.sinkgroups = ..." line just before the
        // final empty line added above.
        addSinkGroupListConfig(lines, agentName, sinkGroupsList, sinks);

        return lines;
    }

    /**
     * Inverts the sinks' "sinkgroups" entries. For example, k1 with "g1 g2" and k2 with "g1" gives
     * "k1 k2" for g1 and "k1" for g2. The result is empty when no sink names the group.
     */
    private String getSinkNameFromSinkBySinkGroupName(List<LinkedHashMap<String, String>> sinks, String sinkGroupName)
    {

        StringBuffer sinkNameArray = new StringBuffer();
        String sinkgroups = "";
        String[] sinkgroupNameArray = null;

        for (LinkedHashMap<String, String> sinkGroup : sinks)
        {
            sinkgroups = sinkGroup.get("sinkgroups");
            if (null == sinkgroups || "".equals(sinkgroups))
            {
                continue;
            }

            sinkgroupNameArray = sinkgroups.split("\\s+");
            for (String tempSinkGroupName : sinkgroupNameArray)
            {
                if (!tempSinkGroupName.equals(sinkGroupName))
                {
                    continue;
                }

                if (sinkNameArray.length() == 0)
                {
                    sinkNameArray.append(sinkGroup.get("name"));
                }
                else
                {
                    sinkNameArray.append(" ").append(sinkGroup.get("name"));
                }
            }
        }

        return sinkNameArray.toString();
    }

    /**
     * A group's ".sinks" line is rebuilt from the sink maps, not from the group's own "sinks" key,
     * which is skipped below.
     */
    private void addSinkGroupListConfig(List<String> configLines, String agentName,
            List<LinkedHashMap<String, String>> sinkGroupsList, List<LinkedHashMap<String, String>> sinks)
    {
        if (null == sinkGroupsList || sinkGroupsList.size() == 0)
        {
            return;
        }

        // Taken before anything is appended, so it points at the trailing empty line, or at 0 for
        // an empty list. For example, with 10 elements pos is 9, the group lines go to index 10
        // onward, and the insert then shifts the empty line to index 10.
        int pos = configLines.size() - 1;
        if (pos < 0)
        {
            pos = 0;
        }

        StringBuffer sinkGroupNameArray = new StringBuffer();
        String lineConfig = "";
        String sinkGrouName = "";
        String sinkNames = "";
        Set<String> configNames = null;
        String configName = null;
        String configValue = null;
        Iterator<String> configIter = null;

        for (LinkedHashMap<String, String> sinkGroup : sinkGroupsList)
        {
            sinkGrouName = sinkGroup.get("name");
            if (null == sinkGrouName || "".equals(sinkGrouName))
            {
                continue;
            }

            // The name joins the header list before the sink check, so a group with no sinks still
            // appears in "agent.sinkgroups = ..." while its own lines are skipped.
            if (sinkGroupNameArray.length() == 0)
            {
                sinkGroupNameArray.append(sinkGrouName);
            }
            else
            {
                sinkGroupNameArray.append(" ").append(sinkGrouName);
            }

            //get sinks which call sink group sinkGrouName
            sinkNames = getSinkNameFromSinkBySinkGroupName(sinks, sinkGrouName);
            if (null == sinkNames || "".equals(sinkNames))
            {
                LOG.error(sinkGrouName + " has no sinks,so skip it");
                continue;
            }

            lineConfig = agentName + ".sinkgroups." + sinkGrouName + ".sinks = " + sinkNames + "\n";
            configLines.add(lineConfig);

            //travse the sink group parameter item ,skip the name and sinks parameters
            configNames = sinkGroup.keySet();
            // Every key but "name" and "sinks" (written above from the sinks' "sinkgroups" entries)
            // is written as a group parameter, in the map's insertion order.
            configIter = configNames.iterator();
            while (configIter.hasNext())
            {
                configName = configIter.next();
                if (null != configName && (configName.equals("name") || configName.equals("sinks")))
                {
                    continue;
                }
                configValue = sinkGroup.get(configName);
                lineConfig = agentName + ".sinkgroups." + sinkGrouName + "." + configName + " = " + configValue + "\n";
                configLines.add(lineConfig);
            }
        }

        // Only named groups are listed. If every map lacked a name, no header line is inserted.
        if (sinkGroupNameArray.length() > 0)
        {
            lineConfig = agentName + ".sinkgroups" + " = " + sinkGroupNameArray.toString() + "\n";
            configLines.add(pos, lineConfig);
        }
    }

    /**
     * Writes one "agent.compType.name.key = value" line per entry. For example,
     * {"name":"r1","type":"avro"} for agent client gives "client.sources.r1.type = avro". Maps
     * without a name are skipped entirely.
     */
    private void addConfigItem(List<String> configLines, String agentName,
            List<LinkedHashMap<String, String>> configList, String compType)
    {
        if (null == configList || configList.isEmpty())
        {
            return;
        }

        String line = "";
        Set<String> keys = null;
        Iterator<String> configItemIter = null;
        String configItemName = null;
        String configItemValue = null;
        String name = null;
        StringBuffer sb = new StringBuffer();

        for (Map<String, String> configMap : configList)
        {
            name = configMap.get("name");
            if (null == name || "".equals(name))
            {
                continue;
            }

            keys = configMap.keySet();
            configItemIter = keys.iterator();
            while (configItemIter.hasNext())
            {
                configItemName = configItemIter.next();
                // "sinkgroups" is bookkeeping added by addSinkGroupNameToSink and is written
                // through the sink group lines instead, so it never becomes a sink property.
                if (configItemName == null || configItemName.equals("name")
                        || configItemName.equals("sinkgroups"))
                {
                    continue;
                }

                configItemValue = configMap.get(configItemName);
                if (configItemValue == null)
                {
                    LOG.error(configItemName + " has no value,skip it");
                    continue;
                }

                // One StringBuffer is reused, so it is reset before each line.
                sb.setLength(0);
                sb.append(agentName)
                        .append(".")
                        .append(compType)
                        .append(".")
                        .append(name)
                        .append(".")
                        .append(configItemName)
                        .append(" = ")
                        .append(configItemValue)
                        .append("\n");
                line = sb.toString();
                configLines.add(line);
            }
            // Every named component is followed by an empty line, even when it had no other
            // entries.
            configLines.add("\n");
        }
    }

    /**
     * Joins the names with spaces and trims the trailing one. For example, ["r1","r2"] gives
     * "client.sources = r1 r2".
     */
    private void addConfigHeader(List<String> configLines, String agentName, List<String> nameList, String compType)
    {
        String temp = agentName + "." + compType + " = ";
        if (null != nameList)
        {
            for (String str : nameList)
            {
                temp = temp + str + " ";
            }
        }
        String line = temp.trim() + "\n";
        configLines.add(line);
    }

    /**
     * Null input gives null, not an empty list. Empty strings are dropped, and a parse error
     * returns whatever was collected before it.
     */
    private List<String> getNameList(String json)
    {
        if (null == json)
        {
            return null;
        }

        List<String> strList = new ArrayList<String>();
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            String str = null;
            for (int index = 0; index < len; index++)
            {
                str = jsonArray.getString(index);
                if (str != null && str.length() > 0)
                {
                    strList.add(str);
                }
            }
        }
        catch (JSONException e)
        {
            LOG.error("parse flume json failed:", e);
        }
        return strList;
    }

    /**
     * Each array element is read as text and parsed as an object. Its keys go into a LinkedHashMap
     * in the order keys() yields them, with values as strings. Objects that give no entries are
     * dropped, and a parse error keeps the maps built so far.
     */
    private List<LinkedHashMap<String, String>> getCongigItemList(String json)
    {
        if (null == json)
        {
            return null;
        }

        List<LinkedHashMap<String, String>> configList = new ArrayList<LinkedHashMap<String, String>>();
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            JSONObject tempJsonObj = null;
            String configName = null;
            String configValue = null;
            Iterator<String> iter = null;
            LinkedHashMap<String, String> configItems = null;

            for (int index = 0; index < len; index++)
            {
                tempJsonObj = new JSONObject(jsonArray.getString(index));
                configItems = new LinkedHashMap<String, String>();
                iter = tempJsonObj.keys();
                while (iter.hasNext())
                {
                    configName = iter.next();
                    if (configName == null)
                    {
                        continue;
                    }
                    configValue = tempJsonObj.getString(configName);
                    if (configValue == null)
                    {
                        continue;
                    }
                    configItems.put(configName, configValue);
                }
                if (configItems.size() > 0)
                {
                    configList.add(configItems);
                }
            }
        }
        catch (JSONException e)
        {
            LOG.error("parse flume json failed:", e);
        }
        return configList;
    }

    /**
     * Splits the header value on whitespace, e.g. "g1 g2" becomes {"name":"g1"} and {"name":"g2"};
     * the caller passes a trimmed value, so no empty first token appears.
     */
    private void addSinkGourp(String sinkGrpoupNames, List<LinkedHashMap<String, String>> sinkGroups)
    {
        String[] sinkgroupNameArray = sinkGrpoupNames.split("\\s+");
        LinkedHashMap<String, String> sinkGroupMap = null;
        for (String sinkGroupName : sinkgroupNameArray)
        {
            sinkGroupMap = new LinkedHashMap<String, String>();
            sinkGroupMap.put("name", sinkGroupName);
            sinkGroups.add(sinkGroupMap);
        }
    }

    /**
     * Drops a whole group as soon as one of its sinks is missing from the sinks header. For
     * example, header "k1 k2" with group sinks "k1 k3" removes the group. Groups without a "sinks"
     * entry are kept, and an empty header removes every group.
     */
    private void validateSinkGroup(String sinks, List<LinkedHashMap<String, String>> sinkGroups)
    {
        if (sinks == null || "".equals(sinks))
        {
            sinkGroups.clear();
            return;
        }

        String[] sinkHeaders = sinks.split("\\s+");
        if (null == sinkHeaders || sinkHeaders.length == 0)
        {
            sinkGroups.clear();
            return;
        }

        List<String> sinkNameList = new LinkedList<String>();
        Collections.addAll(sinkNameList, sinkHeaders);

        String[] sinkNameArray = null;
        String sinkNames = null;

        Iterator<LinkedHashMap<String, String>> sinkGroupIterator = sinkGroups.iterator();
        LinkedHashMap<String, String> sinkGroupMap = null;

        while (sinkGroupIterator.hasNext())
        {
            sinkGroupMap = sinkGroupIterator.next();
            sinkNames = sinkGroupMap.get("sinks");
            if (null == sinkNames || "".equals(sinkNames))
            {
                continue;
            }
            //check if all sink of this sink group have been config
            sinkNameArray = sinkNames.split("\\s+");
            for (String sinkName : sinkNameArray)
            {
                if (!sinkNameList.contains(sinkName))
                {
                    LOG.error(sinkName + " is not config in sink ,so remove the sinkgroup");
                    // Removal goes through the iterator, so the list can shrink safely while it is
                    // being walked; the break stops checking a group that is already gone.
                    sinkGroupIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Inverse of getSinkNameFromSinkBySinkGroupName: returns the space-separated names of the
     * groups whose "sinks" list contains sinkName. For example, g1 "k1 k2" and g2 "k1" give "g1
     * g2" for k1.
     */
    private String getSinkGourpNameBySinkName(List<LinkedHashMap<String, String>> sinkGroups, String sinkName)
    {
        StringBuffer sinkGroupName = new StringBuffer();

        String[] sinkNameArray = null;
        String sinkNames = null;

        for (LinkedHashMap<String, String> sinkGroupMap : sinkGroups)
        {
            sinkNames = sinkGroupMap.get("sinks");
            if (null == sinkNames || "".equals(sinkNames))
            {
                continue;
            }

            sinkNameArray = sinkNames.split("\\s+");
            for (String tempSinkName : sinkNameArray)
            {
                if (!tempSinkName.equals(sinkName))
                {
                    continue;
                }

                if (sinkGroupName.length() == 0)
                {
                    sinkGroupName.append(sinkGroupMap.get("name"));
                }
                else
                {
                    sinkGroupName.append(" ").append(sinkGroupMap.get("name"));
                }
            }
        }

        return sinkGroupName.toString();
    }

    /**
     * Adds a "sinkgroups" entry to each sink that belongs to a group. This is the value the
     * download path reads back to rebuild each group's ".sinks" line.
     */
    private void addSinkGroupNameToSink(List<LinkedHashMap<String, String>> sinks,
            List<LinkedHashMap<String, String>> sinkGroups)
    {
        if (null == sinkGroups || sinkGroups.isEmpty())
        {
            return;
        }

        String sinkName = "";
        for (LinkedHashMap<String, String> sinkMap : sinks)
        {
            sinkName = sinkMap.get("name");
            if (null == sinkName || "".equals(sinkName))
            {
                continue;
            }
            sinkName = getSinkGourpNameBySinkName(sinkGroups, sinkName);
            if (null == sinkName || "".equals(sinkName))
            {
                continue;
            }

            sinkMap.put("sinkgroups", sinkName);
        }
    }

    /**
     * Lines are processed in file order. Headers fill agentInfo, and the other lines are grouped
     * by component name into the four lists. Components and groups not declared in the headers are
     * then pruned, and everything is serialized.
     */
    private String convertFileContentToJson(List<String> configItemList, String agentName)
    {
        Map<String, String> agentInfo = new HashMap<String, String>();
        List<LinkedHashMap<String, String>> sources = new ArrayList<LinkedHashMap<String, String>>();
        List<LinkedHashMap<String, String>> channels = new ArrayList<LinkedHashMap<String, String>>();
        List<LinkedHashMap<String, String>> sinks = new ArrayList<LinkedHashMap<String, String>>();
        List<LinkedHashMap<String, String>> sinkGroups = new ArrayList<LinkedHashMap<String, String>>();

        String paramName = null;
        String paramValue = null;
        String[] configItemArray = null;
        String[] paramNameArray = null;

        String itemAgentName = null;
        String componentType = null;
        String componentName = null;
        String lastParamNameItem = null;

        for (String line : configItemList)
        {
            // A line must split into exactly two parts: a value containing '=' gives three or more
            // and is skipped. "key =" gives one part, because split drops trailing empty strings,
            // so it is skipped too.
            configItemArray = line.split("=");
            if (configItemArray == null || configItemArray.length != 2)
            {
                LOG.error("the content is invalid,skip the current content:" + line);
                continue;
            }

            paramName = configItemArray[0].trim();
            paramValue = configItemArray[1].trim();
            if ("".equals(paramValue) || "".equals(paramName))
            {
                continue;
            }

            // Header values are stored as raw strings; a repeated header line overwrites the
            // earlier value.
            if (initAgentInfoMap(agentName, paramName, paramValue, agentInfo))
            {
                continue;
            }

            // Matches the group header, not its parameters. Clearing the list means group
            // parameter lines placed before this header are lost, so the header must come first in
            // the file.
            if (paramName.contains(agentName + ".sinkgroups")
                    && !paramName.contains(agentName + ".sinkgroups."))
            {
                sinkGroups.clear();
                addSinkGourp(paramValue, sinkGroups);
                continue;
            }

            // At least four dot-separated parts are needed, e.g. "client.sources.r1.type";
            // "client.sources.r1" alone is rejected.
            paramNameArray = getParamNameArray(paramName);
            if (paramNameArray == null)
            {
                LOG.error("the config item name is invalid,skip the current line:" + line);
                continue;
            }

            itemAgentName = paramNameArray[0];
            // Lines for any other agent are skipped, so a file mixing client and server keeps only
            // the detected agent's lines.
            if (!itemAgentName.trim().equals(agentName))
            {
                LOG.error("the agent name is invalid,skip the current line:" + line);
                continue;
            }

            componentType = paramNameArray[1];
            componentName = paramNameArray[2];
            //log error
            if (invalidComponentType(componentType))
            {
                LOG.error("the content is invalid,skip the current line:" + line);
                continue;
            }

            // Removes the "agent.type.name." prefix and keeps any further dots, e.g.
            // "client.sinks.k1.hdfs.path" becomes "hdfs.path".
            lastParamNameItem = paramName.replace(itemAgentName + "." + componentType + "." + componentName + ".",
                    "");
            // At most one of these matches, because invalidComponentType already limited the type
            // to these four.
            if (componentType.trim().equals("sources"))
            {
                addConfigname(sources, componentName, lastParamNameItem, paramValue);
            }
            if (componentType.trim().equals("channels"))
            {
                addConfigname(channels, componentName, lastParamNameItem, paramValue);
            }
            if (componentType.trim().equals("sinks"))
            {
                addConfigname(sinks, componentName, lastParamNameItem, paramValue);
            }
            if (componentType.trim().equals("sinkgroups"))
            {
                addConfigname(sinkGroups, componentName, lastParamNameItem, paramValue);
            }
        }

        try
        {
            JSONObject json = new JSONObject();
            json.put("agentName", agentName);

            //constraint:valiate the component config information,remove the config information that is not be declared in header
            validateConfig(agentInfo.get("sourceNames"), sources);
            validateConfig(agentInfo.get("channelNames"), channels);
            validateConfig(agentInfo.get("sinkNames"), sinks);
            //constraint:valiate the sink group config information,remove the sink group configuration if any sink in this group is not declared
            validateSinkGroup(agentInfo.get("sinkNames"), sinkGroups);

            //construct the json content based on the configuration information from the flume properties file
            convertStringListToJson(agentInfo.get("sourceNames"), json, "sourceList");
            convertStringListToJson(agentInfo.get("channelNames"), json, "channelList");
            convertStringListToJson(agentInfo.get("sinkNames"), json, "sinkList");

            // Sink groups are serialized before addSinkGroupNameToSink runs, and sinks after it,
            // so only the sink maps carry the added "sinkgroups" entries.
            convertListMapToJson(sinkGroups, json, "sinkGroupsList");
            convertListMapToJson(sources, json, "sources");
            convertListMapToJson(channels, json, "channels");

            //add sinkgroups item to sinks
            addSinkGroupNameToSink(sinks, sinkGroups);
            convertListMapToJson(sinks, json, "sinks");

            return json.toString();
        }
        catch (Exception e)
        {
            // Null goes back to setNormalResponse, which puts it into "content" as it is.
            LOG.error("construct flume json failed:", e);
            return null;
        }
    }

    /**
     * Recognises the three header keys and records their values. For example, "client.sinks = k1
     * k2" stores "k1 k2" under "sinkNames" and returns true so the caller skips the line. The
     * sinkgroups header is not handled here.
     */
    private boolean initAgentInfoMap(String agentName, String paramName, String paramValue,
            Map<String, String> agentInfo)
    {
        if (paramName.contains(agentName + ".sources")
                && !paramName.contains(agentName + ".sources."))
        {
            agentInfo.put("sourceNames", paramValue);
            return true;
        }

        if (paramName.contains(agentName + ".channels")
                && !paramName.contains(agentName + ".channels."))
        {
            agentInfo.put("channelNames", paramValue);
            return true;
        }

        if (paramName.contains(agentName + ".sinks")
                && !paramName.contains(agentName + ".sinks."))
        {
            agentInfo.put("sinkNames", paramValue);
            return true;
        }

        return false;
    }

    /**
     * True for any type other than sources, channels, sinks or sinkgroups, compared after
     * trimming.
     */
    private boolean invalidComponentType(String componentType)
    {
        return !componentType.trim().equals("sources") && !componentType.trim().equals("channels")
                && !componentType.trim().equals("sinks") && !componentType.trim().equals("sinkgroups");
    }

    /**
     * Keeps components listed in the space-separated header. For example, header "r1" with maps r1
     * and r2 drops r2. Maps without a name are kept.
     */
    private void validateConfig(String compNames, List<LinkedHashMap<String, String>> compConfigList)
    {
        if (null == compNames || "".equals(compNames))
        {
            compConfigList.clear();
            return;
        }

        String[] compNameArray = compNames.split("\\s+");
        if (null == compNameArray || compNameArray.length == 0)
        {
            compConfigList.clear();
            return;
        }

        List<String> compNameList = new LinkedList<String>();
        if (null != compNameArray && compNameArray.length > 0)
        {
            Collections.addAll(compNameList, compNameArray);
        }

        String compName = "";
        Iterator<LinkedHashMap<String, String>> configIterator = compConfigList.iterator();
        LinkedHashMap<String, String> compConfigMap = null;
        while (configIterator.hasNext())
        {
            compConfigMap = configIterator.next();
            compName = compConfigMap.get("name");
            if (null == compName || "".equals(compName))
            {
                continue;
            }
            if (compNameList.contains(compName))
            {
                continue;
            }

            LOG.error(compName + " is not config in header list,so skip the config info.");
            configIterator.remove();
        }
    }

    /**
     * Each map becomes one array element in list order, and the array replaces any earlier value
     * under key.
     */
    private void convertListMapToJson(List<LinkedHashMap<String, String>> mapList, JSONObject json, String key)
            throws JSONException
    {
        JSONArray jsonArray = new JSONArray();
        for (Map<String, String> map : mapList)
        {
            jsonArray.put(map);
        }
        json.put(key, jsonArray);
    }

    private void convertStringListToJson(String compNames, JSONObject json, String key)
            throws JSONException
    {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(compNames);
        json.put(key, jsonArray);
    }

    /**
     * Adds or overwrites one parameter on the component with this name, so a repeated key keeps
     * the last value. Otherwise it appends a new map whose first entry is "name". Every map in
     * these lists is created with a "name" entry here or in addSinkGourp, which the equals call
     * relies on.
     */
    private void addConfigname(List<LinkedHashMap<String, String>> comps, String compName,
            String paramName, String value)
    {
        //check if the compName parameter has existed.
        String configName = null;
        for (Map<String, String> compMap : comps)
        {
            configName = compMap.get("name");
            if (configName.equals(compName))
            {
                compMap.put(paramName, value);
                return;
            }
        }

        LinkedHashMap<String, String> compMap = new LinkedHashMap<String, String>();
        compMap.put("name", compName);
        compMap.put(paramName, value);
        comps.add(compMap);
    }

    private String[] getParamNameArray(String paramItem)
    {
        String[] nameArray = paramItem.split("\\.");
        if (null == nameArray || nameArray.length < 4)
        {
            return null;
        }

        return nameArray;
    }

    /**
     * Looks only at the part before the first '=' and tests it for each header key as a substring.
     * The server checks run after the client checks, so a key matching both kinds yields "server".
     * Any other key yields null, and the upload loop then keeps looking.
     */
    private String getAgentName(String line)
    {
        String[] sourceHeader = line.split("=");

        String agentName = null;
        if (sourceHeader == null || sourceHeader.length <= 0)
        {
            LOG.error("the content is invalid,skip the current content:" + line);
            return null;
        }

        if (sourceHeader[0].indexOf(CLIENT_SOURCE_HEADER) >= 0)
        {
            agentName = "client";
        }

        if (sourceHeader[0].indexOf(CLIENT_CHNANEL_HEADER) >= 0)
        {
            agentName = "client";
        }

        if (sourceHeader[0].indexOf(CLIENT_SINK_HEADER) >= 0)
        {
            agentName = "client";
        }

        if (sourceHeader[0].indexOf(SERVER_SOURCE_HEADER) >= 0)
        {
            agentName = "server";
        }

        if (sourceHeader[0].indexOf(SERVER_CHNANEL_HEADER) >= 0)
        {
            agentName = "server";
        }

        if (sourceHeader[0].indexOf(SERVER_SINK_HEADER) >= 0)
        {
            agentName = "server";
        }

        return agentName;
    }
}
