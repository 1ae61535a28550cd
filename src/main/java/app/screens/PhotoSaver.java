/*
 * Runnable that writes the lowest-keyed bitmap in its map to a new PNG under DCIM/WifiCamera,
 * leaving 2 in status on success or 3 on a caught failure, and the new MediaStore Uri in
 * game.imageUri. On API 29 and up it inserts a MediaStore row with a relative path and writes
 * through the content resolver; below that it creates the folder, inserts a row holding the
 * absolute path and writes with a FileOutputStream. applyTransform is separate: it builds a matrix
 * that centres a bitmapWidth by bitmapHeight image on the screen at the given scale.
 */
package app.screens;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.game.core.GameBean;

import game.scene.LayoutConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.ConcurrentSkipListMap;

import util.TextUtil;

// 画像をPNGで保存
public final class PhotoSaver implements Runnable {

	// 変数
	public final GameBean game;		// Gameクラス
	public final LayoutConfig screen;	// 画面サイズ

	public final TransformMatrix matrix;		// 変換行列
	public int index;

	public int bitmapWidth;	// 合成する画像の幅
	public int bitmapHeight;	// 合成する画像の高さ
	public float offsetX;		// X座標のオフセット
	public float offsetY;		// Y座標のオフセット
	public float scale;		// 倍率

	public int maxRetries;
	public int retryCount;
	public int status;			// ステータス
	public double timestamp;
	/**
	 * run sets this to the folder-relative path /WifiCamera/<name> before writing, so it changes
	 * even when the write then fails.
	 */
	public String filePath = "";	// ファイルパス

	static final String subFolder = "WifiCamera";					// 写真保存フォルダ
	/**
	 * run reads the entry with the lowest key and casts it to Bitmap, so the map must hold at
	 * least one Bitmap; firstKey throws NoSuchElementException on an empty map, which run does not
	 * catch.
	 */
	public final ConcurrentSkipListMap bitmaps;			// 保存する画像のマップ


	// コンストラクタ
	public PhotoSaver(GameBean game) {
		this.game = game;
		this.screen = game.screenInfo;

		matrix = new TransformMatrix();
		bitmaps = new ConcurrentSkipListMap();
	}

	// 最終的なファイルパスを生成
	public static String resolveFilePath(String fileName) {
		// mkdirs below also creates any missing parent folders.
		String folder = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM) + "/" + subFolder + "/";
		String filePath = TextUtil.combinePath(folder, fileName);

		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return filePath;
	}

	// Android 10以上用のMediaStoreへのレコード追加
	public Uri insertImageMediaStore(String fileName) {
		String folder = TextUtil.joinPath(new StringBuilder().
						append(Environment.DIRECTORY_DCIM), File.separator, subFolder + "/");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);

		Uri imageUri = null;

		// run only calls this on API 29 and up, so from run the first branch is always taken.
		if (Build.VERSION.SDK_INT >= 29) {
			imageUri = MediaStore.Images.Media.getContentUri(
							MediaStore.VOLUME_EXTERNAL_PRIMARY);
		} else {
			imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		// The returned Uri is the new row that run opens for writing.
		return game.getContentResolver().insert(imageUri, values);
	}

	// Android 10未満用のレコード追加
	public Uri insertImageRecord(String fileName, String FilePath) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// DATA holds the absolute path, which is how the row points at the file on older versions.
		values.put(MediaStore.Images.Media.DATA, FilePath);

		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return game.getContentResolver().insert(imageUri, values);
	}

	// 画角更新
	public void applyTransform() {
		// Resetting first keeps repeated calls from stacking transforms.
		matrix.reset();

		// Worked example: a 640x480 bitmap at scale 2 on a 1080x1920 screen is moved by (-320,
		// -240), scaled to span (-640, -480) to (640, 480), then moved so its centre lands at
		// (540, 960); an odd width such as 641 gives -320 because division truncates toward zero.
		int halfBmpW = -bitmapWidth / 2;
		int halfBmpH = -bitmapHeight / 2;
		int halfScreenW = screen.width / 2;
		int halfScreenH = screen.height / 2;

		// Each post call applies after the previous ones, so the steps run in the written order:
		// centre on the origin, scale, move to the screen centre.
		matrix.postTranslate(halfBmpW, halfBmpH);
		matrix.postScale(scale, scale);
		matrix.postTranslate(halfScreenW, halfScreenH);
	}

	@Override
	public void run() {

		OutputStream imageOut = null;
		Uri imageUri = null;

		try {
			String fileName = createImageName();
			filePath = "/" + subFolder + "/" + fileName;

			if (Build.VERSION.SDK_INT >= 29) {
				imageUri = insertImageMediaStore(fileName);
				imageOut = game.getContentResolver().openOutputStream(imageUri, "w");
			} else {
				String absoluteFilePath = resolveFilePath(fileName);
				imageUri = insertImageRecord(fileName, absoluteFilePath);
				imageOut = new FileOutputStream(absoluteFilePath);
			}

			// Set before the bitmap is written, so it holds the new Uri even if compressing then
			// fails.
			game.imageUri = imageUri;

			// 画像生成
			final Bitmap newImage = ((Bitmap) bitmaps.get(bitmaps.firstKey())).
				copy(Bitmap.Config.ARGB_8888, false);

			// PNG is lossless, so the quality value 100 has no effect.
			newImage.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
			imageOut.flush();
			imageOut.close();

			// Reached only after compress, flush and close succeed.
			status = 2;

		} catch (SecurityException e) {
			Log.v("TEST", "SecurityException e:" + e.toString());
			// Every caught failure leaves status 3.
			status = 3;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			status = 3;
			Log.v("TEST", "FileNotFoundException:" + e.toString());

		} catch (IOException e) {
			status = 3;
			e.printStackTrace();
			Log.v("TEST", "IOException:" + e.toString());
		} finally {
			// A failed write closes the stream too; a second close does nothing.
			if (imageOut != null) {
				try {
					imageOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 写真タイムスタンプ更新
	public static String createImageName() {
		Calendar instance = Calendar.getInstance();
		int year = instance.get(Calendar.YEAR);
		int month = instance.get(Calendar.MONTH);
		int day = instance.get(Calendar.DAY_OF_MONTH);
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		int minute = instance.get(Calendar.MINUTE);
		int millisecond = instance.get(Calendar.MILLISECOND);

		// Fields are joined without padding or separators and seconds are left out; MONTH is
		// zero-based, so month index 2 becomes 3, and with day 5, hour 9, minute 7 and millisecond
		// 42 the name is image_<year>35_9742.png.
		return "image_" + year + (month + 1) + day + "_"
			+ hour + minute + millisecond + ".png";
	}

}
