// Stand-in for Fetch2's com.tonyodev.fetch2.Request (the library is not served): a file to fetch from
// url into the local file named by the Uri.
package com.tonyodev.fetch2;

import android.net.Uri;

public class Request {
    final String url;
    final String file;
    Priority priority = Priority.NORMAL;
    String tag;
    int groupId;

    public Request(String url, Uri fileUri) {
        this.url = url;
        this.file = fileUri.getPath();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        // Any network is used (see NetworkType).
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
