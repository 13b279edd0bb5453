/*
 * Produces random UUID strings with the four hyphens removed, leaving 32 hex characters.
 */
package com.hello.weather.plugin.device;

import java.util.UUID;

/**
 * 随机数相关辅助类
 */
public class RandomHelper {
    /**
     * 生成去掉横线的 UUID
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
