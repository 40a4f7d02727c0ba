/*
 * Stateless static helpers, each standing alone. They cover string building (some with a
 * StringBuilder capacity hint), small int and float arithmetic, logging, one-shot binder
 * transactions through Parcels, CompletableFuture creation, a toast from a string resource, and a
 * native-order float view of a byte buffer.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class AppUtils {
    public static String concatLong(String s, long l) {
        return s + l;
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }

    /**
     * A null argument becomes the text "null", so the result is 4 plus offset.
     */
    public static int concatLength(Object str, int offset) {
        return String.valueOf(str).length() + offset;
    }

    /**
     * Multiplies before dividing, with integer truncation: 7, 3, 2, 1 gives 21 / 2 = 10, then 10 +
     * 1 = 11. The product can overflow int, and a divisor of 0 throws ArithmeticException.
     */
    public static int scaleIntWithOffset(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier) / divisor + offset;
    }

    /**
     * The capacity is only an initial size hint; the builder grows past it if needed.
     */
    public static String concatWithCapacity(int cap, String prefix, int value) {
        return new StringBuilder(cap).
                append(prefix).
                append(value).
                toString();
    }


    public static String concatFourWithCapacity(int cap, String s1, int i1, String s2, int i2) {
        return new StringBuilder(cap).
                append(s1).
                append(i1).
                append(s2).
                append(i2).
                toString();
    }

    public static String concatThreeWithCapacity(int cap, String s1, String s2, String s3) {
        return new StringBuilder(cap).
                append(s1).
                append(s2).
                append(s3).
                toString();
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending.
     */
    public static StringBuilder newBuilderWithCapacity(int cap, String s1, String s2, String s3, String s4) {
        return new StringBuilder(cap).
                append(s1).
                append(s2).
                append(s3).
                append(s4);
    }

    public static String concatThreeStrings(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * The caller's builder is changed in place, and its whole content, including any earlier text,
     * is returned.
     */
    public static String appendTwoStrings(StringBuilder builder, String s1, String s2) {
        builder.append(s1);
        builder.append(s2);
        return builder.toString();
    }

    /**
     * Appends the toString of the view, its adapter, its layout manager and its context to info. A
     * missing adapter or layout manager prints as "null".
     */
    public static String appendViewInfo(RecyclerView view, StringBuilder info) {
        info.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return info.toString();
    }

    public static StringBuilder newBuilder(String s0) {
        return new StringBuilder().append(s0);
    }

    public static String concatTwoStrings(String s0, String s1) {
        return s0 + s1;
    }

    public static String concatToString(String s0, Object s1) {
        return s0 + s1;
    }

    public static String concatObjectSuffix(String prefix, Object obj, String suffix) {
        return prefix + obj + suffix;
    }

    public static String appendObjectSuffix(StringBuilder builder, Object obj, String suffix) {
        builder.append(obj);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Example: value 5, subtrahend 1, factor 2, offset 3 gives (5 - 1) * 2 + 3 = 11.
     */
    public static float scale(float value, float subtrahend, float factor, float offset) {
        return (value - subtrahend) * factor + offset;
    }

    /**
     * Evaluated left to right, so a / b comes first: 6, 3, 2, 1, 1 gives 2 * 2 * 1 * 1 = 4. A zero
     * b yields infinity or NaN, not an exception.
     */
    public static float scaleProduct(float a, float b, float c, float d, float e) {
        return a / b * c * d * e;
    }

    /**
     * The message and cause go only to the error log. The returned exception carries neither.
     */
    public static RemoteException remoteException(String message, Throwable cause) {
        Log.e("AppUtils", message, cause);
        return new RemoteException();
    }

    /**
     * Reads a strong binder and wraps it through Stub.asInterface. The parcel is recycled here, so
     * the caller must not use data afterward.
     */
    public static IObjectWrapper readRemoteInterface(Parcel data) {
        IBinder remote = data.readStrongBinder();
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(remote);
        data.recycle();
        return result;
    }

    /**
     * Flags 0 makes a blocking call, and with a null reply parcel nothing is read back.
     */
    public static void obtainWithBinder(IBinder remote, IInterface binder, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeStrongInterface(binder);
        remote.transact(code, data, null, 0);
    }

    /**
     * writeTypedObject writes a presence marker before the object, so the receiver can tell a null
     * object from a real one.
     */
    public static void writeParcelable(IBinder remote, Parcelable parcel, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeTypedObject(parcel, 0);
        remote.transact(code, data, null, 0);
    }

    /**
     * The future yields value on the given executor. The whenComplete stage only logs a failure
     * under the desc tag, and the original future is returned, so callers see the same outcome.
     */
    public static CompletableFuture<Object> newFuture(Object value, Executor executor, String desc) {
        CompletableFuture<Object> future = CompletableFuture.supplyAsync(() -> value, executor);
        future.whenComplete((result, error) -> { if (error != null) Log.e(desc, "future failed", error); });
        return future;
    }

    public static void logVStrInt(String s, Object key, String value) {
        // The third parameter is the log tag; the message is s followed by key.
        Log.v(value, s + key);
    }

    public static void logDInt(String s, int i, String value) {
        Log.d(value, s + i);
    }

    /**
     * Appends the enum constant's name; a null o2 throws NullPointerException.
     */
    public static String appendFour(StringBuilder s1, int i1, String s2, Enum<?> o2, char c2) {
        s1.append(i1);
        s1.append(s2);
        s1.append(o2.name());
        s1.append(c2);
        return s1.toString();
    }

    public static StringBuilder newBuilder(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    public static FloatBuffer asNativeFloatBuffer(ByteBuffer buffer) {
        // order() changes the byte order of the passed buffer itself. The float view covers only
        // the bytes from its current position, giving remaining / 4 floats.
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static StringBuilder newBuilderStrIntStr(String s1, int i1, String s2) {
        return new StringBuilder().append(s1).append(i1).append(s2);
    }

    public static void showToast(Activity activity, int msgId, Context context, int duration) {
        // The text comes from the activity's resources, while the toast is created with the
        // separate context argument.
        String msg = activity.getString(msgId);
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Builds text in the same form as Object.toString, for example a class name, '@' and a hex
     * identity hash, followed by suffix.
     */
    public static void appendObjectInfo(Class<?> clazz, StringBuilder info, char c, Object obj, String suffix) {
        info.append(clazz.getName());
        info.append(c);
        info.append(Integer.toHexString(System.identityHashCode(obj)));
        info.append(suffix);
    }
}
