/*
 * Toggles a named PopDownList. A list with a different name is closed, a list that is showing is
 * closed, and otherwise a new list is built and shown. The caller must keep the returned instance
 * and pass it to the next call.
 */
package com.symeria.Utils;

import android.content.Context;
import android.view.View;

import com.symeria.Entity.DownItem;
import com.symeria.Main.R;

import java.util.ArrayList;

public class MyDownList{
	private Context app;
	
	public MyDownList(Context act){
		this.app= act;
	}
		
	public PopDownList OpenDownList(final PopDownList listpop,final Context act,final String listName,final View v,ArrayList<DownItem> downlist){
		PopDownList temppop=listpop;
		if(temppop!=null && !temppop.Name.equals(listName))
		{
			temppop.Close();
		}
		
		// After a name mismatch the old list is no longer showing, so a fresh list replaces it.
		if(temppop!=null && temppop.isShow()){
			temppop.Close();
		}else{
			temppop=new PopDownList(listName,act, v, R.layout.pop_downlist, downlist);
			temppop.Show();
		}
		return temppop;
	}

}
