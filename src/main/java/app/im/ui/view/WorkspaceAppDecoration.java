/*
 * Adds eight density-independent pixels of space between workspace app icons.
 */
package app.im.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each app icon of a workspace section.
 */
public class WorkspaceAppDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public WorkspaceAppDecoration(Context context) {
        // Converts dp to pixels: density 2.0 gives 16 px.
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each side gets half the space, so two neighbours are a full space apart (8 + 8 = 16).
        outRect.set(space / 2, space, space / 2, space);
    }
}
