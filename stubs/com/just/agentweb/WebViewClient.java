/*
 * Part of the AgentWeb stand-in (see AgentWeb): the library's page client, the platform's as is.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
