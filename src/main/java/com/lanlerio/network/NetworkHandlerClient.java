/*
 * A static registerClientPackets hook that does no work when called.
 */
package com.lanlerio.network;

public class NetworkHandlerClient {

    public static void registerClientPackets() {}

}
