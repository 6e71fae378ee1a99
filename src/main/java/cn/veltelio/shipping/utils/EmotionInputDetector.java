/*
 * Drives a chat input bar: it switches between typing and hold-to-talk, shows an emoji or function
 * panel in place of the soft keyboard, sends typed text, and records and uploads voice messages.
 * One of the two static factories creates the detector and picks the sender: ChatSendMesUtil for
 * ordinary chats, or ChatSendMesIMUtil with isImChat set. The setters and bindTo* methods store
 * the views and attach listeners. build must come last, because it calls showTextMode, which
 * changes the edit text, voice text, keyboard, voice, send and add views, so all of them must
 * already be bound. The recording state is held in mRecorder, voiceFile, voiceStartTime and
 * voiceCancel, which the touch listener, startRecord and stopRecord share.
 */
package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.utils.ait.AitManager;
import cn.salesuite.saf.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 聊天输入栏：文字/语音切换、表情和功能面板（ViewPager 第 0 页表情，第 1 页功能）、发送文字、按住录音发送语音，
 * 群聊中输入 "@" 打开成员选择。
 * 用法：with(...).setEmotionView(...)...bindToSendButton(...).build(录音保存目录)
 */
public class EmotionInputDetector {

    /**
     * Only this exact chatType value makes the second factory set isImChat; any other value leaves
     * it false.
     */
    private static final String IM_CHAT_TYPE = "imChatType";
    /**
     * 语音最短时长（毫秒）
     */
    private static final long MIN_VOICE_TIME = 1000;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    /**
     * Sender for ordinary chats, set only by the two-argument factory; it stays null when the
     * three-argument factory is used.
     */
    private ChatSendMesUtil chatSendMesUtil;
    /**
     * Sender for the isImChat mode, set only by the three-argument factory.
     */
    private ChatSendMesIMUtil chatSendMesIMUtil;
    /**
     * Picks the sender for both text and voice, and while true the '@' member picker is never
     * opened.
     */
    private boolean isImChat;

    /**
     * Holds the ViewPager, whose page 0 is the emoji page and page 1 the function page;
     * togglePanel and the touch listeners read and change its visibility as the panel state.
     */
    private RelativeLayout mEmotionLayout;
    private ViewPager mViewPager;
    private ListView mContentView;
    private EditText mEditText;
    private TextView mVoiceText;
    private ImageView mAddButton;
    private ImageView mEmotionButton;
    private Button mSendButton;
    private ImageView mVoiceButton;
    private ImageView mKeyboardButton;

    /**
     * Folder for recordings, set only by build; startRecord puts each .amr file there, named by
     * the current time in milliseconds.
     */
    private String appRootPath;
    /**
     * Non-null only while a recording runs; the voice-text listener checks it, so MOVE, UP and
     * CANCEL do nothing when startRecord failed or was never reached.
     */
    private MediaRecorder mRecorder;
    private File voiceFile;
    /**
     * Elapsed-realtime milliseconds at the start of recording; stopRecord subtracts it to get the
     * duration, and it does not follow wall-clock changes.
     */
    private long voiceStartTime;
    /**
     * Set by ACTION_MOVE while the finger is above the button's top edge, and reset by startRecord
     * so each new recording starts out as sendable.
     */
    private boolean voiceCancel;

