/*
 * Describes an extra command to run against a cluster service. It carries a command name, two
 * free-form argument strings passed through from the front-end page, and a list of name-service
 * names. The annotation on commandName lists the accepted names, but this class stores any string
 * and validates nothing. equals, hashCode and toString cover all four fields in declaration order.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIExtraCommandRequest {
    /**
     * Matched only as an exact string by equals. Any interpretation of the name against the
     * supported command list happens outside this class.
     */
    @ApiModelProperty("命令名称，目前支持的命令如下：DBService：switchDBServer, HDFS：switchNameNode, Yarn：switchResourceManager、refreshQueue, samllFs: switchFGCServer, Loader：switchLoader, Storm：switchNimbus）")
    private String commandName;
    @ApiModelProperty("前端页面传入的命令参数")
    private String commandArgs;
    @ApiModelProperty("前端页面传入的特殊类型的命令参数等")
    private String commandSpecArgs;
    /**
     * Starts as an empty list, so a request that never sets it still yields an empty list rather
     * than null. setPairs can still replace it with null, and equals, hashCode and toString all
     * handle that case.
     */
    @ApiModelProperty("NameService名称列表,目前仅HDFS使用")
    private List<String> pairs = new ArrayList();

    public String getCommandName() {
        return this.commandName;
    }

    public String getCommandArgs() {
        return this.commandArgs;
    }

    public String getCommandSpecArgs() {
        return this.commandSpecArgs;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this request and its hash.
     */
    public List<String> getPairs() {
        return this.pairs;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public void setCommandArgs(String commandArgs) {
        this.commandArgs = commandArgs;
    }

    public void setCommandSpecArgs(String commandSpecArgs) {
        this.commandSpecArgs = commandSpecArgs;
    }

    public void setPairs(List<String> pairs) {
        this.pairs = pairs;
    }

    /**
     * The strings are compared with String.equals, and the pairs with List.equals, which needs the
     * same names in the same order. A list ["a","b"] therefore differs from ["b","a"].
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof APIExtraCommandRequest)) {
            return false;
        } else {
            APIExtraCommandRequest other = (APIExtraCommandRequest) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$commandName = this.getCommandName();
                Object other$commandName = other.getCommandName();
                if (this$commandName == null) {
                    if (other$commandName != null) {
                        return false;
                    }
                } else if (!this$commandName.equals(other$commandName)) {
                    return false;
                }

                Object this$commandArgs = this.getCommandArgs();
                Object other$commandArgs = other.getCommandArgs();
                if (this$commandArgs == null) {
                    if (other$commandArgs != null) {
                        return false;
                    }
                } else if (!this$commandArgs.equals(other$commandArgs)) {
                    return false;
                }

                Object this$commandSpecArgs = this.getCommandSpecArgs();
                Object other$commandSpecArgs = other.getCommandSpecArgs();
                if (this$commandSpecArgs == null) {
                    if (other$commandSpecArgs != null) {
                        return false;
                    }
                } else if (!this$commandSpecArgs.equals(other$commandSpecArgs)) {
                    return false;
                }

                Object this$pairs = this.getPairs();
                Object other$pairs = other.getPairs();
                if (this$pairs == null) {
                    if (other$pairs != null) {
                        return false;
                    }
                } else if (!this$pairs.equals(other$pairs)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Hook consulted by equals. The base version accepts any instance of this class or of a
     * subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APIExtraCommandRequest;
    }

    /**
     * A fresh request, with three null strings and the empty list, hashes to 102, then 6061, then
     * 357642, and finally 357642*59 + 1 = 21100879, because an empty list's hashCode is 1.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $commandName = this.getCommandName();
        result = result * 59 + ($commandName == null ? 43 : $commandName.hashCode());
        Object $commandArgs = this.getCommandArgs();
        result = result * 59 + ($commandArgs == null ? 43 : $commandArgs.hashCode());
        Object $commandSpecArgs = this.getCommandSpecArgs();
        result = result * 59 + ($commandSpecArgs == null ? 43 : $commandSpecArgs.hashCode());
        Object $pairs = this.getPairs();
        result = result * 59 + ($pairs == null ? 43 : $pairs.hashCode());
        return result;
    }

    /**
     * Lists all four fields. The pairs list prints through its own toString, for example [ns1,
     * ns2], or null if it was cleared.
     */
    public String toString() {
        return "APIExtraCommandRequest(commandName=" + this.getCommandName() + ", commandArgs=" + this.getCommandArgs() + ", commandSpecArgs=" + this.getCommandSpecArgs() + ", pairs=" + this.getPairs() + ")";
    }
}
