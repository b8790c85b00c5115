// Stand-in for Fetch2's com.tonyodev.fetch2.NetworkType (the library is not served): the networks a
// request may use. The stand-in does not watch the network, so every request may use any.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
