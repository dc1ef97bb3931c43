package com.brideno.event;

/**
 * A calendar event of the customer: a video watched or scheduled on a date.
 */
public class Event {
    /**
     * A plain holder. Nothing here checks eventType or eventDate against their formats.
     */
    public String itemId;
    public String itemType;
    public String dataSource;
    public String sourceId;
    /** "watched" or "scheduled". */
    public String eventType;
    /** Local time, "yyyy-MM-dd HH:mm:ss". */
    public String eventDate;
}
