package app.im.ui.activity;

/** What the no-shot screen's buttons act on: the effect preview and, through it, the screen. */
class NoShotHolder {
    final NoShotEffectActivity.NoShotPreview parent;

    NoShotHolder(NoShotEffectActivity.NoShotPreview parent) {
        this.parent = parent;
    }
}
