// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to a map's status (a new status or a new zoom).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final Float zoom;

    MapStatusUpdate(MapStatus status, Float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(current.target, zoom, current.rotate, current.overlook);
    }
}
