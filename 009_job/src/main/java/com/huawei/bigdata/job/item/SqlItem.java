/*
 * Holds the SQL item of a job, which gives the SQL either as a statement under sql_statement or as
 * a file under sql_file; a null part is omitted when the item is written. Both parts take a name
 * through SqlType.
 */
package com.huawei.bigdata.job.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.job.metadata.FilePathType;

import java.util.List;

/**
 * sql类型的任务
 * 有两种方式提交任务，直接指定sql内容或者按照文件方式传递
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SqlItem extends InputPropertyItem {
    @JsonProperty("sql_statement")
    SqlStatement sqlStatement;
    @JsonProperty("sql_file")
    SqlFile sqlFile;

    public SqlStatement getSqlStatement() {
        return sqlStatement;
    }

    public SqlFile getSqlFile() {
        return sqlFile;
    }

    @Override
    ItemType type() {
        return ItemType.SQL;
    }

    public abstract class SqlType {
        @JsonProperty("name")
        String name;

        public String getName() {
            return name;
        }
    }

    public class SqlStatement extends SqlType {

    }

    /**
     * Adds to the shared name the storage kinds (OBS or HDFS) listed for the SQL file.
     */
    public class SqlFile extends SqlType {

        public SqlFile() {
        }

        @JsonProperty("available_file_type")
        List<FilePathType> availableFileType;

        public List<FilePathType> getAvailableFileType() {
            return availableFileType;
        }
    }
}
