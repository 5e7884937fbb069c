package com.cytatec.youfu.common.view.wheel;

import java.util.List;

/**
 * Wheel items taken from a list of texts (the day wheel: "6月15日 周五" and so on), from index
 * min up to, not including, max.
 */
public class WeekAdapter implements WheelView.WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final List<String> list;

    public WeekAdapter(int minValue, int maxValue, List<String> list) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue;
    }

    @Override
    public String getItem(int index) {
        return list.get(minValue + index);
    }
}
