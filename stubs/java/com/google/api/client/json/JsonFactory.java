// Stand-in for the Google HTTP client's JSON factory base type (JsonFactory).
package com.google.api.client.json;

public abstract class JsonFactory
{
}
