/*
 * Holds one directory listing as public mutable fields: identity, address, contact details,
 * coordinates, per-day opening and closing times, category, subcategory and image. The
 * all-arguments constructor copies each parameter into the field of the same name without checks,
 * and the no-argument constructor leaves every field null for later assignment.
 */
package com.rennetix.hitchin.model;

public class Directory {

    public Integer id; 
    public String name; 
    public String venue; 
    public String address1; 
    public String address2; 
    public String area; 
    public String category; 
    public String contactname; 
    public String county; 
    public String description; 
    public String email; 
    public String fax; 
    public String friday_close; 
    public String friday_open; 
    /**
     * Latitude and longitude are kept as text; nothing here parses or range-checks them.
     */
    public String latitude; 
    public String longitude; 
    /**
     * Each day has an open and a close string whose format is not checked, so a close earlier than
     * its open is stored as given.
     */
    public String monday_close; 
    public String monday_open; 
    public String phone; 
    public String postcode; 
    public String saturday_close; 
    public String saturday_open; 
    public String sunday_open; 
    public String sunday_close;
    public String subCategory;
    public String image;
    public String synopsis;
    public String thursday_close; 
    public String thursday_open; 
    public String town; 
    public String trading_as; 
    public String tuesday_close; 
    public String tuesday_open; 
    public String website; 
    public String wednesday_open;
    public String wednesday_close;

    /**
     * Parameters run in a different order from the field declarations: area comes before venue,
     * longitude before latitude, and category, subCategory and image come last. Positional callers
     * must follow this signature rather than the field list; for example, the third argument lands
     * in area and the fourth in venue.
     */
    public Directory(Integer id, String name, String area, String venue, String trading_as,
                     String synopsis, String description, String address1, String address2, String town,
                     String county, String postcode, String contactname, String phone, String fax,
                     String email, String website, String longitude, String latitude, String monday_open,
                     String monday_close, String tuesday_open, String tuesday_close, String wednesday_open,
                     String wednesday_close, String thursday_open, String thursday_close, String friday_open,
                     String friday_close, String saturday_open, String saturday_close, String sunday_open,
                     String sunday_close, String category, String subCategory, String image) {
        this.id = id;
        this.name = name;
        this.venue = venue;
        this.address1 = address1;
        this.address2 = address2;
        this.area = area;
        this.category = category;
        this.contactname = contactname;
        this.county = county;
        this.description = description;
        this.email = email;
        this.fax = fax;
        this.friday_close = friday_close;
        this.friday_open = friday_open;
        this.latitude = latitude;
        this.longitude = longitude;
        this.monday_close = monday_close;
        this.monday_open = monday_open;
        this.phone = phone;
        this.postcode = postcode;
        this.saturday_close = saturday_close;
        this.saturday_open = saturday_open;
        this.sunday_open = sunday_open;
        this.sunday_close = sunday_close;
        this.subCategory = subCategory;
        this.image = image;
        this.synopsis = synopsis;
        this.thursday_close = thursday_close;
        this.thursday_open = thursday_open;
        this.town = town;
        this.trading_as = trading_as;
        this.tuesday_close = tuesday_close;
        this.tuesday_open = tuesday_open;
        this.website = website;
        this.wednesday_open = wednesday_open;
        this.wednesday_close = wednesday_close;
    }

    /**
     * Leaves id and every string null, so callers must set fields directly before use.
     */
    public Directory() {
    }

}
