// Stand-in for the Baidu map SDK MapStatusUpdateFactory (AAR-only): wraps a MapStatus into an update.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
