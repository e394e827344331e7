/*
 * Message codes that HttpCommonRunnable posts to its handler, one per request stage; the handler
 * only needs them to differ from each other.
 */
package com.ixneto.jiemowen.http.base;

public abstract class BaseRunnable implements Runnable{
    protected static final int   PREPARE_CODE    = 0x0110;

    protected static final int   NO_NET          = 0x0111;
    protected static final int   SUC_STRING      = 0x0112;

    protected static final int   SUC_RESULT      = 0x0113;
    protected static final int   ERRORCODE       = 0x0114;
    protected static final int   FAIL            = 0x0115;
    protected static final int   FINISH          = 0x0116;

}
