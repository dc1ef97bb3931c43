/*
 * Event body for MarkVideoAsCompleteRequest; the caller fills the public fields, and Gson sends
 * them by name.
 */
package com.brideno.core.api.modules.body;

public class MarkVideoAsCompleteBody {
    public String itemId;
    public String itemType;
    public String dataSource;
    public String sourceId;
    public String eventType;
    public String eventDate;
    public String customEventsURL;
    public String userTimeZone;
}
