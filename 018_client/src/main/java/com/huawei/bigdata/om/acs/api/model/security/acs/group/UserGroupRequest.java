/*
 * Holds the XML request body for adding or changing a user group: its name, description, role and
 * user lists, origin, and lists of groups to add or remove for a user. JAXB fills the fields
 * directly through field access, so the setters are for code that builds a request by hand. The
 * check methods each read one field and return a Result: ERR_INVALID_PARAM's code with a message
 * on failure, SUCCESS otherwise. checkGroupSource is the only check that changes state, so call it
 * before getGroupSource when a null origin must not reach later code.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import org.apache.commons.lang3.StringUtils;

/**
 * Request to add or modify a user group.
 */
@XmlRootElement(name = "user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupRequest {
    private String groupName;

    private String groupDesc;

    /**
     * roleList and userList start as empty lists, so callers can add to them without a null check;
     * a setter given null does store null.
     */
    private List<String> roleList = new ArrayList<>();

    private List<String> userList = new ArrayList<>();

    private String source;

    private String serviceName;

    /**
     * An object built through the no-arg constructor starts with this origin; checkGroupSource
     * puts it back if a setter later stores null.
     */
    private GroupSourceEnum groupSource = GroupSourceEnum.MRS_MANAGER_GROUP;

    private boolean iamCustomPolicyGroup;

    private String userName;

    /**
     * Unlike roleList and userList, the two group change lists start as null.
     */
    private List<String> addGroupList;

    private List<String> deleteGroupList;

    public UserGroupRequest() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public GroupSourceEnum getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(GroupSourceEnum groupSource) {
        this.groupSource = groupSource;
    }

    public boolean isIamCustomPolicyGroup() {
        return iamCustomPolicyGroup;
    }

    public void setIamCustomPolicyGroup(boolean iamCustomPolicyGroup) {
        this.iamCustomPolicyGroup = iamCustomPolicyGroup;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getAddGroupList() {
        return addGroupList;
    }

    public void setAddGroupList(List<String> addGroupList) {
        this.addGroupList = addGroupList;
    }

    public List<String> getDeleteGroupList() {
        return deleteGroupList;
    }

    public void setDeleteGroupList(List<String> deleteGroupList) {
        this.deleteGroupList = deleteGroupList;
    }

    @Override
    public String toString() {
        return "UserGroupRequest(groupName=" + groupName + ", groupDesc=" + groupDesc
                + ", roleList=" + roleList + ", userList=" + userList + ", source=" + source
                + ", serviceName=" + serviceName + ", groupSource=" + groupSource
                + ", iamCustomPolicyGroup=" + iamCustomPolicyGroup + ", userName=" + userName
                + ", addGroupList=" + addGroupList + ", deleteGroupList=" + deleteGroupList + ")";
    }

    private static final int MIN_GROUP_NAME_LENGTH = 1;

    private static final int MAX_GROUP_NAME_LENGTH = 64;

    private static final int MAX_DESC_LENGTH = 1024;

    /**
     * The whole name must match: CJK ideographs from U+4E00 to U+9FA5, ASCII letters, digits,
     * underscore, hyphen and space. For example, "dev_team-1" passes and "dev.team" fails on the
     * dot.
     */
    private static final String GROUP_NAME_RULE = "^[\\u4e00-\\u9fa5a-zA-Z0-9\\_\\- ]+$";

    /**
     * Used as a set of single characters, so any one of < > ' " & rejects a description.
     */
    private static final String DESC_INVALID_CHARS = "<>'\"&";

    /**
     * Each failure returns at once, so a name gets only the first error that applies: blank, then
     * length, then characters. Because a null or all-space name stops at the blank test, the later
     * length() and matches() calls never see null. The bounds are inclusive and count UTF-16
     * units, so 64 characters pass and 65 fail.
     */
    public Result checkUserGroupName() {
        if (StringUtils.isBlank(groupName)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group name is empty.");
        }
        if (groupName.length() < MIN_GROUP_NAME_LENGTH || groupName.length() > MAX_GROUP_NAME_LENGTH) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The group name length is invalid.");
        }
        if (!groupName.matches(GROUP_NAME_RULE)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(),
                    "The group name contains invalid characters.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    public Result checkGroupDesc() {
        // A null or empty description is valid; a description of only spaces passes, since space
        // is not among the rejected characters.
        if (StringUtils.isEmpty(groupDesc)) {
            return new Result(ResultEnum.SUCCESS);
        }
        if (groupDesc.length() > MAX_DESC_LENGTH) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The description length is invalid.");
        }
        // containsAny with a String argument tests each of its characters, so "R&D" is rejected
        // for the '&'.
        if (StringUtils.containsAny(groupDesc, DESC_INVALID_CHARS)) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "It contains invalid character.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Default groups carry descriptions in two languages joined by '#', so only the length counts.
     */
    public Result checkDefaultUserGroupDesc() {
        // Unlike checkGroupDesc, this does not reject characters such as < or &; only a length
        // over 1024 fails, and null passes.
        if (groupDesc != null && groupDesc.length() > MAX_DESC_LENGTH) {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The description length is invalid.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Never fails; it writes the default origin into a null groupSource and then reports SUCCESS.
     */
    public Result checkGroupSource() {
        if (groupSource == null) {
            groupSource = GroupSourceEnum.MRS_MANAGER_GROUP;
        }
        return new Result(ResultEnum.SUCCESS);
    }
}
