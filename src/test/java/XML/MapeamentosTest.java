/*
 * Runs the two XML mappings in memory and checks their exact output and how they fail. Each test
 * feeds a UTF-8 string through the transform and reads the result back as UTF-8. For each mapping,
 * the error tests check three cases. A payload with one tag removed must throw
 * StringIndexOutOfBoundsException. A stream that cannot be read, or cannot be written, must throw
 * StreamTransformationException and leave a message in the captured standard error.
 */
package XML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MapeamentosTest {

	private static final String REQUISICAO = "<consSitCTe>\n<cUF>35</cUF>\n<versaoDados>4.00</versaoDados>\n<tpAmb>2</tpAmb>\n"
			+ "<xServ>CONSULTAR</xServ>\n<chCTe>35261212345678000199570010000001231000001234</chCTe>\n</consSitCTe>\n";

	private static final String RETORNO = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">\n<soap:Body>\n"
			+ "<retConsSitCTe versao=\"4.00\" xmlns=\"http://www.portalfiscal.inf.br/cte\">\n<tpAmb>2</tpAmb>\n<verAplic>SP-CTe</verAplic>\n"
			+ "<cStat>100</cStat>\n<xMotivo>Autorizado o uso do CT-e</xMotivo>\n<cUF>35</cUF>\n</retConsSitCTe>\n</soap:Body>\n</soap:Envelope>\n";

	/**
	 * Holds everything printed to standard error, including the warnings the mapping trace prints.
	 * JUnit builds a fresh instance for each test, so this buffer starts empty every time.
	 */
	private final ByteArrayOutputStream trace = new ByteArrayOutputStream();
	private PrintStream erro;

	@Before
	public void capturaTrace() {
		// The original stream is kept so that restauraTrace can put it back. Without this, the
		// redirect would carry over into later test classes.
		erro = System.err;
		System.setErr(new PrintStream(trace, true));
	}

	@After
	public void restauraTrace() {
		System.setErr(erro);
	}

	private static void executa(AbstractTransformation mapeamento, InputStream in, OutputStream out) throws Exception {
		mapeamento.transform(new TransformationInput(in), new TransformationOutput(out));
	}

	private static InputStream payload(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String resultado(AbstractTransformation mapeamento, String xml) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		executa(mapeamento, payload(xml), out);
		// Decodes with the same charset that payload used to encode the input.
		return out.toString("UTF-8");
	}

	@Test
	public void envelopaRequisicao() throws Exception {
		// The request must lose its line breaks and have cUF and versaoDados moved into the SOAP
		// header. The remaining fields go into the body, under consSitCTe with a versao attribute
		// and a namespace.
		assertEquals("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ctec=\"http://www.portalfiscal.inf.br/cte/wsdl/CTeConsultaV4\">"
				+ "<soap:Header><ctec:cteCabecMsg><ctec:cUF>35</ctec:cUF><ctec:versaoDados>4.00</ctec:versaoDados></ctec:cteCabecMsg></soap:Header>"
				+ "<soap:Body><ctec:cteDadosMsg><consSitCTe versao=\"4.00\" xmlns=\"http://www.portalfiscal.inf.br/cte\">"
				+ "<tpAmb>2</tpAmb><xServ>CONSULTAR</xServ><chCTe>35261212345678000199570010000001231000001234</chCTe>"
				+ "</consSitCTe></ctec:cteDadosMsg></soap:Body></soap:Envelope>",
				resultado(new Envelopa_XML(), REQUISICAO));
	}

	@Test
	public void desenvelopaRetorno() throws Exception {
		// The reply's body fields must come out in the same order, wrapped in data under the
		// result element, with a leading XML declaration and no SOAP envelope.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<ns0:cteConsultaCTResult xmlns:ns0=\"http://www.portalfiscal.inf.br/cte/wsdl/CteConsulta\"><data>"
				+ "<tpAmb>2</tpAmb><verAplic>SP-CTe</verAplic><cStat>100</cStat><xMotivo>Autorizado o uso do CT-e</xMotivo><cUF>35</cUF>"
				+ "</data></ns0:cteConsultaCTResult>",
				resultado(new Desenvelopa_XML(), RETORNO));
	}

	@Test
	public void envelopaErros() throws Exception {
		verificaErros(new Envelopa_XML(), REQUISICAO, REQUISICAO.replace("</chCTe>", ""));
	}

	@Test
	public void desenvelopaErros() throws Exception {
		verificaErros(new Desenvelopa_XML(), RETORNO, RETORNO.replace("<tpAmb>", ""));
	}

	/** A payload without its tags, an unreadable payload or an unwritable output fails the mapping. */
	private void verificaErros(AbstractTransformation mapeamento, String valido, String semTag) throws Exception {
		// Both callers remove a single tag from a valid payload, either the closing chCTe tag or
		// the opening tpAmb tag.
		assertThrows(StringIndexOutOfBoundsException.class, () -> resultado(mapeamento, semTag));

		InputStream ilegivel = new InputStream() {
			// Only read() is overridden, but InputStream's bulk reads call it, so every read path
			// fails.
			public int read() throws IOException {
				throw new IOException("falha de leitura");
			}
		};
		assertThrows(StreamTransformationException.class, () -> executa(mapeamento, ilegivel, new ByteArrayOutputStream()));
		assertTrue(trace.toString().contains("Erro ao extrair payload: falha de leitura"));

		OutputStream fechado = new OutputStream() {
			// OutputStream's default bulk writes also go through write(int), so any write throws.
			public void write(int b) throws IOException {
				throw new IOException("falha de escrita");
			}
		};
		assertThrows(StreamTransformationException.class, () -> executa(mapeamento, payload(valido), fechado));
		assertTrue(trace.toString().contains("Erro ao gravar payload: falha de escrita"));
	}
}
