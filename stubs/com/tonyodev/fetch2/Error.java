// Stand-in for Fetch2's com.tonyodev.fetch2.Error (the library is not served): why a request could not
// be queued or a download failed.
package com.tonyodev.fetch2;

public final class Error {
    public static final Error NONE = new Error("NONE", null);

    private final String value;
    private final Throwable throwable;

    Error(String value, Throwable throwable) {
        this.value = value;
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return throwable == null ? value : value + ": " + throwable.getMessage();
    }
}
