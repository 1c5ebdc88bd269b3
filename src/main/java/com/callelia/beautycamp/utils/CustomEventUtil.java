/*
 * Sends custom analytics events through the Umeng MobclickAgent SDK. Callers pass one of the
 * string constants from the nested EventID holder to onEvent, which forwards it with a Context.
 * Nothing is stored between calls, so calls can come in any order.
 */
package com.callelia.beautycamp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class CustomEventUtil {

    /**
     * Reports one occurrence of the given event id. An id that StringUtils.isEmpty treats as empty
     * returns before the SDK is reached, so an unset id is dropped instead of recorded. The
     * context is passed to MobclickAgent unchanged.
     */
    public static void onEvent(Context ctx,String EVENT_ID) {
        try {
            if(!StringUtils.isEmpty(EVENT_ID)) {
                MobclickAgent.onEvent(ctx, EVENT_ID);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the SDK is printed and swallowed, so a rejected
            // event never interrupts the calling screen.
            e.printStackTrace();
        }
    }

    /**
     * Event ids for the first release. The string value, not the field name, is what the analytics
     * backend receives. Each value is the Chinese label in the comment above it with the suffix
     * _1_0 appended, so V1_0_EVENT_1 sends 前往登录_1_0. The numbers in the field names skip some
     * values, and nothing in this class depends on them being contiguous or ordered. A new event
     * needs a constant with a new, unique value.
     */
    public static class EventID {

        /*前往登录*/
        public static final String V1_0_EVENT_1 = "前往登录_1_0";

        /*登录账号*/
        public static final String V1_0_EVENT_2 = "登录账号_1_0";

        /*前往注册*/
        public static final String V1_0_EVENT_3 = "前往注册_1_0";

        /*注册账号*/
        public static final String V1_0_EVENT_4 = "注册账号_1_0";

        /*基础资料编辑完成*/
        public static final String V1_0_EVENT_5 = "基础资料编辑完成_1_0";

        /*消息主页_购买悬浮键*/
        public static final String V1_0_EVENT_6 = "消息主页_购买悬浮键_1_0";

        /*消息主页_常驻购买入口*/
        public static final String V1_0_EVENT_7 = "消息主页_常驻购买入口_1_0";

        /*购买页_联系方式*/
        public static final String V1_0_EVENT_10 = "购买页_联系方式_1_0";

        /*联系方式页_信息提交*/
        public static final String V1_0_EVENT_11 = "联系方式页_信息提交_1_0";

        /*购买页_确认支付*/
        public static final String V1_0_EVENT_12 = "购买页_确认支付_1_0";

        /*支付成功_完善健康资料*/
        public static final String V1_0_EVENT_13 = "支付成功_完善健康资料_1_0";

        /*健康资料页_保存数据*/
        public static final String V1_0_EVENT_14 = "健康资料页_保存数据_1_0";

        /*分享有礼页_分享完成*/
        public static final String V1_0_EVENT_20 = "分享有礼页_分享完成_1_0";

        /*运动方案block*/
        public static final String V1_0_EVENT_23 = "运动方案block_1_0";

        /*饮食方案block*/
        public static final String V1_0_EVENT_24 = "饮食方案block_1_0";

        /*消息主页_删除block*/
        public static final String V1_0_EVENT_25 = "消息主页_删除block_1_0";

        /*营期群聊_饮食打卡*/
        public static final String V1_0_EVENT_26 = "营期群聊_饮食打卡_1_0";

        /*营期群聊_运动打卡*/
        public static final String V1_0_EVENT_27 = "营期群聊_运动打卡_1_0";

        /*营期群聊_体重打卡*/
        public static final String V1_0_EVENT_28 = "营期群聊_体重打卡_1_0";

        /*营期群聊_周小结打卡*/
        public static final String V1_0_EVENT_29 = "营期群聊_周小结打卡_1_0";

        /*营期群聊_消息删除*/
        public static final String V1_0_EVENT_30 = "营期群聊_消息删除_1_0";

        /*营期群聊_消息重发*/
        public static final String V1_0_EVENT_31 = "营期群聊_消息重发_1_0";

        /*营期群聊_聊天设置*/
        public static final String V1_0_EVENT_32 = "营期群聊_聊天设置_1_0";

        /*聊天设置_打卡评论发布*/
        public static final String V1_0_EVENT_33 = "聊天设置_打卡评论发布_1_0";

        /*打卡发布页_下一步*/
        public static final String V1_0_EVENT_34 = "打卡发布页_下一步_1_0";

        /*打卡发布页_确认退出*/
        public static final String V1_0_EVENT_35 = "打卡发布页_确认退出_1_0";

        /*打卡发布页_添加运动记录*/
        public static final String V1_0_EVENT_36 = "打卡发布页_添加运动记录_1_0";

        /*打卡发布页_选择照片*/
        public static final String V1_0_EVENT_37 = "打卡发布页_选择照片_1_0";

        /*相机模块_编辑完成*/
        public static final String V1_0_EVENT_38 = "相机模块_编辑完成_1_0";

        /*消息卡片页_发布完成*/
        public static final String V1_0_EVENT_39 = "消息卡片页_发布完成_1_0";

        /*本地保存图片*/
        public static final String V1_0_EVENT_40 = "本地保存图片_1_0";

        /*力量训练详情页*/
        public static final String V1_0_EVENT_41 = "力量训练详情页_1_0";

        /*有氧训练列表*/
        public static final String V1_0_EVENT_42 = "有氧训练列表_1_0";

        /*有氧训练列表_保存热量*/
        public static final String V1_0_EVENT_43 = "有氧训练列表_保存热量_1_0";

        /*训练详情_动作讲解*/
        public static final String V1_0_EVENT_44 = "训练详情_动作讲解_1_0";

        /*训练详情_开始运动*/
        public static final String V1_0_EVENT_45 = "训练详情_开始运动_1_0";

        /*最后一个动作结束*/
        public static final String V1_0_EVENT_46 = "最后一个动作结束_1_0";

        /*数据集装箱*/
        public static final String V1_0_EVENT_47 = "数据集装箱_1_0";

        /*主Tab页_我*/
        public static final String V1_0_EVENT_48 = "主Tab页_我_1_0";

        /*我_个人空间*/
        public static final String V1_0_EVENT_49 = "我_个人空间_1_0";

        /*我_健康资料*/
        public static final String V1_0_EVENT_50 = "我_健康资料_1_0";

        /*个人空间_私聊*/
        public static final String V1_0_EVENT_51 = "个人空间_私聊_1_0";

    }
}
