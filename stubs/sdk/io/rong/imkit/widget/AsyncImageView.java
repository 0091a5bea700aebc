/* Stand-in for the RongCloud IM SDK's AsyncImageView (no registry serves it): in-process; an ImageView that shows an
 * avatar from a file or content uri and keeps its default image for any other uri. */
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(Uri uri) {
        if ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme())) setImageURI(uri);
    }
}
