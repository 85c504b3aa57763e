package com.calrevex.directracks.nucleon.uiscreens.actis;

/**
 * A trusted contact's name and number, as stored in the Contact table.
 */
public class ContactData {
    private String name, phoneNo;

    ContactData(String name, String phoneNo) {
        this.name = name;
        this.phoneNo = phoneNo;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
