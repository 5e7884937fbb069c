/*
 * Turns an HTML image tag that points to an emotion GIF into a SpannableString drawn with a
 * bundled drawable, and builds such tags from an emotion code. A static initializer registers 27
 * keys, from emotion/100 to emotion/126. Each key is paired with one of the drawables emoji1 to
 * emoji27, in both a lookup map and an ordered public list. getEmojiUrl produces tag text whose
 * key getEmojiString can cut back out, so for registered codes the two methods form a round trip.
 */
package com.cytatec.youfu.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cytatec.youfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentEmojiUtil {
    //用来匹配的spce
    private final static String EMOJI="<img src=";

    /**
     * Keys are the path fragment found between "emotion" and ".gif" in a tag; emotion/100 pairs
     * with emoji1 and emotion/126 with emoji27.
     */
    private final static String emoji_url1 = "emotion/100";
    private final static String emoji_url2 = "emotion/101";
    private final static String emoji_url3 = "emotion/102";
    private final static String emoji_url4 = "emotion/103";
    private final static String emoji_url5 = "emotion/104";
    private final static String emoji_url6 = "emotion/105";
    private final static String emoji_url7 = "emotion/106";
    private final static String emoji_url8 = "emotion/107";
    private final static String emoji_url9 = "emotion/108";
    private final static String emoji_url10 = "emotion/109";
    private final static String emoji_url11 = "emotion/110";
    private final static String emoji_url12 = "emotion/111";
    private final static String emoji_url13 = "emotion/112";
    private final static String emoji_url14 = "emotion/113";
    private final static String emoji_url15 = "emotion/114";
    private final static String emoji_url16 = "emotion/115";
    private final static String emoji_url17 = "emotion/116";
    private final static String emoji_url18 = "emotion/117";
    private final static String emoji_url19 = "emotion/118";
    private final static String emoji_url20 = "emotion/119";
    private final static String emoji_url21 = "emotion/120";
    private final static String emoji_url22 = "emotion/121";
    private final static String emoji_url23 = "emotion/122";
    private final static String emoji_url24 = "emotion/123";
    private final static String emoji_url25 = "emotion/124";
    private final static String emoji_url26 = "emotion/125";
    private final static String emoji_url27 = "emotion/126";



    /**
     * Both collections are declared above the static block, so they are already built when it
     * calls addString; moving them below it would leave them null during registration.
     */
    private static  Map<String, Integer> emojiMap = new HashMap<String, Integer>();
    /**
     * Holds the keys in registration order, one per addString call, so callers can list the 27
     * emoji in a fixed order; a repeated key would appear twice here but only once in the map.
     */
    public static  ArrayList<String> emojiKeyList = new ArrayList<String>();

    static {
        addString(emoji_url1, R.drawable.emoji1);
        addString(emoji_url2, R.drawable.emoji2);
        addString(emoji_url3, R.drawable.emoji3);
        addString(emoji_url4, R.drawable.emoji4);
        addString(emoji_url5, R.drawable.emoji5);
        addString(emoji_url6, R.drawable.emoji6);
        addString(emoji_url7, R.drawable.emoji7);
        addString(emoji_url8, R.drawable.emoji8);
        addString(emoji_url9, R.drawable.emoji9);
        addString(emoji_url10,R.drawable.emoji10);
        addString(emoji_url11,R.drawable.emoji11);
        addString(emoji_url12,R.drawable.emoji12);
        addString(emoji_url13,R.drawable.emoji13);
        addString(emoji_url14,R.drawable.emoji14);
        addString(emoji_url15,R.drawable.emoji15);
        addString(emoji_url16,R.drawable.emoji16);
        addString(emoji_url17,R.drawable.emoji17);
        addString(emoji_url18,R.drawable.emoji18);
        addString(emoji_url19,R.drawable.emoji19);
        addString(emoji_url20,R.drawable.emoji20);
        addString(emoji_url21,R.drawable.emoji21);
        addString(emoji_url22,R.drawable.emoji22);
        addString(emoji_url23,R.drawable.emoji23);
        addString(emoji_url24,R.drawable.emoji24);
        addString(emoji_url25,R.drawable.emoji25);
        addString(emoji_url26,R.drawable.emoji26);
        addString(emoji_url27,R.drawable.emoji27);

    }
    public   static SpannableString getEmojiString(String str, Context context){
        SpannableString spannableString = new SpannableString(str);
        //截取地址
        int a=str.indexOf("emotion");
        int b=str.indexOf(".gif");
        String keyCode=str.substring(a,b);

        if (emojiMap.get(keyCode)!=null){

            Drawable drawable=ContextCompat.getDrawable(context,emojiMap.get(keyCode));
            // The image is fixed at 70 by 70 pixels, and the span covers the whole input, so the
            // entire tag text renders as one emoji image.
            drawable.setBounds(0,0,70,70);

            spannableString.setSpan(new ImageSpan(drawable), 0,str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableString;

        }else {

            // Unregistered keys yield null rather than plain text, so callers must check the
            // result.
            return null;
        }


    }
    /**
     * Writes the key to both collections in step, so every entry in the list resolves in the map.
     */
    private   static void addString(String emojiString,int res){
        emojiKeyList.add(emojiString);
        emojiMap.put(emojiString,res);
    }

    /**
     * Wraps the code in an img tag under a fixed remote image path with a .gif suffix; passing
     * emotion/105 yields a tag that getEmojiString maps back to emoji6.
     */
    public static String getEmojiUrl( String emojiCode){
        String emojiKey="<img src='https://kf.163.cn/service/ui/image/";
        return emojiKey+emojiCode+".gif'/>";
    }
}
