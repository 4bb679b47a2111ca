/*
 * Records, updates, searches and exports operation audit log entries through the IOpLog RPC
 * service from RpcService, and writes exported entries to CSV files. A search copies and checks
 * the filters of a SearchAuditLogRequest into a ListOpLogRequest, calls listOpertationLog, and
 * derives the page count from the returned total. An export either fetches entries by serial
 * number, or calls searchAuditLog to learn the total and then pulls pages of 2000; Chinese rows
 * are patched from an English fetch and entries flagged as over-long get their full text.
 * Recording is either a record-then-update pair joined by the returned index number or a single
 * call that sets the result at once, with detail texts capped at MAX_LENGTH. No mutable state is
 * kept; the methods that talk to the service look it up on each call.
 */
package com.huawei.bigdata.om.web.auditlog.util;

import com.galaxmanager.iam.itfc.common.IamPair;
import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.request.IamOpLogRequest;
import com.galaxmanager.iam.itfc.model.request.IamOpLogUpdateRequest;
import com.galaxmanager.iam.itfc.model.request.ListOpLogRequest;
import com.galaxmanager.iam.itfc.model.response.DistinctOperateNameResponse;
import com.galaxmanager.iam.itfc.model.response.ListOpLogResponse;
import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.galaxmanager.iam.itfc.model.response.ResultDescResponse;
import com.galaxmanager.iam.itfc.service.oplog.IOpLog;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.model.cluster.ExtracmdPair;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.cluster.RoleInstance;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterExpandRequest;
import com.huawei.bigdata.om.web.security.RpcService;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members, and the private constructor below the constants keeps it from being
 * instantiated.
 */
public class AuditLogUtils {
    /**
     * 默认名称
     */
    public static final String            DEFAULT_NAME            = "--";
    
    /**
     * 默认值OMS
     */
    public static final String            DEFAULT_OMSNAME         = "OMS";
    
    /**
     * Language keys used as the language argument of IOpLog calls and as the keys of the
     * per-language detail and fail-reason maps sent with records and updates.
     */
    public static final String IAM_CN_LAN           = "zh_CN";
    public static final String IAM_EN_LAN           = "en_US";
    
    /**
     * Numeric result codes; analyseResponse returns these two values, and the detail builders
     * treat "0" as success and any other value as failure.
     */
    public static final String OPRESULTSUCCESS      = "0";
    
    public static final String OPRESULTFAILED       = "1";
    
    /**
     * Result text that returned entries may carry instead of the numeric code; setOpLogBeanList
     * and createCsvFile accept this form alongside the numeric and English ones.
     */
    public static final String OPRESULTSUCCESSCN    = "\u6210\u529f";
    
    public static final String OPRESULTFAILEDCN     = "\u5931\u8d25";
    
    /**
     * English result forms; createCsvFile compares them ignoring case.
     */
    public static final String OPRESULTSUCCESSEN    = "SUCCESS";
    
    public static final String OPRESULTFAILEDEN     = "FAILED";
    
    /**
     * Display labels that createCsvFile writes into the result column of English rows.
     */
    public static final String OPRESULTFAILEDUI     = "Failed";
    
    public static final String OPRESULTSUCCESSUI    = "Success";
    
    /**
     * createCsvFile exports a level of WARNING, in any case, as Notice.
     */
    public static final String OPLEVELWARNING = "WARNING";
    
    public static final String OPLEVELNOTICE = "Notice";
    
    /**
     * Pattern for the timestamp in exported CSV file names. It has only second granularity, so
     * files written within the same second are told apart by the appended file index alone.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    
    public static final String UNDERLINE = "_"; 
    
    /**
     * Cap, in chars, on each detail or fail-reason text sent to the service: 100 * 1024 = 102400.
     * Longer text is cut to its first 102400 chars before the request is built.
     */
    public static final int MAX_LENGTH = 100*1024;
    
    /**
     * Value of an entry's reserved1 field that makes setOpLogBeanList replace the entry's stored
     * text with the full content fetched by sno.
     */
    public static final String BEYOND_MAX_LENGTH_MASK = "1"; 
    
    public static final String BELOW_MAX_LENGTH_MASK = "0";
    
    /**
     * Separator that setAuditFailReason puts between an existing fail reason and the error
     * description it appends.
     */
    public static final String DEFAULT_BLANK_EN = " ";
    
    /**
     * Column count of each CSV row; it matches the 13 title resources, RESID_OM_AUDIT_0401 to
     * 0413, added by getTitleList.
     */
    public static final int LOG_LINE_LENGTH = 13;
    
    /**
     * Sort directions accepted by buildOrderField; any other value falls back to index 1, desc.
     */
    private static final String[] ORDER_TYPE       = { "asc", "desc" };
    /**
     * Separator appended after each host name by getHostsString.
     */
    private static final String SEPARATOR       = ";";
    
    private static final Logger           LOGGER                  = LoggerFactory.getLogger(AuditLogUtils.class);
    
    /**
     * 每次最大导出操作日志数
     */
    private static final int          EXPORT_PAGE_INDEX       = 2000;
    
    /**
     * 每个csv文件的最大的操作日志数
     */
    private static final int          PAGE_LIMIT              = 100000;
    
    /** TEMP_AUDITLOG_OUTOFDATE_TIME 为文件夹存在的过期时间 3*3600000 */
    private static final long     TEMP_AUDITLOG_OUTOFDATE_TIME = 3*3600000;
    
    /**
     * cleanVerboseAuditTempFiles cuts the name at the last occurrence of this suffix and parses
     * the part before it as a time in milliseconds.
     */
    private static final String TEMP_AUDITLOG_NAME_SUFFIX = ".zip";
    
    /**
     * Only these four level codes pass getIsLegal when a search filters by level;
     * recordOperationLog(Map) always records OPLEVEL_NOTICE.
     */
    private static final String OPLEVEL_CRITICAL = "0";
    private static final String OPLEVEL_DANGEROUS  = "1";
    private static final String OPLEVEL_MINOR = "2";
    private static final String OPLEVEL_NOTICE = "3";
    
    /**
     * Compared by setIamOpLogReasonInfo and setAuditLogReasonDetail to choose the success path,
     * and written into the result of a fully completed paged export.
     */
    private static final String SUCCESS_RESULT = "0";
    /**
     * Once expired entries are gone, cleanVerboseAuditTempFiles removes the plain files above this
     * count from the front of the sorted listing.
     */
    private static final long MAX_TEMP_FILE_NUM = 10;
    
    private AuditLogUtils() {
    }
    
    /**
     * Throws when a non-empty bound cannot be parsed with the yyyy-MM-dd HH:mm:ss pattern, or when
     * both bounds are set and the start sorts after the stop. The order check compares plain
     * strings, which follows time order because the fixed-width pattern puts the largest unit
     * first, so a later day always sorts after an earlier one whatever the hour. A null or empty
     * bound skips both checks.
     */
    private static void checkSearchTime(String startTime,String stopTime) throws Exception{
        SimpleDateFormat timeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both flags are true when the matching bound is non-empty.
        Boolean isStartTimeEmpty = StringUtils.isNotEmpty(startTime);
        Boolean isStopTimeEmpty = StringUtils.isNotEmpty(stopTime);
        if(isStartTimeEmpty){
            timeDf.parse(startTime);
        }
        if(isStopTimeEmpty){
            timeDf.parse(stopTime);
        }
        if(isStartTimeEmpty && isStopTimeEmpty){
            if(startTime.compareTo(stopTime) > 0){
                LOGGER.error("The parameters are invalid.");
                throw new IllegalArgumentException("The parameters are invalid.");
            }
        }
    }
    
    /**
     * 查询操作日志
     *
     * @param searchAuditLogRequest 查询操作日志请求
     * @param uiLanguage 界面语言
     * @return REST请求返回
     */
    public static RESTResponse<SearchAuditLogResponse> searchAuditLog(SearchAuditLogRequest searchAuditLogRequest, String uiLanguage) {
        
        LOGGER.info("searchAuditLog enter. searchAuditLogRequest={}", searchAuditLogRequest);
        // The payload is attached before any validation, so every early return still carries a
        // SearchAuditLogResponse object, empty on failure.
        RESTResponse<SearchAuditLogResponse> restResponse = new RESTResponse<SearchAuditLogResponse>();
        SearchAuditLogResponse searchAuditLogResponse = new SearchAuditLogResponse();
        restResponse.setResObj(searchAuditLogResponse);
        
        // 1. 解析OM传来的查询操作日志请求
        String limit = searchAuditLogRequest.getLimit();
        String offset = searchAuditLogRequest.getOffset();
        String language = searchAuditLogRequest.getLanguage();
        
        // 判断offset，limit为非数字时异常处理
        int intOffset = 0;
        int intLimit = 0;
        // The request offset is a page index that becomes a row offset: page times limit, so
        // offset 2 with limit 20 asks for rows from 40. A non-numeric offset or limit returns
        // FAILED with RESID_OM_AUDIT_0420 before any service call.
        try {
            intOffset = Integer.parseInt(offset);
            intLimit = Integer.parseInt(limit);
            intOffset = intOffset * intLimit;
        } catch (Exception e) {
            LOGGER.error("Invalid limit or offset. limit={},offset={}", StringHelper.replaceBlank(limit),
                    StringHelper.replaceBlank(offset));
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0420"));
            return restResponse;
        }
        // For a collect-log request the user is fixed; otherwise it is read from the current
        // session.
        String loginUser = getCurrentLoginUser(searchAuditLogRequest);
        
        ListOpLogRequest listOpLogRequest = new ListOpLogRequest();
        // The limit is sent as received; only the offset is replaced by the computed row offset.
        listOpLogRequest.setLimit(limit);
        listOpLogRequest.setOffset(String.valueOf(intOffset));
        
        // A true return means the time range failed validation and restResponse already holds the
        // failure, so nothing is sent to the service.
        if(setListOpLogRequest(searchAuditLogRequest, uiLanguage, restResponse, language, listOpLogRequest)) return restResponse;

        
        // 3. 得到iam接口
        IOpLog oplog = RpcService.lookup(IOpLog.class);
        // 4. 调用iam查询接口查询操作日志
        ListOpLogResponse result = oplog.listOpertationLog(loginUser, listOpLogRequest, language);
        
        // 5. 判断登录信息、查询结果并返回
        if (null != result && 0 == (result.getIntResultCode())) {
            getSearchAuditLogResponseRESTResponse(uiLanguage, restResponse, searchAuditLogResponse, limit, result);
        } else {
            LOGGER.error("Search AuditLog Error:"
                    + StringHelper.replaceBlank(null == result ? "null" : result.getResultDesc()));
            // An error code of -1 marks the case where the service returned no response at all; a
            // non-zero code from the service is passed through.
            restResponse.setErrorCode(null == result ? -1 : result.getIntResultCode());
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0421"));
            return restResponse;
        }
        return restResponse;
    }

