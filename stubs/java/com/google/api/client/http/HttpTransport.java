// Stand-in for the Google HTTP client's transport (HttpTransport): a type only; the Drive
// stand-in answers its requests in memory.
package com.google.api.client.http;

public class HttpTransport
{
}
