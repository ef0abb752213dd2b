/*
 * Turns bracketed tokens such as "[微笑]" in chat text into inline image spans and builds the paged
 * lists that emoji pickers read. loadEmojiData, reached through initAKEmotionData, must run first.
 * It fills the custom emoji list from FileUtils.getEmojiList, the 34 built-in faces with their
 * name-to-image map, and both page lists. getExpressionString then walks regex matches through
 * replaceEmojiSpans and looks each token up in that map. getMotionCount and getNormalStringCount
 * count tokens using the same pattern.
 */
package app.im.utils;

import app.im.DrawableRes;
import ak.im.module.ChatEmoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具类 将字符串转换成表情
 */
public final class FaceConversionUtil {

    /**
     * 表情列表
     */
    private static List<ChatEmoji> emojiList = new ArrayList();
    /**
     * Built-in faces, kept in the same order as the icon and name arrays in loadEmojiData.
     */
    private static List<ChatEmoji> faceList = new ArrayList();
    /**
     * 用来存储表情名跟图片ID
     */
    private static HashMap<String, ChatEmoji> emojiMap = new HashMap();
    /**
     * Picker pages of custom emoji, 21 entries each, rebuilt on every load.
     */
    public static List<List<ChatEmoji>> emojiPages = new ArrayList();
    /**
     * Pages of built-in faces from getFacePage; they are filled only when loadEmojiData receives a
     * page size of 17.
     */
    public static List<List<ChatEmoji>> facePages = new ArrayList();

