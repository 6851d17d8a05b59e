package com.lanvatia.cube.http;

/**
 * HTTP request methods; toString() gives the method name as HttpURLConnection expects it.
 */
public enum HttpMethod {
    /**
     * Only GET is defined, and its toString is "GET".
     */
    GET
}
