/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.zendavex.tfrecorder.helpers;

public final class CipherHelper {
}
