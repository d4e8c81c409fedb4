// Stand-in for the Google HTTP client's request initializer (HttpRequestInitializer): the type
// a credential is handed to a service builder as.
package com.google.api.client.http;

public interface HttpRequestInitializer
{
}
