/*
 * Loads the whole region tree from an asset in the constructor, then shows one ListView whose
 * adapter is swapped per level. Level 0 lists provinces; each deeper level lists the children of
 * the region picked one level up. picked holds the choice for each level and is cleared below any
 * new pick. level is the level on show, and each tab shows its picked name or, for the current
 * level, a hint. sure() reports only once all three levels are picked.
 */
package com.cytatec.youfu.common.view.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Region picker: the user picks a province, then one of its cities, then one of its districts,
 * and "确定" hands the three names and their administrative codes to the
 * {@link OnAddressPickerSureListener}. A tab at the top goes back to a level to pick it again.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String province, String city, String district, String provinceCode, String cityCode,
                         String districtCode);
    }

    /**
     * Tree node. toString returns the name, so the ArrayAdapter rows show names.
     */
    private static class Region {
        final String code;
        final String name;
        final List<Region> children = new ArrayList<Region>();

        Region(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final String[] LEVEL_HINTS = {"请选择省份", "请选择城市", "请选择区县"};

    private final List<Region> provinces = new ArrayList<Region>();
    /**
     * picked[i] is the region chosen at level i (0 province, 1 city, 2 district), or null while
     * unchosen.
     */
    private final Region[] picked = new Region[3];
    private final TextView[] tabs = new TextView[3];
    private final ListView listView;
    /**
     * The level whose list is on show, from 0 to 2.
     */
    private int level;
    private OnAddressPickerSureListener onAddressPickerSure;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        loadRegions();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setTextSize(16);
        title.setPadding(pad, pad, pad, pad);
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextSize(16);
        sure.setTextColor(0xffff7000);
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        top.addView(sure);
        addView(top);

        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(pad / 2, pad, pad / 2, pad);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the current or an earlier level can be reopened. A later level would
                    // need a picked parent that does not exist yet.
                    if (tabLevel <= level) {
                        showLevel(tabLevel);
                    }
                }
            });
            tabRow.addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(tabRow);

        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick((Region) parent.getItemAtPosition(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Starts on the province list with all tabs empty except the province hint.
        showLevel(0);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.onAddressPickerSure = listener;
    }

    /**
     * Every province, city and district with its national code (GB/T 2260: 2, 4 and 6 digits),
     * from the asset pca-code.json: [{"code","name","children":[...]}] (see README).
     */
    private void loadRegions() {
        try {
            InputStream in = getContext().getAssets().open("pca-code.json");
            try {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // file as one string. An empty asset makes next() throw NoSuchElementException.
                provinces.addAll(regions(new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure is rethrown unchecked, so constructing the view fails rather
            // than showing an empty list.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds nodes depth first. The "children" key is optional; a node without it has an empty
     * list, so picking it at a higher level shows an empty next list.
     */
    private static List<Region> regions(JSONArray items) throws JSONException {
        List<Region> list = new ArrayList<Region>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            Region region = new Region(o.getString("code"), o.getString("name"));
            if (o.has("children")) {
                region.children.addAll(regions(o.getJSONArray("children")));
            }
            list.add(region);
        }
        return list;
    }

    private void pick(Region region) {
        // After a full pick, choosing a new province clears picked[1] and picked[2]. sure() then
        // refuses until a city and district are chosen again.
        picked[level] = region;
        for (int i = level + 1; i < 3; i++) {
            picked[i] = null;
        }
        // A district has no lower list, so only the tab texts are refreshed.
        if (level < 2) {
            showLevel(level + 1);
        } else {
            updateTabs();
        }
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        // For levels above 0 this reads picked[newLevel - 1]. pick sets it before moving down, and
        // the tab guard only reopens levels whose parent is already picked.
        List<Region> items = newLevel == 0 ? provinces : picked[newLevel - 1].children;
        listView.setAdapter(new ArrayAdapter<Region>(getContext(), android.R.layout.simple_list_item_1, items));
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < 3; i++) {
            // A picked level shows its name, the unpicked current level shows its hint, and any
            // other level is blank. The current level's tab is orange.
            tabs[i].setText(picked[i] != null ? picked[i].name : (i == level ? LEVEL_HINTS[i] : ""));
            tabs[i].setTextColor(i == level ? 0xffff7000 : 0xff333333);
        }
    }

    private void sure() {
        if (picked[0] == null || picked[1] == null || picked[2] == null) {
            // Toast text meaning the address is not fully chosen yet.
            Toast.makeText(getContext(), "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onAddressPickerSure != null) {
            // Names come first, then codes, each in province, city, district order.
            onAddressPickerSure.onSureClick(picked[0].name, picked[1].name, picked[2].name,
                    picked[0].code, picked[1].code, picked[2].code);
        }
    }
}
