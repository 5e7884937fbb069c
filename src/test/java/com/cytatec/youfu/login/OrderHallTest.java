/*
 * Checks the guest order hall that the loginauth login screen's back button opens. Location
 * permissions are granted and the last known position is fixed. Under those conditions the list
 * shows nearby orders with distances, pages ten at a time, and reloads for a city picked from a
 * dialog of wheels. The store is seeded with twelve copies of an existing order in city 4401.
 * rows() rebuilds every row through the adapter, so the test reads what the adapter binds.
 */
package com.cytatec.youfu.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cytatec.youfu.AppDriver;
import com.cytatec.youfu.HomeTabTest;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.HomeOrderActivity;
import com.cytatec.youfu.module.ui.loginauth.LoginIndexActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.cytatec.youfu.AppDriver.find;
import static com.cytatec.youfu.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guest order hall, opened from the login screen's "返回" (the twin login screen is the one that opens it). */
@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {

    @Before
    public void setUp() {
        AppDriver.freshApp();
    }

    @Test
    public void ordersNearTheDeviceOrInAPickedCityWithPaging() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted on the application so the hall may read the position set next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Fixes the device's last known position; the distances asserted below are measured from
        // it.
        HomeTabTest.lastKnownAt(22.5405, 113.9348);
        for (int i = 0; i < 12; i++) {
            // Each copy of the seeded order gets its own orderNo GZ0 to GZ11, city code 4401 and
            // one shared position, giving that city twelve orders.
            JsonObject od = AppDriver.backend().store().order("YF202405200002").deepCopy();
            od.addProperty("orderNo", "GZ" + i);
            od.addProperty("cityCode", "4401");
            od.addProperty("latitude", "23.1370");
            od.addProperty("longitude", "113.3220");
            AppDriver.backend().store().list("orders").add(od);
        }

        Activity login = AppDriver.start(LoginIndexActivity.class, new Intent(app, LoginIndexActivity.class));
        // This login screen's back button opens the hall.
        login.findViewById(R.id.login_backLin).performClick();
        Activity hall = AppDriver.nextScreen();
        assertTrue(hall instanceof HomeOrderActivity);
        RecyclerView list = hall.findViewById(R.id.order_home_recycler);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        AppDriver.idle();
        List<String> near = rows(list);
        // The first four rows in order, type name plus distance; a size of 10 shows the first page
        // holds ten.
        assertEquals("[安装 1.9km, 安装 2.7km, 维修 12.4km, 维修 91.3km]", near.subList(0, 4).toString());
        assertEquals(10, near.size());

        // Lets pending work finish before the city picker is opened.
        AppDriver.settle();
        hall.findViewById(R.id.order_home_address).performClick();
        AppDriver.idle();
        // The picker's NumberPicker wheels are gathered in view order; first wheel at index 0 and
        // second at 2 picks the city the hall then names 广州市.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(0);
        wheels.get(1).setValue(2);
        find(picker.getWindow().getDecorView(), "确定").performClick();
        // The reload shows when the first row becomes the bare 维修: for a picked city the distance
        // view is hidden.
        AppDriver.waitFor(() -> "维修".equals(rows(list).get(0)));
        assertEquals("广州市", text(hall, R.id.order_home_city));
        // Twelve orders exist for the city but ten are shown, since the second page is not loaded
        // yet.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling far past the end loads the next page, bringing the count to all twelve.
        list.scrollBy(0, 100000);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Index 0 on both wheels picks another city, whose first row reads 安装 without distance and
        // whose list reaches fifteen after a scroll.
        hall.findViewById(R.id.order_home_address).performClick();
        AppDriver.idle();
        wheels.clear();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(0);
        wheels.get(1).setValue(0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppDriver.waitFor(() -> "安装".equals(rows(list).get(0)));
        list.scrollBy(0, 100000);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    /** Each row's type name and distance, as the adapter binds them. */
    private static List<String> rows(RecyclerView list) {
        // Binds a new holder for every position instead of reading visible children, so rows off
        // screen are read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView distance = h.itemView.findViewById(R.id.order_home_distance);
            String name = ((TextView) h.itemView.findViewById(R.id.order_home_typeName)).getText().toString();
            // The distance is appended only when its view is visible, e.g. "安装 1.9km"; otherwise
            // the row is just the name.
            rows.add(distance.getVisibility() == View.VISIBLE ? name + " " + distance.getText() : name);
        }
        return rows;
    }

    /**
     * Depth-first walk adding each NumberPicker it meets, in child order, without looking inside
     * one.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
