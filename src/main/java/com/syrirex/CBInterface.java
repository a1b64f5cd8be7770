package com.syrirex;

/**
 * Message callback handed to the engine by setSendMsgCallback.
 */
public interface CBInterface {
}
