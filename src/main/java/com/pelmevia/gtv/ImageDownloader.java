package com.pelmevia.gtv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads list thumbnails off the main thread. Rows are recycled, so each ImageView carries the url
 * it wants as its tag, and a finished download is shown only if the view still wants that url.
 */
public class ImageDownloader {

	private static ImageDownloader sInstance;

	public static synchronized ImageDownloader getInstance() {

		if (sInstance == null) {
			sInstance = new ImageDownloader();
		}

		return sInstance;

	}

	/**
	 * An empty url clears the view. A view that already wants this url is left as it is.
	 */
	public void download(String url, ImageView imageView) {

		if (url == null || url.equals("")) {
			imageView.setTag(null);
			imageView.setImageDrawable(null);
			return;
		}

		// A recycled row bound again to the same url keeps its image and starts no second
		// download.
		if (url.equals(imageView.getTag())) {
			return;
		}

		imageView.setTag(url);
		// Clears the previous row's picture so it does not show while this url loads.
		imageView.setImageDrawable(null);
		new DownloadImageTask(url, imageView).execute();

	}

	private class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {

		private final String mUrl;
		private final ImageView mImageView;

		DownloadImageTask(String url, ImageView imageView) {
			mUrl = url;
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			try (InputStream stream = XmlDownloader.getStream(mUrl)) {
				return BitmapFactory.decodeStream(stream);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// A failed download or undecodable data leaves the view blank. A view tagged with
			// another url since then keeps its newer image.
			if (bitmap != null && mUrl.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(bitmap);
			}

		}

	}

}
