// Stand-in for the PI mapping runtime's API, written for running the mappings outside PI.
package com.sap.aii.mapping.api;

public abstract class AbstractTransformation {

	private final AbstractTrace trace = new AbstractTrace() {};

	public abstract void transform(TransformationInput in, TransformationOutput out) throws StreamTransformationException;

	protected AbstractTrace getTrace() {
		return trace;
	}
}
