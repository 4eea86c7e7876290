/*
 * A small stand-in for ksoap2-android, written for this project because that library is not
 * served by a package registry. It holds only what the app's MySoapService uses.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a SOAP 1.1 request over HTTP POST and reads the reply into the envelope's bodyIn: the text
 * of the first child of the XxxResponse element. A SOAP Fault or an HTTP error is an IOException.
 */
public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		envelope.bodyIn = null;
		byte[] request = createRequest(envelope).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(request);
			} finally {
				os.close();
			}

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				String fault = null;
				InputStream es = conn.getErrorStream();
				if (es != null) {
					try {
						fault = readResponse(es);
					} catch (IOException e) {
						fault = e.getMessage();
					} catch (XmlPullParserException e) {
						// not a SOAP reply
					} finally {
						es.close();
					}
				}
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage()
						+ (fault != null ? ": " + fault : ""));
			}
			InputStream is = conn.getInputStream();
			try {
				envelope.bodyIn = readResponse(is);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Envelope/Body/method, one child element per parameter. With dotNet the parameters are in
	 * the method's namespace (a default namespace), otherwise in none.
	 */
	private String createRequest(SoapEnvelope envelope) {
		SoapObject so = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(SoapEnvelope.XSI)
				.append("\" xmlns:d=\"").append(SoapEnvelope.XSD)
				.append("\" xmlns:v=\"").append(SoapEnvelope.ENV).append("\">");
		sb.append("<v:Body>");
		String method;
		if (dotNet) {
			method = so.getName();
			sb.append('<').append(method).append(" xmlns=\"").append(escape(so.getNamespace())).append("\">");
		} else {
			method = "n0:" + so.getName();
			sb.append('<').append(method).append(" xmlns:n0=\"").append(escape(so.getNamespace())).append("\">");
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			String name = so.getPropertyName(i);
			Object value = so.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append('>')
						.append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(method).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\r':
					sb.append("&#13;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads Envelope/Body/XxxResponse and returns the text of its first child, or null. A Fault
	 * in the Body throws an IOException with its faultstring.
	 */
	private String readResponse(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(is, null);

		if (nextElement(p) != XmlPullParser.START_TAG
				|| !SoapEnvelope.ENV.equals(p.getNamespace()) || !"Envelope".equals(p.getName())) {
			throw new XmlPullParserException("not a SOAP envelope", p, null);
		}
		// Header (skipped) and Body
		while (true) {
			if (nextElement(p) != XmlPullParser.START_TAG) {
				throw new XmlPullParserException("no SOAP Body", p, null);
			}
			if (SoapEnvelope.ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				break;
			}
			skip(p);
		}
		if (nextElement(p) != XmlPullParser.START_TAG) {
			return null;
		}
		if (SoapEnvelope.ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			throw new IOException("SOAP Fault: " + readFaultString(p));
		}
		// XxxResponse → XxxResult
		if (nextElement(p) != XmlPullParser.START_TAG) {
			return null;
		}
		if ("true".equals(p.getAttributeValue(SoapEnvelope.XSI, "nil"))) {
			return null;
		}
		return readText(p);
	}

	private static int nextElement(XmlPullParser p) throws IOException, XmlPullParserException {
		int t;
		do {
			t = p.next();
		} while (t != XmlPullParser.START_TAG && t != XmlPullParser.END_TAG && t != XmlPullParser.END_DOCUMENT);
		return t;
	}

	/** At a START_TAG: moves to its END_TAG. */
	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int t = p.next();
			if (t == XmlPullParser.START_TAG) {
				depth++;
			} else if (t == XmlPullParser.END_TAG) {
				depth--;
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
	}

	/** At a START_TAG: all text inside the element, up to its END_TAG. */
	private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int t = p.next();
			if (t == XmlPullParser.TEXT) {
				sb.append(p.getText());
			} else if (t == XmlPullParser.START_TAG) {
				depth++;
			} else if (t == XmlPullParser.END_TAG) {
				depth--;
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		return sb.toString();
	}

	/** At the Fault START_TAG: the text of its faultstring child. */
	private static String readFaultString(XmlPullParser p) throws IOException, XmlPullParserException {
		String fault = "";
		while (nextElement(p) == XmlPullParser.START_TAG) {
			if ("faultstring".equals(p.getName())) {
				fault = readText(p);
			} else {
				skip(p);
			}
		}
		return fault;
	}
}
