// Stand-in for the ZBar scanner module's com.zbar.lib.CaptureActivity (camera QR/bar-code scanner, no registry serves it): the code is typed in instead of read from a camera frame.
package com.zbar.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.site.R;

import de.greenrobot.event.EventBus;

/**
 * The scanner screen. Each code read is posted on EventBus as a {@link ScanResultEvent}; the screen
 * then closes, or in continuous mode ({@link #mIsContinuousMode}) stays open for the next code.
 * <p>
 * The camera is a device: here the code is typed into the scan panel (layout zbar_capture_input,
 * part of zbar_capture; a subclass whose {@link #initView()} sets another layout includes it to
 * take typed codes) and read when confirmed. {@link #getHandler()} takes the messages R.id.pause and
 * R.id.resume, which stop and restart reading codes.
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * A code read from the scanner.
     */
    public static class ScanResultEvent {
        public String mScanResult;

        public ScanResultEvent(String pScanResult) {
            mScanResult = pScanResult;
        }
    }

    /**
     * true: stay open after a code is read; false: close after the first code.
     */
    protected boolean mIsContinuousMode = false;

    private Handler mHandler;
    private boolean mPaused;
    private View mScanLine;
    private EditText mCodeTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.pause) {
                    mPaused = true;
                } else if (msg.what == R.id.resume) {
                    mPaused = false;
                }
            }
        };
        mScanLine = findViewById(R.id.zbar_capture_scan_line);
        mCodeTxt = (EditText) findViewById(R.id.zbar_capture_code_et);
        View confirmBtn = findViewById(R.id.zbar_capture_confirm_btn);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readTypedCode();
                }
            });
        }
        if (mCodeTxt != null) {
            mCodeTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        readTypedCode();
                        return true;
                    }
                    return false;
                }
            });
        }
        View backBtn = findViewById(R.id.zbar_capture_back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Sets the screen's layout; called from onCreate before the scan panel is looked up.
     */
    protected void initView() {
        setContentView(R.layout.zbar_capture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        runScanAnimation(!mPaused);
    }

    @Override
    protected void onPause() {
        runScanAnimation(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The scanner's message handler (null when the camera could not be opened).
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs or stops the moving scan line.
     */
    public void runScanAnimation(boolean run) {
        if (mScanLine == null) {
            return;
        }
        mScanLine.clearAnimation();
        if (run) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            mScanLine.setVisibility(View.VISIBLE);
            mScanLine.startAnimation(animation);
        } else {
            mScanLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes a code read by the scanner: unless reading is paused, posts it as a ScanResultEvent and
     * closes the screen (continuous mode stays open).
     */
    public void handleDecode(String result) {
        if (mPaused || TextUtils.isEmpty(result)) {
            return;
        }
        EventBus.getDefault().post(new ScanResultEvent(result));
        if (!mIsContinuousMode) {
            finish();
        }
    }

    private void readTypedCode() {
        if (mCodeTxt == null) {
            return;
        }
        String code = mCodeTxt.getText().toString().trim();
        if (code.length() == 0 || mPaused) {
            return;
        }
        mCodeTxt.setText("");
        handleDecode(code);
    }
}
