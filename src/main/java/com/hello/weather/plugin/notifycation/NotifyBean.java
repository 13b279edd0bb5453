package com.hello.weather.plugin.notifycation;

import java.io.Serializable;

/**
 * Travels between components as the "weatherBean" intent extra.
 */
public class NotifyBean implements Serializable {

    public String desc = ""; //描述 多云间晴
    public String qualityDesc = ""; //当前空气质量
    public String qualityDescColor = ""; //空气质量颜色描述
    public String gradeDesc = ""; //实时温度 今日最高温 最低温
    public String dampnessDesc = ""; //实时湿度 今日湿度
    public String weatherImgPath = ""; //天气情况
    public String notifyLogo = ""; //本地图片
    public String imgDesc = "";
    /**
     * Percent chance, 0 to 100, that the lock screen loads an ad.
     */
    public int loadPercent = 100;
}
