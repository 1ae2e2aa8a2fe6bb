/*
 * Contract of three methods, each turning a Context plus an image Uri or result Intent into a path
 * string.
 */
package com.calnotro.hartnissan.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public interface GetImageListener {
    String getRealPathFromURI_BelowAPI11(Context context, Uri uri);

    String getRealPathFromURI_API11to18(Context context, Uri uri);

    String onCaptureImageRealPath(Context context, Intent data);
}
