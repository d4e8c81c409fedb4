// Stand-in for Amazon GameCircle (game server): the callback a request's answer is handed to.
package com.amazon.ags.api;

public interface AGResponseCallback<T extends RequestResponse>
{
	void onComplete(T Response);
}
