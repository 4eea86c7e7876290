package com.symeria.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file with an app that can view it; the MIME type comes from the file's
 * extension, or is the wildcard type when there is none.
 */
public class OpenDownFile {

	private Context act;

	public OpenDownFile(Context ctx) {
		this.act = ctx;
	}

	public void openFile(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(act, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0 && dot < name.length() - 1) {
			String ext = name.substring(dot + 1).toLowerCase(Locale.US);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (type != null) {
				return type;
			}
		}
		return "*/*";
	}
}
