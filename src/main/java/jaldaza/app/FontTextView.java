/*
 * TextView that loads its typeface from the app assets, using the file named by a customFont
 * attribute in the res-auto namespace, looked up under the "fonts/" folder.
 */
package jaldaza.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    Context context;
    String fontPath;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String nameSpace = "http://schemas.android.com/apk/res-auto";
            String fontName = "customFont";
            // For app:customFont="x.ttf" the path becomes "fonts/x.ttf"; each pass reads the same
            // attribute, so each pass sets the same typeface.
            fontPath = "fonts/" + attrs.getAttributeValue(nameSpace, fontName);
            applyFont();
        }

    }

    private void applyFont() {
        setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
