/*
 * Holds one contact's id, display name, optional avatar bitmap, phone numbers and a sort key with
 * a Boolean showkey flag, all reached through getters and setters with no other logic.
 */
package com.raltenex.library_tel.obj;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Obj_contact {
    private long contact_id = 0l;
    private String sort_key = "";
    private Boolean showkey = false;
    private String contact_name = "";
    private Bitmap contact_avatar = null;
    /**
     * The getter returns this list itself rather than a copy, so adding to the returned list
     * changes the contact, and the setter replaces it with whatever list is passed, including
     * null.
     */
    private ArrayList<String> contact_phone = new ArrayList<>();

    public ArrayList<String> getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(ArrayList<String> contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public long getContact_id() {
        return contact_id;
    }

    public void setContact_id(long contact_id) {
        this.contact_id = contact_id;
    }

    public Bitmap getContact_avatar() {
        return contact_avatar;
    }

    public void setContact_avatar(Bitmap contact_avatar) {
        this.contact_avatar = contact_avatar;
    }

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public Boolean getShowkey() {
        return showkey;
    }

    public void setShowkey(Boolean showkey) {
        this.showkey = showkey;
    }
}
