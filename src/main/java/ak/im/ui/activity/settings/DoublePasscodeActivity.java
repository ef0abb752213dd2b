/*
 * Shows a six-box passcode pad and checks the entry against the passcode passed in by the calling
 * activity. The ten digit buttons are labelled from a list returned by StringUtils.randomArr().
 * Digit presses fill the boxes left to right, tracked by filledCount, and backspace clears the
 * last filled box. A sixth digit submits at once, while the confirm button can also submit four or
 * five. submitPasscode finishes with RESULT_OK plus a passcode extra on a match and with result
 * code 1 on a mismatch, and a static instance counter closes any copy started while one is already
 * live.
 */
package ak.im.ui.activity.settings;

import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.activity.OldActivity;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class DoublePasscodeActivity extends OldActivity implements View.OnClickListener {

    // 随机排列的数字键
    private List<String> randomNumbers;
    // 输入密码框
    private static int[] passcodeBoxIds = {IdRes2.edittext1,
            IdRes2.edittext2, IdRes2.edittext3, IdRes2.edittext4,
            IdRes2.edittext5, IdRes2.edittext6};
    /**
     * Six boxes, filled in index order; filledCount is the index of the last filled box, so -1
     * means empty and 5 means full.
     */
    private EditText[] passcodeBoxes;
    // 提示文本
    private String hintText = null;
    // 期望密码
    private String expectedPasscode = null;
    // 界面控件.
    private Button num0Button, num1Button, num2Button, num3Button, num4Button,
            num5Button, num6Button, num7Button, num8Button, num9Button;
    // 已下输入明码位置
    private int filledCount = -1;
    // 当前实例数
    private static int instanceCount = 0;
    // 上级传来的intent
    private Intent intent;
    // 上一次执行确定按钮的事件
    private long lastConfirmTime;

    /**
     * Joins the text of all six boxes, skipping empty ones; fewer than four characters only shows
     * a toast and keeps the screen open, so the user can keep typing.
     */
    private void submitPasscode() {
        StringBuilder passcodeBuilder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            EditText editText = passcodeBoxes[i];
            if (!"".equals(editText.getText().toString())) {

                passcodeBuilder
                        .append(editText.getText().toString());

            }
        }
        String passcode = passcodeBuilder.toString();
        if (passcode.length() < 4) { // 密码小于四位
            getIBaseActivity().showToast(getResources().getString(StringRes.passcode_too_short));
            return;
        }

        // Any other entry, including the case where the intent carried no expected passcode, ends
        // the activity with code 1 so the caller can tell a wrong entry from a cancel.
        if (!passcode.equals(expectedPasscode)) { // 密码不一致.
            Intent intent = new Intent();
            setResult(1, intent); // 设置输入密码错误状态码
            finish();
        } else {

            // On a match the entered passcode is handed back to the caller under the key passcode.
            Intent data = new Intent();
            data.putExtra("passcode", passcode);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * True once filledCount reaches 5 (6 <= 5 + 1); digit presses check this first so they never
     * write past the last box.
     */
    private boolean isPasscodeFull() {

        if (passcodeBoxes.length <= filledCount + 1)
            return true;
        else
            return false;
    }

    private Context context3;

    /**
     * Key i shows entry i of randomNumbers, and a press copies that label into a box, so the
     * entered digits are the shown labels, not the button ids; the list needs at least ten
     * entries.
     */
    private void refreshDigitLabels() {
        num0Button.setText(randomNumbers.get(0));
        num1Button.setText(randomNumbers.get(1));
        num2Button.setText(randomNumbers.get(2));
        num3Button.setText(randomNumbers.get(3));
        num4Button.setText(randomNumbers.get(4));
        num5Button.setText(randomNumbers.get(5));
        num6Button.setText(randomNumbers.get(6));
        num7Button.setText(randomNumbers.get(7));
        num8Button.setText(randomNumbers.get(8));
        num9Button.setText(randomNumbers.get(9));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        Logger.i("DoublePasscodeActivity", "passcode input cancel");
        finish();
    }

    @Override
    public void onClick(View arg0) {


        int id = arg0.getId();
        if (id == IdRes2.confirm) {
            // Confirm is accepted at most once per 2000 ms; lastConfirmTime starts at 0, so the
            // first press always passes, and the time is stored even when the entry was too short.
            if (System.currentTimeMillis() - lastConfirmTime > 2000) {
                submitPasscode();
                lastConfirmTime = System.currentTimeMillis();
            }
        } else if (id == IdRes2.num0) {
            // Each digit key follows the same steps: refuse when full, advance filledCount, write
            // the key's label into that box, and submit automatically when the sixth box (index 5)
            // is filled. Example: with three digits in (filledCount 2), a press writes box 3 and
            // the screen keeps waiting.
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num0Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num1) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num1Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num2) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num2Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        }else if (id == IdRes2.num3) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num3Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num4) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num4Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num5) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num5Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num6) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num6Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num7) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num7Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num8) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num8Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.num9) {
            if (isPasscodeFull())
                return;
            filledCount++;
            if (filledCount <= 5) {
                passcodeBoxes[filledCount]
                        .setText(num9Button.getText());
                if (filledCount == 5) {
                    submitPasscode();
                }
            } else {
                filledCount = 5;
            }
        } else if (id == IdRes2.backnum) {
            // Backspace on an empty pad (filledCount -1) does nothing; otherwise it clears the
            // last filled box and steps back one, so the next digit rewrites that box.
            if (filledCount >= 0) {
                passcodeBoxes[filledCount].setText("");
                filledCount -= 1;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before setContentView, which Android otherwise
        // rejects with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        context3 = this;

        intent = getIntent();
        randomNumbers = StringUtils.randomArr();
        expectedPasscode = intent.getStringExtra("passcode");

        // hintText is still null on a fresh instance, so the prompt always comes from the
        // please_input_passcode_double string here.
        if (this.hintText == null || "".equals(this.hintText)) {
            hintText = this.getString(StringRes.please_input_passcode_double);
        }

        setContentView(LayoutRes.passcode_input);

        // The static counter counts live instances. A second instance finishes straight away, and
        // because its onDestroy also decrements, the count returns to the one still showing.
        instanceCount++;
        if (instanceCount > 1) {
            finish();
            return;
        }

        TextView promptTextView = findViewById(IdRes2.text2);
        promptTextView.setText(hintText);

        findViewById(IdRes2.confirm).setOnClickListener(this);
        findViewById(IdRes2.backnum)
                .setOnClickListener(this);
        passcodeBoxes = new EditText[6];
        // Box i is bound to passcodeBoxIds[i], keeping the left-to-right fill order used by
        // filledCount.
        for (int i = 0; i < passcodeBoxIds.length; i++) {
            passcodeBoxes[i] = (EditText) findViewById(passcodeBoxIds[i]);
        }

        num0Button = (Button) findViewById(IdRes2.num0);
        num0Button.setOnClickListener(this);
        num1Button = (Button) findViewById(IdRes2.num1);
        num1Button.setOnClickListener(this);
        num2Button = (Button) findViewById(IdRes2.num2);
        num2Button.setOnClickListener(this);
        num3Button = (Button) findViewById(IdRes2.num3);
        num3Button.setOnClickListener(this);
        num4Button = (Button) findViewById(IdRes2.num4);
        num4Button.setOnClickListener(this);
        num5Button = (Button) findViewById(IdRes2.num5);
        num5Button.setOnClickListener(this);
        num6Button = (Button) findViewById(IdRes2.num6);
        num6Button.setOnClickListener(this);
        num7Button = (Button) findViewById(IdRes2.num7);
        num7Button.setOnClickListener(this);
        num8Button = (Button) findViewById(IdRes2.num8);
        num8Button.setOnClickListener(this);
        num9Button = (Button) findViewById(IdRes2.num9);
        num9Button.setOnClickListener(this);

        // Labels are set only after all ten buttons are bound, since refreshDigitLabels writes to
        // every one of them.
        refreshDigitLabels();
    }

    @Override
    protected void onDestroy() {
        // Decrements for every instance, including a duplicate closed in onCreate, so the guard
        // there keeps working on later launches.
        instanceCount--;
        super.onDestroy();
    }

}
