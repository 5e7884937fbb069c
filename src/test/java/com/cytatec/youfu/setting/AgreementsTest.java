/*
 * Drives the settings' agreements screens under Robolectric against the backend store reached
 * through AppDriver. The test opens settings, follows the agreements entry, waits for the
 * expandable list's adapter and flattens it with rows into one list of group titles and "name
 * version" children. It compares the whole list as a single string. It then checks the fuller
 * history screen and goes back. Last, it empties the store's agreements and reopens history to
 * find the empty view shown in place of the list.
 */
package com.cytatec.youfu.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.AgreementActivity;
import com.cytatec.youfu.amyframe.activity.HistoryAgreementActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.cytatec.youfu.AppDriver.text;
import static com.cytatec.youfu.setting.ChangePasswordTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "服务协议" in the settings: the agreements grouped by type, and their history. */
@RunWith(RobolectricTestRunner.class)
public class AgreementsTest {

    @Before
    public void setUp() {
        // Every test starts from a fresh app, so the expected rows below come from the seeded data
        // and not from an earlier test.
        AppDriver.freshApp();
    }

    @Test
    public void agreementsByTypeAndTheirHistory() {
        Activity settings = openSettings();
        settings.findViewById(R.id.ll_self_xieyi).performClick();
        Activity agreements = AppDriver.nextScreen();
        assertTrue(agreements instanceof AgreementActivity);
        ExpandableListView list = agreements.findViewById(R.id.agreeMent_recyclerView);
        // Until the agreements arrive, getExpandableListAdapter is null and rows would fail on it,
        // so the test waits for the adapter first.
        AppDriver.waitFor(() -> list.getExpandableListAdapter() != null);
        List<String> shown = rows(list);
        // Group titles and children interleave: the group 合作协议 is followed by its child 工程师合作协议
        // V2.0, and the group 平台规则 by its child 隐私政策 V1.1.
        assertEquals("[合作协议, 工程师合作协议 V2.0, 平台规则, 隐私政策 V1.1]", shown.toString());

        agreements.findViewById(R.id.agreement_ls).performClick();
        Activity history = AppDriver.nextScreen();
        assertTrue(history instanceof HistoryAgreementActivity);
        ExpandableListView hisList = history.findViewById(R.id.hisAgreeMent_recyclerView);
        AppDriver.waitFor(() -> hisList.getExpandableListAdapter() != null);
        // History also lists older versions, so the 合作协议 group now has two children, V2.0 before
        // V1.0, and the newer one must come first.
        assertEquals("[合作协议, 工程师合作协议 V2.0, 工程师合作协议 V1.0, 平台规则, 隐私政策 V1.1]", rows(hisList).toString());
        // The no-data view must stay hidden while there are rows.
        assertEquals(View.GONE, history.findViewById(R.id.hisAgreeMent_noView).getVisibility());
        history.findViewById(R.id.back_last).performClick();

        // Gson's JsonObject.add replaces the existing "agreements" member, so the next history
        // request finds an empty array.
        AppDriver.backend().store().data.add("agreements", new JsonArray());
        agreements.findViewById(R.id.agreement_ls).performClick();
        Activity empty = AppDriver.nextScreen();
        // With no data the list itself is hidden, so the wait is on the empty view becoming
        // visible rather than on the adapter.
        AppDriver.waitFor(() -> empty.findViewById(R.id.hisAgreeMent_noView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.hisAgreeMent_recyclerView).getVisibility());
    }

    /** Each group's title, then its entries as "name version", as the adapter draws them. */
    private static List<String> rows(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each view is built fresh, with null convertView and the list as parent, so the text
            // read is what the adapter binds for that position.
            rows.add(text(a.getGroupView(g, true, null, list), R.id.tv_title_name));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                // Name and version are joined by one space, so the strings asserted above depend
                // on both TextViews.
                rows.add(text(row, R.id.agreement_his_name) + " " + text(row, R.id.agreement_his_version));
            }
        }
        return rows;
    }
}
