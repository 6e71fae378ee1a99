/*
 * Maps bracketed emoticon text, such as "[微笑]", to Android drawable resource ids in two public
 * static LinkedHashMaps, one pointing at animated GIF drawables and one at static drawables.
 * Static initializer blocks fill both maps once, when the class is first loaded. Both maps hold
 * the same 32 keys in the same insertion order, so iterating either one yields the emoticons in
 * one fixed sequence, and a key found in one map can be looked up in the other. The maps are
 * public and mutable, so any caller can add or replace entries at run time.
 */
package cn.veltelio.shipping.utils;

import cn.veltelio.shipping.R;

import java.util.LinkedHashMap;

/*
 * 表情列表数据，以 key-value 形式存放，其中 key 为表情对应的文字，文字需要用中括号引起，
 * 例如表情 微笑 的文字为 "[微笑]"。EMPTY_GIF_MAP 为 GIF 表情，EMOTION_STATIC_MAP 为静态表情。
 */

public class EmotionUtils {



    /**
     * This declaration must stay above its static block, because Java runs static initializers in
     * textual order. If the block were moved above it, the entries would go into a map that this
     * initializer then replaces with an empty one.
     */
    public static LinkedHashMap<String, Integer> EMPTY_GIF_MAP = new LinkedHashMap<>();

    static {
        // Putting an existing key again overwrites its drawable but keeps that key at its original
        // position in the iteration order.
        EMPTY_GIF_MAP.put("[微笑]", R.drawable.emotion_smile_gif);
        EMPTY_GIF_MAP.put("[急死人]", R.drawable.emotion_anxiety_gif);
        EMPTY_GIF_MAP.put("[到港]", R.drawable.emotion_arrival_date_gif);
        EMPTY_GIF_MAP.put("[托书]", R.drawable.emotion_attorney_gif);
        EMPTY_GIF_MAP.put("[提单]", R.drawable.emotion_bill_lading_gif);
        EMPTY_GIF_MAP.put("[bingo]", R.drawable.emotion_bingo_gif);
        EMPTY_GIF_MAP.put("[爆仓]", R.drawable.emotion_boom_gif);
        EMPTY_GIF_MAP.put("[再会]", R.drawable.emotion_bye_gif);
        EMPTY_GIF_MAP.put("[截关]", R.drawable.emotion_close_date_gif);
        EMPTY_GIF_MAP.put("[几箱]", R.drawable.emotion_containers_number_gif);
        EMPTY_GIF_MAP.put("[大哭]", R.drawable.emotion_cry_gif);
        EMPTY_GIF_MAP.put("[无奈]", R.drawable.emotion_donot_gif);
        EMPTY_GIF_MAP.put("[棒]", R.drawable.emotion_good_gif);
        EMPTY_GIF_MAP.put("[去哪儿]", R.drawable.emotion_gowhere_gif);
        EMPTY_GIF_MAP.put("[呵呵]", R.drawable.emotion_hoho_gif);
        EMPTY_GIF_MAP.put("[伤脑筋]", R.drawable.emotion_knotty_gif);
        EMPTY_GIF_MAP.put("[了解]", R.drawable.emotion_know_gif);
        EMPTY_GIF_MAP.put("[靠谱]", R.drawable.emotion_kop_gif);
        EMPTY_GIF_MAP.put("[没用]", R.drawable.emotion_nochoice_gif);
        EMPTY_GIF_MAP.put("[好的]", R.drawable.emotion_ok_gif);
        EMPTY_GIF_MAP.put("[预配]", R.drawable.emotion_preplan_gif);
        EMPTY_GIF_MAP.put("[价钱]", R.drawable.emotion_price_gif);
        EMPTY_GIF_MAP.put("[开航]", R.drawable.emotion_sail_date_gif);
        EMPTY_GIF_MAP.put("[对不起]", R.drawable.emotion_sorry_gif);
        EMPTY_GIF_MAP.put("[超低价]", R.drawable.emotion_super_cheap_price_gif);
        EMPTY_GIF_MAP.put("[电放]", R.drawable.emotion_telex_release_gif);
        EMPTY_GIF_MAP.put("[谢谢]", R.drawable.emotion_thinks_gif);
        EMPTY_GIF_MAP.put("[急色特拧]", R.drawable.emotion_too_anxiety_gif);
        EMPTY_GIF_MAP.put("[拖车]", R.drawable.emotion_trailer_gif);
        EMPTY_GIF_MAP.put("[傲娇]", R.drawable.emotion_tsundere_gif);
        EMPTY_GIF_MAP.put("[听音乐]", R.drawable.emotion_wait_gif);
        EMPTY_GIF_MAP.put("[组撒]", R.drawable.emotion_what_doing_gif);
    }


