/*
 * Holds the fixed interface text as public string fields: confirm, cancel, start and stop labels,
 * mode names, and waiting and return-to-origin messages, the last two split onto two lines by a
 * newline.
 */
package com.example.jingcui.take.MyViewTool;

public class MyShowTitle {
    public String confirmEn = "确定";
    public String cancelEn = "取消";
    public String stopEn = "停止拍摄";
    public String beginEn = "开始拍摄";
    public String modeCheckName = "选择模式";
    public String playerMode = "玩家模式";
    public String multistageMode = "多段模式";
    public String axisMode = "多轴模式";
    public String photoMode = "拍照模式";
    public String returnTitle = "请等待";
    public String returnData = "正在返回原点";
    public String returnFinish = "返回原点成功";
    public String runFinish = "任务完成";
    public String canNoOne = "多段模式需从原点开始\n返回原点时无法进行操作直至返回原点成功";
    public String canNoTwo = "空间不足，是否返回原点\n返回原点时无法进行操作直至返回原点成功";
}
