/*
 * Groups a heading name with the event detail rows listed beneath it.
 */
package com.rennetix.hitchin.Event;

import java.util.ArrayList;

// Event heading
public class EventHeaderInfo {
	public ArrayList<EventDetailInfo> itemList;
	public String name;
}
