// Stand-in for the PI mapping runtime's API, written for running the mappings outside PI.
package com.sap.aii.mapping.api;

import java.io.OutputStream;

public class OutputPayload {

	private final OutputStream stream;

	OutputPayload(OutputStream stream) {
		this.stream = stream;
	}

	public OutputStream getOutputStream() {
		return stream;
	}
}
