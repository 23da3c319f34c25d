// Stand-in for the PI mapping runtime's API, written for running the mappings outside PI.
package com.sap.aii.mapping.api;

public class StreamTransformationException extends Exception {

	public StreamTransformationException(String message, Throwable cause) {
		super(message, cause);
	}
}
