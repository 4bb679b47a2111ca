/*
 * Describes one job type read from JSON: its job_type string plus one optional item for each input
 * the job takes, such as the name, SQL, file, options, arguments, properties and command template.
 * Items left out of the JSON stay null and are omitted again when written; unknown keys are
 * skipped. Only getters exist, so Jackson fills the package-private fields through their
 * annotations.
 */
package com.huawei.bigdata.job.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.job.item.ArgumentsItem;
import com.huawei.bigdata.job.item.CommandItem;
import com.huawei.bigdata.job.item.FileSelectItem;
import com.huawei.bigdata.job.item.NameItem;
import com.huawei.bigdata.job.item.OptionItem;
import com.huawei.bigdata.job.item.PropertiesItem;
import com.huawei.bigdata.job.item.SqlItem;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobProperty {

    /**
     * A free-form type string that is not checked here against ItemType or any list.
     */
    @JsonProperty("job_type")
    String jobType;

    @JsonProperty("name_item")
    NameItem nameItem;

    @JsonProperty("sql_item")
    SqlItem sqlItem;

    @JsonProperty("file_select_item")
    FileSelectItem fileSelectItem;

    @JsonProperty("option_item")
    OptionItem optionItem;

    @JsonProperty("arguments_item")
    ArgumentsItem argumentsItem;

    @JsonProperty("properties_item")
    PropertiesItem propertiesItem;

    @JsonProperty("command_item")
    CommandItem commandItem;

    public String getJobType() {
        return jobType;
    }

    public NameItem getNameItem() {
        return nameItem;
    }

    public FileSelectItem getFileSelectItem() {
        return fileSelectItem;
    }

    public OptionItem getOptionItem() {
        return optionItem;
    }

    public ArgumentsItem getArgumentsItem() {
        return argumentsItem;
    }

    public PropertiesItem getPropertiesItem() {
        return propertiesItem;
    }

    public CommandItem getCommandItem() {
        return commandItem;
    }

    public SqlItem getSqlItem() {
        return sqlItem;
    }
}