    /**
     * Fills the success payload and derives the page count as ceil(total / limit) in float math,
     * so total 45 with limit 20 gives ceil(2.25) = 3. A total that does not parse turns the
     * response FAILED with RESID_OM_AUDIT_0421. The response is changed in place; the same object
     * is returned and the caller ignores the return value.
     */
    private static RESTResponse<SearchAuditLogResponse> getSearchAuditLogResponseRESTResponse(String uiLanguage,
            RESTResponse<SearchAuditLogResponse> restResponse, SearchAuditLogResponse searchAuditLogResponse,
            String limit, ListOpLogResponse result) {
        // 6. 查询成功判断总页数并返回
        List<OpLogBean> opLogBeanList = result.getValue();
        String total = result.getTotal();
        try {
            int totalPages = (int) Math.ceil(Float.parseFloat(total) / Float.parseFloat(limit));
            restResponse.setState(State.COMPLETE);
            searchAuditLogResponse.setOpLogBeanList(opLogBeanList);
            searchAuditLogResponse.setTotal(total);
            searchAuditLogResponse.setTotalPages(String.valueOf(totalPages));
        } catch (Exception ex) {
            LOGGER.error("set response total number failed.");
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0421"));
            return restResponse;
        }
        LOGGER.info("searchAuditLog exit.");
        return restResponse;
    }

    /**
     * A collect-log request runs as the fixed user admin; any other request takes the user name
     * from IAMUtil.getUserDetails().
     */
    private static String getCurrentLoginUser(SearchAuditLogRequest searchAuditLogRequest) {
        String loginUser;
        if(searchAuditLogRequest.isCollectLog())  { //if call from CollectLog
            loginUser = "admin";
        } else {
            IAMUserDetails details = IAMUtil.getUserDetails();
            loginUser = details.getUsername();
        }
        return loginUser;
    }

    /**
     * Copies the search filters onto listOpLogRequest. It returns true only when the time range is
     * invalid, after marking restResponse FAILED with RESID_OM_AUDIT_0420; false means the request
     * is ready to send. Null or empty lists of sources, services, levels and serial numbers are
     * left unset rather than sent as empty filters.
     */
    private static boolean setListOpLogRequest(SearchAuditLogRequest searchAuditLogRequest, String uiLanguage,
            RESTResponse<SearchAuditLogResponse> restResponse, String language, ListOpLogRequest listOpLogRequest) {
        listOpLogRequest.setOpUser(searchAuditLogRequest.getOpUser());
        listOpLogRequest.setInstance(searchAuditLogRequest.getInstance());

        // Operation names are translated when the query language is zh_CN; otherwise they pass
        // through unchanged.
        List<String> opNameList = getOpNameList(searchAuditLogRequest, language);
        listOpLogRequest.setOpNameList(opNameList);

        List<String> sourceList = searchAuditLogRequest.getSource();
        if(null != sourceList && !sourceList.isEmpty()) {
        	listOpLogRequest.setSourceList(sourceList);
        }
       
        List<String> serviceList = searchAuditLogRequest.getServices();
        if(null != serviceList && !serviceList.isEmpty()) {
        	listOpLogRequest.setServiceList(serviceList);
        }
        
        // A level list whose first element is empty counts as no level filter. If any element is
        // outside the codes 0 to 3, the whole level filter is dropped and the search runs over all
        // levels instead of failing.
        List<String> opLevelList = searchAuditLogRequest.getOpLevels();
        if (null != opLevelList && !opLevelList.isEmpty() && !"".equals(opLevelList.get(0))) {
			boolean isLegal = getIsLegal(opLevelList);
			if (isLegal) {
				listOpLogRequest.setOpLevelList(opLevelList);
			}
		}
        
        List<String> snoList = searchAuditLogRequest.getSnoList();
        if(null != snoList && !snoList.isEmpty()) {
        	listOpLogRequest.setSnoList(snoList);
        }

        listOpLogRequest.setHosts(searchAuditLogRequest.getHosts());
        listOpLogRequest.setUserIp(searchAuditLogRequest.getUserIp());
        listOpLogRequest.setDetail(searchAuditLogRequest.getDetail());
        listOpLogRequest.setOpResult(searchAuditLogRequest.getOpResult());
        //操作开始时间
        String opStartTime = searchAuditLogRequest.getStartTime();
        //操作结束时间
        String opStopTime = searchAuditLogRequest.getEndTime();

        // The bounds are checked before they are copied, so an invalid range never reaches the
        // service request.
        try{
            checkSearchTime(opStartTime,opStopTime);
        }catch(Exception e){
            LOGGER.error("The parameters contain invalid characters.");
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0420"));
            return true;
        }
        listOpLogRequest.setOpStartTime(opStartTime);
        listOpLogRequest.setOpStopTime(opStopTime);
        
        // 2. 设置查询条件
        IamPair<String,String> orderField = buildOrderField(searchAuditLogRequest);
        // An empty or unknown sort column yields null, and then no order list is set on the
        // request.
        if(null != orderField) {
        	List<IamPair<String,String>> orderList = new ArrayList<>();
        	orderList.add(orderField);
            listOpLogRequest.setOrderList(orderList);
        }
        return false;
    }

    /**
     * Turns each English operation name into a resource ID through TYPE_DESC_MAP and then into its
     * zh-cn text; a name missing from the map is looked up with an empty ID. A null or empty list,
     * or any language other than zh_CN (compared ignoring case), returns the names unchanged.
     */
    private static List<String> getOpNameList(SearchAuditLogRequest searchAuditLogRequest, String language) {
        List<String> enOpNameList = searchAuditLogRequest.getOpNames();
        if (null != enOpNameList && !enOpNameList.isEmpty() && language.equalsIgnoreCase("zh_CN")) {
            List<String> cnOpNameList = new ArrayList<>();
            for (String opName : enOpNameList) {
                cnOpNameList.add(LanguageRepository.getLanResById("zh-cn", getTpyeDescIdByOpName(opName)));
            }
            return cnOpNameList;
        } else {
            return enOpNameList;
        }
    }

    /**
     * True only when every element is one of the level codes 0, 1, 2 or 3; the loop stops at the
     * first other value, so ["0","5"] gives false. An empty list gives true.
     */
    private static boolean getIsLegal(List<String> opLevelList) {
        boolean isLegal = true;
        for(String opLevel : opLevelList) {
			if (!OPLEVEL_CRITICAL.equals(opLevel) && !OPLEVEL_DANGEROUS.equals(opLevel)
					&& !OPLEVEL_MINOR.equals(opLevel) && !OPLEVEL_NOTICE.equals(opLevel)) {
				isLegal = false;
				break;
			}
		}
        return isLegal;
    }
    
    /**
     * 
     * buildOrderField
     * 
     * @param request 查询请求，包含排序的column和排序规则
     * @return OrderField
     */
    private static IamPair<String,String> buildOrderField(SearchAuditLogRequest request)
    {
    	String orderBy = request.getOrderBy();
    	String orderMode = request.getOrder();
        
        // The direction is normalized before the column is checked, so any value other than asc or
        // desc, null included, becomes desc.
        if (!(ORDER_TYPE[0].equals(orderMode)) && !(ORDER_TYPE[1].equals(orderMode)))
        {
            
            orderMode = ORDER_TYPE[1];
        }
        
        // With no sort column there is no ordering, and the normalized direction is discarded.
        if (StringUtils.isEmpty(orderBy))
        {
            return null;
        }
        
        String orderField = "";
        
        // Maps UI column names to the service's sort field IDs. Matching is exact and
        // case-sensitive, and any other name returns null.
        if (orderBy.equals("opStartTime"))
        {
            orderField = "iam_oplog_oplogList_columnstarttime";

        } else if (orderBy.equals("opEndTime"))
        {
            orderField = "iam_oplog_oplogList_columnendtime";
            
        } else if (orderBy.equals("opName"))
        {
            orderField = "iam_oplog_oplogList_columnopname";
            
        } else if (orderBy.equals("userIp"))
        {
            orderField = "iam_oplog_oplogList_columnopip";
            
        } else if (orderBy.equals("opResult"))
        {
            orderField = "iam_oplog_oplogList_columnopresult";
            
        } else if (orderBy.equals("opUser"))
        {
            orderField = "iam_oplog_oplogList_columnopuser";
            
        } else if (orderBy.equals("sno"))
        {
            orderField = "iam_oplog_oplogList_columnsno";
        }else if (orderBy.equals("opLevel"))
        {
            orderField = "iam_oplog_oplogList_columnloglevel";
        }else if (orderBy.equals("source"))
        {
            orderField = "iam_oplog_oplogList_columnsource";
        }else if (orderBy.equals("hosts"))
        {
            orderField = "iam_oplog_oplogList_columnhosts";
        }else if (orderBy.equals("service"))
        {
            orderField = "iam_oplog_oplogList_columnservice";
        }else if (orderBy.equals("instance"))
        {
            orderField = "iam_oplog_oplogList_columninstance";
        }
        else
        {
            return null;
        }
        
        return new IamPair<String,String>(orderField,orderMode);
    }

