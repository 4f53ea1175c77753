/*
 * Shows a URL in an ImageView with Glide, using the launcher icon as both the placeholder and the
 * error image. It keeps the application context rather than the context passed in.
 */
package app.bridge2;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obmelor.deliver.R;

import java.io.Serializable;

import app.news.ImageDisplayer;

public class GlideImageLoader implements ImageDisplayer, Serializable {
    Context context;
    public GlideImageLoader(Context context) {
        this.context =  context.getApplicationContext();
    }

    @Override
    public void displayImage(String url, ImageView imageView, String fileName) {
        // A null url or fileName loads nothing and leaves the view as it was.
        if(url!=null&&fileName!=null){
             Glide.with(context).load(url).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(imageView);
          }
    }
}
