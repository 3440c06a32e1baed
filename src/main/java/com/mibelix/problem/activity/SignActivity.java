/*
 * Shows a Baidu map centred on the device's position, shows today's date and the address of the
 * current fix, and lets the user submit a sign-in for that address. onCreate starts the map SDK
 * and sets up the map. It then configures a LocationClient that sends every fix to the inner
 * LocationReceiver. The receiver writes the address and coordinates into the activity's fields and
 * moves the location layer. clickMethod reads that address field, so a sign-in is refused until a
 * fix that carries an address has arrived. The map view and the location client follow the
 * activity's onPause, onResume and onDestroy.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.mibelix.problem.R;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(R.layout.activity_sign)
public class SignActivity extends BaseActivity {
    /**
     * Right-hand title text, made visible in onCreate; tapping it opens CountActivity without
     * signing in.
     */
    @ViewInject(R.id.textRight)
    TextView rightText;

    @ViewInject(R.id.baiduMapView)
    MapView mapView;

    /**
     * Created and started in onCreate; stopped and unregistered in onDestroy.
     */
    LocationClient locationClient;
    /**
     * Loaded from a drawable resource in onCreate.
     */
    BitmapDescriptor markerIcon;
    /**
     * Map object taken from mapView in onCreate; every map update below goes through it.
     */
    BaiduMap baiduMap;
    /**
     * 当前定位模式
     */
    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

    // 是否首次定位
    boolean firstLocate = true;

    @ViewInject(R.id.tv_date)
    private TextView dateView;
    @ViewInject(R.id.tv_address)
    private TextView addressView;
    /**
     * Address of the latest fix; null until the first fix arrives, and clickMethod treats null or
     * empty as a failed locate.
     */
    private String address;

    /**
     * Coordinates of the latest fix, written by LocationReceiver on each callback.
     */
    private LatLng location;

    /**
     * A single listener instance, so onDestroy can unregister the same object that onCreate
     * registered.
     */
    private LocationReceiver locationListener = new LocationReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Baidu SDK is initialised with the application context before the map object is
        // fetched and used below.
        SDKInitializer.initialize(getApplicationContext());

        // initView comes from BaseActivity and must run before titleView is used further down.
        initView();

        // 获取百度地图对象
        baiduMap = mapView.getMap();

        // 设置地图缩放级别
        MapStatus mapStatus = new MapStatus.Builder().zoom(18).build();
        // Zoom 18 is applied before any fix, so the map opens close in; the first fix later
        // re-centres it at the same zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        // 定位初始化
        baiduMap.setMyLocationEnabled(true);
        // The client reports to locationListener, which is the same instance that is unregistered
        // on destroy.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // "bd09ll" asks for coordinates in Baidu's own system, so a fix can be placed on the Baidu
        // map without conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(100);
        // Address lookup is requested so that fixes carry the address string that LocationReceiver
        // stores and clickMethod requires.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        // Fixes arrive asynchronously after start, so address and location stay unset for a while
        // after onCreate returns.
        locationClient.start();

        //设置视图
        titleView.setText("签到签退");
        // Shows the shortcut to CountActivity handled in clickMethod.
        this.rightText.setVisibility(View.VISIBLE);

        //设置签到日期
        dateView.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
        /*
            代码设置地图的定位方式
         */
        baiduMap.setMyLocationEnabled(true);

        // The icon is kept in a field for the lifetime of the activity.
        markerIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        // 定位图层显示方式
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                locationMode, true, null));
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location layer is turned off before the map view is destroyed.
        baiduMap.setMyLocationEnabled(false);

        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Clearing mapView makes the null check in onReceiveLocation drop any fix delivered after
        // destruction.
        mapView = null;

        // Stops updates first, then detaches the listener, so no new callbacks arrive for the
        // destroyed views.
        if (locationClient != null && locationListener != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }

        // Any Throwable from unregister is ignored, so the rest of destruction does not depend on
        // the activity having been registered.
        try {
            EventBus.getDefault().unregister(this);
        }catch (Throwable e){}
    }

    /**
     * One handler for both the confirm button and the right title text, switched on the view id.
     */
    @OnClick({R.id.textRight, R.id.conformBt})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.conformBt:
                // Refuses to submit until a fix with a non-empty address has been received.
                if(TextUtils.isEmpty(address)){
                    CommonUtils.showToast("定位失败，请检查");
                    return ;
                }
                //提交签到
                HttpUtils.getInstance().post(true, getApplicationContext(), "https://backend.example/gs/biz/sign/add",
                        RequestJsonBuilder.getInstance(getApplicationContext()).buildAddSignJson(address),
                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, this) {
                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    CommonUtils.showToast("签到成功");
                                    Intent intent = new Intent(SignActivity.this, CountActivity.class);
                                    startActivity(intent);
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });

                break;
            // Opens CountActivity directly, without submitting a sign-in.
            case R.id.textRight:
                Intent intent = new Intent(SignActivity.this, CountActivity.class);
                startActivity(intent);
                break;
        }
    }

    /*
        定位监听
     */
    public final class LocationReceiver implements BDLocationListener {
        /**
         * Runs once for every fix the client delivers; each fix overwrites the stored address and
         * coordinates.
         */
        @Override
        public final void onReceiveLocation(BDLocation location) {
            // Drops null fixes and fixes that arrive after onDestroy has cleared mapView.
            if (location == null || mapView == null)
                return;

            if (location != null) {
                // getAddrStr can return null, in which case the confirm button keeps refusing to
                // submit.
                address = location.getAddrStr();
                addressView.setText(address);
            }else{
                addressView.setText("定位失败");
            }

            SignActivity.this.location = new LatLng(location.getLatitude(), location.getLongitude());
            // Accuracy is taken from the fix radius, while the direction is fixed at 100 for every
            // fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Only the first fix animates the camera to the user, at zoom 18; later fixes move the
            // location dot without re-centring, so the user's panning is not undone.
            if (firstLocate) {
                firstLocate = false;

                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }
}
