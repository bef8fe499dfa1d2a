/*
 * Saves one scan result to the history. It removes the stored camera frame for the payload, turns
 * that frame into a 128x128 square thumbnail, writes a history row and starts a background save of
 * the item's file. The thumbnail is optional: with no frame, no cameraApi or a failed conversion,
 * the item is still saved without one. Every value except the payload and the thumbnail is passed
 * unchanged from the constructor into HistoryItem.
 */
package com.eldazo.scanner.controller;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.ImageFrame;
import com.eldazo.scanner.common.util.DateFormats;
import com.eldazo.scanner.common.util.FileUtilities;
import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.common.util.HistorySaveTask;
import com.eldazo.scanner.common.util.YuvConverter;

/**
 * Runnable that saves a scan result to the history, together with a thumbnail
 * of the scanned frame.
 */
class HistorySaveRunnable implements Runnable
{
	/**
	 * Supplies the frame storage, the camera, the display rotation, the context and the files
	 * directory used by run.
	 */
	final BaseActivity scanner;
	/**
	 * Its payload string is both the key for the stored frame and the item's identifier.
	 */
	final Payload payload;
	final String title;
	/**
	 * Stored unchanged in the HistoryItem, next to the payload string.
	 */
	final int position;
	final String content;

	/**
	 * These six strings are not checked here and reach HistoryItem in constructor order, so
	 * swapping two arguments goes unnoticed.
	 */
	final String description;
	final String syncFlag;
	final String type;
	final String category;
	final String code;
	final String mode;

	/**
	 * Instantiates a new history save runnable.
	 * 
	 * @param scanner
	 *            the outer instance controller
	 * @param info
	 *            the scanned payload
	 */
	HistorySaveRunnable(final BaseActivity scanner, final Payload info, final String title, final int position, final String content, final String description, final String syncFlag, final String type, final String category, final String code, final String mode)
	{
		this.scanner = scanner;
		payload = info;
		this.title = title;
		this.position = position;
		this.content = content;
		this.description = description;
		this.syncFlag = syncFlag;
		this.type = type;
		this.category= category;
		this.code = code;
		this.mode = mode;
	}

	@Override
	public void run()
	{
		try
		{
			// The frame is removed, not just read, so a second save of the same payload gets null
			// and stores no thumbnail.
			ImageFrame frame = scanner.frameStorage.removeFrame(payload.getPayloadString());

			// Without a title nothing is saved, but the stored frame has still been discarded.
			if (title != null)
			{
				Bitmap thumbnail = null;
				// cameraApi is needed only for its display orientation, and a null camera skips
				// the thumbnail even when a frame exists.
				if (frame != null && scanner.cameraApi != null)
				{
					// Camera orientation minus display rotation in degrees, e.g. 90 - 1*90 = 0;
					// Java % keeps the sign, so 90 - 3*90 gives -180.
					int orientation = (scanner.cameraApi.getDisplayOrientation() - scanner.getWindowManager().getDefaultDisplay().getRotation() * 90) % 360;
					// A null thumbnail is allowed; the item is then saved without an image.
					thumbnail = new YuvConverter(scanner.context).yuvFrameToBitmap(frame.getImageBuffer(), frame.getImageDimensions(), ImageFormat.NV21, orientation);

					if (thumbnail != null)
					{
						// A square of the shorter side is cut, offset along x for 90 or 270 and
						// along y otherwise.
						int smallDimen = Math.min(thumbnail.getWidth(), thumbnail.getHeight());
						int offsetX = 0;
						int offsetY = 0;
						// Example: a 480x640 bitmap at orientation 0 gives smallDimen 480 and
						// offsetY (640-480)/2 = 80, a centred 480x480 square. Negative
						// orientations such as -90 and -180 take the y branch.
						if (orientation == 90 || orientation == 270)
						{
							offsetX = (thumbnail.getWidth() - smallDimen) / 2;
						}
						else
						{
							offsetY = (thumbnail.getHeight() - smallDimen) / 2;
						}
						// The square crop is scaled to a 128x128 thumbnail with filtering.
						thumbnail = Bitmap.createScaledBitmap(Bitmap.createBitmap(thumbnail, offsetX, offsetY, smallDimen, smallDimen), 128, 128, true);
					}
				}

				// The timestamp is taken when the row is built, in the pattern yyyy.MM.dd
				// HH:mm:ss, for example 2.5 seconds after midnight on the first of the month gives
				// "…01 00:00:02".
				HistoryItem item = new HistoryItem(payload.getPayloadString(), position, title, content, thumbnail, description, syncFlag, type, category, code, mode, DateFormats.formatCurrentDateTime("yyyy.MM.dd HH:mm:ss"));
				// The history list reads DOT_SCAN_HISTORY: the item gets its row there, under the name of its file.
				item.fileName = FileUtilities.buildTimestampedFileName("TCB", "tag");
				// The row is written on the calling thread before the background file save starts,
				// so the row exists even if that save later fails.
				item.saveRow(scanner.context);
				// The item is saved in the background; on success SuccessCallback refreshes the
				// sound alarm setting.
				new HistorySaveTask(item, true, scanner.getFilesDir(), item.fileName, new SuccessCallback(this)).execute();
			}
		}
		catch (Exception e)
		{
			// A failure anywhere before the save is logged and the item is not saved.
			Log.e("BaseActivity", "addContentToList", e);
		}
	}
}
