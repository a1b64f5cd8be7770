// Part of the com.aes replacement (MsgCrypt): a message could not be set up, encrypted or decrypted.
package com.aes;

public class AesException extends Exception {

    public AesException(String message) {
        super(message);
    }

    public AesException(String message, Throwable cause) {
        super(message, cause);
    }
}
