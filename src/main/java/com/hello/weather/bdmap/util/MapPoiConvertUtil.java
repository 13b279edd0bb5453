/*
 * Converts a LatLng point with the map SDK's CoordinateConverter. Each method builds a fresh
 * converter, sets a source type (GPS, COMMON or BD09LL), passes in the point, and returns
 * convert()'s result. No target type is set in any method, and no converter is shared between
 * calls.
 */
package com.hello.weather.bdmap.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 坐标系转换工具类
 */
public class MapPoiConvertUtil {
    public static LatLng GPStoBD09LL(LatLng latLng){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
// latLng待转换坐标
        converter.coord(latLng);
        return converter.convert();
    }

    public static LatLng GCJ02toBD09LL(LatLng latLng){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        return converter.convert();
    }

    public static LatLng BD09LLToGCJ02(LatLng latLng){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(latLng);
        return converter.convert();
    }
    
}
