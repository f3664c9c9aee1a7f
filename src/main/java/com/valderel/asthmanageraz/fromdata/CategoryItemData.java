/*
 * One category: id, name, color, status and ordering, all strings.
 */
package com.valderel.asthmanageraz.fromdata;

public class CategoryItemData {
    public String id;
    public String name;
    public String color;
    public String status;
    public String ordering;
}
