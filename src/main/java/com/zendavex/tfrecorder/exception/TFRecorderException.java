/*
 * A checked exception whose only content is the message it receives.
 */
package com.zendavex.tfrecorder.exception;

public class TFRecorderException extends Exception {

    public TFRecorderException(String message) {
        super(message);
    }
}
