// Stand-in for the PI mapping runtime's API, written for running the mappings outside PI.
package com.sap.aii.mapping.api;

import java.io.InputStream;

public class InputPayload {

	private final InputStream stream;

	InputPayload(InputStream stream) {
		this.stream = stream;
	}

	public InputStream getInputStream() {
		return stream;
	}
}
