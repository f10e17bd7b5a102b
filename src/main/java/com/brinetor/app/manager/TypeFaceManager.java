package com.brinetor.app.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceManager {
    private static TypeFaceManager instance;

    /**
     * 支持的字体列表
     */
    public enum TYPEFACE {
        DSDigitalBold,
        BerthodlAkzidensGroteskCn
    }

    private Context context = null;

    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public Typeface dsDigitalBoldTypeface;
    public Typeface akzidensGroteskTypeface;
    public Typeface defaultTypeface;
    public Typeface regularTypeface;
    private Typeface fallbackTypeface;

    public TypeFaceManager(Context context) {
        this.context = context;
    }

    public static TypeFaceManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so no Activity is held by the singleton. The first
            // caller's context is kept and later ones are ignored.
            instance = new TypeFaceManager(context.getApplicationContext());
        }
        return instance;
    }

    public void applyTypeface(TextView view, TYPEFACE f) {
        switch (f) {
            case DSDigitalBold:
                // Each font is loaded once on first use and cached, since createFromAsset reads
                // the asset file on every call.
                if (dsDigitalBoldTypeface == null) {
                    dsDigitalBoldTypeface = Typeface.createFromAsset(context.getAssets(), "font/ds_digib.ttf");
                }
                view.setTypeface(dsDigitalBoldTypeface);
                break;

            case BerthodlAkzidensGroteskCn:
                if (akzidensGroteskTypeface == null) {
                    akzidensGroteskTypeface = Typeface.createFromAsset(context.getAssets(), "font/akzidenzgroteskbe_lightcn.otf");

                }
                view.setTypeface(akzidensGroteskTypeface);
                break;
        }
    }
}
