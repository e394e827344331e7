package com.renn.rennsdk.exception;

/**
 * Stand-in for the Renren SDK's exception (com.renn.rennsdk.exception.RennException): the app
 * only declares and catches it.
 */
public class RennException extends Exception {
}