    /**
     * Deletes temporary export entries under tempDir that are older than three hours, then trims
     * what remains. Each entry name is expected to be a time in milliseconds followed by .zip. A
     * name that does not parse makes the listing throw, and the outer catch then logs one warning
     * and ends the whole cleanup, trimming included.
     */
    public static void cleanVerboseAuditTempFiles(String tempDir) {
        try {
            File tempRootFile = new File(tempDir);
            // Captured once, so every entry is judged against the same cutoff of now minus
            // 10,800,000 ms.
            final long currentTimeMillis = System.currentTimeMillis();
            File[] auditLogTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    int suffixIndex = name.lastIndexOf(TEMP_AUDITLOG_NAME_SUFFIX);
                    String prefixName = name.substring(0, suffixIndex);
                    long oldTime = Long.parseLong(prefixName);
                    // An entry named 1000.zip, for example, is selected once the current time
                    // exceeds 10,801,000 ms.
                    return oldTime < currentTimeMillis - TEMP_AUDITLOG_OUTOFDATE_TIME;
                }
            });
            if (auditLogTempFiles != null) {
                for (File file : auditLogTempFiles) {
                    // clear old files older than 3 hours
                    LOGGER.info("fileFolder name is:{}", file.getName());
                    // Each expired entry, whether a file or a directory, goes to
                    // FilesUtil.deleteDirectory.
                    FilesUtil.deleteDirectory(file);
                }
            }
            // Listed again after the expiry pass, so the count covers only the entries that
            // survived it.
            File[] deleteEndFiles = tempRootFile.listFiles();
            List<File> deletedFileList = Arrays.asList(deleteEndFiles);
            // With more than MAX_TEMP_FILE_NUM entries, the first (size - 10) entries in the order
            // set by DownloadFileUtil.orderFileByName are candidates, so 13 entries lead to
            // checking the first 3. Directories among them are skipped, so more than 10 entries
            // can remain.
            if (deletedFileList.size() > MAX_TEMP_FILE_NUM) {
                DownloadFileUtil.orderFileByName(deletedFileList);
                for (int i = 0; i < deletedFileList.size() - MAX_TEMP_FILE_NUM; i++) {
                    if (deletedFileList.get(i).isFile()) {
                        DownloadFileUtil.deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Delete audit temp log files failed.");
        }
    }

    /**
     * 根据序号导出操作日志
     * 
     * @param searchAuditLogRequest 查询条件
     * @param retval 0:导出成功
     *            1:导出失败
     * @return result List<OpLogBean>
     */
    public static List<OpLogBean> exportLogBySNO(SearchAuditLogRequest searchAuditLogRequest, int[] retval) {
        LOGGER.info("exportLogBySNO enter. searchAuditLogRequest={}", searchAuditLogRequest);
        
        // 1. 连接iam rpc服务
        IOpLog oplog = RpcService.lookup(IOpLog.class);
        // 2. 设置查询条件
        ListOpLogRequest listOpLogRequest = new ListOpLogRequest();
        // Filters are copied as given: unlike the search path, operation names are not translated
        // and level codes are not checked here.
        String language = searchAuditLogRequest.getLanguage();
        listOpLogRequest.setOpUser(searchAuditLogRequest.getOpUser());
        List<String>  opNameList= searchAuditLogRequest.getOpNames();
        if(null != opNameList && !opNameList.isEmpty()) {
        	listOpLogRequest.setOpNameList(opNameList);
        }
        List<String> sourceList = searchAuditLogRequest.getSource();
        if(null != sourceList && !sourceList.isEmpty()) {
        	listOpLogRequest.setSourceList(sourceList);
        }
        listOpLogRequest.setInstance(searchAuditLogRequest.getInstance());
        listOpLogRequest.setHosts(searchAuditLogRequest.getHosts());
        listOpLogRequest.setUserIp(searchAuditLogRequest.getUserIp());
        listOpLogRequest.setDetail(searchAuditLogRequest.getDetail());
        listOpLogRequest.setOpResult(searchAuditLogRequest.getOpResult());
        listOpLogRequest.setOpStartTime(searchAuditLogRequest.getStartTime());
        listOpLogRequest.setOpStopTime(searchAuditLogRequest.getEndTime());
        List<String>  serviceList= searchAuditLogRequest.getServices();
        if(null != serviceList && !serviceList.isEmpty()) {
        	listOpLogRequest.setServiceList(serviceList);
        }
        List<String> opLevelList = searchAuditLogRequest.getOpLevels();
        if (null != opLevelList && !opLevelList.isEmpty()) {
			listOpLogRequest.setOpLevelList(opLevelList);
		}
        
        // Chooses between export by serial number and a full paged export, depending on whether
        // the request has serial numbers.
        ListOpLogResponse result = getListOpLogResponse(searchAuditLogRequest, oplog, listOpLogRequest, language);
        // retval is an out parameter. On failure index 0 is set to 1 and null is returned; on
        // success it is set to 0 and the entry list is returned, so callers must pass an array of
        // at least one element.
        if (0 != result.getIntResultCode()) {
            LOGGER.error("ExportLogBySNO auditLog error:{}", StringHelper.replaceBlank(result.getResultDesc()));
            retval[0] = 1;
            LOGGER.warn("exportLogBySNO exit with null.");
            
            return null;
        }
        List<OpLogBean> opLogBeanList = result.getValue();
        LOGGER.info("exportLogBySNO exit.");
        retval[0] = 0;
        
        return opLogBeanList;
    }

    /**
     * Without serial numbers, runs searchAuditLog once, with en-us messages, only to learn the
     * total, then exports all matching entries page by page. With serial numbers, exports just
     * those entries ordered by sno descending; for zh_CN a second export of the same request in
     * en_US fills blank fail reasons row by row, which relies on both calls returning rows in the
     * same order. Entries flagged as over-long then get their full text.
     */
    private static ListOpLogResponse getListOpLogResponse(SearchAuditLogRequest searchAuditLogRequest, IOpLog oplog, ListOpLogRequest listOpLogRequest, String language) {
        // 3. 调用iam查询接口查询操作日志
        List<String> snoList = searchAuditLogRequest.getSnoList();
        // Starts empty; the paged branch fills in success fields only when every page succeeds.
        ListOpLogResponse result = new ListOpLogResponse();
        
        // 4. 设置查询条件
        if (null == snoList || snoList.isEmpty()) {
            // That search uses the request's own limit and offset, so both must be numeric here as
            // well, or the export fails with "Search total number error."
            RESTResponse<SearchAuditLogResponse> searchAuditLogResponse = AuditLogUtils.searchAuditLog(searchAuditLogRequest, "en-us");

            if (State.FAILED.equals(searchAuditLogResponse.getState())) {
                LOGGER.error("Search total number error.");
                result.setIntResultCode(1);
                result.setResultDesc("Search total number error.");
            } else {
            result=(getListOpLogResponse(oplog, listOpLogRequest, language, result, searchAuditLogResponse));
            }
            
        }else{
            // Export by serial number ignores any sort column in the search and always orders by
            // sno descending.
            listOpLogRequest.setSnoList(snoList);
            List<IamPair<String,String>> orderList = new ArrayList<>();
            IamPair<String,String> iamPair = new IamPair<>("iam_oplog_oplogList_columnsno","desc");
            orderList.add(iamPair);
            listOpLogRequest.setOrderList(orderList);
            result = oplog.exportLogBySNO(listOpLogRequest, language);
            List<OpLogBean> opLogBeanList = result.getValue();
            if(language.equalsIgnoreCase(IAM_CN_LAN)){
                ListOpLogResponse enResult = oplog.exportLogBySNO(listOpLogRequest, IAM_EN_LAN);
                List<OpLogBean> opEnLogBeanList = enResult.getValue();
                // Rows are paired by position, and pairing stops at the end of the shorter list.
                for (int i = 0; i < opLogBeanList.size() && i < opEnLogBeanList.size(); i++) {
                    setOpFailReason(opLogBeanList, opEnLogBeanList, i);
                }
            }
            setOpLogBeanList(language, opLogBeanList); 
        }
        return result;
    }

    /**
     * Pulls ceil(total / 2000) pages of 2000 entries each, ordered by sno descending, so a total
     * of 4500 gives 3 pages at offsets 0, 2000 and 4000. The request object is reused, and its
     * offset, limit and order are overwritten each round. A total of 0 gives an empty success. A
     * failed page or a total that does not parse replaces the result with code 1.
     */
    private static ListOpLogResponse getListOpLogResponse(IOpLog oplog, ListOpLogRequest listOpLogRequest,
            String language, ListOpLogResponse result,
            RESTResponse<SearchAuditLogResponse> searchAuditLogResponse) {
        // 5. 全量导出操作日志
        String totalNumStr = searchAuditLogResponse.getResObj().getTotal();
        try {
            Float totalNumFloat = Float.valueOf(totalNumStr);
            int totalNum = (int) Math.ceil(totalNumFloat / EXPORT_PAGE_INDEX);
            List<OpLogBean> tempOpLogBeanList = new ArrayList<>();
            List<IamPair<String,String>> orderList = new ArrayList<>();
            IamPair<String,String> iamPair = new IamPair<>("iam_oplog_oplogList_columnsno","desc");
            orderList.add(iamPair);
            // Declared outside the loop so the check after it can tell whether every page ran.
            int tnum = 0;
            for (tnum = 0; tnum < totalNum; tnum++) {
                listOpLogRequest.setOffset(String.valueOf(tnum * EXPORT_PAGE_INDEX));
                listOpLogRequest.setLimit(String.valueOf(EXPORT_PAGE_INDEX));
                listOpLogRequest.setOrderList(orderList);
                ListOpLogResponse listOpLogResponse = oplog.exportLog(listOpLogRequest, language);
                // A null response or a non-zero code from any page aborts the whole export.
                if (null != listOpLogResponse && 0 == listOpLogResponse.getIntResultCode()) {
                    List<OpLogBean> opLogBeanList = listOpLogResponse.getValue();
                    if(language.equalsIgnoreCase(IAM_CN_LAN)) {
                        // For zh_CN, blank Chinese texts on this page are filled from an English
                        // fetch of the same page before over-long entries are expanded.
                        setOpLogBeanDetail(oplog, listOpLogRequest, opLogBeanList);
                    }
                    setOpLogBeanList(language, opLogBeanList); 
                    listOpLogResponse.setValue(opLogBeanList);
                    tempOpLogBeanList.addAll(listOpLogResponse.getValue());
                } else {
                    // A fresh object drops the entries gathered from earlier pages, and the loop
                    // stops at the first failed page.
                    result = new ListOpLogResponse();
                    result.setIntResultCode(1);
                    result.setResultDesc("ExportLog error.");
                    break;
                }
            }

            // 6. 返回全量导出的操作日志
            if (totalNum == tnum) {
                // Reached only when no break happened, that is when tnum equals totalNum after the
                // loop.
                result.setIntResultCode(0);
                result.setResultCode(SUCCESS_RESULT);
                result.setResultDesc("Success");
                result.setTotal(String.valueOf(tempOpLogBeanList.size()));
                result.setValue(tempOpLogBeanList);
            }
        } catch (Exception e) {
            LOGGER.error("Search total number error.");
            result = new ListOpLogResponse();
            result.setIntResultCode(1);
            result.setResultDesc("Search total number error.(getTotal)");
        }
        return result;
    }


    /**
     * Fetches the same page again in en_US, with the same offset, limit and order, and copies
     * English text into the Chinese rows by position. A failed row (result 1) gets the fail reason
     * and a successful row (result 0) gets the detail, each only when its own text is empty or a
     * dash.
     */
    private static void setOpLogBeanDetail(IOpLog oplog, ListOpLogRequest listOpLogRequest,
            List<OpLogBean> opLogBeanList) {
        ListOpLogResponse enResult = oplog.exportLog(listOpLogRequest,IAM_EN_LAN);
        List<OpLogBean> opEnLogBeanList = enResult.getValue();
        for(int num = 0; num < opLogBeanList.size() && num < opEnLogBeanList.size(); num++) {
            if(opLogBeanList.get(num).getOpResult().equals(OPRESULTFAILED) && (opLogBeanList.get(num).getOpFailReason().equalsIgnoreCase("-") || opLogBeanList.get(num).getOpFailReason().isEmpty())) {
                opLogBeanList.get(num).setOpFailReason(opEnLogBeanList.get(num).getOpFailReason());
            }
            
            if(opLogBeanList.get(num).getOpResult().equals(OPRESULTSUCCESS)&& (opLogBeanList.get(num).getDetail().equalsIgnoreCase("-") || opLogBeanList.get(num).getDetail().isEmpty())) {
                opLogBeanList.get(num).setDetail(opEnLogBeanList.get(num).getDetail());
            }
        }
    }

    /**
     * Rows whose reserved1 equals BEYOND_MAX_LENGTH_MASK get their full text from AuditLogContent
     * by sno, in the given language. Failed rows, in numeric, Chinese or English form, receive it
     * as the fail reason, and successful rows as the detail. All other rows are left unchanged.
     */
    private static void setOpLogBeanList(String language, List<OpLogBean> opLogBeanList) {
        for (int i = 0; i < opLogBeanList.size(); i++) {
            if ((opLogBeanList.get(i).getOpResult().equals(OPRESULTFAILED)|| opLogBeanList.get(i).getOpResult().equals(OPRESULTFAILEDCN)
                || opLogBeanList.get(i).getOpResult().equals(OPRESULTFAILEDEN)) && opLogBeanList.get(i).getReserved1().equals(BEYOND_MAX_LENGTH_MASK)) {
                LOGGER.info("Reserved1 is:{}", opLogBeanList.get(i).getReserved1());
                String sno = Integer.toString(opLogBeanList.get(i).getSno());
                String detailFailContent = AuditLogContent.getOneDetailContentBySno(sno,language);
                opLogBeanList.get(i).setOpFailReason(detailFailContent);
            }
            if ((opLogBeanList.get(i).getOpResult().equals(OPRESULTSUCCESS)|| opLogBeanList.get(i).getOpResult().equals(OPRESULTSUCCESSCN)
                || opLogBeanList.get(i).getOpResult().equals(OPRESULTSUCCESSEN)) && opLogBeanList.get(i).getReserved1().equals(BEYOND_MAX_LENGTH_MASK)) {
                LOGGER.info("Reserved1 is:{}", opLogBeanList.get(i).getReserved1());
                String sno = Integer.toString(opLogBeanList.get(i).getSno());
                String detailFailContent = AuditLogContent.getOneDetailContentBySno(sno,language);
                opLogBeanList.get(i).setDetail(detailFailContent);
            }
        }
    }
    
    /**
     * Copies the English fail reason into row i when the row is failed, in Chinese text form or as
     * numeric 1, and its own reason is empty or a dash. The two result values differ, so at most
     * one of the checks applies to a row.
     */
    private static void setOpFailReason(List<OpLogBean> opLogBeanList, List<OpLogBean> opEnLogBeanList, int i) {
        if(opLogBeanList.get(i).getOpResult().equals(OPRESULTFAILEDCN) && (opLogBeanList.get(i).getOpFailReason().equalsIgnoreCase("-")|| opLogBeanList.get(i).getOpFailReason().isEmpty())) {
            opLogBeanList.get(i).setOpFailReason(opEnLogBeanList.get(i).getOpFailReason());
        }
        if(opLogBeanList.get(i).getOpResult().equals(OPRESULTFAILED)&& (opLogBeanList.get(i).getOpFailReason().equalsIgnoreCase("-")|| opLogBeanList.get(i).getOpFailReason().isEmpty()))
        {
            opLogBeanList.get(i).setOpFailReason(opEnLogBeanList.get(i).getOpFailReason());
        }
    }
    
    /**
     * 
     * 获取当前时间
     * 
     * @return nowDateTime 当前时间
     */
    private static String getNowDateTime()
    {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe; the fixed locale keeps the output independent of the server default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        String timeStr = sdf.format(System.currentTimeMillis());
        
        return timeStr;
    }
    
    
    /**
     * 记录操作日志
     * 
     * @param auditLogDataRequest 记录操作日志请求
     * @return retIndexNum 操作日志序号
     */
    public static String recordOperationLog(AuditLogDataRequest auditLogDataRequest) {
        LOGGER.info("recordOperationLog enter. ");
        // 1. 连接iam rpc服务
        IOpLog oplog = RpcService.lookup(IOpLog.class);
        
        // 3. 调用iam记录操作接口记录操作日志
        IamOpLogRequest iamOpLogRequest = new IamOpLogRequest();
        // Op type "0" is set on every record request built here, and app ID "3" on every record
        // and update request.
        iamOpLogRequest.setOpType("0"); // 操作类型
        String loginUser = auditLogDataRequest.getOpUser();
        String remoteAddress = auditLogDataRequest.getUserIp();
        
        //请求中未带用户时，从当前登录信息中获取用户
        if(StringUtils.isEmpty(loginUser)){
            // When the request has no user, both the user and the client address come from the
            // current session, replacing any address given in the request.
            IAMUserDetails details = IAMUtil.getUserDetails();
            loginUser = details.getUsername();
            remoteAddress = details.getRemoteAddress();
        }
        // The IPv6 loopback address and an empty address are both recorded as 127.0.0.1.
        if("0:0:0:0:0:0:0:1".equals(remoteAddress) || StringUtils.isEmpty(remoteAddress)) {
            remoteAddress = "127.0.0.1";
        }
        iamOpLogRequest.setOpUser(loginUser);
        iamOpLogRequest.setUserIp(remoteAddress);
        iamOpLogRequest.setAppId("3");
        iamOpLogRequest.setOpNameId(auditLogDataRequest.getOpNameId()); // 操作名称
        // Only the start time is set here. The result and the stop time are left to
        // updateOpertationLog, which takes the index number returned by this method.
        iamOpLogRequest.setOpStartTime(getNowDateTime()); // 开始时间
        
        // 设置集群信息
        setClusterInfo(auditLogDataRequest, iamOpLogRequest);

        iamOpLogRequest.setOpLevel(auditLogDataRequest.getOpLevel());
        Map<String, String> opFailReason = new HashMap<String, String>();
        // Until the entry is updated, its detail is resource RESID_OM_AUDIT_0200 in both
        // languages.
        opFailReason.put(IAM_CN_LAN,LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0200"));
        opFailReason.put(IAM_EN_LAN, LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0200"));
        iamOpLogRequest.setDetail(opFailReason);
        
        // 4. 返回操作日志记录结果
        OpLogRecordResponse opLogRecordResponse = oplog.recordOperationLog(iamOpLogRequest);
        // The index number is returned even when the result code is non-zero; the failure is only
        // logged.
        String retIndexNum = opLogRecordResponse.getIndexNum();
        if (0 != opLogRecordResponse.getIntResultCode()) {
            LOGGER.error("RecordOperationLog Error:" + opLogRecordResponse.getResultDesc());
        }
        LOGGER.info("recordOperationLog exit.");
        
        return retIndexNum;
    }
    
    /**
     * Same as recordOperationLog, but any exception is logged and turned into the index "-1", so a
     * failed audit record never reaches the caller as an exception.
     */
    public static String recordOperationLogByLogin(AuditLogDataRequest auditLogDataRequest) {
        try{
            return recordOperationLog(auditLogDataRequest);
        }catch(Exception e){
            LOGGER.error("recordOperationLogByLogin error:",e);
            return "-1";
        }
        
    }

    /**
     * 记录操作日志
     * @param auditlogDataReques 操作日志数据
     * @return 操作日志记录结果
     */
    public static OpLogRecordResponse recordOperationLog(Map<String, String> auditlogDataReques) {

        LOGGER.info("start to record operation log.");
        //iam rpc调用
        IOpLog opLog = RpcService.lookup(IOpLog.class);
        // Reads the map keys userName, actionId (used as the operation name ID), clientAddress and
        // result, plus the detail keys read by setIamOpLogReasonInfo.
        String opUser = auditlogDataReques.get("userName");
        IamOpLogRequest iamOpLogRequest = new IamOpLogRequest();
        //各个字段赋值
        iamOpLogRequest.setOpUser(opUser);
        iamOpLogRequest.setOpType("0");
        iamOpLogRequest.setAppId("3");
        String indexNum = auditlogDataReques.get("actionId");
        iamOpLogRequest.setOpNameId(indexNum);
        // On this path the level is always code 3 and the location fields are fixed: source OMS,
        // and "--" for instance, service and hosts.
        iamOpLogRequest.setOpLevel(OPLEVEL_NOTICE);
        iamOpLogRequest.setOpStartTime(getNowDateTime());
        iamOpLogRequest.setUserIp(auditlogDataReques.get("clientAddress"));
        String opResult = auditlogDataReques.get("result");
        iamOpLogRequest.setOpResult(opResult);

        // The result key must be present: setIamOpLogReasonInfo calls equals on it, so a missing
        // key throws before the service is called.
        setIamOpLogReasonInfo(auditlogDataReques, iamOpLogRequest, opResult);
        iamOpLogRequest.setSource(DEFAULT_OMSNAME);
        iamOpLogRequest.setInstance(DEFAULT_NAME);
        iamOpLogRequest.setService(DEFAULT_NAME);
        iamOpLogRequest.setHosts(DEFAULT_NAME);
        // Start and stop times are both the current time, so the entry is complete after this one
        // call.
        iamOpLogRequest.setOpStopTime(getNowDateTime());

        OpLogRecordResponse opLogRecordResponse = null;
        // Any exception from the service is logged and null is returned, so callers must check for
        // null.
        try {
            opLogRecordResponse = opLog.recordOperationLog(iamOpLogRequest);
        } catch (Exception e){
            LOGGER.error("opLog record operation log failed.");
        }

        LOGGER.info("end to record operation log.");

        return opLogRecordResponse;
    }

    /**
     * 记录参数异常时的操作日志
     * @param auditlogDataReques 操作日志数据
     * @return 操作日志记录结果
     */
    public static OpLogRecordResponse recordInvalidParamOperationLog(Map<String, String> auditlogDataReques) {

        LOGGER.info("start to record invalidParm operation log.");
        //iam rpc调用
        IOpLog opLog = RpcService.lookup(IOpLog.class);
        String opUser = auditlogDataReques.get("userName");
        IamOpLogRequest iamOpLogRequest = new IamOpLogRequest();
        //各个字段赋值
        iamOpLogRequest.setOpUser(opUser);
        iamOpLogRequest.setOpType("0");
        iamOpLogRequest.setAppId("3");
        String indexNum = auditlogDataReques.get("actionId");
        iamOpLogRequest.setOpNameId(indexNum);
        // Unlike recordOperationLog(Map), the level and source here come from the map keys opLevel
        // and source.
        iamOpLogRequest.setOpLevel(auditlogDataReques.get("opLevel"));
        iamOpLogRequest.setOpStartTime(getNowDateTime());
        iamOpLogRequest.setUserIp(auditlogDataReques.get("clientAddress"));
        String opResult = auditlogDataReques.get("result");
        iamOpLogRequest.setOpResult(opResult);

        setIamOpLogReasonInfo(auditlogDataReques, iamOpLogRequest, opResult);
        iamOpLogRequest.setSource(auditlogDataReques.get("source"));
        iamOpLogRequest.setInstance(DEFAULT_NAME);
        iamOpLogRequest.setService(DEFAULT_NAME);
        iamOpLogRequest.setHosts(DEFAULT_NAME);
        iamOpLogRequest.setOpStopTime(getNowDateTime());

        OpLogRecordResponse response = null;
        try {
            response = opLog.recordOperationLog(iamOpLogRequest);
        } catch (Exception e){
            LOGGER.error("opLog record operation log failed.");
        }
        LOGGER.info("end to record invalidParam operation log.");

        return response;
    }

    /**
     * Any result other than "0" counts as failure: failedDetailsCh and failedDetails, each cut to
     * MAX_LENGTH chars, go into one map that is set as both fail reason and detail. On success,
     * succeedDetailsCh and succeedDetails go into the detail only. A 150,000-char text, for
     * example, is sent as its first 102,400 chars, and missing keys become null map values.
     */
    private static void setIamOpLogReasonInfo(Map<String, String> auditlogDataReques,
            IamOpLogRequest iamOpLogRequest, String opResult) {
        String failReasonCh = auditlogDataReques.get("failedDetailsCh");
        String failReasonEn = auditlogDataReques.get("failedDetails");
        String succDetailCh = auditlogDataReques.get("succeedDetailsCh");
        String succDetailEn = auditlogDataReques.get("succeedDetails");

        if (!opResult.equals(SUCCESS_RESULT)) {
            if(failReasonCh !=null &&  failReasonCh.length() > MAX_LENGTH){
                failReasonCh = failReasonCh.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogFailReasonDetailCh is beyond max length({}).",MAX_LENGTH);
            }
            if(failReasonEn !=null && failReasonEn.length() > MAX_LENGTH){
                failReasonEn = failReasonEn.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogFailReasonDetailEn is beyond max length({}).",MAX_LENGTH);
            }
            Map<String, String> opFailReasonMap = new HashMap<>();
            opFailReasonMap.put(IAM_CN_LAN, failReasonCh);
            opFailReasonMap.put(IAM_EN_LAN, failReasonEn);
            iamOpLogRequest.setOpFailReason(opFailReasonMap);
            iamOpLogRequest.setDetail(opFailReasonMap);
        } else {
            if(succDetailCh != null && succDetailCh.length() > MAX_LENGTH){
                succDetailCh = succDetailCh.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogSuccessDetailCh is beyond max length({}).",MAX_LENGTH);
            }
            if(succDetailEn != null && succDetailEn.length() > MAX_LENGTH){
                succDetailEn = succDetailEn.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogSuccessDetailEn is beyond max length({}).",MAX_LENGTH);
            }
            Map<String, String> opSucceedReasonMap = new HashMap<>();
            opSucceedReasonMap.put(IAM_CN_LAN, succDetailCh);
            opSucceedReasonMap.put(IAM_EN_LAN, succDetailEn);
            iamOpLogRequest.setDetail(opSucceedReasonMap);
        }
    }

    /**
     * 
     * 更新操作日志
     * 
     * @param indexNum 操作日志序号
     * @param opUser 操作用户
     * @param opResult 操作结果
     * @param auditLogDataRequest 记录操作日志请求
     * @return void
     */
    public static void updateOpertationLog(String indexNum, String opUser, String opResult, AuditLogDataRequest auditLogDataRequest)
    {
        LOGGER.info("updateOpertationLog enter. indexNum={},opUser={},opResult={}",
                StringHelper.replaceBlank(indexNum),
                StringHelper.replaceBlank(opUser),
                StringHelper.replaceBlank(opResult));
        // 1. 连接iam rpc服务
        IOpLog oplog = RpcService.lookup(IOpLog.class);
        
        // 2. 调用iam更新接口更新操作日志
        IamOpLogUpdateRequest iamOpLogUpdateRequest = new IamOpLogUpdateRequest();
        // 设置request请求参数
        iamOpLogUpdateRequest.setAppId("3");
        iamOpLogUpdateRequest.setOpUser(opUser);
        // Stamps the stop time now; indexNum has to be the value returned by recordOperationLog
        // for the same operation.
        iamOpLogUpdateRequest.setOpStopTime(getNowDateTime());
        iamOpLogUpdateRequest.setIndexNum(indexNum);
        iamOpLogUpdateRequest.setOpResult(opResult);
        // The detail maps are built from opResult with the same split between success and failure
        // as at record time.
        setOperateDetailInfo(opResult, auditLogDataRequest, iamOpLogUpdateRequest);

        // 3. 返回结果
        ResultDescResponse resultDescResponse = oplog.updateOpertationLog(iamOpLogUpdateRequest);
        LOGGER.info("iamOpLogUpdateRequest is {}.", iamOpLogUpdateRequest);
        // A non-zero code is only logged, so callers get no sign that the update failed.
        if (0 != resultDescResponse.getIntResultCode())
        {
            LOGGER.error("UpdateOpertationLog Error:" + resultDescResponse.getResultDesc());
        }
        LOGGER.info("updateOpertationLog exit.");
    }

    /**
     * Applies the same truncation and map layout as setIamOpLogReasonInfo, with texts taken from
     * the AuditLogDataRequest getters. An opResult of "0" is success and anything else is failure;
     * a null opResult throws.
     */
    private static void setOperateDetailInfo(String opResult,
            AuditLogDataRequest auditLogDataRequest, IamOpLogUpdateRequest iamOpLogUpdateRequest) {
        String failAuditReasonCh = auditLogDataRequest.getFailReasonCh();
        String failAuditReasonEn = auditLogDataRequest.getFailReasonEn();
        String succAuditDetailCh = auditLogDataRequest.getSuccessDetailCh();
        String succAuditDetailEn = auditLogDataRequest.getSuccessDetailEn();
        if (!opResult.equals("0")) {
            if(failAuditReasonCh !=null && failAuditReasonCh.length()>MAX_LENGTH){
                failAuditReasonCh = failAuditReasonCh.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogFailReasonDetailCh is beyond max length({}).",MAX_LENGTH);
            }
            if(failAuditReasonEn !=null && failAuditReasonEn.length()>MAX_LENGTH){
                failAuditReasonEn = failAuditReasonEn.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogFailReasonDetailEn is beyond max length({}).",MAX_LENGTH);
            }
            Map<String, String> opFailReasonMap = new HashMap<String, String>();
            opFailReasonMap.put(IAM_CN_LAN, failAuditReasonCh);
            opFailReasonMap.put(IAM_EN_LAN, failAuditReasonEn);
            iamOpLogUpdateRequest.setOpFailReason(opFailReasonMap);
            iamOpLogUpdateRequest.setDetail(opFailReasonMap);
        } else {
            if(succAuditDetailCh != null && succAuditDetailCh.length()>MAX_LENGTH){
                succAuditDetailCh = succAuditDetailCh.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogSuccessDetailCh is beyond max length({}).",MAX_LENGTH);
            }
            if(succAuditDetailEn != null && succAuditDetailEn.length()>MAX_LENGTH){
                succAuditDetailEn = succAuditDetailEn.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogSuccessDetailEn is beyond max length({}).",MAX_LENGTH);
            }
            Map<String, String> detailMap = new HashMap<String, String>();
            detailMap.put(IAM_CN_LAN, succAuditDetailCh);
            detailMap.put(IAM_EN_LAN, succAuditDetailEn);
            iamOpLogUpdateRequest.setDetail(detailMap);
        }
    }
    
    /**
     * Wraps updateOpertationLog and logs any exception instead of throwing it.
     */
    public static void updateOperatationLogByLogin(String indexNum, String opUser, String opResult, AuditLogDataRequest auditLogDataRequest){
        try{
            updateOpertationLog(indexNum,opUser,opResult,auditLogDataRequest);
        }catch(Exception e){
            LOGGER.error("updateOperatationLogByLogin error:",e);
        }
    }
    
    /**
     * 
     * 查询日志保存条件
     * 
     * @return result Object
     */
    public static Result lstSavingCondition()
    {
        // 1. 获取IOpLog rpc接口
        IOpLog opLog = RpcService.lookup(IOpLog.class);
        // 2. 调用rpc获取操作日志保存条件，并清空返回的FTP密码
        Result result = opLog.lstSavingCondition();
        // The FTP password is blanked inside the returned map itself before the result leaves this
        // method; a result whose value is not a Map is returned unchanged.
        if (result != null && result.getValue() instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, String> resultMap = (Map<String, String>) result.getValue();
            resultMap.put("ftppassword", "");
        }
        return result;
    }
    
    /**
     * 
     * 修改日志保存条件
     * 
     * @param saveConditionMap 日志保存条件
     * @return response response
     */
    public static Response updateSavingCondition(Map<String, String> saveConditionMap, String language)
    {
        LOGGER.info("updateSavingCondition enter.");
        // 1. 获取IOpLog rpc接口
        IOpLog opLog = RpcService.lookup(IOpLog.class);
        // 2. 调用rpc修改日志保存条件
        Result result = opLog.updateSavingCondition(saveConditionMap);
        //将错误码转换为前端页面的资源ID
        int intResultCode = result.getIntResultCode();
        // Service codes become UI resource IDs: 0 leaves an empty description, 6400001 and 6400002
        // both map to RESID_OM_AUDIT_0427, 6400003 to 0429, 6800002 to 0430, 6800004 to 0431, and
        // any other code to 0432.
        String resultDesc = "";
        switch (intResultCode)
        {
            
            case 0:
            	break;
            case 6400001:
                resultDesc = "RESID_OM_AUDIT_0427";
            	break;
            case 6400002:
                resultDesc = "RESID_OM_AUDIT_0427";
                LOGGER.info("The SFTP path does not exist.");
            	break;
            case 6400003:
            	resultDesc = "RESID_OM_AUDIT_0429";
            	break;
            case 6800002 :
                resultDesc = "RESID_OM_AUDIT_0430";
            	break;
            case 6800004:
            	resultDesc = "RESID_OM_AUDIT_0431";
            	break;
            default:
                resultDesc = "RESID_OM_AUDIT_0432";
            	break;
               
    	}
        result.setResultDesc(resultDesc);
        // 3. 创建Response
        Response response = new Response();
        response.setErrorCode(intResultCode);
        // The resource ID is passed as the error description under the caller's language.
        response.setErrorDescription(language, result.getResultDesc());
        // The state follows the raw code, so a non-zero code outside the mapped ones still reports
        // FAILED.
        if(intResultCode == 0)
        {
            response.setState(State.COMPLETE);
        }
        else
        {
            response.setState(State.FAILED);
        }
        LOGGER.info("updateSavingCondition exit.intResultCode={}", intResultCode);
        return response;
    }
    
    
    /**
     * 
     * 用于创建不存在的目录
     * 
     * @param path 目录路径
     * @return 是否成功标记
     */
    public static boolean createDir(String path)
    {
        File file = new File(path);
        try
        {
            // mkdirs returns false when the directory already exists as well as when it cannot be
            // created, so false does not always mean an error; a SecurityException also yields
            // false.
            boolean result = file.mkdirs();
            return result;
        }
        catch (SecurityException e)
        {
            LOGGER.error("createDir error.");
            return false;
        }
    } 
    
    /**
     * 
     * 按条目生成csv文件
     * 
     * @param opLogBeanList 操作日志列表
     * @param parentPath 父目录
     * @param fileType 文件后缀
     * @param language 操作系统语言环境
     * @return void
     */
    public static void createAuditLogFilesByType(List<OpLogBean> opLogBeanList,
                                                 String parentPath,
                                                 String fileType,
                                                 String language)
    {
        // A null list writes nothing; an empty list writes nothing either, because the loop
        // condition fails at once.
        if (null == opLogBeanList)
        {
            return;
        }
        int fileIndex = 0;
        // Starts one page below zero, so the first pass moves the window to [0, PAGE_LIMIT).
        int startIndex = -PAGE_LIMIT;
        int endIndex = 0;
        // Windows of 100000 rows, so 250000 entries give [0,100000), [100000,200000) and
        // [200000,250000) in files with index 0, 1 and 2.
        while (opLogBeanList.size() > endIndex)
        {
            // 设置下标，文件从第0条数据开始生成，[startIndex,endIndex)
            startIndex += PAGE_LIMIT;
            endIndex += PAGE_LIMIT;
            if (endIndex > opLogBeanList.size())
            {
                endIndex = opLogBeanList.size();
            }
            // 设置csv文件名称，开头统一为auditlog+生成时间+文件序号，序号随着文件数目递增，映射到parentPath目录下
            String fileName = new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis());
            // The name is auditlog_, the time, an underscore, the index, then fileType; no dot is
            // added between the index and fileType.
            String csvFile = "auditlog_" + fileName + UNDERLINE + fileIndex + fileType;
            // 文件索引+1
            fileIndex++;
            createCsvFile(opLogBeanList, startIndex, endIndex, csvFile, parentPath, language);
        }
    }
    
    /**
     * 
     * 生成csv文件设置标题、信息和csv文件名
     * 
     * @param opLogBeanList 操作日志列表
     * @param startIndex 起始下标
     * @param endIndex 终止下标
     * @param csvFile 导出文件名称
     * @param parentPath 父目录
     * @param language 操作系统语言环境
     * @return void
     */
    public static void createCsvFile(List<OpLogBean> opLogBeanList,
                                     int startIndex,
                                     int endIndex,
                                     String csvFile,
                                     String parentPath,
                                     String language)
    {
        // 1. 设置标题Title
        String uiLanguage = getUiLanguage(language);
        // Column titles come from resources 0401 to 0413, looked up in the resource form of the
        // language.
        List<String> titleList = getTitleList(uiLanguage);
        // 2. 设置导出日志文件的内容info
        List<String[]> info = new ArrayList<>();
        // Reads only the range [startIndex, endIndex), so endIndex must not exceed the list size.
        for (int i = startIndex; i < endIndex; i++)
        {
            OpLogBean opLogBean = opLogBeanList.get(i);
            // 每行13列
            String[] Context = new String[LOG_LINE_LENGTH];
            // number
            Context[0] = opLogBean.getSno() + "";
            Context[1] = opLogBean.getOpName();
            String opLevel = opLogBean.getOpLevel();
            // A WARNING level, in any case, is exported as Notice; every other level is copied
            // unchanged.
            if(OPLEVELWARNING.equalsIgnoreCase(opLevel)){
                Context[2] = OPLEVELNOTICE;
            }else{
                Context[2] = opLogBean.getOpLevel();
            }
            
            Context[3] = opLogBean.getOpStartTime();
            Context[4] = opLogBean.getOpEndTime();
            Context[5] = opLogBean.getUserIp();
            Context[6] = opLogBean.getOpUser();
            Context[7] = opLogBean.getHosts();
            Context[8] = opLogBean.getService();
            Context[9] = opLogBean.getInstance();

            // Turns the result into a display label and picks the text for the detail column: the
            // detail for success, the fail reason for failure. Numeric codes are read by language,
            // so "0" with en_US gives Success and "0" with zh_CN gives OPRESULTSUCCESSCN. Every
            // other combination, such as "1" with zh_CN, falls through to OPRESULTFAILEDCN with
            // the fail reason.
            String opResult = opLogBean.getOpResult();
            if (OPRESULTSUCCESSEN.equalsIgnoreCase(opResult) || (OPRESULTSUCCESS.equalsIgnoreCase(opResult) && language.equalsIgnoreCase(IAM_EN_LAN))) {
                Context[10] = OPRESULTSUCCESSUI;
                Context[11] = opLogBean.getDetail();
            } else if (OPRESULTFAILEDEN.equalsIgnoreCase(opResult) || (OPRESULTFAILED.equalsIgnoreCase(opResult) && language.equalsIgnoreCase(IAM_EN_LAN))) {
                Context[10] = OPRESULTFAILEDUI;
                Context[11] = opLogBean.getOpFailReason();
            } else if (OPRESULTSUCCESSCN.equals(opResult)|| (OPRESULTSUCCESS.equalsIgnoreCase(opResult) && language.equalsIgnoreCase(IAM_CN_LAN))) {
                Context[10] = OPRESULTSUCCESSCN;
                Context[11] = opLogBean.getDetail();
            } else {
                Context[10] = OPRESULTFAILEDCN;
                Context[11] = opLogBean.getOpFailReason();
            }
            
            Context[12] = opLogBean.getSource();
            // 将CSV每一行的内容写入
            info.add(Context);
        }
        // 3. 创建csv文件
        CreateCSV.createDataFile(info, startIndex, endIndex, titleList, parentPath, csvFile);
    }

    /**
     * Titles are in the same column order as the row array built by createCsvFile.
     */
    private static List<String> getTitleList(String uiLanguage) {
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0401"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0402"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0403"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0404"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0405"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0406"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0407"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0408"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0409"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0410"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0411"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0412"));
        titleList.add(LanguageRepository.getLanResById(uiLanguage, "RESID_OM_AUDIT_0413"));
        return titleList;
    }

    /**
     * Maps the service language keys zh_CN and en_US, in any case, to the resource keys zh-cn and
     * en-us; any other value is used unchanged.
     */
    private static String getUiLanguage(String language) {
        String uiLanguage;
        if(language.equalsIgnoreCase(IAM_CN_LAN)) {
            uiLanguage ="zh-cn";
        } else if (language.equalsIgnoreCase(IAM_EN_LAN)) {
            uiLanguage ="en-us";
        } else {
            uiLanguage =language;
        }
        return uiLanguage;
    }
    
    /**
     * 
     * getInstancesFormatString
     *
     * @param clusterExpandRequest
     * @param node
     * @return [ roleName roleName2 ]#hostname，节点上无角色时返回hostname
     */
    public static String getInstancesFormatString(ClusterExpandRequest clusterExpandRequest, Node node) {
        // Returns null when ValidateUtil.isNull reports either argument missing; a node with an
        // empty host name also gives null.
        if(ValidateUtil.isNull(clusterExpandRequest, node)) {
            return null;
        }
        // Built up front but used only when at least one matching role instance is found.
        StringBuffer sb = new StringBuffer("[ ");

        // Walks every service, role and role instance; null role lists and null instance lists are
        // skipped.
        Collection<Service> services = clusterExpandRequest.getCluster().getServiceList();
            
        String hostName = node.getHostName();
        if(StringUtils.isEmpty(hostName)) {
            return null;
        }
        
        int count = 0;
        String tmpHostName = null;
        for(Service service : services) {
            Collection<Role> roles = service.getRoleList();
            if(null == roles) {
                continue;
            }
            for(Role role : roles) {
                Collection<RoleInstance> instances = role.getRoleInstanceList();
                if(null == instances) {
                    continue;
                }
                for(RoleInstance roleInstance : instances) {
                    tmpHostName = roleInstance.getNode().getHostName();
                    // Each instance on the node adds its role name, so a role with two instances
                    // on this host appears twice. Roles A and B on host1, for example, give "[ A B
                    // ]#host1".
                    if(hostName.equals(tmpHostName)) {
                        count++;
                        sb.append(role.getName()).append(' ');
                    }
                }
            }
        }
        
        sb.append("]");
            
        if(count > 0) {
            sb.append('#').append(hostName);
            return sb.toString();
        }
        
        // With no matching instance the bracket text is dropped and only the host name is
        // returned.
        return hostName;
    }
    
    /**
     * Joins the host names of non-null nodes, each followed by ;, so two nodes give "h1;h2;" and
     * an empty list gives an empty string.
     */
    public static String getHostsString(List<Node> nodeList) {
        StringBuilder hostListSB = new StringBuilder();
        Iterator<Node> nodeIterator = nodeList.iterator();
        while(nodeIterator.hasNext()) {
            Node node = nodeIterator.next();
            if(null != node) {
                hostListSB.append(node.getHostName()).append(SEPARATOR);
            }
        }
        return hostListSB.toString();
    }
    
    /**
     * 
     * 根据KEY,INDEX获取操作数组中的值
     * 
     * @param key 操作码
     * @param index 对应索引
     * @return String value
     */
    public static String getMapValueByKeyAndIndex(AuditLogConstant.OPKEY key, int index)
    {
        // An unknown key gives an empty string; an index past the end of the stored array throws
        // ArrayIndexOutOfBoundsException. The getters below read positions 0 to 3: name ID, name,
        // level and success detail resource ID.
        if (!AuditLogConstant.OPERATIONS_MAP.containsKey(key))
        {
            
            return "";
        }
        String[] operationsMap = AuditLogConstant.OPERATIONS_MAP.get(key);
        return operationsMap[index];
    }

    /**
     * 
     * 根据OPNAME获取key
     * 
     * @param opName 操作名称
     * @return String value
     */
    public static String getTpyeDescIdByOpName(String opName)
    {
        // An unknown name gives an empty string, which getOpNameList then uses as the resource ID.
        if (!AuditLogConstant.TYPE_DESC_MAP.containsKey(opName))
        {
            
            return "";
        }
        return AuditLogConstant.TYPE_DESC_MAP.get(opName);
    }
    
    /**
     * 
     * 根据KEY获取操作码数组中索引0位置的值
     * 
     * @param key 操作码
     * @return String value
     */
    public static String getOpNameIdByKey(AuditLogConstant.OPKEY key) {
        // Position 0 is the value that getAuditLogDataRecordRequestByKey stores as the opNameId,
        // and the record calls then send it to the service.
        int index = 0;
        return getMapValueByKeyAndIndex(key, index);
    }
    
    /**
     * 
     * 根据KEY获取操作码数组中索引1位置的值
     * 
     * @param key 操作码
     * @return String value
     */
    public static String getOpNameByKey(AuditLogConstant.OPKEY key) {
        int index = 1;
        return getMapValueByKeyAndIndex(key, index);
    }
    
    /**
     * 
     * 根据KEY获取操作码数组中索引2位置的值
     * 
     * @param key 操作码
     * @return String value
     */
    public static String getOpLevelByKey(AuditLogConstant.OPKEY key) {
        int index = 2;
        return getMapValueByKeyAndIndex(key, index);
    }
    
    /**
     * 
     * 根据KEY获取操作码数组中索引3位置的值
     * 
     * @param key 操作码
     * @return String value
     */
    public static String getSuccessDetailResIDByKey(AuditLogConstant.OPKEY key) {
        int index = 3;
        return getMapValueByKeyAndIndex(key, index);
    }
    
    /**
     * 
     * 根据KEY生成request
     * 
     * @param key 操作码
     * @return AuditLogDataRequest value
     */
    public static AuditLogDataRequest getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY key) {
        // Fills the name ID, name and level from positions 0 to 2 of OPERATIONS_MAP and the
        // success detail from position 3. Location fields default to "--" and both fail reasons
        // start empty, so setAuditFailReason can append to them.
        AuditLogDataRequest auditLogDataRequest = new AuditLogDataRequest();
        auditLogDataRequest.setOpNameId(getOpNameIdByKey(key));
        auditLogDataRequest.setOpName(getOpNameByKey(key));
        auditLogDataRequest.setOpLevel(getOpLevelByKey(key));
        //指定参数
        auditLogDataRequest.setSource(DEFAULT_NAME);
        auditLogDataRequest.setServiceName(DEFAULT_NAME);
        auditLogDataRequest.setInstanceName(DEFAULT_NAME);
        auditLogDataRequest.setHostsName(DEFAULT_NAME);
        auditLogDataRequest.setSuccessDetail(getSuccessDetailResIDByKey(key));
        //置空参数
        auditLogDataRequest.setFailReasonEn("");
        auditLogDataRequest.setFailReasonCh("");
        return auditLogDataRequest;
    }
    
    /**
     * 
     * 设置AuditLogFailReason
     * 
     * @param response response
     * @param auditLogDataRequest AuditLogDataRequest
     * @return void
     */
    public static void setAuditFailReason(Response response, AuditLogDataRequest auditLogDataRequest) throws Throwable {
        
        // Sets the fail-reason ID to RESID_OM_SNMP_0040 and appends the response's English and
        // Chinese error texts, each after a space. An empty reason plus "disk full" becomes " disk
        // full". An absent or empty text leaves that reason unchanged.
        String errorDescriptionEn = response.getErrorDescription("en-us");
        String errorDescriptionCh = response.getErrorDescription("zh-cn");
        auditLogDataRequest.setFailReason("RESID_OM_SNMP_0040");
        if (StringUtils.isNotEmpty(errorDescriptionEn)) {
            auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn()+ DEFAULT_BLANK_EN + errorDescriptionEn);
        }
        if (StringUtils.isNotEmpty(errorDescriptionCh)) {
            auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh()+ DEFAULT_BLANK_EN + errorDescriptionCh);
        }
    }
    
    /**
     * 
     * 根据返回解析成功或失败
     * 
     * @param response response
     * @param auditLogDataRequest AuditLogDataRequest
     * @param failReason 错误码
     * @return String opResult
     * @throws Throwable Exception
     */
    public static String analyseResponse(Response response, AuditLogDataRequest auditLogDataRequest, String failReason) throws Throwable {
        
        // COMPLETE maps to "0". Any other state, null included, maps to "1" after the response
        // texts are appended, and the given failReason then replaces the ID that
        // setAuditFailReason set.
        State state = response.getState();
        String opResult = "";
        if (State.COMPLETE.equals(state)) {
            opResult = OPRESULTSUCCESS;
        } else {
            setAuditFailReason(response, auditLogDataRequest);
            auditLogDataRequest.setFailReason(failReason);
            opResult = OPRESULTFAILED;
        }
        return opResult;
        
    }
    
    /**
     * 获取操作名
     * @return 去重后的操作名
     */
    public static DistinctOperateNameResponse getDistinctOpName() {
        // Returns the service response as it is, with no checks.
        IOpLog oplog = RpcService.lookup(IOpLog.class);
        return oplog.getDistinctOpName();
    }
    
    /**
     * Passes each pair name through StringHelper.replaceBlank and joins the names with ; and no
     * trailing separator, so two pairs give "a;b".
     */
    public static String getNameServiceString(List<ExtracmdPair> list) {
        List<String> listRes = new ArrayList<String>();
        for (ExtracmdPair p : list) {
            listRes.add(StringHelper.replaceBlank(p.getPairName()));
        }
        return StringUtils.join(listRes, ";");
    }
    
    /**
     * 记录操作日志
     * 
     * @param auditLogDataRequest 记录操作日志请求
     * @param opResult 操作结果
     * @return retIndexNum
     */
    public static String recordOperationLogWithOpResult(AuditLogDataRequest auditLogDataRequest, String opResult) {
        LOGGER.info("recordOperationLogWithOpResult enter. ");
        // 1. 连接iam rpc服务
        IOpLog oplog = RpcService.lookup(IOpLog.class);
        
        // 3. 调用iam记录操作接口记录操作日志
        IamOpLogRequest logRequest = new IamOpLogRequest();
        logRequest.setOpType("0"); // 操作类型
        String loginUser = auditLogDataRequest.getOpUser();
        String remoteAddr = auditLogDataRequest.getUserIp();
        //请求中未带用户时，从当前登录信息中获取用户
        if(StringUtils.isEmpty(loginUser)){
            IAMUserDetails details = IAMUtil.getUserDetails();
            loginUser = details.getUsername();
            remoteAddr = details.getRemoteAddress();
        }
        if("0:0:0:0:0:0:0:1".equals(remoteAddr) || StringUtils.isEmpty(remoteAddr)) {
            remoteAddr = "127.0.0.1";
        }
        logRequest.setOpUser(loginUser);
        logRequest.setUserIp(remoteAddr);
        logRequest.setAppId("3");
        logRequest.setOpNameId(auditLogDataRequest.getOpNameId()); // 操作名称
        // Start and stop are both stamped now and the result is set below, so the entry is
        // complete after one call and needs no updateOpertationLog. The detail texts depend on
        // opResult, as chosen by setAuditLogReasonDetail.
        logRequest.setOpStartTime(getNowDateTime()); // 开始时间
        logRequest.setOpStopTime(getNowDateTime()); // 结束时间
        
        // 设置集群信息
        setClusterInfo(auditLogDataRequest, logRequest);
        logRequest.setOpLevel(auditLogDataRequest.getOpLevel()); // 操作日志级别
        logRequest.setOpResult(opResult); // 操作结果
        
        // 设置操作日志审计详情信息
        setAuditLogReasonDetail(opResult, logRequest, auditLogDataRequest);
        
        // 4. 返回操作日志记录结果
        OpLogRecordResponse opLogRecordResponse = oplog.recordOperationLog(logRequest);
        // The index number is returned even when the code is non-zero; the failure is only logged.
        String retIndexNum = opLogRecordResponse.getIndexNum();
        if (0 != opLogRecordResponse.getIntResultCode()) {
            LOGGER.error("recordOperationLogWithOpResult Error:" + opLogRecordResponse.getResultDesc());
        }
        LOGGER.info("recordOperationLogWithOpResult exit.");
        
        return retIndexNum;
    }
    
    /**
     * Copies source, service, instance and hosts onto the record. Any value of 200 or more chars
     * is cut to its first 199, so a 250-char value becomes 199 chars; null or empty values pass
     * through unchanged.
     */
    private static void setClusterInfo(AuditLogDataRequest auditLogDataRequest, IamOpLogRequest logRequest) {
        String source = auditLogDataRequest.getSource();
        String serviceName = auditLogDataRequest.getServiceName();
        String instanceName = auditLogDataRequest.getInstanceName();
        String hostsName = auditLogDataRequest.getHostsName();
        
        if(StringUtils.isNotEmpty(source)&& source.length()>= 200) {
            source = source.substring(0, 199);
        }
        
        if(StringUtils.isNotEmpty(serviceName)&& serviceName.length()>= 200) {
            serviceName = serviceName.substring(0, 199);
        }
        
        if(StringUtils.isNotEmpty(instanceName)&& instanceName.length()>= 200) {
            instanceName = instanceName.substring(0, 199);
        }
        
        if(StringUtils.isNotEmpty(hostsName)&& hostsName.length()>= 200) {
            hostsName = hostsName.substring(0, 199);
        }
        
        logRequest.setSource(source);
        logRequest.setService(serviceName);
        logRequest.setInstance(instanceName);
        logRequest.setHosts(hostsName);
    }
    
    /**
     * 
     * 功能描述:设置操作日志审计详情信息
     * 
     * @param opResult 操作结果
     * @param logRequest IamOpLogRequest
     * @param auditLogDataRequest 记录操作日志请求
     * @return void
     */
    private static void setAuditLogReasonDetail(String opResult, IamOpLogRequest logRequest, AuditLogDataRequest auditLogDataRequest) {
        String auditLogFailReasonDetailCh = auditLogDataRequest.getFailReasonCh();
        String auditLogFailReasonDetailEn = auditLogDataRequest.getFailReasonEn();
        String auditLogSuccessDetailCh = auditLogDataRequest.getSuccessDetailCh();
        String auditLogSuccessDetailEn = auditLogDataRequest.getSuccessDetailEn();
        
        // Follows the same rules as setIamOpLogReasonInfo. A result other than "0" sends the
        // failure map as both fail reason and detail, and "0" sends the success map as detail
        // only. Each text is capped at 102400 chars, and a null opResult throws.
        if(!opResult.equals(SUCCESS_RESULT)) {
            if(auditLogFailReasonDetailCh !=null && auditLogFailReasonDetailCh.length()>MAX_LENGTH){
                auditLogFailReasonDetailCh = auditLogFailReasonDetailCh.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogFailReasonDetailCh is beyond max length({}).",MAX_LENGTH);
            }
            if (auditLogFailReasonDetailEn !=null && auditLogFailReasonDetailEn.length()>MAX_LENGTH) {
                auditLogFailReasonDetailEn = auditLogFailReasonDetailEn.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogFailReasonDetailEn is beyond max length({}).",MAX_LENGTH);
            }
            Map<String, String> opFailReasonMap = new HashMap<String, String>();
            opFailReasonMap.put(IAM_CN_LAN, auditLogFailReasonDetailCh);
            opFailReasonMap.put(IAM_EN_LAN, auditLogFailReasonDetailEn);
            logRequest.setOpFailReason(opFailReasonMap);
            logRequest.setDetail(opFailReasonMap);
        } else {
            if (auditLogSuccessDetailCh !=null && auditLogSuccessDetailCh.length()>MAX_LENGTH) {
                auditLogSuccessDetailCh = auditLogSuccessDetailCh.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogSuccessDetailCh is beyond max length({}).",MAX_LENGTH);
            }
            if (auditLogSuccessDetailEn !=null && auditLogSuccessDetailEn.length()>MAX_LENGTH) {
                auditLogSuccessDetailEn = auditLogSuccessDetailEn.substring(0,MAX_LENGTH);
                LOGGER.warn("auditLogSuccessDetailEn is beyond max length({}).",MAX_LENGTH);
            }
            Map<String, String> detailMap = new HashMap<String, String>();
            detailMap.put(IAM_CN_LAN, auditLogSuccessDetailCh);
            detailMap.put(IAM_EN_LAN, auditLogSuccessDetailEn);
            logRequest.setDetail(detailMap);
        }
    }
    
}
