/*
 * Stand-in for the VeryFit band protocol's result codes
 * com.veryfit.multi.nativeprotocol.ProtocolResult (the native protocol library is not in the
 * checkout and cannot load here): 0 is success, every other code a failure.
 */
package com.veryfit.multi.nativeprotocol;

public enum ProtocolResult {
    SUCCESS,
    FAILED;

    public static ProtocolResult fromCode(int code) {
        return code == 0 ? SUCCESS : FAILED;
    }
}
