/*
 * Wraps a consSitCTe payload in a SOAP 1.2 envelope. transform reads the whole input as UTF-8
 * through GetStringFromInputStream and pulls the cUF and versaoDados values out by plain string
 * search. It then cuts the body from <tpAmb> through </chCTe> and writes an envelope with those
 * two values in the header and the cut body inside a new consSitCTe element. Each step is logged
 * as a trace warning, and read or write failures are rethrown as StreamTransformationException.
 */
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
 * Envelopar o XML do tipo {@literal <consSitCTe>}  
 *
 * @category XML
 */


public class Envelopa_XML extends AbstractTransformation{

	 private AbstractTrace trace;
	 
	 
	public void transform(TransformationInput in, TransformationOutput out) throws StreamTransformationException {		     
	     
		 	String inXML		= "";
		 	String uf			= "";
		 	String versao		= "";
		 	
		 	trace				= this.getTrace();	
		 	
		 	try {
		 		
		 		inXML	    		= GetStringFromInputStream(in.getInputPayload().getInputStream());
		 		
		 		trace.addWarning("XML Cte Distribuição : " +inXML);
		 		
		 	} catch (Exception e) { 
		 		trace.addWarning("Erro ao extrair payload: " +e.getMessage());
		 		throw new StreamTransformationException("Erro ao extrair payload: " +e.getMessage(), e);
		 	}
		 	
		 	
		 	// The +5 skips the five characters of "<cUF>", so "<cUF>35</cUF>" yields "35"; if
		 	// either tag is missing, substring throws.
		 	uf					= inXML.substring(inXML.indexOf("<cUF>")+5, inXML.indexOf("</cUF>"));
		 	
		 	trace.addWarning("UF : " +uf);
		 	
		 	// The +13 is the length of "<versaoDados>", so only the text between the tags is
		 	// taken.
		 	versao				= inXML.substring(inXML.indexOf("<versaoDados>")+13, inXML.indexOf("</versaoDados>"));	
		 	
		 	trace.addWarning("VersÃ£o dados : " +versao);
		 	
		 	// The +8 keeps the whole "</chCTe>" closing tag in the body; only the first occurrence
		 	// of each tag is used.
		 	inXML				= inXML.substring(inXML.indexOf("<tpAmb>"), inXML.indexOf("</chCTe>")+8);		 	
		 	trace.addWarning("Corpo XML : " +inXML);
		 	
			//<?ENVELOPE INICIO?> 
	        StringBuffer xmlenv = new StringBuffer();        
	     	xmlenv.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ctec=\"http://www.portalfiscal.inf.br/cte/wsdl/CTeConsultaV4\">");	
	     	//<?HEADER INICIO?>
	     	    xmlenv.append("<soap:Header>");
	     		    xmlenv.append("<ctec:cteCabecMsg>");
	     		    	xmlenv.append("<ctec:cUF>");
	     		    		xmlenv.append(uf);
	     		    	xmlenv.append("</ctec:cUF>");
	     		    	xmlenv.append("<ctec:versaoDados>");
	     		    		xmlenv.append(versao);
	     		    	xmlenv.append("</ctec:versaoDados>");
	     		    xmlenv.append("</ctec:cteCabecMsg>");
	     		xmlenv.append("</soap:Header>");
	     	//<?HEADER FIM?>
	     	//<?BODY INICIO?>
	     		xmlenv.append("<soap:Body>");
	     			xmlenv.append("<ctec:cteDadosMsg>");
	     			// The versao attribute is fixed here and does not use the versaoDados value
	     			// read above.
	     			xmlenv.append("<consSitCTe versao=\"4.00\" xmlns=\"http://www.portalfiscal.inf.br/cte\">");
	     			    xmlenv.append(inXML);
	     			xmlenv.append("</consSitCTe>");
	     			xmlenv.append("</ctec:cteDadosMsg>");
	     		xmlenv.append("</soap:Body>");
	     	//<?BODY FIM?>
	     	xmlenv.append("</soap:Envelope>");
	     	//<?ENVELOPE FIM?>   
		 	

		 	OutputStream output	= out.getOutputPayload().getOutputStream();
		 	
			try {
				output.write(xmlenv.toString().getBytes("UTF-8"));
			} catch (Exception e) { 
		 		trace.addWarning("Erro ao gravar payload: " +e.getMessage());
		 		throw new StreamTransformationException("Erro ao gravar payload: " +e.getMessage(), e);
			}
	         
	}
	
	 /**
	  * Lines are appended without separators, so line breaks are dropped and the indexOf searches
	  * in transform run on one joined string.
	  */
	 public String GetStringFromInputStream(InputStream in) throws Exception  	{
	        BufferedReader bf = new BufferedReader(new InputStreamReader(in,"UTF-8"), 8 * 1024);
	        String str = "";
	        StringBuffer strBuff = new StringBuffer();
	        while((str = bf.readLine()) != null)
	            strBuff.append(str);
	        
	        return strBuff.toString();
	}

}
