/*
 * Stand-in for the bokecc (CC) live SDK's error (the vendor's live service can't be had): the error its listeners receive.
 */
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {
}
