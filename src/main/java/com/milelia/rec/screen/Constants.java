/*
 * Declares an empty final class named Constants, with no fields or methods.
 */
package com.milelia.rec.screen;

public final class Constants {
}
