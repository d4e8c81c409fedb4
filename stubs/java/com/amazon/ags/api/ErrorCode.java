// Stand-in for Amazon GameCircle (game server): the error of an answer (NONE on success).
package com.amazon.ags.api;

public enum ErrorCode
{
	NONE, SERVICE_NOT_READY, AUTHENTICATION_ERROR, DATA_VALIDATION_ERROR
}
