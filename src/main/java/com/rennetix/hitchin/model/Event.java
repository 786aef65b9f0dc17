/*
 * Holds one event record mapped from JSON by Gson, where each @SerializedName fixes the key a
 * field reads and writes. Java field names can therefore change without changing the wire format.
 * Venue details are flattened into venue_* fields beside the event's own name, dates, price and
 * flags, all kept as strings.
 */
package com.rennetix.hitchin.model;

import com.google.gson.annotations.SerializedName;

public class Event {

	@SerializedName("id")
	public Integer id;
	@SerializedName("name")
	public String name;
	@SerializedName("venue")
	public String venue;
	@SerializedName("venue_name")
	public String venue_name;
    @SerializedName("venue_address_1")
	public String venue_address_1;
	@SerializedName("venue_address_2")
	public String venue_address_2;
    @SerializedName("venue_town")
	public String venue_town;
	@SerializedName("venue_county")
	public String venue_county;
    @SerializedName("venue_postcode")
	public String venue_postcode;
    @SerializedName("venue_phone")
	public String venue_phone;
	@SerializedName("venue_email")
	public String venue_email;
    @SerializedName("venue_website")
	public String venue_website;
    @SerializedName("synopsis")
	public String synopsis;
	/**
	 * Gson matches the key "desciption" literally, so a payload key spelled any other way leaves
	 * this field null.
	 */
	@SerializedName("desciption")
	public String desciption;
	@SerializedName("familyFriendly")
	public String familyFriendly;
	/**
	 * Dates, familyFriendly, price and featured stay unparsed strings, so any format in the
	 * payload is accepted.
	 */
	@SerializedName("startDate")
	public String startDate;
	@SerializedName("endDate")
	public String endDate;
	@SerializedName("price")
	public String price;
	@SerializedName("featured")
	public String featured;
	@SerializedName("image")
	public String image;
    @SerializedName("category")
	public String category;

	/**
	 * Here image comes before featured in the parameter list, while the fields declare featured
	 * first, so positional callers must follow this order.
	 */
	public Event(Integer id, String name, String venue, String venue_name, String venue_address_1,
				 String venue_address_2, String venue_town, String venue_county, String venue_postcode, String venue_phone,
				 String venue_email, String venue_website, String synopsis,String desciption,
                 String familyFriendly , String startDate, String endDate, String price,
                 String image, String featured, String category) {
		super();
		this.id = id;
		this.name = name;
		this.venue = venue;
		this.venue_name = venue_name;
		this.venue_address_1 = venue_address_1;
        this.venue_address_2 = venue_address_2;
        this.venue_town = venue_town;
        this.venue_county = venue_county;
        this.venue_postcode = venue_postcode;
        this.venue_phone = venue_phone;
        this.venue_email = venue_email;
        this.venue_website = venue_website;
		this.synopsis = synopsis;
		this.desciption = desciption;
		this.familyFriendly = familyFriendly;
		this.startDate = startDate;
		this.endDate = endDate;
		this.price = price;
		this.featured = featured;
		this.image = image;
        this.category = category;
	}

	/**
	 * No-argument constructor that Gson can use to create an instance before filling its fields.
	 */
	public Event() {
	}
}
