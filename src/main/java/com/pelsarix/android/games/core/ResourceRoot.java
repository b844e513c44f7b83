/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelsarix.android.games.core;

public final class ResourceRoot {
}
