/*
 * Models a request to run a SQL statement, carrying the SQL type, statement text, target database
 * and an archive path, each mapped from a snake_case JSON key by Codehaus Jackson.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.common.util.CommUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrestoJobReq {

    @JsonProperty("sql_type")
    private String sqlType;

    /* Query statement to be executed. */
    @JsonProperty("sql_content")
    private String sqlContent;

    /**
     * Starts as default, so a request that leaves out database keeps that value, while an explicit
     * JSON null replaces it with null.
     */
    @JsonProperty("database")
    private String database = "default";

    @JsonProperty("archive_path")
    private String archivePath;

    @Override
    public String toString() {
        // Passes the built text through CommUtil.filterSensitive before returning it, so printing
        // this object goes through that filter; database is not included in the string.
        return CommUtil
                .filterSensitive("Job [sql_type=" + sqlType + ", sql_content=" + sqlContent + ", archivePath=" +
                        (archivePath) + "]");
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlContent(String sqlContent) {
        this.sqlContent = sqlContent;
    }

    public String getSqlContent() {
        return sqlContent;
    }

    public String getArchivePath() {
        return archivePath;
    }

    public void setArchivePath(String archivePath) {
        this.archivePath = archivePath;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }


}
