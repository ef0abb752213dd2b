package app.im.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import ak.im.module.ChatMessage;
import app.im.DrawableRes;
import app.im.R;

/**
 * Picks how a no-shot picture (extra "no_shot_type_key": its image message) hides itself from the
 * peer: it fades away (animation, the default) or is rubbed away (erase). The picture is shown with
 * the chosen effect; confirm returns the message with its effect set.
 */
public class NoShotEffectActivity extends SwipeBackActivity {

    ChatMessage message;
    /** null or "animation_no_shot_type" (fades), "erase_no_shot_type" (rubbed away). */
    String noShotType;
    View animationOption;
    View eraseOption;
    ViewGroup effectContainer;
    ImageView animationEffectView;
    ImageView eraseEffectView;
    private Bitmap picture;
    private NoShotPreview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_shot_effect);
        message = getIntent().getParcelableExtra("no_shot_type_key");
        animationOption = findViewById(R.id.tv_animation_option);
        eraseOption = findViewById(R.id.tv_erase_option);
        effectContainer = findViewById(R.id.fl_effect_container);
        picture = BitmapFactory.decodeFile(message.getAttachment().getSrcUri());
        animationEffectView = new ImageView(this);
        animationEffectView.setImageBitmap(picture);
        eraseEffectView = new ImageView(this);
        eraseEffectView.setImageBitmap(picture);
        eraseEffectView.setForeground(getDrawable(R.color.noshot_cover));
        preview = new NoShotPreview(this);
        NoShotHolder holder = new NoShotHolder(preview);
        animationOption.setOnClickListener(v -> {
            animationOption.setBackgroundResource(DrawableRes.natural_green);
            eraseOption.setBackgroundResource(DrawableRes.flash_white);
            effectContainer.removeAllViewsInLayout();
            effectContainer.addView(animationEffectView);
            noShotType = "animation_no_shot_type";
            preview.start();
        });
        eraseOption.setOnClickListener(new ReshotClickListener(holder));
        findViewById(R.id.btn_noshot_confirm).setOnClickListener(new ConfirmNoShotClickListener(holder));
        animationOption.performClick();
    }

    /** Stops the fading preview. */
    void stopPreview() {
        preview.stop();
    }

    /** Lets go of the picture shown. */
    void release() {
        animationEffectView.setImageDrawable(null);
        eraseEffectView.setImageDrawable(null);
        if (picture != null) {
            picture.recycle();
            picture = null;
        }
    }

    /** The fading preview of the animation effect: the picture fades out and back, again and again. */
    static class NoShotPreview {
        final NoShotEffectActivity activity;

        NoShotPreview(NoShotEffectActivity activity) {
            this.activity = activity;
        }

        void start() {
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(1500);
            fade.setRepeatMode(Animation.REVERSE);
            fade.setRepeatCount(Animation.INFINITE);
            activity.animationEffectView.startAnimation(fade);
        }

        void stop() {
            activity.animationEffectView.clearAnimation();
        }
    }
}
