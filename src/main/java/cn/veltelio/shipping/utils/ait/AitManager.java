/*
 * Turns a member picked for an @ mention into marked text in the chat input, and reads those marks
 * back at send time. onActivityResult inserts "@name " at the cursor and covers it with an AitSpan
 * that carries the user id. getAitList later keeps only the spans whose text is still intact, so
 * an edit inside a mention drops it from the list.
 */
package cn.veltelio.shipping.utils.ait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊 @ 成员：AitActivity 选中的成员（结果码 2，extra "chatUser"）以 "@名字 " 写入输入框，并在这段文字上
 * 记下成员 id；发送时由 getAitList 取出 "@(userId|名字)"，作为消息的 At。
 */
public class AitManager {

    /**
     * AitActivity 的请求码和结果码
     */
    private static final int AIT_REQUEST = 2;

    private Context mContext;
    /**
     * 输入框；为 null 时使用当前界面的 R.id.edit_text
     */
    private EditText editText;
    /**
     * 打开选择界面的 "@" 是否已在输入框中（光标前），是则只补上名字
     */
    private boolean atTyped;

    public AitManager(Context context, EditText editText, boolean atTyped) {
        this.mContext = context;
        this.editText = editText;
        this.atTyped = atTyped;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal 2. Any other result, including a cancel, leaves the input
        // unchanged.
        if (requestCode != AIT_REQUEST || resultCode != AIT_REQUEST) {
            return;
        }
        ChatUser chatUser = (ChatUser) data.getSerializableExtra("chatUser");
        // The fallback casts the context to Activity, so a null editText requires an Activity
        // context.
        EditText input = editText != null ? editText : (EditText) ((Activity) mContext).findViewById(R.id.edit_text);
        // 与选择列表显示的名字一致：备注名优先
        String name;
        if (StringUtils.isNotBlank(chatUser.getMemoName())) {
            name = chatUser.getMemoName();
        } else {
            name = Util.getInstance().setShowName(chatUser.getEnName(), chatUser.getName(), mContext);
        }
        Editable editable = input.getText();
        int index = input.getSelectionStart();
        int start;
        // When the "@" that opened the picker sits right before the cursor, only the name is
        // inserted and the span starts at that "@". This avoids producing "@@name".
        if (atTyped && index > 0 && editable.charAt(index - 1) == '@') {
            start = index - 1;
            editable.insert(index, name + " ");
        } else {
            start = index;
            editable.insert(index, "@" + name + " ");
        }
        // The span covers the "@", the name and the trailing space. Example: name "Li" at cursor 5
        // with no typed "@" inserts "@Li " at 5, giving end = 5 + 2 + 2 = 9, and the cursor moves
        // past the space.
        int end = start + name.length() + 2;
        editable.setSpan(new AitSpan(chatUser.getUserId(), name), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        input.setSelection(end);
    }

    /**
     * 输入框中仍完整保留的 @ 成员，格式 "@(userId|名字)"
     */
    public static List<String> getAitList(Editable editable) {
        List<String> aitList = new ArrayList<String>();
        AitSpan[] spans = editable.getSpans(0, editable.length(), AitSpan.class);
        for (AitSpan span : spans) {
            String text = editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span)).toString();
            // Exclusive spans do not grow when text is typed at their edges. Typing or deleting
            // inside one changes its text, though, and such a mention is skipped. Example: "@Li "
            // edited to "@Lx " no longer matches.
            if (text.equals("@" + span.name + " ")) {
                aitList.add("@(" + span.userId + "|" + span.name + ")");
            }
        }
        return aitList;
    }

    /**
     * 输入框中 "@名字 " 的标记（蓝色）
     */
    private static class AitSpan extends ForegroundColorSpan {
        private final String userId;
        private final String name;

        AitSpan(String userId, String name) {
            super(Color.parseColor("#0099cc"));
            this.userId = userId;
            this.name = name;
        }
    }
}
