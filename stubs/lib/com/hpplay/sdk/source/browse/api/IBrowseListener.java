// Stand-in for the TV casting SDK's IBrowseListener: told the receivers a search found
// (resultCode 1), or -1 when the SDK is not authorised.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
