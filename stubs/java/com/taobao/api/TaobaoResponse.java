package com.taobao.api;

import java.io.Serializable;

/**
 * Stand-in for the TOP SDK's response base class, which no registry here serves: only what the
 * project's response classes need to compile.
 */
public abstract class TaobaoResponse implements Serializable {
}
