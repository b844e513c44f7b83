package com.b.a.d;

import java.io.Closeable;
import java.lang.reflect.Method;

/**
 * Attaches close failures with Throwable.addSuppressed, looked up by reflection so the class still
 * loads where that method is absent.
 */
final class ReflectiveSuppressor implements Suppressor {
  static final ReflectiveSuppressor INSTANCE = new ReflectiveSuppressor();
  
  static final Method addSuppressedMethod = lookupAddSuppressed();
  
  static boolean isAvailable() {
    return addSuppressedMethod != null;
  }
  
  private static Method lookupAddSuppressed() {
    Method localObject = null;
    try {
      Method thisField = Throwable.class.getMethod("addSuppressed", new Class[] { Throwable.class });
      localObject = thisField;
    } catch (Throwable thisField2) {}
    return localObject;
  }
  
  @Override
  public void suppress(Closeable paramCloseable, Throwable paramThrowable1, Throwable paramThrowable2) {
    // A throwable cannot suppress itself, and addSuppressed throws IllegalArgumentException if
    // asked to.
    if (paramThrowable1 != paramThrowable2) {
      try {
        addSuppressedMethod.invoke(paramThrowable1, new Object[] { paramThrowable2 });
      } catch (Throwable localThrowable) {
        // If the reflective call fails, the close failure is logged instead of lost.
        LoggingSuppressor.INSTANCE.suppress(paramCloseable, paramThrowable1, paramThrowable2);
      }
    }
  }
}
