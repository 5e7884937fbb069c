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

import java.util.ArrayList;
import java.util.List;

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
     * The bundled regions with their national administrative codes. One space of indent marks a
     * city of the province above it, two spaces a district of the city above it.
     */
    private static final String[] REGIONS = {
            "110000 北京市", " 110100 北京市", "  110101 东城区", "  110102 西城区", "  110105 朝阳区",
            "  110106 丰台区", "  110108 海淀区",
            "310000 上海市", " 310100 上海市", "  310101 黄浦区", "  310104 徐汇区", "  310105 长宁区",
            "  310106 静安区", "  310115 浦东新区",
            "320000 江苏省", " 320100 南京市", "  320102 玄武区", "  320104 秦淮区", "  320106 鼓楼区",
            " 320500 苏州市", "  320505 虎丘区", "  320506 吴中区", "  320508 姑苏区",
            "330000 浙江省", " 330100 杭州市", "  330102 上城区", "  330106 西湖区", "  330108 滨江区",
            " 330200 宁波市", "  330203 海曙区", "  330205 江北区", "  330212 鄞州区",
            "420000 湖北省", " 420100 武汉市", "  420102 江岸区", "  420106 武昌区", "  420111 洪山区",
            "440000 广东省", " 440100 广州市", "  440104 越秀区", "  440105 海珠区", "  440106 天河区",
            "  440111 白云区", " 440300 深圳市", "  440303 罗湖区", "  440304 福田区", "  440305 南山区",
            "  440306 宝安区", "  440307 龙岗区", "  440308 盐田区", "  440309 龙华区",
            "510000 四川省", " 510100 成都市", "  510104 锦江区", "  510105 青羊区", "  510107 武侯区",
    };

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
    private final Region[] picked = new Region[3];
    private final TextView[] tabs = new TextView[3];
    private final ListView listView;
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
        showLevel(0);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.onAddressPickerSure = listener;
    }

    private void loadRegions() {
        Region province = null, city = null;
        for (String line : REGIONS) {
            String trimmed = line.trim();
            int space = trimmed.indexOf(' ');
            Region region = new Region(trimmed.substring(0, space), trimmed.substring(space + 1));
            int depth = line.length() - line.replaceAll("^ +", "").length();
            if (depth == 0) {
                provinces.add(region);
                province = region;
            } else if (depth == 1) {
                province.children.add(region);
                city = region;
            } else {
                city.children.add(region);
            }
        }
    }

    private void pick(Region region) {
        picked[level] = region;
        for (int i = level + 1; i < 3; i++) {
            picked[i] = null;
        }
        if (level < 2) {
            showLevel(level + 1);
        } else {
            updateTabs();
        }
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        List<Region> items = newLevel == 0 ? provinces : picked[newLevel - 1].children;
        listView.setAdapter(new ArrayAdapter<Region>(getContext(), android.R.layout.simple_list_item_1, items));
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < 3; i++) {
            tabs[i].setText(picked[i] != null ? picked[i].name : (i == level ? LEVEL_HINTS[i] : ""));
            tabs[i].setTextColor(i == level ? 0xffff7000 : 0xff333333);
        }
    }

    private void sure() {
        if (picked[0] == null || picked[1] == null || picked[2] == null) {
            Toast.makeText(getContext(), "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onAddressPickerSure != null) {
            onAddressPickerSure.onSureClick(picked[0].name, picked[1].name, picked[2].name,
                    picked[0].code, picked[1].code, picked[2].code);
        }
    }
}
