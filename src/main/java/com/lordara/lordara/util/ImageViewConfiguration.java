package com.lordara.lordara.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Finds drawables by name and sizes image views after their drawable.
 */
public class ImageViewConfiguration {

    /**
     * @return the id of the drawable with that name, 0 when there is none
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * Sizes the view to factor times the size of its drawable; a view without a drawable stays as
     * it is.
     */
    public static void scaleImageSize(ImageView imageView, double factor, Context context) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = (int) (drawable.getIntrinsicWidth() * factor);
        params.height = (int) (drawable.getIntrinsicHeight() * factor);
        imageView.setLayoutParams(params);
    }
}
