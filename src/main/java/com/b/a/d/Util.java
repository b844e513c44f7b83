/*
 * Package-private final class with no members.
 */
package com.b.a.d;

final class Util
{
}
