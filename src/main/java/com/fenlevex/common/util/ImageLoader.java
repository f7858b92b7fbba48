/*
 * Downloads an image over HTTP and shows it in an ImageView, with rounded corners if asked. The
 * constructor stores the screen density so a radius given in dp can become pixels.
 * setCircleImageByUrl tags the view with the url and starts the request. On success it decodes the
 * bytes, rounds them with toRoundCorner when the radius is above zero, and sets the bitmap, unless
 * the view's tag has changed in the meantime.
 */
package com.fenlevex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 网络图片加载：异步下载图片，按给定圆角半径处理后显示到 ImageView 上。
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader instance sends its requests through this one client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Read once in the constructor; later density changes are not picked up by this instance.
	 */
	private float density;

	public ImageLoader(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 加载网络图片
	 *
	 * @param imageView 显示图片的控件
	 * @param url       图片地址，为空时不做处理
	 * @param radius    圆角半径（dp），0 为直角
	 */
	public void setCircleImageByUrl(final ImageView imageView, final String url, final int radius) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// 记下控件最后一次请求的地址，列表复用控件时丢弃过时的结果
		imageView.setTag(url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A reused view carries the newer url in its tag, so an older response that
				// arrives late is dropped. A null body is dropped too.
				if (!url.equals(imageView.getTag()) || responseBody == null) {
					return;
				}
				// decodeByteArray returns null for bytes it cannot decode; the view then keeps its
				// current image.
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				if (bitmap == null) {
					return;
				}
				if (radius > 0) {
					// Converts dp to pixels, e.g. 8 dp at density 2.0 gives a 16 px corner.
					bitmap = toRoundCorner(bitmap, radius * density);
				}
				imageView.setImageBitmap(bitmap);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 加载失败时保留控件原来的图片
			}
		});
	}

	/**
	 * Draws the source through a bitmap shader into a rounded rectangle the size of the bitmap, on
	 * a new ARGB_8888 bitmap, so the cut-off corners stay transparent.
	 */
	private static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}
}
