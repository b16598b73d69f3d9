/*
 * Holds a user's identity check details as plain string fields, named as the server names them,
 * underscores included, so any mapping by field name depends on these exact spellings. It is
 * Serializable, so a filled instance can travel whole, for example in a Bundle. Several fields
 * have only a setter (id, phone, certificate_type, carrental_num, time, satus), so this class lets
 * them be stored but never read. img has only a getter, so nothing in this class assigns it. Every
 * field defaults to null, and no setter checks or trims its input.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 实名认证信息（服务器返回的 data 字段）
 */
public class AuthenStatusBean implements Serializable {
    /**
     * Fixed at 1, so an older serialized form is still accepted after fields are added; an
     * incompatible change to the field set needs a new value.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phone;
    private String sex;
    private String address;
    private String certificate_type;
    private String certificate;
    private String certificate_num;
    private String carrental_num;
    private String time;
    private String aud_time;// 审核时间
    /**
     * Kept apart from satus and auth: the three are separate fields, and setting one leaves the
     * others unchanged.
     */
    private String auth_status;
    private String satus;// 服务器字段名即 satus
    private String auth;
    /**
     * Getter only; no method here assigns this field, so it stays null unless something writes the
     * field directly.
     */
    private String img;
    private String photo1;
    private String photo2;
    private String photo3;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCertificate_type(String certificate_type) {
        this.certificate_type = certificate_type;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificate_num() {
        return certificate_num;
    }

    public void setCarrental_num(String carrental_num) {
        this.carrental_num = carrental_num;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAud_time() {
        return aud_time;
    }

    public void setAud_time(String aud_time) {
        this.aud_time = aud_time;
    }

    public String getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(String auth_status) {
        this.auth_status = auth_status;
    }

    public void setSatus(String satus) {
        this.satus = satus;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getImg() {
        return img;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }
}
