/*
 * Compares upper-cased sort letters, ranking values that start with a letter before all others.
 * Otherwise it falls back to plain string order.
 */
package com.dralelia.android.view;

import com.dralelia.model.entity.GroupMemberBean;

import java.util.Comparator;

/**
 * Orders places by their sort letters (pinyin initials), A to Z, case ignored; entries whose sort
 * letters do not start with a letter A-Z come last, as the "#" group of the SideBar.
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        // Null counts as empty, and empty does not start with a letter, so a null entry sorts with
        // the "#" group.
        String s1 = o1.getSortLetters() == null ? "" : o1.getSortLetters().toUpperCase();
        String s2 = o2.getSortLetters() == null ? "" : o2.getSortLetters().toUpperCase();
        boolean letter1 = startsWithLetter(s1);
        boolean letter2 = startsWithLetter(s2);
        // Example: "b" against "#" becomes "B" (a letter) against "#" (not a letter), so the
        // result is -1 and "B" comes first.
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        return s1.compareTo(s2);
    }

    private static boolean startsWithLetter(String s) {
        return s.length() > 0 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z';
    }
}
