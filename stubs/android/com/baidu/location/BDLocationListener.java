// Stand-in for the Baidu location SDK BDLocationListener (AAR-only, no location device here): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
