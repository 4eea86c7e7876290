/*
 * A small stand-in for ksoap2-android, written for this project because that library is not
 * served by a package registry. It holds only what the app's MySoapService uses.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Envelope for SoapObject requests. With dotNet set, the parameters are written in the method's
 * namespace, as .NET services expect.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The text of the first child of the reply's XxxResponse element (the XxxResult), or null
	 * when the reply has none.
	 */
	public Object getResponse() {
		return bodyIn;
	}
}
