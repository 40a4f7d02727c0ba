// Stands in for the Google Mobile Ads SDK (its Play services part, not served): a Binder interface that wraps an object.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class Stub {
        /**
         * The local object if the binder lives in this process, else a wrapper of the remote binder;
         * null for a null binder.
         */
        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper)
                return (IObjectWrapper) local;
            return () -> binder;
        }
    }
}
