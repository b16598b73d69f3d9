/*
 * Sorts places with PinyinComparator and checks the whole order as one string: letters ascend with
 * case ignored, and entries starting with # or a digit come after every letter.
 */
package com.dralelia.android.view;

import static org.junit.Assert.assertEquals;

import com.dralelia.model.entity.GroupMemberBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The place list's order: by sort letters A-Z, case ignored, anything not starting with a letter last. */
public class PinyinComparatorTest {

    @Test
    public void sortsByLettersCaseIgnoredWithNonLettersLast() {
        List<GroupMemberBean> places = new ArrayList<GroupMemberBean>();
        // Scrambled on purpose, with mixed case and two non-letters; Xa before YB before yc proves
        // that case is ignored.
        for (String letters : new String[] {"#", "yc", "B", "1", "Xa", "a", "YB"}) {
            GroupMemberBean place = new GroupMemberBean();
            place.setSortLetters(letters);
            places.add(place);
        }
        Collections.sort(places, new PinyinComparator());
        List<String> order = new ArrayList<String>();
        for (GroupMemberBean place : places) {
            order.add(place.getSortLetters());
        }
        assertEquals("[a, B, Xa, YB, yc, #, 1]", order.toString());
    }
}
