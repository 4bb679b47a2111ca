/*
 * Builds an ordered list of Description entries through chained append calls, and
 * LanguageRepository.getDescription later resolves each entry in list order and joins the results
 * with spaces.
 */
package com.huawei.bigdata.om.controller.api.common.conf.lan;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DescriptionCollection implements Serializable{

    private static final long serialVersionUID = 851452841173312253L;

    /**
     * Entries stay in insertion order. Serializing this object also serializes every stored
     * Description, so each one must itself be serializable.
     */
    private List<Description> descriptions = new LinkedList<>();

    /**
     * Returns the live list, so changes made through it alter this collection directly.
     */
    public List<Description> getDescriptions() {
        return descriptions;
    }

    //这里没有set方法,对子描述的追加通过append方法

    public DescriptionCollection append(Description description) {
        descriptions.add(description);
        return this;
    }

    public DescriptionCollection append(String resID, Object... args) {
        descriptions.add(new Description(resID, args));
        return this;
    }

    /**
     * With clean true the list is emptied first, so the result holds only this one entry. With
     * false it behaves like the two-argument append.
     */
    public DescriptionCollection append(boolean clean, String resID, Object... args) {
        if (clean) {
            this.clean();
        }

        descriptions.add(new Description(resID, args));
        return this;
    }

    public void clean() {
        descriptions.clear();
    }

    /**
     * 创建一个描述集合
     * @return 描述集合实体
     */
    public static DescriptionCollection createInstance() {
        return new DescriptionCollection();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DescriptionCollection [descriptions=");
        builder.append(descriptions);
        builder.append("]");
        return builder.toString();
    }


}
