package com.rennetix.hitchin.Event;

import java.util.ArrayList;

// 事件标题
public class EventHeaderInfo {
	/**
	 * Events listed under this heading, in the order the adapter shows them.
	 */
	public ArrayList<EventDetailInfo> itemList;
	public String name;
}
