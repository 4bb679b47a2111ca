/*
 * Spring Security UserDetails that carries a user's identity, password-change flags and a set of
 * privilege path strings. Two static factories fill it. One walks a tree of PrivilegeBean objects
 * recursively, and the other maps a flat list of privilege IDs; both translate each ID into a path
 * with IAMUtil.convertPrivilegeIdToPath. Permission checks go through containsPrivilegePath
 * against that set. getAuthorities returns an empty collection and getPassword returns null, so
 * Spring's authority-based checks see no granted authorities. The four account-status flags start
 * true, and this class has no setters for them.
 */
package com.huawei.bigdata.om.web.security.iam.util;

import com.galaxmanager.iam.itfc.model.PrivilegeBean;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * IAM完成认证之后，把用户信息随着Authentication放到SecurityContextHolder中， 存储了用户的基本信息和权限信息。
 * 
 * 
 */

public class IAMUserDetails implements UserDetails
{
    private static final long serialVersionUID = -6272505434342945122L;

    private String username;

    private String userId;

    private String remoteAddress;

    private boolean pwdModify;
    private int dayNum;
    private String lastRequest;
    private boolean remindPwdModify;
    private boolean modifyOrDelete = false;

    /**
     * LinkedHashSet keeps insertion order, so toString lists paths in the order the factories
     * added them, and duplicate paths collapse to one. An ID missing from the mapping yields a
     * null path, which the set stores once.
     */
    private Set<String> authoritySet = new LinkedHashSet<String>();
    private boolean enabled = true;
    private boolean credentialsNonExpired = true;
    private boolean accountNonLocked = true;
    private boolean accountNonExpired = true;
    private boolean hasOTPAuth = false;

    public void setHasOTPAuth(boolean hasOTPAuth) {
        this.hasOTPAuth = hasOTPAuth;
    }

    public boolean isHasOTPAuth() {
        return hasOTPAuth;
    }

    /**
     * Fills the set depth-first, each parent before its children. The list must be non-null; an
     * empty list gives an empty set. remoteAddress and lastRequest stay null until set later.
     */
    public static IAMUserDetails buildIAMUserDetails(String userId, String username, boolean pwdModify, boolean isRemindPwdModify,
            int dayNum, List<PrivilegeBean> privilegeBeanList)
    {
        IAMUserDetails details = new IAMUserDetails();
        details.userId = userId;
        details.username = username;
        details.pwdModify = pwdModify;
        details.remindPwdModify = isRemindPwdModify;
        details.dayNum = dayNum;
        for (PrivilegeBean bean : privilegeBeanList)
        {
            recureAddPrivilege(bean, details.authoritySet);
        }
        return details;
    }

    /**
     * Flat variant: each entry is treated as a privilege ID and mapped to a path, with no
     * recursion into children.
     */
    public static IAMUserDetails bulidDetails(String userId, String username, boolean pwdModify, boolean isRemindPwdModify, int dayNum,
            List<String> privilegeBeanList)
    {
        IAMUserDetails details = new IAMUserDetails();
        details.userId = userId;
        details.username = username;
        details.pwdModify = pwdModify;
        details.remindPwdModify = isRemindPwdModify;
        details.dayNum = dayNum;

        // 将用户的权限ID转换为权限路径
        for (String bean : privilegeBeanList)
        {
            String privilegePath = IAMUtil.convertPrivilegeIdToPath(bean);
            details.authoritySet.add(privilegePath);
        }
        return details;
    }

    /**
     * Order of insertion for bean A with children B and C, where B has child D: A, B, D, C. A null
     * or empty child list ends the recursion for that branch.
     */
    private static void recureAddPrivilege(PrivilegeBean bean, Set<String> authoritySet)
    {
        String privilegeId = bean.getPrivilegeID();
        String privilegePath = IAMUtil.convertPrivilegeIdToPath(privilegeId);
        authoritySet.add(privilegePath);
        // 如果有子权限的话，递归将所有的子权限添加到列表当中
        if (bean.getChild() != null && bean.getChild().size() > 0)
        {
            for (PrivilegeBean childBean : bean.getChild())
            {
                recureAddPrivilege(childBean, authoritySet);
            }
        }
    }

    public boolean isModifyOrDelete()
    {
        return modifyOrDelete;
    }

    public void setModifyOrDelete(boolean modifyOrDelete)
    {
        this.modifyOrDelete = modifyOrDelete;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isCredentialsNonExpired()
    {
        return credentialsNonExpired;
    }

    public boolean isAccountNonLocked()
    {
        return accountNonLocked;
    }

    public boolean isAccountNonExpired()
    {
        return accountNonExpired;
    }

    public String getUsername()
    {
        return username;
    }

    /**
     * The object carries no password, so this is always null.
     */
    public String getPassword()
    {
        return null;
    }

    /**
     * Gives OR semantics with exact string matching. {"/a", "/b"} against a set containing "/b"
     * returns true at the second element, while "/a/x" does not match "/a". An empty array returns
     * false.
     */
    public boolean containsPrivilegePath(String[] privilegePaths)
    {
        boolean result = false;

        for (String privilegePath : privilegePaths)
        {
            if (authoritySet.contains(privilegePath))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public String getUserId()
    {
        return userId;
    }

    protected void setUserId(String userId)
    {
        this.userId = userId;
    }

    public boolean isPwdModify()
    {
        return pwdModify;
    }

    protected void setPwdModify(boolean pwdModify)
    {
        this.pwdModify = pwdModify;
    }

    /**
     * @return 返回 remindPwdModify
     */
    public boolean isRemindPwdModify()
    {
        return remindPwdModify;
    }

    /**
     * @return 返回 remoteAddress
     */
    public String getRemoteAddress()
    {
        return remoteAddress;
    }

    /**
     * @param 对remoteAddress进行赋值
     */
    public void setRemoteAddress(String remoteAddress)
    {
        this.remoteAddress = remoteAddress;
    }

    /**
     * @return 返回 dayNum
     */
    public int getDayNum()
    {
        return dayNum;
    }

    /**
     * @param 对dayNum进行赋值
     */
    public void setDayNum(int dayNum)
    {
        this.dayNum = dayNum;
    }

    /**
     * @return 返回 lastRequest
     */
    public String getLastRequest()
    {
        return lastRequest;
    }

    /**
     * @param 对lastRequest进行赋值
     */
    public void setLastRequest(String lastRequest)
    {
        this.lastRequest = lastRequest;
    }

    /**
     * @return 返回 authoritySet
     */
    public Set<String> getAuthoritySet()
    {
        return authoritySet;
    }

    /**
     * @param 对authoritySet进行赋值
     */
    public void setAuthoritySet(Set<String> authoritySet)
    {
        this.authoritySet = authoritySet;
    }

    @Override
    public String toString()
    {
        // Leaves out remoteAddress, dayNum, lastRequest and the flags.
        return "IAMUserDetails [username=" + username + ", userId=" + userId + ", pwdModify=" + pwdModify + ", authoritySet="
                + authoritySet + "]";
    }

    /**
     * Builds a new empty set on each call; the privilege paths are never exposed as
     * GrantedAuthority objects.
     */
    public Collection<? extends GrantedAuthority> getAuthorities()
    {
        return new HashSet<GrantedAuthority>();
    }
}