    /**
     * 添加 表情
     */
    public static SpannableString addFace(Context context, int imgId, String spannableString)
    {
        // Returns null, not an empty spannable, for null or empty text.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(imgId);
        // The image is fixed at 60 by 60 pixels and covers the whole text, not each token in it.
        drawable.setBounds(0, 0, 60, 60);
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannable = new SpannableString(spannableString);
        spannable.setSpan(imageSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 通过正则匹配，为传入的SpannableString中的表情设置图片Span
     */
    private static void replaceEmojiSpans(Context context,
            SpannableString spannable, Pattern patten, int start,
            int emojiWidth) {
        Matcher matcher = patten.matcher(spannable);
        while (matcher.find()) {
            String key = matcher.group();
            // Matches before start were already handled by an earlier call, so they are skipped.
            if (matcher.start() < start) {
                continue;
            }
            // Only keys present in emojiMap, which holds just the built-in faces, get an image.
            // Any other bracketed text stays plain, and the loop moves on to the next match.
            int resId = emojiMap.containsKey(key) ? emojiMap.get(key).getId() : 0;
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // 设置图片的宽高
            drawable.setBounds(0, 0, emojiWidth, emojiWidth);
            // 生成Span
            ImageSpan span = new ImageSpan(drawable);
            // After spanning one token the method recurses from its end and then leaves this loop,
            // so each emoji adds one level of recursion. For "a[微笑]b" the match spans 1 to 5, and
            // the call from 5 finds nothing more.
            int end = matcher.start() + key.length();
            spannable.setSpan(span, matcher.start(), end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannable.length()) {
                // 如果整个字符串还未验证完，则继续运行。
                replaceEmojiSpans(context, spannable, patten, end, emojiWidth);
            }
            break;
        }
    }

    private static List<ChatEmoji> getEmojiPage(int page) {
        // Pages hold 20 entries. For 45 custom emoji, page 2 takes items 40 to 44, gets 15 blank
        // entries and then the delete entry.
        int posStart = page * 20;
        int posE = posStart + 20;
        int posEnd = posE > emojiList.size() ? emojiList.size() : posE;
        List<ChatEmoji> list = new ArrayList(emojiList.subList(posStart, posEnd));
        // Padding always brings the page to 20 entries, so the check below always holds and every
        // page ends with a delete entry as its 21st.
        if (list.size() < 20) {
            for (int i = list.size(); i < 20; i++) {
                list.add(new ChatEmoji());
            }
        }

        /**
         * 末尾添加删除图标
         */
        if (list.size() == 20) {
            ChatEmoji emojEentry = new ChatEmoji();
            emojEentry.setId(DrawableRes.emoji_delete_default);
            emojEentry.setCharacter("delete");
            list.add(emojEentry);
        }

        return list;

    }

    /**
     * 得到一个SpanableString对象，通过传入的字符串,并进行正则判断
     */
    public static SpannableString getExpressionString(Context context,
            String str, int emojiWidth) {
        // Starts at offset 0, so every known token in the text is considered.
        return getExpressionString(context, str, 0, emojiWidth);
    }

    /**
     * 得到一个带SpanableString的动画图标个数 并进行正则判断
     */
    public static int getMotionCount(SpannableString spannableString, int start) {
        String zhengze = "\\[[^]]+]"; // 正则表达式，用来判断消息内是否有表情
        int motionCount = 0;
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        Matcher matcher = sinaPatten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Unlike replaceEmojiSpans, this recurses after the first match at or past start
            // whether or not the key is known. For "[微笑][xx]" it counts 1 for the face, recurses
            // from 4, finds the unknown "[xx]" and adds 0.
            if (matcher.start() < start) {
                continue;
            }
            ChatEmoji chatEmoji = emojiMap.get(key);
            int resId = chatEmoji != null ? chatEmoji.getId() : 0;
            if (resId != 0) {
                motionCount++;
            }
            int end = matcher.start() + key.length();
            if (end < spannableString.length()) {
                motionCount += getMotionCount(spannableString, end);
            }
            break;
        }
        return motionCount;
    }

    /**
     * 计算 SpanableString 除去表情以后的个数
     */
    public static int getNormalStringCount(SpannableString spannableString) {
        String zhengze = "\\[[^]]+]"; // 正则表达式，用来判断消息内是否有表情
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        Matcher matcher = sinaPatten.matcher(spannableString);
        int length = spannableString.length();
        // Every bracketed match is subtracted, known face or not. For "[微笑]ab", 6 minus 4 gives 2,
        // and the result never drops below zero.
        while (matcher.find()) {
            String group = matcher.group();
            length -= group.length();
        }
        return length >= 0 ? length : 0;
    }

    /**
     * 初始化自定义表情
     */
    public static void initAKEmotionData() {
        List<String> list = FileUtils.getEmojiList();
        // The value 17 selects the built-in face paging; any other value leaves facePages empty.
        loadEmojiData(list, 17);
    }

    public static boolean isAkeyEmotion(String content) {
        if (content == null) {
            return false;
        }
        // Compares the exact text only against custom emoji in emojiList; built-in faces such as
        // "[微笑]" do not match.
        for (ChatEmoji emoji : emojiList) {
            if (content.equals(emoji.getCharacter())) {
                return true;
            }
        }
        return false;
    }

    public static SpannableString getExpressionString(Context context,
            String str, int start, int emojiWidth) {
        SpannableString spannableString = new SpannableString(str);
        String zhengze = "\\[[^]]+]"; // 正则表达式，用来判断消息内是否有表情
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            replaceEmojiSpans(context, spannableString, sinaPatten, start,
                    emojiWidth);
        } catch (Exception e) {
            Logger.w("FaceConversionUtil", "del- excp");
        }
        return spannableString;
    }

