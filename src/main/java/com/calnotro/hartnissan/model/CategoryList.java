/*
 * Holds one staff entry as Strings: id, image id, name, department, mail, phone and type. The
 * constructor sets all of them together, and the setters replace them one at a time.
 */
package com.calnotro.hartnissan.model;

public class CategoryList {
    private String staffID;
    private String staffType;
    private String imageId;
    private String staffDept;
    private String name;
    private String staffMail;
    private String phoneno;

    /**
     * The argument order differs from the field order. For new CategoryList("7", "img", "n", "d",
     * "m", "p", "t"), "img" becomes imageId and "t" becomes staffType.
     */
    public CategoryList(String staffId, String imageid, String staffname, String staffdept, String staffMail, String phnno, String stafftype) {
        this.imageId = imageid;
        this.staffID = staffId;
        this.name = staffname;
        this.staffDept = staffdept;
        this.staffMail = staffMail;
        this.phoneno = phnno;
        this.staffType = stafftype;
    }

    public String getStaffID() {
        return staffID;
    }

    public void setStaffID(String staffID) {
        this.staffID = staffID;
    }

    public String getStaffType() {
        return staffType;
    }

    public void setStaffType(String staffType) {
        this.staffType = staffType;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * getDept and setDept use staffDept, and getMail and setMail use staffMail, so the accessor
     * names do not match the field names.
     */
    public String getDept() {
        return staffDept;
    }

    public void setDept(String staffDept) {
        this.staffDept = staffDept;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return staffMail;
    }

    public void setMail(String staffMail) {
        this.staffMail = staffMail;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }
}
