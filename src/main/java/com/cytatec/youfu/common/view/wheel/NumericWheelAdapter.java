package com.cytatec.youfu.common.view.wheel;

/**
 * Wheel items for the whole numbers from min to max, both included.
 */
public class NumericWheelAdapter implements WheelView.WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        return Integer.toString(minValue + index);
    }
}
