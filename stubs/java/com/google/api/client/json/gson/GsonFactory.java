// Stand-in for the Google HTTP client's Gson JSON factory (GsonFactory): a type only, since the
// Drive stand-in keeps its models as objects.
package com.google.api.client.json.gson;

import com.google.api.client.json.JsonFactory;

public class GsonFactory extends JsonFactory
{
}
