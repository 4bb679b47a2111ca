package com.huawei.bigdata.om.acs.security.acs.dao;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.exception.BindLdapException;
import com.huawei.bigdata.om.acs.security.acs.common.exception.InnerErrorException;

/**
 * user service dao
 */
public interface UserServiceDao {
  /**
   * Remove user.
   * 
   * @param userName the name of user
   * @return delete result
   */
  boolean removeUser(String userName);

  /**
   * add user
   * 
   * @param addUserRequest add user parameter
   * @return add user result
   */
  Result addUser(AddUserRequest addUserRequest);

  /**
   * modify user
   * 
   * @param user user info
   * @return modify user result
   */
  boolean modifyUser(User user);

  /**
   * list user
   * 
   * @param request query user request
   * @return query user response
   */
  ListUserResponse listUser(ListUserRequest request);

  /**
   * load user
   */
  public void loadUser() throws InnerErrorException, BindLdapException;
}
