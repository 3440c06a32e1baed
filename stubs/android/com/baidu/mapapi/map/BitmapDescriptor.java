// Stand-in for the Baidu map SDK BitmapDescriptor (AAR-only): a marker image given by drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

}
