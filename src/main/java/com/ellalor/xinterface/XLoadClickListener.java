package com.ellalor.xinterface;

import com.ellalor.view.XLoadView;

/**
 * LoadView，预留给实现类使用
 */
public interface XLoadClickListener {

    /**
     * 加载点击
     */
    void onErrorPageClick(XLoadView view);
}
