// Stand-in for Fetch2's com.tonyodev.fetch2.Status (the library is not served): where a download stands.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED, DOWNLOADING, COMPLETED, FAILED, CANCELLED, REMOVED, DELETED
}
