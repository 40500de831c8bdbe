package com.velmetia.site.view;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * 获取数量
     *
     * @return items count
     */
    int getItemsCount();

    /**
     * 获取item
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * 获取最大长度
     *
     * @return maximum item length
     */
    int getMaximumLength();
}
