/*
 * Declares a lookup of one Person by its Integer id.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.domain.Person;

public interface IPersonService {

    Person getPersonDetail(Integer id);// 获取人物信息

}
