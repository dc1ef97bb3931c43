/*
 * Accessors a search result exposes: text, source, tag and two visibility flags.
 */
package com.brideno.refactor.search;

public interface ISearchItem {
    String getDescription();

    String getDataSource();

    String getTag();

    boolean isPublished();

    boolean isAccessibleInApp();
}
