package com.cydelix.sk2.ui.web;

/**
 * Lists the events a page's JavaScript can raise through NativeJsBridge: title changes, app
 * actions, jumps to URIs, one- or two-button alerts whose buttons carry scripts to run, toasts,
 * progress, and closing the page. The bridge delivers every call on the main thread. Each host
 * decides which events to act on and which to ignore.
 */
interface WebCallback {
    /**
     * 修改title文本
     *
     * @param title
     */
    void onTitle(String title);

    /**
     * 回传本地协议
     *
     * @param code 动作
     * @param args js参数
     */
    void onAction(String code, String args);

    /**
     * 跳转协议
     *
     * @param intent 协议
     * @param args   参数
     */
    void onJump(String intent, String args);

    /**
     * 弹窗单个按钮协议
     *
     * @param title   弹窗标题
     * @param content 弹窗内容
     * @param text    弹窗按钮文本
     * @param script  回调
     */
    void onAlertOne(String title, String content, String text, String script);

    /**
     * 弹窗两个按钮协议
     *
     * @param title    弹窗标题
     * @param content  弹窗内容
     * @param text1    弹窗第一个按钮文本
     * @param script1  第一个按钮回调
     * @param text2    弹窗第二个按钮文本
     * @param script2  第二个按钮回调
     */
    void onAlertTwo(String title, String content, String text1, String script1, String text2, String script2);

    /**
     * 显示toast
     *
     * @param content
     */
    void onToast(String content);

    /**
     * 进度
     *
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 关闭web
     */
    void onFinish();
}
