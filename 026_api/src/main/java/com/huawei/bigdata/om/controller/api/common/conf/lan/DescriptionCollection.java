/*
 * Collects an ordered, chainable list of Description entries, each a resource id with optional
 * format arguments; LanguageRepository.getDescription later resolves each entry for one language
 * and joins the texts with spaces.
 */
package com.huawei.bigdata.om.controller.api.common.conf.lan;

import java.util.LinkedList;
import java.util.List;

public class DescriptionCollection {

    /**
     * LinkedList keeps insertion order, and that order becomes the order of the joined text.
     */
    private List<Description> descriptions = new LinkedList<Description>();

    public List<Description> getDescriptions() {
        return descriptions;
    }

    public DescriptionCollection append(Description description) {
        descriptions.add(description);
        return this;
    }

    public DescriptionCollection append(String resID, Object... args) {
        descriptions.add(new Description(resID, args));
        return this;
    }

    /**
     * When clean is true the list is emptied first, so afterwards it holds only this one entry.
     */
    public DescriptionCollection append(boolean clean, String resID, Object... args) {
        if (clean) {
            clean();
        }

        descriptions.add(new Description(resID, args));
        return this;
    }

    public void clean() {
        descriptions.clear();
    }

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
