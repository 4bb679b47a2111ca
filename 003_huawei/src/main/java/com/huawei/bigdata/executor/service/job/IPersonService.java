package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.Person;

/**
 * Looks up a Person by its Integer id.
 */
public interface IPersonService {
    Person getPersonDetail(Integer id);
}
