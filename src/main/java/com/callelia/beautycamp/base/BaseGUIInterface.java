package com.callelia.beautycamp.base;

/**
 * UI事件模版
 *
 */
public interface BaseGUIInterface {

    /**
     * 初始化视图
     */
    void initView();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 设置监听
     */
    void setListener();

}
