/*
 * A phone contact with a display number, a stripped copy of that number, a type label and a
 * checked flag that callers can toggle.
 */
package com.fenmero.meadowlark2.model;

public class Contact {

    private String primaryName;
    private String displayPhoneNumber;
    private String phoneNumber;
    private String type;
    private boolean isChecked = false;

    public Contact(String name, String phone, String type) {
        primaryName = name;
        displayPhoneNumber = phone;
        phoneNumber = parsePhoneNumber(phone);
        this.type = type;
    }

    /**
     * Removes parentheses, whitespace, dashes and plus signs, so "+1 (555) 123-4567" becomes
     * "15551234567"; other characters such as dots remain, and a null number throws
     * NullPointerException.
     */
    private String parsePhoneNumber(String number) {
        return number.replaceAll("[(]", "")
        .replaceAll("[)]", "")
        .replaceAll("\\s", "")
        .replaceAll("[-]", "")
        .replaceAll("\\+", "");
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public String getDisplayPhoneNumber() {
        return displayPhoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean bool) {
        isChecked = bool;
    }

    public String getDetailsString() {
        String details = getDisplayPhoneNumber() + " \u2022 " + type;
        return details;
    }
}
