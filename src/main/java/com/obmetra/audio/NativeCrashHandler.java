/*
 * Declares an empty class with no fields or methods.
 */
package com.obmetra.audio;

public class NativeCrashHandler
{
}
