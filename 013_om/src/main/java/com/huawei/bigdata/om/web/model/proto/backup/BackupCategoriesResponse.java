/*
 * Wraps the list of BackupCategory values sent back to a caller; the list is null until
 * setCategories is called and is stored and returned by reference.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import java.util.List;

/**
 * The categories of backup data.
 */
public class BackupCategoriesResponse
{
    private List<BackupCategory> categories;

    public List<BackupCategory> getCategories()
    {
        return categories;
    }

    public void setCategories(List<BackupCategory> categories)
    {
        this.categories = categories;
    }
}
