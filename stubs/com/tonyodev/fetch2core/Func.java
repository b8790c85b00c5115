// Stand-in for Fetch2's com.tonyodev.fetch2core.Func (the library is not served): a one-argument callback.
package com.tonyodev.fetch2core;

public interface Func<T> {
    void call(T result);
}
