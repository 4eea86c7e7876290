package com.symeria.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.symeria.Main.R;

/**
 * ImageView that draws its image centre-cropped into a circle, with an optional ring
 * (attributes border_width and border_color).
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	private Drawable mLastDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		float imgRadius = radius - mBorderWidth;

		// 居中裁剪
		float size = imgRadius * 2;
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imgRadius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * 当前图片转为Bitmap，图片不变时复用
	 * */
	private Bitmap getBitmap() {
		Drawable d = getDrawable();
		if (d == null) {
			mLastDrawable = null;
			mBitmap = null;
			return null;
		}
		if (d == mLastDrawable && mBitmap != null) {
			return mBitmap;
		}
		mLastDrawable = d;
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			mBitmap = ((BitmapDrawable) d).getBitmap();
		} else {
			int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(getWidth(), 1);
			int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(getHeight(), 1);
			mBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(mBitmap);
			d.setBounds(0, 0, bw, bh);
			d.draw(c);
		}
		return mBitmap;
	}
}
