package com.callelia.beautycamp.ui.home.vo;

/**
 * 首页打卡获取的消耗数据
 */
public class ClockCalorieMap {
}
