package com.ellalor.xinterface;

/**
 * <p>滚动监听实现</p>
 */
public interface XScrollingItemChangeListener {

    /**
     * 滚动监听，返回其下标位置
     * @param selectItem 选中的item的位置
     */
    void onScrollingItemChanged(int selectItem);
}
