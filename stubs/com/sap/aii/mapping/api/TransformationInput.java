// Stand-in for the PI mapping runtime's API, written for running the mappings outside PI.
package com.sap.aii.mapping.api;

import java.io.InputStream;

public class TransformationInput {

	private final InputPayload payload;

	public TransformationInput(InputStream stream) {
		payload = new InputPayload(stream);
	}

	public InputPayload getInputPayload() {
		return payload;
	}
}
