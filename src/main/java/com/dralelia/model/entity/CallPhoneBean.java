/*
 * Mutable bean of seven string fields: phone and message pairs named local, mid and center, plus
 * local_phone and or_id. Each is read and written only through a plain getter and setter, and no
 * constructor sets any, so all start as null.
 */
package com.dralelia.model.entity;

public class CallPhoneBean {

    /**
     * islocalphone : xxxx-xxxx
     * islocalmsg : xxxxxxx
     * iscenterphone : xxxx-xxxxxx
     * iscentermsg : xxxxxx
     */

    private String local_phone;
    /**
     * The examples in the comment above only sketch the shape of values; no setter checks, trims
     * or formats what it is given.
     */
    private String islocalphone;
    private String islocalmsg;
    private String iscenterphone;

    public String getIscentermsg() {
        return iscentermsg;
    }

    public String getIscenterphone() {
        return iscenterphone;
    }

    public String getIslocalmsg() {
        return islocalmsg;
    }

    public String getIslocalphone() {
        return islocalphone;
    }

    public String getIsmidmsg() {
        return ismidmsg;
    }

    public String getIsmidphone() {
        return ismidphone;
    }

    public String getLocal_phone() {
        return local_phone;
    }

    public String getOr_id() {
        return or_id;
    }

    /**
     * Declared after the getters but still ordinary private fields, backing getIscentermsg,
     * getIsmidmsg and getIsmidphone.
     */
    private String iscentermsg;
    private String ismidmsg;
    private String ismidphone;

    public void setIscentermsg(String iscentermsg) {
        this.iscentermsg = iscentermsg;
    }

    public void setIscenterphone(String iscenterphone) {
        this.iscenterphone = iscenterphone;
    }

    public void setIslocalmsg(String islocalmsg) {
        this.islocalmsg = islocalmsg;
    }

    public void setIslocalphone(String islocalphone) {
        this.islocalphone = islocalphone;
    }

    public void setIsmidmsg(String ismidmsg) {
        this.ismidmsg = ismidmsg;
    }

    public void setIsmidphone(String ismidphone) {
        this.ismidphone = ismidphone;
    }

    public void setLocal_phone(String local_phone) {
        this.local_phone = local_phone;
    }

    public void setOr_id(String or_id) {
        this.or_id = or_id;
    }

    private String or_id;
}
