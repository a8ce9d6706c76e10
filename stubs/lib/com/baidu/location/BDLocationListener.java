// Stand-in for the Baidu location SDK's BDLocationListener: receives a LocationClient's results
// on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
