/*
 * Holds a command template item: a list of entries read from the items key, each with a command
 * type, a command and an exclude value. Null fields are left out when the item is written back to
 * JSON.
 */
package com.huawei.bigdata.job.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CommandItem extends InputPropertyItem {
    @JsonProperty("items")
    List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    @Override
    ItemType type() {
        return ItemType.COMMAND_TEMPLATE;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    static class Item {
        @JsonProperty("command_type")
        String commandType;

        @JsonProperty("command")
        String command;

        @JsonProperty("exclude")
        String exclude;

        public String getCommandType() {
            return commandType;
        }

        public String getCommand() {
            return command;
        }

        /**
         * This is the only setter, so callers can replace the command text of a loaded entry while
         * its type and exclude stay as read.
         */
        public void setCommand(String command) {
            this.command = command;
        }

        public String getExclude() {
            return exclude;
        }
    }
}