    /**
     * Holds the same keys as the GIF map, listed in the same order, so an emoticon added to one
     * block also needs a line in the other to keep the two maps in step.
     */
    public static LinkedHashMap<String, Integer> EMOTION_STATIC_MAP = new LinkedHashMap<>();

    static {
        // The square brackets are part of each key, so a lookup must use the exact bracketed
        // string, for example "[好的]" and not "好的".
        EMOTION_STATIC_MAP.put("[微笑]", R.drawable.emotion_smile);
        EMOTION_STATIC_MAP.put("[急死人]", R.drawable.emotion_anxiety);
        EMOTION_STATIC_MAP.put("[到港]", R.drawable.emotion_arrival_date);
        EMOTION_STATIC_MAP.put("[托书]", R.drawable.emotion_attorney);
        EMOTION_STATIC_MAP.put("[提单]", R.drawable.emotion_bill_lading);
        EMOTION_STATIC_MAP.put("[bingo]", R.drawable.emotion_bingo);
        EMOTION_STATIC_MAP.put("[爆仓]", R.drawable.emotion_boom);
        EMOTION_STATIC_MAP.put("[再会]", R.drawable.emotion_bye);
        EMOTION_STATIC_MAP.put("[截关]", R.drawable.emotion_close_date);
        EMOTION_STATIC_MAP.put("[几箱]", R.drawable.emotion_containers_number);
        EMOTION_STATIC_MAP.put("[大哭]", R.drawable.emotion_cry);
        EMOTION_STATIC_MAP.put("[无奈]", R.drawable.emotion_donot);
        EMOTION_STATIC_MAP.put("[棒]", R.drawable.emotion_good_gif);
        EMOTION_STATIC_MAP.put("[去哪儿]", R.drawable.emotion_gowhere);
        EMOTION_STATIC_MAP.put("[呵呵]", R.drawable.emotion_hoho);
        EMOTION_STATIC_MAP.put("[伤脑筋]", R.drawable.emotion_knotty);
        EMOTION_STATIC_MAP.put("[了解]", R.drawable.emotion_know);
        EMOTION_STATIC_MAP.put("[靠谱]", R.drawable.emotion_kop);
        EMOTION_STATIC_MAP.put("[没用]", R.drawable.emotion_nochoice);
        EMOTION_STATIC_MAP.put("[好的]", R.drawable.emotion_ok);
        EMOTION_STATIC_MAP.put("[预配]", R.drawable.emotion_preplan);
        EMOTION_STATIC_MAP.put("[价钱]", R.drawable.emotion_price);
        EMOTION_STATIC_MAP.put("[开航]", R.drawable.emotion_sail_date);
        EMOTION_STATIC_MAP.put("[对不起]", R.drawable.emotion_sorry);
        EMOTION_STATIC_MAP.put("[超低价]", R.drawable.emotion_super_cheap_price);
        EMOTION_STATIC_MAP.put("[电放]", R.drawable.emotion_telex_release);
        EMOTION_STATIC_MAP.put("[谢谢]", R.drawable.emotion_thinks);
        EMOTION_STATIC_MAP.put("[急色特拧]", R.drawable.emotion_too_anxiety);
        EMOTION_STATIC_MAP.put("[拖车]", R.drawable.emotion_trailer);
        EMOTION_STATIC_MAP.put("[傲娇]", R.drawable.emotion_tsundere);
        EMOTION_STATIC_MAP.put("[听音乐]", R.drawable.emotion_wait);
        EMOTION_STATIC_MAP.put("[组撒]", R.drawable.emotion_what_doing);
    }

}
