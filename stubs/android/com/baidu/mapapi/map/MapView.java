// Stand-in for the Baidu map SDK MapView (AAR-only with native code, no tiles here): a plain View holding a BaiduMap; it draws the centre and own location as text.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(28f);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as nothing renders; the real MapView needs these lifecycle calls to
     * pause and resume its map.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        canvas.drawText("zoom " + status.zoom + (status.target == null ? "" : " @ " + status.target), 10, 40, paint);
        MyLocationData here = map.getLocationData();
        if (map.isMyLocationEnabled() && here != null) {
            canvas.drawText("me " + here.latitude + ", " + here.longitude, 10, 80, paint);
        }
    }
}
