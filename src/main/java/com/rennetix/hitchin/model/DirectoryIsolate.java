/*
 * Holds a category with its subcategory count; typeList starts at 0.
 */
package com.rennetix.hitchin.model;

public class DirectoryIsolate {
    public int typeList = 0;
    public int countSubcategory;
    public String category;
}
