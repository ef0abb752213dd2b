package app.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Faces in message text: the panel pages and the pictures put in place of "[name]". */
@RunWith(RobolectricTestRunner.class)
public class FaceConversionUtilTest {

    @Test
    public void facesInTextBecomePicturesAndThePanelIsPaged() {
        FaceConversionUtil.initAKEmotionData();
        // 6 app emoji: one page of 20 keys and the delete key; 34 faces: two pages of 17 and delete
        assertEquals(1, FaceConversionUtil.emojiPages.size());
        assertEquals(21, FaceConversionUtil.emojiPages.get(0).size());
        assertEquals("delete", FaceConversionUtil.emojiPages.get(0).get(20).getCharacter());
        assertEquals(2, FaceConversionUtil.facePages.size());
        assertEquals("[微笑]", FaceConversionUtil.facePages.get(0).get(0).getCharacter());
        assertTrue(FaceConversionUtil.isAkeyEmotion("\uD83D\uDE00"));

        SpannableString s = FaceConversionUtil.getExpressionString(RuntimeEnvironment.getApplication(), "hi [微笑] and [心]", 40);
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, s.getSpanStart(spans[0]));
        assertEquals(7, s.getSpanEnd(spans[0]));
        assertEquals(2, FaceConversionUtil.getMotionCount(s, 0));
        assertEquals(8, FaceConversionUtil.getNormalStringCount(s));
    }
}
