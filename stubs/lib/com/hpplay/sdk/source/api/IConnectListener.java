// Stand-in for the TV casting SDK's IConnectListener: told when a receiver connects (type 1 for
// the SDK's own protocol) or disconnects (errorCode 212000 when the sender closes the link).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo info, int type);

    void onDisconnect(LelinkServiceInfo info, int errorCode, int extra);
}
