/* Stand-in for the location SDK's client option, which no registry serves: plain, the coordinate type. */
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
