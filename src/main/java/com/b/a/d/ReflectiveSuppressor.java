/*
 * Attaches a close failure to the primary exception through Throwable.addSuppressed, which is
 * looked up by reflection once at class load; isAvailable reports whether that lookup succeeded.
 */
package com.b.a.d;

import java.io.Closeable;
import java.lang.reflect.Method;

final class ReflectiveSuppressor implements Suppressor {
  static final ReflectiveSuppressor INSTANCE = new ReflectiveSuppressor();
  
  static final Method addSuppressedMethod = lookupAddSuppressed();
  
  static boolean isAvailable() {
    return addSuppressedMethod != null;
  }
  
  private static Method lookupAddSuppressed() {
    Method addSuppressed = null;
    try {
      addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
    } catch (Throwable e) {}
    return addSuppressed;
  }
  
  @Override
  public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
    // Throwable.addSuppressed rejects self-suppression, so the same exception is skipped.
    if (thrown != suppressed) {
      try {
        addSuppressedMethod.invoke(thrown, suppressed);
      } catch (Throwable e) {
        // If the call fails, the failure is logged instead.
        LoggingSuppressor.INSTANCE.suppress(closeable, thrown, suppressed);
      }
    }
  }
}
