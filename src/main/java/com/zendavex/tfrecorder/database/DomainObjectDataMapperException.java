/*
 * A checked exception that carries only a message string.
 */
package com.zendavex.tfrecorder.database;

public class DomainObjectDataMapperException extends Exception {

    public DomainObjectDataMapperException(String message) {
        super(message);
    }
}
