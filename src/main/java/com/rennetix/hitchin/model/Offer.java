/*
 * Holds one offer's identity, headline, texts, image and business as public string fields. The
 * full constructor copies each argument in declared order, and the empty one leaves all fields
 * null.
 */
package com.rennetix.hitchin.model;

public class Offer {

    public Integer id; 
    public String name; 
    public String headline; 
    public String synopsis;
    public String desciption;
    public String smallprint;
    public String image;
    public String business;

    public Offer(Integer id, String name, String headline, String synopsis, String desciption,
            String smallprint, String image, String business) {
        this.id = id;
        this.name = name;
        this.headline = headline;
        this.synopsis = synopsis;
        this.desciption = desciption;
        this.smallprint = smallprint;
        this.image = image;
        this.business = business;
    }

    public Offer() {
    }

}
