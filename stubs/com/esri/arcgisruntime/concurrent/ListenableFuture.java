// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
}
