/*
 * Stand-in for K4LVideoTrimmer's OnTrimVideoListener (life.knowledge4.videotrimmer.interfaces).
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
