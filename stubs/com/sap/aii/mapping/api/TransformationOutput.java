// Stand-in for the PI mapping runtime's API, written for running the mappings outside PI.
package com.sap.aii.mapping.api;

import java.io.OutputStream;

public class TransformationOutput {

	private final OutputPayload payload;

	public TransformationOutput(OutputStream stream) {
		payload = new OutputPayload(stream);
	}

	public OutputPayload getOutputPayload() {
		return payload;
	}
}
