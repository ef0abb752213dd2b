/*
 * Collects a passcode of four to six characters on a ten-key pad whose labels come from
 * StringUtils.randomArr and are reshuffled after a mismatch. Key presses fill six EditText boxes
 * in order, tracked by inputIndex; filling the sixth box or pressing confirm calls submitPasscode.
 * With no "open_passcode" extra the passcode goes straight back to the caller as the "passcode"
 * extra; with "open" it is passed to DoublePasscodeActivity for a second entry, and
 * onActivityResult either forwards that screen's result or clears the boxes for a retry. A static
 * counter makes any second live instance finish itself during onCreate.
 */
package ak.im.ui.activity.settings;

import app.im.IdRes;
import app.im.LayoutRes;
import app.im.StringRes;
import app.im.ui.activity.OldActivity;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class PasscodeActivity extends OldActivity implements View.OnClickListener, CancelAdapt {

	/**
	 * Shared by every instance: onCreate increments it and onDestroy decrements it, so an instance
	 * that finishes as a duplicate still brings the count back to one.
	 */
	private static int instanceCount = 0;

	/**
	 * Taken from the "open_passcode" extra. null returns the passcode at once, "open" asks for a
	 * second entry, and any other value makes submitPasscode do nothing once the length check
	 * passes.
	 */
	private String openMode = null;
	private EditText[] passcodeEdits;
	/**
	 * Box order on screen; index i here fills passcodeEdits[i], so digits go into boxes left to
	 * right.
	 */
	private static int[] editTextIds = new int[] {
		IdRes.edittext1, IdRes.edittext2,
		IdRes.edittext3, IdRes.edittext4,
		IdRes.edittext5, IdRes.edittext6
	};
	private Button num0Button;
	private Button num1Button;
	private Button num2Button;
	private Button num3Button;
	private Button num4Button;
	private Button num5Button;
	private Button num6Button;
	private Button num7Button;
	private Button num8Button;
	private Button num9Button;
	private TextView errorText;

	private long lastClickTime = 0L; // 点击确定时 上一次点击的时间
	private String title = null;
	private Context activityContext;
	private Intent intent;
	/**
	 * -1 means no box is filled yet; after a key press it is the index of the box that was just
	 * written.
	 */
	private int inputIndex = -1; // 从 0开始到5结束
	/**
	 * Ten labels; entry i becomes the text of button num i, so a press enters the label shown on
	 * the button, not the button's id.
	 */
	private List<String> randomNums;//  随机数

	/**
	 * 提交密码, 并进入下一步
	 * 如果是开启密码模式, 则跳转到密码确认框
	 * 如果未指定模式, 则直接返回
	 */
	private void submitPasscode(){
		// Empty boxes are skipped, so the result is the filled boxes joined in order. For example,
		// boxes "1","2","3" with the other three empty give "123", whose length of 3 triggers the
		// too-short toast.
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0 ; i < 6; i++) {
			if (!"".equals(passcodeEdits[i].getText().toString())) stringBuilder.append(passcodeEdits[i].getText().toString());
			else continue;
		} // end for

		boolean isOpenPasscode = "open".equals(this.openMode);
		String passcode = stringBuilder.toString();
		// 密码不能小于四位
		if (passcode.length() < 4){
			this.getIBaseActivity().showToast(this.getResources().getString(StringRes.passcode_too_short));
			return;
		}

		if (this.openMode == null){ // 普通模式, 直接返回
			Intent intent = new Intent();
			intent.putExtra("passcode", passcode);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			return;
		}
		else if (isOpenPasscode)
			{ // 启用密码, 重定向到二次输入模式
			Intent intent = new Intent(this, DoublePasscodeActivity.class);
			intent.putExtra("passcode", passcode);
			// The request code 0x29 is the only one onActivityResult acts on; this screen stays
			// open until that result arrives.
			this.startActivityForResult(intent, 0x29);
		}
	}

	// 是否输入已满六位密码
	private boolean isInputFull(){
		// Full only once inputIndex reaches 5: with inputIndex 4, 6 > 5 is true, so there is still
		// room; with 5, 6 > 6 is false, so the pad is full.
		return passcodeEdits.length > inputIndex + 1 ? false : true;
	}
	
	// 重置 调整密码按钮上的数字
	private void refreshNumberLabels(){
		// Needs at least ten entries in randomNums; a shorter list makes get throw
		// IndexOutOfBoundsException.
		num0Button.setText(randomNums.get(0));
		num1Button.setText(randomNums.get(1));
		num2Button.setText(randomNums.get(2));
		num3Button.setText(randomNums.get(3));
		num4Button.setText(randomNums.get(4));
		num5Button.setText(randomNums.get(5));
		num6Button.setText(randomNums.get(6));
		num7Button.setText(randomNums.get(7));
		num8Button.setText(randomNums.get(8));
		num9Button.setText(randomNums.get(9));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 0x29:
				String passcode = data.getStringExtra("passcode");
				// A missing extra leaves this screen open without setting a result.
				if (passcode == null) break;
				Intent intent = new Intent();
				intent.putExtra("passcode", passcode);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
				break;
			default:  // do nothing
				break;
			}
		}
		else if (resultCode == 0x01){ // 密码不匹配或其他错误
			switch (requestCode) {
			case 0x29:
				errorText.setText(this.getResources().getString(StringRes.please_input_passcode_error));
				errorText.setVisibility(View.VISIBLE);
				for (int i = 0; i < 6; i++){
					passcodeEdits[i].setText("");
				}
				inputIndex = -1;
				randomNums = StringUtils.randomArr();
				refreshNumberLabels();
				break;
			default:
				break;
			}
		}
		else {  // 其它结果直接关闭
			// Any other result code, such as RESULT_CANCELED from the second screen, closes this
			// screen as well without setting a result here.
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.setResult(Activity.RESULT_CANCELED, new Intent());
		Logger.i("PasscodeActivity", "passcode input cancel");
		this.finish();
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();

		if (id == IdRes.confirm) {
			// 两次提交之间至少间隔 2 秒
			if (System.currentTimeMillis() - lastClickTime > 2000) {
				submitPasscode();
				lastClickTime = System.currentTimeMillis();
			}
		} else if (id == IdRes.num0) {
			// Every digit branch follows the same pattern: a press on a full pad is ignored,
			// otherwise the cursor advances, the button's current label goes into that box, and
			// filling box 5 submits without going through the confirm debounce.
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num0Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num1) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num1Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num2) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num2Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num3) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num3Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num4) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num4Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num5) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num5Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num6) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num6Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num7) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num7Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num8) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num8Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.num9) {
			if (isInputFull()) ;
			else {
				inputIndex++;
				if (inputIndex <=5) {
					passcodeEdits[inputIndex].setText(num9Button.getText());
					if (inputIndex == 5) this.submitPasscode();
				}
				else {
					inputIndex = 5;
				}
			}
		} else if (id == IdRes.backnum) {
			// Backspace clears the most recently filled box and steps the cursor back; with no box
			// filled it does nothing.
			if (inputIndex >= 0){
				passcodeEdits[inputIndex].setText("");
				inputIndex--;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this comes ahead
		// of super.onCreate and setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.activityContext = this;
		this.intent = this.getIntent();
		randomNums = StringUtils.randomArr();

		if (this.intent != null){
			// 256 is only a default for a missing extra; mode 0x01 is the only value that changes
			// the title.
			int mode = this.intent.getIntExtra("verify_type_key", 256);
			if (mode == 0x01) {
				title = getString(StringRes.please_input_passcode_2);
			}

			if (this.intent.getStringExtra("open_passcode") != null){
				this.openMode = this.intent.getStringExtra("open_passcode");
			}
		}

		// Any case that leaves no title, including mode 0x01 being absent, falls back to the
		// standard prompt.
		if (this.title == null || "".equals(title))
			this.title = getString(StringRes.please_input_passcode);

		this.setContentView(LayoutRes.passcode_input);
		instanceCount++;
		// A duplicate finishes before any listener is attached, so its views never respond to
		// input.
		if (instanceCount > 1){
			this.finish();
			return;
		}

		TextView textView = (TextView) this.findViewById(IdRes.text2);
		textView.setText(this.title);
		this.findViewById(IdRes.confirm).setOnClickListener(this);
		this.errorText = (TextView) this.findViewById(IdRes.text_error);
		this.findViewById(IdRes.backnum).setOnClickListener(this);
		this.passcodeEdits = new EditText[6];
		for (int i = 0; i < editTextIds.length; i++) {
			this.passcodeEdits[i] = (EditText)findViewById(editTextIds[i]);
		}
		num0Button = (Button) findViewById(IdRes.num0);
		num0Button.setOnClickListener(this);
		num1Button = (Button) findViewById(IdRes.num1);
		num1Button.setOnClickListener(this);
		num2Button = (Button) findViewById(IdRes.num2);
		num2Button.setOnClickListener(this);
		num3Button = (Button) findViewById(IdRes.num3);
		num3Button.setOnClickListener(this);
		num4Button = (Button) findViewById(IdRes.num4);
		num4Button.setOnClickListener(this);
		num5Button = (Button) findViewById(IdRes.num5);
		num5Button.setOnClickListener(this);
		num6Button = (Button) findViewById(IdRes.num6);
		num6Button.setOnClickListener(this);
		num7Button = (Button) findViewById(IdRes.num7);
		num7Button.setOnClickListener(this);
		num8Button = (Button) findViewById(IdRes.num8);
		num8Button.setOnClickListener(this);
		num9Button = (Button) findViewById(IdRes.num9);
		num9Button.setOnClickListener(this);

		// Runs after all ten buttons are bound, because it writes to each of them.
		refreshNumberLabels();
	}

	@Override
	protected void onDestroy() {
		instanceCount--;
		super.onDestroy();
	}
}
