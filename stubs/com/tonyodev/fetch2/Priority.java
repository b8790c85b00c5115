// Stand-in for Fetch2's com.tonyodev.fetch2.Priority (the library is not served): queued requests of
// higher priority start first.
package com.tonyodev.fetch2;

public enum Priority {
    NORMAL, HIGH
}
