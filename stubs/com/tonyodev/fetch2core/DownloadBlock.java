// Stand-in for Fetch2's com.tonyodev.fetch2core.DownloadBlock (the library is not served): one part of a
// download. The stand-in fetches each file in one piece, so it reports no blocks.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
