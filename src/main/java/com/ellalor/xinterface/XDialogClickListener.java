package com.ellalor.xinterface;

/**
 * <p>
 * 弹出一个对话框，提供给对话框出现，此界面提供给点击回调事件实现
 * </p>
 * 1. 选择确定还是取消 返回
 */
public interface XDialogClickListener {

    /**
     * 点击状态
     *
     * @param isConfirm 确认还是取消
     */
    void onXDialogClick(boolean isConfirm);
}
