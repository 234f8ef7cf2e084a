/*
 * Describes one media entry and produces a Uri for it. A mediaId other than -1 maps to a
 * MediaStore images content Uri. With -1 the item is known only by filePath: getShareUri then uses
 * a plain file Uri on API 23 and below or a FileProvider content Uri above it, and falls back to a
 * file Uri from getMediaUri when the file is not shareable or FileProvider rejects it.
 */
package app.tasks;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import imaging.ImageUtils;

import kotlin.jvm.internal.Intrinsics;

final public class MediaItem {
	public final String title;
	public final String folder;
	public String filePath;
	public final long mediaId;
	public boolean isSelected;
	
	public MediaItem(String title, String folder, String filePath, long mediaId) {
		this.title = title;
		this.folder = folder;
		this.filePath = filePath;
		this.mediaId = mediaId;
	}
	
	public final Uri getShareUri(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Uri uri;
		if (this.mediaId != -1L) {
			uri = this.getMediaUri();
		} else if (ImageUtils.isShareable(context, new File(this.filePath))) {
			if (ImageUtils.isShareable(context, new File(this.filePath))) {
				if (Build.VERSION.SDK_INT <= 23) {
					uri = Uri.fromFile(new File(this.filePath));
				} else {
					try {
						uri = FileProvider.getUriForFile(context, "com.pellania.blurimage.fileprovider", new File(this.filePath));
					} catch (Exception e) {
						uri = this.getMediaUri();
					}
				}
				Intrinsics.checkNotNull(uri);
			} else {
				uri = this.getMediaUri();
			}
		} else {
			uri = this.getMediaUri();
		}
		return uri;
	}
	
	 public final Uri getMediaUri() {
		long mediaId = this.mediaId;
		if (mediaId != -1L) {
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
			Intrinsics.checkNotNull(uri);
			return uri;
		}
		Uri uri = Uri.fromFile(new File(this.filePath));
		Intrinsics.checkNotNullExpressionValue(uri, "fromFile(...)");
		return uri;
	}
}
