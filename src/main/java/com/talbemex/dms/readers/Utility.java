package com.talbemex.dms.readers;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;

import com.talbemex.dms.helpers.camerahelper.CameraWrapperBase;

import java.util.List;

public class Utility {

    private static final String TAG = "Utility";

    /**
     * You need to rotate the points by this camera's rotation value before
     * displaying them on the screen
     *
     * @param activity    the current activity
     * @param points      the points to rotate
     * @param imageRotate the cameras incoming image rotation
     * @return same input points in the screen space
     */
    public static List<Point> applyRotationToPoints(Activity activity, List<Point> points, int imageRotate) {

        int pointCount = points.size();
        // A rotation of 0 is treated as 90, so an input of 0 still gives a quarter turn.
        int imageOrientation = imageRotate == 0 ? 90 : imageRotate;
        activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rounds to quarter turns, so 180 gives 2 and 270 gives 3. A value that does not round to
        // 0 through 3, such as 360 giving 4, matches no case and produces (0, 0).
        int iTurnNumber = Math.round(imageOrientation / 90f);

        Point imageSize = CameraWrapperBase.get().getPreviewSizeAsPoint();
        // Rewrites the list in place: each pass removes the head and appends the rotated point.
        // After pointCount passes, the same list holds the results in the original order. The
        // caller's list must be modifiable.
        for (int currentPoint = 0; currentPoint < pointCount; ++currentPoint) {
            Point thisPoint = points.remove(0);
            Point temp = new Point();
            switch (iTurnNumber) {
                case 0: // no rotation just copy over
                    temp.x = thisPoint.x;
                    temp.y = thisPoint.y;
                    break;
                case 1: // rotate 90 degrees
                    // With a 640x480 preview, point (100, 50) turned 90 degrees becomes (480 - 50,
                    // 100) = (430, 100).
                    temp.x = imageSize.y - thisPoint.y;
                    temp.y = thisPoint.x;
                    break;
                case 2: // rotate 180 degrees
                    temp.x = imageSize.x - thisPoint.x;
                    temp.y = imageSize.y - thisPoint.y;
                    break;
                case 3: // rotate 270 degrees
                    temp.x = thisPoint.y;
                    temp.y = imageSize.x - thisPoint.x;
                    break;
            }
            Log.i(TAG, String.format("CAM: pt %d: (%d, %d) -> (%d, %d)", currentPoint, thisPoint.x, thisPoint.y, temp.x, temp.y));
            points.add(temp);
        }
        return points;
    }
}
