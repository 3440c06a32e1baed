// Stand-in for the Easemob 2.x chat SDK EaseMobException (never on Maven Central): checked error of SDK calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
