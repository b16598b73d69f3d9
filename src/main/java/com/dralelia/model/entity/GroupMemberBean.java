/*
 * One entry in a city list: the city name and the sort letter the list groups it under, both
 * settable and readable.
 */
package com.dralelia.model.entity;

/**
 * 城市列表项
 */
public class GroupMemberBean {
    private String name;
    /**
     * Stored as given, with no upper-casing and no check that it is a single letter.
     */
    private String sortLetters;// 拼音首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