    /**
     * 解析自定义表情列表，初始化内置表情，并生成分页数据
     **/
    private static void loadEmojiData(List<String> list, int facePageCount) {
        // A null list leaves all existing lists and pages untouched.
        if (list == null) {
            Logger.w("FaceConversionUtil", "null emoji list");
            return;
        }
        // The lists and pages are cleared before reloading, but emojiMap is not; its entries for
        // the same names are replaced by put.
        emojiList.clear();
        faceList.clear();
        emojiPages.clear();
        facePages.clear();
        try {
            for (String line : list) {
                ChatEmoji emojiEntry = new ChatEmoji();
                // Each line keeps the text between the first ">" and the first "</" as its
                // character. A line without "</" makes substring throw, which ends the whole load
                // in the catch below.
                line = line.trim();
                int characterStart = line.indexOf(">");
                int characterEnd = line.indexOf("</");
                emojiEntry.setId(4616);
                emojiEntry
                        .setCharacter((line.substring(characterStart + 1,
                                characterEnd)));
                emojiList.add(emojiEntry);
            }

            int[] facedItemIcoArray = new int[] { DrawableRes.smile,
                    DrawableRes.sui, DrawableRes.frightened,
                    DrawableRes.confused, DrawableRes.sweat, DrawableRes.cool,
                    DrawableRes.angry, DrawableRes.tears, DrawableRes.tongue,
                    DrawableRes.awkward, DrawableRes.poor, DrawableRes.love,

                    DrawableRes.laugh, DrawableRes.blush, DrawableRes.greedy,
                    DrawableRes.speechless, DrawableRes.devil, DrawableRes.cry,
                    DrawableRes.sleep, DrawableRes.bye,

                    DrawableRes.grin, DrawableRes.comfort, DrawableRes.shutup,
                    DrawableRes.despise, DrawableRes.applaud,
                    DrawableRes.laugh_2, DrawableRes.rose, DrawableRes.dislike,
                    DrawableRes.like, DrawableRes.ok, DrawableRes.struggle,

                    DrawableRes.yeah, DrawableRes.heart, DrawableRes.broken_heart
            };

            String[] facedItemNameArray = new String[] { // 具体表情名content
                    "[微笑]", "[衰]", "[惊吓]", "[问号]", "[流汗]", "[酷]", "[愤怒]",
                    "[流泪]", "[吐舌头]", "[尴尬]", "[装可怜]", "[爱心]",

                    "[大笑]", "[害羞]", "[馋]", "[无语]", "[抓狂]", "[大哭]", "[睡觉]",
                    "[再见]",

                    "[捂嘴笑]", "[摸头]", "[闭嘴]", "[鄙视]", "[鼓掌]", "[哈哈]",
                    "[玫瑰]", "[吐槽]",

                    "[点赞]", "[OK]", "[奋斗]", "[胜利]", "[心]", "[心碎]" };

            // Icons and names are paired by index; both arrays hold 34 entries, and each face is
            // also registered in emojiMap under its bracketed name.
            for (int i = 0; i < facedItemIcoArray.length; i++) {
                ChatEmoji faceEntry = new ChatEmoji();
                faceEntry.setId((facedItemIcoArray[i]));
                faceEntry.setCharacter(facedItemNameArray[i]);
                faceList.add(faceEntry);
                emojiMap.put(facedItemNameArray[i], faceEntry);
            }
            if (facePageCount == 17) {
                // The division is done on ints before Math.ceil, so 34 faces give 34 / 17 = 2
                // pages of 17.
                int faceCount = (int) Math.ceil(faceList.size() / 17);
                for (int i = 0; i < faceCount; i++) {
                    facePages.add(getFacePage(i));
                }
            }

            // Here the division is in doubles, so 45 custom emoji give ceil(2.25) = 3 pages.
            int emojiCount = (int) Math.ceil(emojiList.size() / 20.0);
            for (int i = 0; i < emojiCount; i++) {
                emojiPages.add(getEmojiPage(i));
            }

        } catch (Exception e) {
            // A failure stops loading early and is only printed, and entries added before it stay
            // in the lists.
            e.printStackTrace();
        }
    }

    private static List<ChatEmoji> getFacePage(int page) {
        // A full page of 17 gets a delete entry as its 18th. A shorter last page of 13 to 16 is
        // padded to 17 before the delete entry. One of 7 to 11 is padded to 11 and gets the delete
        // entry as its 12th. One of exactly 12, or of 6 or fewer, is returned as it is.
        int posStart = page * 17;
        int posE = posStart + 17;
        int posEnd = posE > faceList.size() ? faceList.size() : posE;
        List<ChatEmoji> list = new ArrayList(faceList.subList(posStart, posEnd));
        if (list.size() < 17) {
            if (list.size() > 12) {
                for (int i = list.size(); i < 17; i++) {
                    list.add(new ChatEmoji());
                }
            } else if (list.size() > 6 && list.size() < 12) {
                for (int i = list.size(); i < 11; i++) {
                    list.add(new ChatEmoji());
                }
                if (list.size() == 11) {
                    ChatEmoji emojEentry = new ChatEmoji();
                    emojEentry.setId(DrawableRes.emoji_delete_default);
                    emojEentry.setCharacter("delete");
                    list.add(emojEentry);
                }

            }
        }
        if (list.size() == 17) {
            ChatEmoji emojEentry = new ChatEmoji();
            emojEentry.setId(DrawableRes.emoji_delete_default);
            emojEentry.setCharacter("delete");
            list.add(emojEentry);
        }
        return list;

    }
}
