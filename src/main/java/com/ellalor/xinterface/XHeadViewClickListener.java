package com.ellalor.xinterface;

/**
 * 标题头，预留给实现类使用
 */
public interface XHeadViewClickListener {

    /**
     * view的点击
     */
    void onXHeadViewClick(int view);
}
