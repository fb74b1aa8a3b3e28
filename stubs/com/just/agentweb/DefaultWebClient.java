/*
 * Part of the AgentWeb stand-in (see AgentWeb): how links to other apps are opened.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
