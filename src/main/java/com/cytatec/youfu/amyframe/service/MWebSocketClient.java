/*
 * Thin WebSocket client on the Java-WebSocket library whose open, message, close and error
 * callbacks do nothing. It only fixes the server URI, so MWebSocketClientService subclasses it to
 * react to those events.
 */
package com.cytatec.youfu.amyframe.service;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @description 客户端
 */
public class MWebSocketClient extends WebSocketClient {

    public MWebSocketClient( URI serverURI) {
        super(serverURI);
    }

    @Override
    public void onOpen( ServerHandshake handshakedata ) {
    }

    @Override
    public void onMessage( String message ) {//消息监听
    }


    @Override
    public void onClose( int code, String reason, boolean remote ) {
    }

    @Override
    public void onError( Exception ex ) {
    }
}
