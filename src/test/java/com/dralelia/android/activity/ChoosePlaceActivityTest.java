/*
 * Builds the area chooser from a small JSON map and reads back its rows and letter headers. Each
 * key is an area. With addrType 0 the list holds every key; with addrType 1 it holds the
 * destinations listed under the start area passed as addrStart. rows() and headers() turn the
 * adapter into short strings, so each case is a single comparison.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.GroupMemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The area chooser: areas A–Z by their letters, one letter header per group, the side bar's letter finds its group. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePlaceActivityTest {

    /**
     * The lists under 火车站, 宝湖 and 河东机场 hold only a letter, while the list under 鼓楼 also names
     * three destinations with letters of their own.
     */
    private static final String DATA = "{\"鼓楼\":[{\"second\":\"G\",\"id\":1,\"end_addr\":\"火车站\",\"first\":\"H\",\"price\":\"9\",\"discount\":1},"
            + "{\"second\":\"G\",\"id\":2,\"end_addr\":\"宝湖\",\"first\":\"B\",\"price\":\"8\",\"discount\":1},"
            + "{\"second\":\"G\",\"id\":3,\"end_addr\":\"河东机场\",\"first\":\"H\",\"price\":\"30\",\"discount\":1}],"
            + "\"火车站\":[{\"second\":\"H\"}],\"宝湖\":[{\"second\":\"B\"}],\"河东机场\":[{\"second\":\"H\"}]}";

    @Test
    public void areasAreGroupedAToZ() {
        ChoosePlaceActivity starts = open(0, null);
        // Rows are sorted by letter, and the two H rows keep the order they have in the data.
        assertEquals("[宝湖 B, 鼓楼 G, 火车站 H, 河东机场 H]", rows(starts));
        // Only the first row of each letter shows its header; 河东机场 shares H with the row above, so
        // it shows none.
        assertEquals("[B, G, H, -]", headers(starts));
        // H starts at row 2, the first H row, and a letter with no rows gives -1.
        assertEquals(2, starts.getPositionForSection('H'));
        assertEquals(-1, starts.getPositionForSection('Z'));

        ChoosePlaceActivity ends = open(1, "鼓楼");
        // 鼓楼 itself is not among the destinations from 鼓楼.
        assertEquals("[宝湖 B, 火车站 H, 河东机场 H]", rows(ends));
        assertEquals("[B, H, -]", headers(ends));
    }

    private static ChoosePlaceActivity open(int addrType, String start) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePlaceActivity.class)
                .putExtra("data", DATA).putExtra("addrType", addrType).putExtra("addrStart", start);
        return Robolectric.buildActivity(ChoosePlaceActivity.class, intent).setup().get();
    }

    private static String rows(ChoosePlaceActivity chooser) {
        ListAdapter adapter = ((ListView) chooser.findViewById(R.id.list)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            GroupMemberBean row = (GroupMemberBean) adapter.getItem(i);
            out.append(i == 0 ? "" : ", ").append(row.getName()).append(' ').append(row.getSortLetters());
        }
        return "[" + out + "]";
    }

    private static String headers(ChoosePlaceActivity chooser) {
        ListView list = (ListView) chooser.findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no view to reuse, so its header
            // visibility is the adapter's own choice.
            TextView letter = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lvl_tv_letter);
            out.append(i == 0 ? "" : ", ").append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "-");
        }
        return "[" + out + "]";
    }
}
