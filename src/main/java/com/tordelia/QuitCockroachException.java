/*
 * Unchecked exception carrying only a message, visible within this package.
 */
package com.tordelia;

final class QuitCockroachException extends RuntimeException {

    public QuitCockroachException(String msg){
        super(msg);
    }
}
