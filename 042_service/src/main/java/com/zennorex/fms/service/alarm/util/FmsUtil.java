package com.zennorex.fms.service.alarm.util;

import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.EventModel;
import com.zennorex.fms.service.alarm.struct.AlarmAckModel;
import com.zennorex.fms.service.main.FmsModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.UpdateOperator;

/**
 * Helpers of the FMS service: database access, checks, settings and the acknowledgement queue.
 */
public final class FmsUtil {
    private static final AppLogger LOGGER = AppLogger.getInstance(FmsUtil.class);

    private static final Pattern IPV4 =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private FmsUtil() {
    }

    /**
     * Runs a query with its parameters on the data source and returns the operator holding the
     * rows. Database errors are thrown as DBOperatorException.
     */
    public static QueryOperator queryOperate(String sql, List<Object> params, String dataSourceName) {
        QueryOperator query = new QueryOperator();
        query.setDataSourceName(dataSourceName);
        query.setSql(sql);
        if (null != params) {
            for (Object param : params) {
                query.addParameter(param);
            }
        }
        query.access();
        return query;
    }

    /**
     * Runs an insert, update or delete with its parameters and returns the operator, which holds
     * the count of rows touched. Database errors are thrown as DBOperatorException.
     */
    public static UpdateOperator updateOperate(String sql, List<Object> params, String dataSourceName) {
        UpdateOperator update = new UpdateOperator();
        update.setDataSourceName(dataSourceName);
        update.setSql(sql);
        if (null != params) {
            for (Object param : params) {
                update.addParameter(param);
            }
        }
        update.access();
        return update;
    }

    /** The first column of the first row of a count query; 0 when it gave no row, -1 for no query. */
    public static int getCountByQuery(QueryOperator query) {
        if (null == query || null == query.getSqlResultSet()) {
            return -1;
        }
        List<Map<String, Object>> rows = query.getSqlResultSet();
        if (rows.isEmpty() || rows.get(0).isEmpty()) {
            return 0;
        }
        Object value = rows.get(0).values().iterator().next();
        return null == value ? 0 : Integer.parseInt(String.valueOf(value));
    }

    /** The database product, setting "db_type"; the PostgreSQL stand-in answers as GaussDB. */
    public static String getDBName() {
        return AppProperties.get("db_type", AlarmConstant.GAUSS_DB);
    }

    /** The rows with every key lower-cased. */
    public static List<Map<String, Object>> parseMapKeyToLower(List<Map<String, Object>> rows) {
        if (null == rows) {
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(rows.size());
        for (Map<String, Object> row : rows) {
            Map<String, Object> lower = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                lower.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue());
            }
            result.add(lower);
        }
        return result;
    }

    /**
     * Escapes a value for a LIKE pattern with escape character '$' inside a quoted SQL literal:
     * '$', '%' and '_' get a '$' before them and a quote is doubled.
     */
    public static String convertParams(String param) {
        if (null == param) {
            return "";
        }
        StringBuilder sb = new StringBuilder(param.length());
        for (char c : param.toCharArray()) {
            if ('$' == c || '%' == c || '_' == c) {
                sb.append('$');
            } else if ('\'' == c) {
                sb.append('\'');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> values) {
        return null == values || values.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> values) {
        return null == values || values.isEmpty();
    }

    /** True for null, empty or white space only. */
    public static boolean checkIsEmpty(String value) {
        return StringUtils.isBlank(value);
    }

    /** True when the value is a dotted IPv4 address. */
    public static boolean checkIPV4(String ip) {
        return null != ip && IPV4.matcher(ip.trim()).matches();
    }

    /** True when the list holds a value twice. */
    public static boolean isContainReplication(List<String> values) {
        return null != values && new HashSet<String>(values).size() != values.size();
    }

    /** The settings of a properties file, or an empty map when it cannot be read. */
    public static Map<String, String> loadProperties(String filePath) {
        Map<String, String> result = new HashMap<String, String>();
        File file = new File(filePath);
        if (!file.isFile()) {
            LOGGER.warn("[fms] properties file {} does not exist.", filePath);
            return result;
        }
        try (InputStream in = FileUtils.openInputStream(file)) {
            Properties properties = new Properties();
            properties.load(in);
            for (String name : properties.stringPropertyNames()) {
                result.put(name, properties.getProperty(name));
            }
        } catch (IOException e) {
            LOGGER.error("[fms] read properties file {} failed.", filePath, e);
        }
        return result;
    }

    /** The date in the format given, or null for a bad format. */
    public static String getDateStr(Date date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
        } catch (IllegalArgumentException e) {
            LOGGER.error("[fms] bad date format {}.", format);
            return null;
        }
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** This machine's host name, or "localhost" when it cannot be found. */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            LOGGER.error("[fms] get host name failed.", e);
            return "localhost";
        }
    }

    /** The address to bind in load-balance mode: setting "local_ip", else this host's address. */
    public static String getLocalIpAddress() {
        String ip = AppProperties.get("local_ip");
        if (StringUtils.isNotBlank(ip)) {
            return ip.trim();
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            LOGGER.error("[fms] get local ip failed.", e);
            return "127.0.0.1";
        }
    }

    /** True when the setting "is_balance" is true: FMS then binds Thrift to this host's address. */
    public static boolean isBalance() {
        return Boolean.parseBoolean(StringUtils.trim(AppProperties.get("is_balance", "false")));
    }

    /** Queues an acknowledgement of a sequence number for the agent at ip:port. */
    public static void offerToAlarmAckQueue(String fmaIp, int fmaPort, String sequenceNo) {
        if (!FmsModule.getInstance().getAlarmAckQueue().offer(new AlarmAckModel(fmaIp, fmaPort, sequenceNo))) {
            LOGGER.error("[fms] ack queue is full, ack {} of {}:{} dropped.", sequenceNo, fmaIp, fmaPort);
        }
    }

    /** Queues the acknowledgements of the stored alarms. */
    public static void offerToAlarmAckQueue(Collection<AlarmModel> alarms) {
        for (AlarmModel alarm : alarms) {
            offerToAlarmAckQueue(alarm.getSvFmaip(), alarm.getiFmaport(), alarm.getSvSequenceNo());
        }
    }

    /** Queues the acknowledgements of the stored events. */
    public static void offerToEventAckQueue(List<EventModel> events) {
        for (EventModel event : events) {
            offerToAlarmAckQueue(event.getSvFmaip(), event.getiFmaport(), event.getSvSequenceNo());
        }
    }
}
