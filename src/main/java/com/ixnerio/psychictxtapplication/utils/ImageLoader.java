/*
 * Static helpers that load a remote image into an ImageView with Picasso. Each helper sends a
 * request only when the URL is non-null, non-empty and contains a slash; otherwise the view keeps
 * whatever it already shows. Success and failure callbacks are empty, so errors are silently
 * dropped. The variants fit the image to the view, resize it to given pixel sizes, or fit it while
 * bypassing the cache.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ImageLoader {


    public static void loadImage(String imageUrl, ImageView imageView) {

        // For example, "" or "avatar.png" fails the guard and nothing is requested.
        if (imageUrl != null && !imageUrl.isEmpty() && imageUrl.contains("/"))
            Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
    }

    public static void loadImage(String imageUrl, ImageView imageView,int width,int height) {

        if (imageUrl != null && !imageUrl.isEmpty() && imageUrl.contains("/"))
            Picasso.get()
                    .load(imageUrl).resize(width, height)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
    }

    public static void loadImage(String imageUrl, ImageView imageView, boolean isClearCache) {

        // When isClearCache is false, nothing is loaded at all, not even from cache.
        if (imageUrl != null && !imageUrl.isEmpty() && imageUrl.contains("/") && isClearCache)
            Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_STORE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
    }
}
