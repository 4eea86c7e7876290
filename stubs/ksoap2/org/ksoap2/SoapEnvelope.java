/*
 * A small stand-in for ksoap2-android, written for this project because that library is not
 * served by a package registry. It holds only what the app's MySoapService uses.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the request body to send and the reply read back.
 */
public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;

	/** The request, a SoapObject. */
	public Object bodyOut;

	/** The reply: the text of the method's result element, or null. Set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
