package XML;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Extrai do XML passado para o PI o conteudo a partir de {@literal <tpAmb>} ate
 * {@literal </retConsSitCTe>} e o coloca dentro da tag {@literal <data>} em
 * {@literal <ns0:cteConsultaCTResult>}.
 *
 * @category XML
 */


public class Desenvelopa_XML extends AbstractTransformation{
	
	 private AbstractTrace trace;
	 
		public void transform(TransformationInput in, TransformationOutput out) throws StreamTransformationException {		     
		     
			 	String inXML		= "";
			 	
			 	trace				= this.getTrace();
			 	
			 	try {
			 	
			 		inXML	    		= GetStringFromInputStream(in.getInputPayload().getInputStream());
			 		
			 		trace.addWarning("XML Cte Consulta Retorno: " +inXML);			 		
			 		
			 	} catch (Exception e) { 			 		
			 		trace.addWarning("Erro ao extrair payload: " +e.getMessage());
			 		throw new StreamTransformationException("Erro ao extrair payload: " +e.getMessage(), e);
			 	}
			 	
			 	
		        StringBuffer xmlenv= new StringBuffer();
		        // Keeps everything from the opening <tpAmb> up to, but not including,
		        // </retConsSitCTe>. Both tags must be present with <tpAmb> first, or substring
		        // throws.
		        inXML				=inXML.substring(inXML.indexOf("<tpAmb>"), inXML.indexOf("</retConsSitCTe>"));
		        
		        trace.addWarning("XML alterado : " +inXML);
		        
		        xmlenv.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        xmlenv.append("<ns0:cteConsultaCTResult xmlns:ns0=\"http://www.portalfiscal.inf.br/cte/wsdl/CteConsulta\">");
		        	xmlenv.append("<data>");
		        		// Inserted unescaped, so the extracted elements become child markup of
		        		// <data>.
		        		xmlenv.append(inXML);
		        	xmlenv.append("</data>");
		        xmlenv.append("</ns0:cteConsultaCTResult>");
		        			 	
			 	OutputStream output	= out.getOutputPayload().getOutputStream();
			 	
				try {
					// Encoded as UTF-8 to match the declaration written into the first line.
					output.write(xmlenv.toString().getBytes("UTF-8"));
				} catch (Exception e) { 
			 		trace.addWarning("Erro ao gravar payload: " +e.getMessage());
			 		throw new StreamTransformationException("Erro ao gravar payload: " +e.getMessage(), e);
				}
		         
		}
		
		 public String GetStringFromInputStream(InputStream in) throws Exception  	{
		        BufferedReader bf = new BufferedReader(new InputStreamReader(in,"UTF-8"), 8 * 1024);
		        String str = "";
		        StringBuffer strBuff = new StringBuffer();
		        // readLine drops line breaks, so lines are joined with no separator.
		        while((str = bf.readLine()) != null)
		            strBuff.append(str);
		        
		        return strBuff.toString();
		}

}
