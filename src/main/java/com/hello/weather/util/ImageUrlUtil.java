/*
 * Maps an image URL or file name to the id of a drawable in the app's own package, returning 0
 * when the input is null, no drawable matches or the lookup throws.
 */
package com.hello.weather.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * @Description: 图片URL链接，转成图片资源id
 */
public class ImageUrlUtil {

    /**
     * 根据图片URL获取资源id
     */
    public static int getResouceIdFromUrl(Context context, String imageUrl) {
        try {
            Resources res = context.getResources();

            if (imageUrl == null) {
                return 0;
            }
            String filename = imageUrl;
            // Example: "sunny-day.png" becomes "sunny_day"; a name whose first dot is at index 0
            // is looked up unchanged.
            if (imageUrl.indexOf(".") > 0) {// 有后缀 截取文件名
                filename = imageUrl.substring(0, imageUrl.indexOf(".")).replace("-", "_");
            }

            return res.getIdentifier(filename, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
