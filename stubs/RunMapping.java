// Does the PI mapping runtime's part outside PI: loads the mapping class named by the first
// argument and runs its transform with standard input as the payload and standard output as the result.
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class RunMapping {

	public static void main(String[] args) throws Exception {
		AbstractTransformation mapping = (AbstractTransformation) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		mapping.transform(new TransformationInput(System.in), new TransformationOutput(new FileOutputStream(FileDescriptor.out)));
	}
}
