/*
 * Sends one SOAP 1.1 request to a .NET-style web service through ksoap2 and turns the outcome into
 * a MySoapServiceReturnObject instead of throwing. A code of 1 means Data holds the response text.
 * A code of 0 means an I/O error, a parse error or an empty response. A code of -1 means the
 * network check failed and nothing was sent.
 */
package com.symeria.Service;

import android.content.Context;

import com.symeria.Entity.MySoapServiceReturnObject;
import com.symeria.Utils.MyTools;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MySoapService {
	
	/**
	 * 
	 * @param urlPath WebService的路径!
	 * @param RequestMethod 接口方法名
	 * @param aList 接口方法名 外加参数名/值:ArrayList依次装入String[]{参数名,参数值}
	 * @return MySoapServiceReturnObject 的Code中如果为1，返回值在Data中! 
	 * */
	public static MySoapServiceReturnObject Call(Context ctxt,String urlPath,String RequestMethod,ArrayList<String[]> aList){

		MySoapServiceReturnObject rev = new MySoapServiceReturnObject();
		
		// A negative result from MyTools.checkNet counts as no network, so the request is never
		// built.
		if(MyTools.checkNet(ctxt)<0){
			rev.setRevCode(-1);
			rev.setRevMessage("连接网络失败(1,-1)，请检查网络是否连接正常！");
		}else{
			SoapObject request = new SoapObject("http://tempuri.org/", RequestMethod);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);					
			// dotNet makes ksoap2 serialize the parameters the way .NET ASMX services expect.
			envelope.dotNet = true;//当调用是net服务是需要加								
			if(aList!=null && aList.size()>0){
				for (int i = 0; i < aList.size(); i++) {
					// Each entry is {name, value}, and list order becomes property order.
					request.addProperty(aList.get(i)[0], aList.get(i)[1]);//传递的参数值根据webservices中调用的方法的参数值传递
				}
			}
			
			HttpTransportSE ht = new HttpTransportSE(urlPath);								
			envelope.bodyOut = request;
			try {
				// The SOAPAction is the namespace plus the method name, matching the request
				// object built above.
				ht.call("http://tempuri.org/"+ RequestMethod, envelope);
				Object object = envelope.getResponse();
				if(object!=null){
					rev.setRevCode(1);
					rev.setRevData(object.toString());
					rev.setRevMessage("");	
				}else{
					rev.setRevCode(0);
					rev.setRevMessage("服务器连接失败,请稍后再试!");
				}
			} catch (IOException e) {
				e.printStackTrace();		
				rev.setRevCode(0);
				rev.setRevMessage("服务器连接失败,请稍后再试!");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				rev.setRevCode(0);
				rev.setRevMessage("服务器连接失败,请稍后再试!");
			}
		}	
		
		
		return rev;
	}
}
