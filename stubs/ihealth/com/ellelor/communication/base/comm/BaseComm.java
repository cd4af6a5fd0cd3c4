/*
 * Stand-in for the iHealth SDK's transport type com.ellelor.communication.base.comm.BaseComm (not
 * in the checkout): the calls that the instruction sets make on it.
 */
package com.ellelor.communication.base.comm;

public interface BaseComm {
    void disconnect();

    void disconnect(String mac);
}
