/*
 * Answer of the event POST; events stays null when absent.
 */
package com.brideno.core.api.modules.response;

import com.brideno.event.Event;

import java.util.ArrayList;

public class MarkVideoAsCompleteResponse {
    public ArrayList<Event> events;
}
