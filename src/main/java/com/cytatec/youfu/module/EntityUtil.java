/*
 * Declares an empty class with no fields or methods.
 */
package com.cytatec.youfu.module;

public class EntityUtil {
}
