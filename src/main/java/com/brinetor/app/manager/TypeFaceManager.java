/*
 * Loads font files from the app's assets and applies them to TextViews by an enum key, creating
 * each Typeface on first use and reusing it afterwards. Two keys cache their Typeface in dedicated
 * fields and the other seven go through fromAsset, which caches by asset path in a map.
 * getInstance keeps one shared manager built on the application context. The constructor is
 * public, though, so other instances with caches of their own can exist.
 */
package com.brinetor.app.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypeFaceManager {
    private static TypeFaceManager instance;

    /**
     * 支持的字体列表
     */
    public enum TYPEFACE {
        DSDigitalBold,
        BerthodlAkzidensGroteskCn,
        Bertholdakzidenzgroteskbecondensed,
        BerthodlAkzidensGroteskLight,
        BerthodlAkzidensRegular,
        BerthodlAkzidensMedium,
        LanTingHei,
        Charter,
        CharteritcBold
    }

    private Context context = null;

    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public Typeface dsDigitalBoldTypeface;
    public Typeface akzidensGroteskTypeface;
    public Typeface defaultTypeface;
    public Typeface regularTypeface;
    private Typeface fallbackTypeface;
    /**
     * Filled lazily by fromAsset and never cleared, so every font loaded stays in memory for as
     * long as the manager lives.
     */
    private final Map<String, Typeface> assetTypefaces = new HashMap<String, Typeface>();

    public TypeFaceManager(Context context) {
        this.context = context;
    }

    public static TypeFaceManager getInstance(Context context) {
        if (instance == null) {
            // Passing the application context means the static instance holds no Activity.
            instance = new TypeFaceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Switching on a null f throws NullPointerException. Every enum value has a case, so any
     * non-null key sets a typeface.
     */
    public void setTypeFace(TextView view, TYPEFACE f) {
        switch (f) {
            case DSDigitalBold:
                if (dsDigitalBoldTypeface == null) {
                    // createFromAsset throws if the file can't be read, so a missing font shows up
                    // on the first call for that key.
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

            case Bertholdakzidenzgroteskbecondensed:
                view.setTypeface(fromAsset("font/akzidenzgroteskbe_cn.ttf"));
                break;

            case BerthodlAkzidensGroteskLight:
                view.setTypeface(fromAsset("font/akzidenzgroteskbe_light.ttf"));
                break;

            case BerthodlAkzidensRegular:
                view.setTypeface(fromAsset("font/akzidenzgroteskbe_regular.ttf"));
                break;

            case BerthodlAkzidensMedium:
                view.setTypeface(fromAsset("font/akzidenzgroteskbe_md.ttf"));
                break;

            case LanTingHei:
                view.setTypeface(fromAsset("font/lantinghei.ttf"));
                break;

            case Charter:
                view.setTypeface(fromAsset("font/charter.ttf"));
                break;

            case CharteritcBold:
                view.setTypeface(fromAsset("font/charter_itc_bold.ttf"));
                break;
        }
    }

    // 其余字体同样只在第一次使用时读取一次
    private Typeface fromAsset(String path) {
        // Keyed by path, so two keys naming the same file would share a single Typeface.
        Typeface typeface = assetTypefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            assetTypefaces.put(path, typeface);
        }
        return typeface;
    }
}
