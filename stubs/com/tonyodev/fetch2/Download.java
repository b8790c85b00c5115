// Stand-in for Fetch2's com.tonyodev.fetch2.Download (the library is not served): a request as Fetch
// tracks it.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    int getGroup();

    Status getStatus();

    /** Whole percent of the file received, or -1 while its length is unknown. */
    int getProgress();

    String getTag();
}
