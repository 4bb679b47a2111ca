/*
 * Serves the /log endpoints that list a cluster's log types, start a log-gathering job and stream
 * back the gathered archive. gatherLogs validates the body in two stages before anything is sent
 * out. checkParams checks the times and host expressions and writes the cluster id and name into
 * the request. checkService checks service names against the cluster's log types and writes the
 * cluster id and service list into the request. The request then goes to the asynchronous log
 * service, and gatherLogs blocks on its Future. Every failed stage returns a FAILED response whose
 * error text is localized to the cookie language.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsWebRsp;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.data.ComponentsLogTypes;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.service.AsynLogsService;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

@Controller
@RequestMapping(value = "/log")
@SessionAttributes("webClient")
public class LogController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(LogController.class);

    /**
     * Matches one or more dotted IPv4 addresses separated by whitespace or commas, with trailing
     * whitespace allowed. The first octet is 1-255 and the middle two are 0-255. The last octet is
     * a single value, a bracketed list such as [1,5,9] or a bracketed range such as [10-20], so
     * "192.168.0.[1-3]" matches.
     */
    private static final String IP_PATTERN_REGEX = "^(((([1-9]|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])\\."
        + "((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.){2}(((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])|"
        + "\\[(((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5]),)+((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])\\]"
        + "|\\[(((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])-((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5]))\\]))"
        + "[\\s,\\,]+)*((([1-9]|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])\\.((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\."
        + "){2}(((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])|\\[(((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5]),)"
        + "+((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])\\]|\\[(((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5])"
        + "-((\\d|[1-9]\\d)|1\\d\\d|2[0-4]\\d|25[0-5]))\\]))(\\s)*$";

    /**
     * A name starts with a letter or digit, followed by letters, digits or hyphens. It may end in
     * a bracket holding two or more comma-separated numbers or a range, and several names may be
     * joined by commas. So "node[1-4]" and "node[1,3]" match, but "node[1]" does not.
     */
    private static final String HOSTNAME_PATERN_REGEX = "^[a-zA-Z0-9][a-zA-Z0-9-]*(\\[\\d+(((,\\d+)+)|-\\d+)\\])"
        + "{0,1}(,[a-zA-Z0-9][a-zA-Z0-9-]*(\\[\\d+(((,\\d+)+)|-\\d+)\\]){0,1})*";
    /**
     * Both patterns are compiled once and used with matches(), so the whole input must fit, not
     * just a prefix.
     */
    private static final Pattern HOSTNAME_PATTERN = Pattern.compile(HOSTNAME_PATERN_REGEX);

    private static final String MANAGER = "Manager";

    private static final Pattern IP_PATTERN = Pattern.compile(IP_PATTERN_REGEX);

    @Autowired
    AsynLogsService logClient;

    /**
     * Any exception from the lookup leaves the result object unset and maps to FAILED with
     * RESID_OM_LOG_0001.
     */
    @RequestMapping(value = "/logtypes/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ComponentsLogTypes> getCompsLogTypes(@ModelAttribute WebClient webClient,
                                                             @PathVariable int clusterID,
                                                             HttpServletRequest request) {
        LOG.info("Enter getCompsLogTypes.");
        RESTResponse<ComponentsLogTypes> rsp = new RESTResponse<ComponentsLogTypes>();

        try
        {
            rsp.setResObj(webClient.getCompsLogTypes(clusterID));
            rsp.setState(State.COMPLETE);
        }
        catch (Exception e) {
            LOG.error("get component log type exception.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(WebUtils.getLanFromCookies(request), "RESID_OM_LOG_0001");
        }

        LOG.info("Leave getCompsLogTypes.");
        return rsp;
    }

    @RequestMapping(value = "/gather/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GatherLogsWebRsp> gatherLogs(HttpServletRequest httpServletRequest,
                                                     @ModelAttribute WebClient webClient,
                                                     @RequestBody GatherLogsRequest request,
                                                     @PathVariable int clusterID, HttpServletRequest httpRequest) {
        LOG.info("Enter gatherLogs.");
        RESTResponse<GatherLogsWebRsp> rsp = new RESTResponse<GatherLogsWebRsp>();
        // The response is prefilled as FAILED with id -1 and an empty result, so every early
        // return below reports failure without further setup.
        GatherLogsWebRsp gatherLogsWebRsp = new GatherLogsWebRsp();
        gatherLogsWebRsp.setInvalidArray(null);
        rsp.setResObj(gatherLogsWebRsp);
        rsp.setId(-1L);
        rsp.setState(State.FAILED);

        String lan = WebUtils.getLanFromCookies(httpRequest);
        // checkParams must run first: besides validating, it writes the cluster id and name into
        // the request that is later sent on.
        if (!checkParams(request, lan, clusterID, rsp)) {
            LOG.error("Invalid params.");
            return rsp;
        }
        if (!checkService(rsp, lan, clusterID, webClient,request)) {
            LOG.error("Invalid Service req.");
            return rsp;
        }

        // The controller's REST base URL comes from configuration, and an empty value stops the
        // request before any remote call.
        String url = WebUtils.getSpcUrlValue("controller.rest.server.url");
        if (StringUtils.isEmpty(url)) {
            LOG.error("Can't get url from web-site.xml.");

            rsp.setErrorDescription(lan, "RESID_OM_LOG_0039");
            return rsp;
        }

        try
        {
            Future<RESTResponse<GatherLogsWebRsp>> logRsp = logClient.gatherLogs(url + "/clusters/action/gatherlogs",
                    request, httpServletRequest);
            // get() blocks until the asynchronous gather finishes. The remote response then
            // replaces rsp wholesale, so the prefilled FAILED state no longer applies.
            rsp = logRsp.get();

            // The remote error text is taken apart with ":" by the WebUtils helpers into a
            // resource id and arguments. It is re-localized into the caller's language only when
            // it is non-empty.
            String errorDes = rsp.getErrorDescription();
            String [] errors = WebUtils.getErrors(errorDes,":");
            String resourceId = WebUtils.getErrorRes(errors);
            String [] errorArgs = WebUtils.getErrorArgs(errors);
            if (!StringUtils.isEmpty(errorDes)) {
                rsp.setErrorDescription(lan, resourceId,errorArgs);
            }
            if (!CollectionUtils.isEmpty(rsp.getResObj().getInvalidArray()))
            {
                rsp.getResObj().setInvalidArray(lan, rsp.getResObj().getInvalidArray());
            }
        }
        catch (Exception e)
        {
            // Reached on any exception, including an interrupted or failed Future or a remote
            // response with no result object. rsp may already be the remote response here, so its
            // state is forced back to FAILED.
            LOG.error("gather log exception.");
            rsp.setState(State.FAILED);
            rsp.setErrorDescription(covertInfo(httpRequest,"RESID_OM_LOG_0040"));
        }

        LOG.info("Leave gatherLogs.");
        return rsp;
    }

    private boolean checkParams(GatherLogsRequest request, String lan, int clusterID, RESTResponse<GatherLogsWebRsp> rsp) {
        if (null == request) {
            LOG.error("Request is null.");
            rsp.setErrorDescription(lan, "RESID_OM_LOG_0032");
            return false;
        }

        // This is a substring test, so any service string containing "Manager" is scoped to
        // cluster id -1 and skips the cluster lookup.
        if (request.getServices().contains("Manager")) {
            request.setClusterIdAndName("-1=Manager");
        } else {
            Cluster cluster = controllerClient.getClusterInfoById(clusterID);
            String clusterName = cluster.getName();
            request.setClusterIdAndName(String.valueOf(clusterID) + "=" + clusterName);
        }

        String beginTime = request.getStarttime();
        String endTime = request.getEndtime();

        // The empty check comes first so that only non-empty strings reach the parser.
        if( beginTime.isEmpty() || !isValidTime(beginTime))
        {
            LOG.error("begin time value is invalid.");
            rsp.setErrorDescription(lan, "RESID_OM_LOG_0033");
            return false;
        }

        if( endTime.isEmpty() || !isValidTime(endTime))
        {
            LOG.error("end time value is invalid.");
            rsp.setErrorDescription(lan, "RESID_OM_LOG_0034");
            return false;
        }
        // Equal begin and end times pass; only a begin time later than the end time is rejected.
        if(!compareTime(beginTime,endTime))
        {
            LOG.error("Invalid time.");
            rsp.setErrorDescription(lan, "RESID_OM_LOG_0035");
            return false;
        }
        String hosts = request.getHosts();
        // An empty hosts string splits into one empty entry. isValidHostID accepts that entry,
        // which means collecting on all nodes.
        ArrayList<String> requestHostAndIp = splitHostExpression(hosts);
        LOG.debug("hostname or ip from log down is {}.", StringHelper.replaceBlank(requestHostAndIp.toString()));
        for(String hostAndIp:requestHostAndIp)
        {
            if(!isValidHostID(hostAndIp))
            {
                LOG.error("Invalid hosts format.");
                rsp.setErrorDescription(lan, "RESID_OM_LOG_0036");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds every allowed "component:logtype" pair from the cluster's log types, then requires
     * each comma-separated requested service to equal one of those pairs. A null type list is
     * rejected with 0037; an empty or unmatched service list is rejected with 0038.
     */
    private boolean checkService(RESTResponse<GatherLogsWebRsp> rsp,String lan, int clusterID, WebClient webClient,
                                 GatherLogsRequest request)
    {
        ComponentsLogTypes logTypes = webClient.getCompsLogTypes(clusterID);
        List<String> allServices = new ArrayList<>();
        if(logTypes != null)
        {
            List<Map<String,List<String>>> serviceList = logTypes.getComps();
            Iterator<Map<String,List<String>>> it=serviceList.iterator();
            while(it.hasNext()){
                Map<String,List<String>> serviceMap = it.next();
                Set entrys = serviceMap.entrySet();
                Iterator ite = entrys.iterator();
                while(ite.hasNext()){
                    Map.Entry<String,List<String>> entry = (Map.Entry<String,List<String>>)ite.next();
                    List<String> values = entry.getValue();
                    Iterator value_ite = values.iterator();
                    while(value_ite.hasNext()){
                        // For example, key "HDFS" with value "NameNode" gives "HDFS:NameNode". A
                        // pair repeated across maps is stored once.
                        String mngValue = entry.getKey() + ":" + (String)value_ite.next();
                        if(!allServices.contains(mngValue))
                        {
                            allServices.add(mngValue);
                        }
                    }
                }
            }

            // The service list is written into the request before it is checked, so a rejected
            // request has already been modified.
            String services = request.getServices();
            if (request.getServices().contains("Manager")) {
                request.setClusterIdAndService("-1=" + services);
            } else {
                request.setClusterIdAndService(String.valueOf(clusterID) + "=" + services);
            }
            List<String> requestServices = new ArrayList<>();
            // An empty services string is rejected, rather than being treated as "all services".
            if(!services.isEmpty())
            {
                String[] serviceArray = services.split(",");
                Collections.addAll(requestServices,serviceArray);
                Iterator requestServiceIterator = requestServices.iterator();
                while(requestServiceIterator.hasNext())
                {
                    String requestService = (String)requestServiceIterator.next();
                    if(!allServices.contains(requestService))
                    {
                        LOG.error("Invalid services.");
                        rsp.setErrorDescription(lan, "RESID_OM_LOG_0038");
                        return false;
                    }
                }
            }
            else
            {
                LOG.error("Invalid services.");
                rsp.setErrorDescription(lan, "RESID_OM_LOG_0038");
                return false;
            }
        }
        else
        {
            LOG.error("log types is null.");
            rsp.setErrorDescription(lan, "RESID_OM_LOG_0037");
            return false;
        }
        return true;
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as a 13th month or a 61st minute.
     * DateFormat.parse(String) stops after the pattern, so trailing text after a valid timestamp
     * still passes.
     */
    private boolean isValidTime(String timeString) {
        boolean retCode = true;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            df.setLenient(false);
            df.parse(timeString);
        }
        catch (Exception e) {
            retCode = false;
        }
        return retCode;
    }

    /**
     * Returns true only when both strings parse and the start is not after the end.
     * Calendar.getInstance() starts both calendars at the current time, so a parse failure
     * compares "now" with "now" and still returns false.
     */
    private boolean compareTime(String beginTime,String endTime) {
        boolean retCode = true;
        if (beginTime.isEmpty() || endTime.isEmpty()) {
            retCode = false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar timeStart = Calendar.getInstance();
        Calendar timeEnd = Calendar.getInstance();
        try
        {
            timeStart.setTime(sdf.parse(beginTime));
            timeEnd.setTime(sdf.parse(endTime));
        }
        catch (Exception e) {
            LOG.error("parse time format error.");
            retCode = false;
        }
        // compareTo is positive only when the start is strictly later than the end.
        int result = timeStart.compareTo(timeEnd);
        if(result > 0) {
            retCode = false;
        }
        return retCode;
    }

    // Splits on commas, but keeps bracketed ranges such as "host[1,2,3]" together as one entry.
    private ArrayList<String> splitHostExpression(String hostExpression)
    {
        // Example: "a,b[1,2],c" splits into "a", "b[1", "2]", "c". These are rejoined as "a",
        // "b[1,2]", "c".
        ArrayList<StringBuffer> nodeList = new ArrayList<StringBuffer>();
        String[] hostPatterns = hostExpression.split(",");
        for(int i = 0;i < hostPatterns.length; i++)
        {
            StringBuffer sb = new StringBuffer();

            // A piece holding both brackets, such as "b[1-3]", is already a complete expression.
            if(hostPatterns[i].contains("[") && hostPatterns[i].contains(("]")))
            {
                sb.append(hostPatterns[i]);
                nodeList.add(sb);
            }
            else if(hostPatterns[i].contains("["))
            {
                // An opening bracket without its closing one pulls in the following pieces,
                // re-adding the commas, up to and including the first piece with "]". If no piece
                // closes it, the rest of the list is joined in.
                sb.append(hostPatterns[i]);
                int tmpJ = i+1;
                while(tmpJ<hostPatterns.length)
                {
                    sb.append(",");
                    sb.append(hostPatterns[tmpJ]);

                    if(hostPatterns[tmpJ++].contains("]"))
                    {
                        break;
                    }
                }
                // tmpJ already points past the last consumed piece. Setting i to tmpJ-1 lets the
                // loop's i++ resume there; in the example above, i moves from 1 to 3.
                i = tmpJ-1;
                nodeList.add(sb);
            }
            else
            {
                nodeList.add(sb.append(hostPatterns[i]));
            }
        }
        ArrayList<String> res = new ArrayList<String>();
        for(StringBuffer sb : nodeList)
        {
            String eachExpression = sb.toString();
            res.add(eachExpression);
        }
        return res;
    }

    /**
     * A null host is invalid, while a blank one means all nodes. Anything else must match either
     * the IP pattern or the hostname pattern.
     */
    private boolean isValidHostID(String hostID)
    {
        if(hostID == null)
        {
            LOG.error("Input host is null.");
            return false;
        }
        if(hostID.trim().isEmpty())
        {
            LOG.debug("Input host is empty, collect logs on all nodes.");
            return true;
        }
        LOG.debug("begin to match hostname {}.", StringHelper.replaceBlank(hostID));
        // The IP pattern is tried first. A plain host name such as "node1" therefore logs an
        // IP-format error from checkIpAdress and is still accepted by checkHostName.
        if(!checkIpAdress(hostID) && !checkHostName(hostID))
        {
            LOG.error("host name is {}.", StringHelper.replaceBlank(hostID));
            return false;
        }
        return true;
    }

    private boolean checkIpAdress(String ipAddr)
    {
        Matcher matcher = IP_PATTERN.matcher(ipAddr);
        if(!matcher.matches())
        {
            LOG.error("Input hosts IP address is invalidate format." + "The ip address is {}.",
                    StringHelper.replaceBlank(ipAddr));
            return false;
        }
        return true;
    }

    private boolean checkHostName(String hostName)
    {
        Matcher matcher = HOSTNAME_PATTERN.matcher(hostName);
        if(!matcher.matches())
        {
            LOG.error("Input hosts name is invalidate format." + "The host name is {}.",
                    StringHelper.replaceBlank(hostName));
            return false;
        }
        return true;
    }

    @RequestMapping(value = "/download.do", method = RequestMethod.GET)
    @ResponseBody
    public boolean downloadLogFile (HttpServletRequest httpServletRequest, @ModelAttribute WebClient webClient,
             HttpServletResponse webResponse)
    {
        // The file name comes from the session attribute "LogInfo". Without it, or without a logs
        // root path, nothing is written to the response and false is returned.
        String filename = (String)httpServletRequest.getSession().getAttribute("LogInfo");
        String logPath = EnvUtil.getLogsDataRootPath();
        if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(logPath))
        {
            LOG.error("Download logs failed, filename={} or logPath={} is empty.", StringHelper.replaceBlank(filename),
                    logPath);
            return false;
        }
        // FilenameUtils.concat joins the logs root and the file name with a normalized separator.
        // The result of DownloadFileUtil is returned as the response body.
        String filePath = FilenameUtils.concat(logPath, filename);
        boolean isDown = DownloadFileUtil.downloadFile(webResponse,filePath, filename, false);
        return isDown;
    }

    /**
     * Accepts "id" or "id:arg" and looks up the localized text for the cookie language, passing
     * the argument when present. Input with more than one colon returns null.
     */
    private String covertInfo(HttpServletRequest request,String attr)
    {
        String lan = WebUtils.getLanFromCookies(request);
        String[] tmp_str = attr.split(":");
        if(tmp_str.length==1)
        {
            return LanguageRepository.getLanResById(lan, tmp_str[0]);
        }
        if(tmp_str.length==2)
        {
            return LanguageRepository.getLanResById(lan, tmp_str[0], tmp_str[1]);
        }
        return null;
    }
}