    public static EmotionInputDetector with(Activity activity, ChatSendMesUtil chatSendMesUtil) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        detector.chatSendMesUtil = chatSendMesUtil;
        return detector;
    }

    /**
     * @param chatType "imChatType"：客服聊天（ChatSendMesIMUtil，无 @）
     */
    public static EmotionInputDetector with(Activity activity, ChatSendMesIMUtil chatSendMesIMUtil, String chatType) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        detector.chatSendMesIMUtil = chatSendMesIMUtil;
        // equals is called on the constant, so a null chatType gives false instead of an
        // exception.
        detector.isImChat = IM_CHAT_TYPE.equals(chatType);
        return detector;
    }

    /**
     * 表情和功能面板
     */
    public EmotionInputDetector setEmotionView(RelativeLayout emotionLayout) {
        mEmotionLayout = emotionLayout;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /**
     * 点击聊天记录时收起面板和键盘
     */
    public EmotionInputDetector bindToContent(ListView contentView) {
        mContentView = contentView;
        // The listener returns false, so the list still scrolls and gets clicks; it only collapses
        // the panel and the keyboard on ACTION_DOWN.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // mEmotionLayout must be set through setEmotionView before the list is first
                    // touched.
                    mEmotionLayout.setVisibility(View.GONE);
                    hideSoftInput();
                }
                return false;
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击输入框时收起面板，由系统弹出键盘
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    mEmotionLayout.setVisibility(View.GONE);
                }
                // Returning false lets the EditText handle the touch itself, so the cursor moves
                // and the keyboard opens as usual.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 群聊中输入 "@" 时选择要 @ 的成员（toAitActivity 只对群聊生效）
                if (!isImChat && count == 1 && s.charAt(start) == '@') {
                    // count == 1 means exactly one character was inserted at start, so a single
                    // typed '@' opens the picker, while pasted text that contains '@' (count above
                    // 1) does not.
                    chatSendMesUtil.toAitActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") after sending, so the send
                // button gives way to the add button once the field is empty.
                showSendOrAddButton();
            }
        });
        return this;
    }

    /**
     * 按住录音的按钮
     */
    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        mVoiceText = voiceText;
        mVoiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener always returns true, so this view keeps getting MOVE, UP and CANCEL
                // for the whole press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without permission no recorder is created, so mRecorder stays null and
                        // the rest of the gesture is ignored.
                        if (CheckPermissionUtils.isHasPermission(mActivity)) {
                            startRecord();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y is relative to the view's top, so a negative value means the finger
                        // has slid above the button; y = -20 turns cancel on, and sliding back to
                        // y = 15 turns it off again before release.
                        if (mRecorder != null) {
                            // 手指移出按钮上方时松开即取消
                            voiceCancel = event.getY() < 0;
                            mVoiceText.setText(voiceCancel ? "松开手指，取消发送" : "松开 结束");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mRecorder != null) {
                            // Sends unless the last move left the finger above the button.
                            stopRecord(!voiceCancel);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mRecorder != null) {
                            // A cancelled gesture always discards the recording, and no toast is
                            // shown.
                            stopRecord(false);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return this;
    }

    /**
     * 更多功能：显示面板第 1 页
     */
    public EmotionInputDetector bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the function page; pressing again while that page is shown closes the
                // panel and brings the keyboard back.
                togglePanel(1);
            }
        });
        return this;
    }

    /**
     * 表情：显示面板第 0 页
     */
    public EmotionInputDetector bindToEmotionButton(ImageView emotionButton) {
        mEmotionButton = emotionButton;
        mEmotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the emoji page; the same second-press rule as the add button applies.
                togglePanel(0);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(Button sendButton) {
        mSendButton = sendButton;
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Blank or whitespace-only text is neither sent nor cleared.
                if (StringUtils.isNotBlank(text)) {
                    if (isImChat) {
                        chatSendMesIMUtil.SendMessage(text);
                    } else {
                        // The '@' list is read from the Editable before the next line clears it.
                        chatSendMesUtil.SendMessage(text, AitManager.getAitList(mEditText.getText()));
                    }
                    // Clearing fires afterTextChanged, which swaps the send button back for the
                    // add button.
                    mEditText.setText("");
                }
            }
        });
        return this;
    }

    /**
     * @param voiceButton    切换到语音
     * @param keyboardButton 切换回文字
     */
    public EmotionInputDetector bindToVoiceButton(ImageView voiceButton, ImageView keyboardButton) {
        mVoiceButton = voiceButton;
        mKeyboardButton = keyboardButton;
        mVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In voice mode the panel and keyboard close, the hold-to-talk view replaces the
                // field, and add is shown instead of send, whatever text the field still holds.
                mEmotionLayout.setVisibility(View.GONE);
                hideSoftInput();
                mEditText.setVisibility(View.GONE);
                mVoiceText.setVisibility(View.VISIBLE);
                mVoiceButton.setVisibility(View.GONE);
                mKeyboardButton.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
                mAddButton.setVisibility(View.VISIBLE);
            }
        });
        mKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showTextMode brings the field back and chooses send or add from its text, which
                // voice mode leaves untouched.
                showTextMode();
                mEditText.requestFocus();
                showSoftInput();
            }
        });
        return this;
    }

    /**
     * @param appRootPath 录音文件保存目录
     */
    public EmotionInputDetector build(String appRootPath) {
        this.appRootPath = appRootPath;
        // ALWAYS_HIDDEN keeps the keyboard closed when the screen opens, and ADJUST_RESIZE shrinks
        // the layout so the input bar stays above the keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        mEmotionLayout.setVisibility(View.GONE);
        // Needs every view from the bind methods, which is why build ends the chain.
        showTextMode();
        return this;
    }

    private void togglePanel(int page) {
        // A second press of the same button closes the panel and reopens the keyboard. For
        // example, when the panel is on page 0, the emotion button closes it, but the add button
        // switches it to page 1 and keeps it open.
        if (mEmotionLayout.isShown() && mViewPager.getCurrentItem() == page) {
            mEmotionLayout.setVisibility(View.GONE);
            showSoftInput();
        } else {
            // Coming from voice mode, the text field returns first, then the keyboard is hidden so
            // it does not cover the panel.
            showTextMode();
            hideSoftInput();
            mViewPager.setCurrentItem(page);
            mEmotionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showTextMode() {
        mEditText.setVisibility(View.VISIBLE);
        mVoiceText.setVisibility(View.GONE);
        mKeyboardButton.setVisibility(View.GONE);
        mVoiceButton.setVisibility(View.VISIBLE);
        showSendOrAddButton();
    }

    /**
     * 有文字时显示发送，否则显示更多功能
     */
    private void showSendOrAddButton() {
        // Any character counts, spaces included, although the send button skips blank text.
        if (mEditText.getText().length() > 0) {
            mSendButton.setVisibility(View.VISIBLE);
            mAddButton.setVisibility(View.GONE);
        } else {
            mSendButton.setVisibility(View.GONE);
            mAddButton.setVisibility(View.VISIBLE);
        }
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // The field takes focus first, so the keyboard is shown for it.
        mInputManager.showSoftInput(mEditText, 0);
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void startRecord() {
        voiceFile = new File(appRootPath, System.currentTimeMillis() + ".amr");
        // Creates the recording folder and its parents when missing.
        voiceFile.getParentFile().mkdirs();
        // Cleared so a cancel left over from an earlier press cannot drop this recording.
        voiceCancel = false;
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, file, then prepare
            // and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The time is taken only after start succeeded, so the duration covers the real
            // recording.
            voiceStartTime = SystemClock.elapsedRealtime();
            mVoiceText.setText("松开 结束");
        } catch (IOException | RuntimeException e) {
            Log.e("startRecord", e.toString());
            // On any failure the recorder is released and set to null, so the touch listener
            // ignores the rest of the press and nothing is sent.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * @param send 是否上传并发送（type 9，时长为秒）
     */
    private void stopRecord(boolean send) {
        // Duration in milliseconds, taken before stop.
        long duration = SystemClock.elapsedRealtime() - voiceStartTime;
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded; the
            // recording then counts as empty.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时没有数据
            recorded = false;
        }
        // Released in every case and set to null, so the next press builds a fresh recorder.
        mRecorder.release();
        mRecorder = null;
        mVoiceText.setText("按住 说话");
        // Uploaded only if sending was asked for, stop succeeded and at least MIN_VOICE_TIME has
        // passed.
        if (send && recorded && duration >= MIN_VOICE_TIME) {
            // Whole seconds, rounded half up: 1499 ms gives 1, 1500 ms gives 2 and 2600 ms gives
            // 3.
            int voiceTime = (int) Math.round(duration / 1000.0);
            if (isImChat) {
                chatSendMesIMUtil.uploadFile(voiceFile.getAbsolutePath(), 9, voiceTime);
            } else {
                chatSendMesUtil.uploadFile(voiceFile.getAbsolutePath(), 9, voiceTime);
            }
        } else {
            // A recording that is not sent is always deleted; the toast appears only when the
            // finger was released on the button, not after a slide-up cancel or a cancelled
            // gesture.
            voiceFile.delete();
            if (send) {
                Toast.makeText(mActivity, "录音时间太短", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
