// Stand-in for the TV casting SDK's IBindSdkListener: told whether bindSdk succeeded.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
