/*
 * Part of the AgentWeb stand-in (see AgentWeb): the library's chrome client, the platform's as is.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
