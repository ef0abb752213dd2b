package app.im.ui.view;

/** One page of the intro screen: a picture, a title and a line below it. */
public class IntroPage {
    final int imageRes;
    final String title;
    final String description;

    public IntroPage(int imageRes, String title, String description) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
    }
}
