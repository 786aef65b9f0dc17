/*
 * Plain holder for one list row: event id, name and synopsis.
 */
package com.rennetix.hitchin.Event;

public class EventDetailInfo {
	public String name;
	public Integer eventID;
	public String synopsis;
}
