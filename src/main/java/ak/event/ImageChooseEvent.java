package ak.event;

import java.util.List;

import ak.im.module.PhotoModel;

/**
 * The pictures as the preview screen left them (chosen or not, original or not), for the grid.
 */
public class ImageChooseEvent {
    public final List<PhotoModel> photos;

    public ImageChooseEvent(List<PhotoModel> photos) {
        this.photos = photos;
    }
}
