package app.im.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/**
 * Font size: the user picks one of four text scales; the choice is kept in the settings
 * preferences ("font_scale") and the preview line shows it at once. Started from the system
 * settings and, with extra "enterprise", from the settings page shown before login.
 */
public class FontSizeActivity extends SwipeBackActivity {

    static final String PREFS = "asim_im_settings_pref";
    static final String KEY_FONT_SCALE = "font_scale";
    static final float[] SCALES = {0.875f, 1.0f, 1.15f, 1.3f};

    /** The text scale the user chose (1.0 when none was chosen). */
    public static float getFontScale(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat(KEY_FONT_SCALE, 1.0f);
    }

    private TextView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_font_size);
        TextView back = findViewById(IdRes2.tv_title_back);
        back.setText(getString(StringRes.font_size_setting));
        back.setOnClickListener(v -> finish());
        preview = findViewById(IdRes2.font_preview);
        int[] ids = {IdRes2.font_small, IdRes2.font_standard, IdRes2.font_large, IdRes2.font_larger};
        RadioGroup group = findViewById(IdRes2.font_size_group);
        float current = getFontScale(this);
        for (int i = 0; i < SCALES.length; i++) {
            if (Math.abs(SCALES[i] - current) < 0.01f) {
                group.check(ids[i]);
            }
        }
        showPreview(current);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) {
                    getSharedPreferences(PREFS, MODE_PRIVATE).edit().putFloat(KEY_FONT_SCALE, SCALES[i]).apply();
                    getIBaseActivity().useAKTextScale(SCALES[i]);
                    showPreview(SCALES[i]);
                }
            }
        });
    }

    private void showPreview(float scale) {
        preview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * scale);
    }
}
