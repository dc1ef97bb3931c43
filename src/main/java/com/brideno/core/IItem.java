/*
 * A read-only view of a listed item: its ids, type, title, collection flag and thumbnail by size.
 */
package com.brideno.core;

public interface IItem {
    String getItemId();

    String getSourceId();

    String getType();

    String getTitle();

    boolean isCollection();

    String getThumbnailURI(String size);
}
